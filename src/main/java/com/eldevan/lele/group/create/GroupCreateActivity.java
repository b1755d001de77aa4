/*
 * Drives a step-by-step group-creation wizard in which fragments report the chosen location, area,
 * name, info and icon back to this activity through GroupCreateInterface and ask for the next page
 * through showPage. showPage swaps the fragment held in the single content container, reusing one
 * instance per page, and records the page in currentStep. The create step builds a group from the
 * stored name and info and passes it, with the icon, to the application's API client. The activity
 * registers as a group listener in onCreate and unregisters in onDestroy, and onCreateGroup either
 * reports failure or hands the new group to a background GroupCreateTask. Icons come back through
 * onActivityResult in two rounds: a picked or captured image is first sent to a crop activity, and
 * then the cropped bitmap is stored.
 */
package com.eldevan.lele.group.create;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.mapapi.search.core.PoiInfo;
import com.eldevan.common.account.Account;
import com.eldevan.common.account.AccountManager;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.gotye.api.ApiClient;
import com.gotye.api.GroupListener;
import com.gotye.api.bean.GotyeGroup;
import com.gotye.api.bean.GotyeUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class GroupCreateActivity extends FragmentActivity implements GroupCreateInterface, GroupListener {
    /**
     * Page keys that fragments pass to showPage and that currentStep stores. showPage compares
     * them by value, so each one must stay distinct.
     */
    public static int PAGE_AREA_CHOOSE = 0;
    public static int PAGE_AREA_SEARCH = 1;
    public static int PAGE_TITLE_INPUT = 2;
    public static int PAGE_INFO_INPUT = 3;
    public static int PAGE_ICON_CHOOSE = 4;
    public static int PAGE_TAGS_CHOOSE = 5;
    public static int PAGE_CREATE = 6;
    
    /**
     * Holds the last key given to showPage and is -1 before the first call. onCreate adds the area
     * page without going through showPage, so the value stays -1 while that first page is showing.
     */
    public int currentStep = -1;

    private FragmentManager fragmentManager;
    /**
     * Each showPage call begins a new transaction and stores it here, replacing the previous one.
     */
    private FragmentTransaction transaction;

    private AreaChooseFragment areaChooseFragment;
    private AreaSearchFragment areaSearchFragment;
    private InputFragment inputFragment;
    private IconChooseFragment iconChooseFragment;
    private TagsChooseFragment tagsChooseFragment;
    
    private ProgressBar creatingProgress;

    /**
     * The wizard state below is filled in by fragment callbacks and read by showPage when it
     * builds input arguments and the group. createdGroup is set by onCreateGroup.
     */
    Account account;
    GotyeGroup createdGroup;
    PoiInfo location;
    String areaId;
    private String areaName;
    private String groupName;
    private String groupInfo;
    private Bitmap groupIcon;

    private AccountManager accountManager;
    
    /**
     * Returns null when there is no application instance; onCreate and onDestroy skip the listener
     * change in that case.
     */
    private static ApiClient getGotyeClient(){
        ApiClient client = null;
        TheApplication app = TheApplication.getInstance();
        if(app != null){
            client = app.getApiClient();
        }
        
        return client;
    }

    /**
     * IconChooseFragment reads this in onResume, so an icon set by the crop result shows when that
     * page comes back.
     */
    public final Bitmap getGroupIcon() {
        return groupIcon;
    }

    /**
     * Puts the fragment for key into the content container, creating it on first use, and then
     * stores key in currentStep. That store also happens for the create key and for unknown keys,
     * which do nothing else.
     */
    @Override
    public final void showPage(int key) {
        transaction = fragmentManager.beginTransaction();

        if (PAGE_AREA_CHOOSE == key) {
            if (null == areaChooseFragment) {
                areaChooseFragment = new AreaChooseFragment();
            }
            Bundle arguments = new Bundle();
            // Sends the chosen location's name, or an empty string while no location is set.
            arguments.putString("location_name", location == null ? "" : location.name);
            areaChooseFragment.setArguments(arguments);

            transaction.replace(R.id.group_create_content, areaChooseFragment);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state; the cost is that the change is not kept in that saved state.
            transaction.commitAllowingStateLoss();
        } else if (PAGE_AREA_SEARCH == key) {
            if (null == areaSearchFragment) {
                areaSearchFragment = new AreaSearchFragment();
            }

            transaction.replace(R.id.group_create_content, areaSearchFragment);
            transaction.commitAllowingStateLoss();
        } else if (PAGE_TITLE_INPUT == key || PAGE_INFO_INPUT == key) {
            if (null == inputFragment) {
                inputFragment = new InputFragment();
            }

            Bundle arguments = new Bundle();

            if (PAGE_TITLE_INPUT == key) {
                arguments.putInt("key", PAGE_TITLE_INPUT);
                arguments.putString("title", getString(R.string.group_title));
                arguments.putString("label", getString(R.string.group_title_label));
                if (null != groupName) {
                    arguments.putString("content", groupName);
                }
                else {
                    arguments.putString("hint_content", getString(R.string.group_title_hint));
                }
                // switching between the two input pages reuses the shown fragment
                if (this.currentStep == PAGE_INFO_INPUT) {
                    // The fragment is already attached, and the support library's setArguments
                    // throws on an active fragment, so the new values are written straight into
                    // its views.
                    inputFragment.applyArguments(arguments);
                }
                else {
                    inputFragment.setArguments(arguments);

                    transaction.replace(R.id.group_create_content, inputFragment);
                    // A plain commit here throws if it runs after the activity has saved its
                    // state, unlike the other branches.
                    transaction.commit();
                }
            } else {
                arguments.putInt("key", PAGE_INFO_INPUT);
                arguments.putString("title", getString(R.string.group_info));
                arguments.putString("label", getString(R.string.group_info_label));
                if (null != groupInfo) {
                    arguments.putString("content", groupInfo);
                } else {
                    arguments.putString("hint_content", getString(R.string.group_info_hint));
                }
                // Same reuse rule as above, in the other direction. Coming from the title page,
                // the info arguments are applied in place, so text typed so far is replaced by the
                // stored groupInfo or by the hint.
                if (PAGE_TITLE_INPUT == this.currentStep) {
                    inputFragment.applyArguments(arguments);
                } else {
                    inputFragment.setArguments(arguments);

                    transaction.replace(R.id.group_create_content, inputFragment);
                    transaction.commit();
                }
            }

        } else if (PAGE_ICON_CHOOSE == key) {
            if (null == iconChooseFragment) {
                iconChooseFragment = new IconChooseFragment();
            }

            transaction.replace(R.id.group_create_content, iconChooseFragment);
            transaction.commitAllowingStateLoss();
        } else if (PAGE_TAGS_CHOOSE == key) {
            if (null == tagsChooseFragment) {
                tagsChooseFragment = new TagsChooseFragment();
            }

            transaction.replace(R.id.group_create_content, tagsChooseFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Builds the group from the stored name and info, with owner type 0 and approval 1
            // passed as given. groupIcon is null if no icon was chosen. The progress bar stays
            // visible until onCreateGroup reports back.
            if(PAGE_CREATE == key){
                GotyeGroup group = new GotyeGroup(groupName);
                group.setGroupName(groupName);
                group.setGroupInfo(groupInfo);
                group.setOwnerType(0);
                group.setApproval(1);
                
                getGotyeClient().createGroup(group, groupIcon);
                
                creatingProgress.setVisibility(View.VISIBLE);
            }
        }

        // Written last so that the next call can tell whether the input fragment is already on
        // screen.
        this.currentStep = key;
    }

    @Override
    public final void setGroupIcon(Bitmap icon) {
        this.groupIcon = icon;
    }

    @Override
    public final void setLocation(PoiInfo location) {
        this.location = location;
    }

    @Override
    public final void setGroupName(String name) {
        this.groupName = name;
    }

    @Override
    public final void setArea(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    /**
     * IconChooseFragment.onResume reads this to show the chosen area on its tag row.
     */
    public final String getAreaName() {
        return areaName;
    }

    @Override
    public final void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Removes this activity from the client's group listeners before the activity is torn down,
     * undoing the registration done in onCreate.
     */
    @Override
    protected void onDestroy() {
        ApiClient client = getGotyeClient();
        if(null != client){
            client.removeGroupListener(this);
        }

        super.onDestroy();
    }

	/**
	 * The layout must be set before the progress bar lookup and before the fragment is added to
	 * its container. The listener is registered here so it is in place before any create request
	 * can be sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_create_activity);
        creatingProgress = (ProgressBar) findViewById(R.id.group_creating);
        
        ApiClient client = getGotyeClient();
        if(null != client){
            client.addGroupListener(this);
        }
        
        fragmentManager = getSupportFragmentManager();

        transaction = fragmentManager.beginTransaction();

        // A new area fragment is always built, but it is added only on a fresh start. After
        // recreation the fragment manager restores its own fragments, and the empty transaction is
        // still committed. location is null on a fresh instance, so the name argument is "".
        areaChooseFragment = new AreaChooseFragment();
        Bundle arguments = new Bundle();
        arguments.putString("location_name", location == null ? "" : location.name);
        areaChooseFragment.setArguments(arguments);
        if (null == savedInstanceState) {
            transaction.add(R.id.group_create_content, areaChooseFragment);
        }
        transaction.commitAllowingStateLoss();
        
        accountManager = AccountManager.getInstance(this);
        // account is null on every new instance, so this loads it each time, with false passed as
        // given.
        if(null == account){
            account = accountManager.getAccount(this,false);
        }
    }

	/**
	 * This and the group callbacks that follow are required by GroupListener and ignore their
	 * events. Only onCreateGroup acts.
	 */
	@Override
	public void onKickUser(String appKey, String sessionId, GotyeGroup group,
			GotyeUser user, int cause) {
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String sessionId,
			GotyeGroup group, GotyeUser fromUser, String filterWord) {
	}

	@Override
	public void onApplyJoinGroup(String appKey, String sessionId,
			GotyeGroup group, GotyeUser fromUser, String filterWord) {
	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String sessionId,
			GotyeGroup group, GotyeUser byUser, boolean accept, String filterWord) {
	}

	@Override
	public void onDismissGroup(String appKey, String sessionId, GotyeGroup group, int cause) {
	}

	@Override
	public void onGroupDismissedByUser(String appKey, String sessionId,
			GotyeGroup group, GotyeUser byUser) {
	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String sessionId,
			GotyeGroup group, GotyeUser kickedUser, GotyeUser byUser) {
	}

	@Override
	public void onUserJoinGroup(String appKey, String sessionId,
			GotyeGroup group, GotyeUser user) {
	}

	@Override
	public void onUserLeaveGroup(String appKey, String sessionId,
			GotyeGroup group, GotyeUser user) {
	}

	@Override
	public void onModifyGroup(String appKey, String sessionId, GotyeGroup group,
			int cause) {
	}

	@Override
	public void onGetGroupList(String appKey, String sessionId,
			List<GotyeGroup> groups, int cause) {
	}

	@Override
	public void onSearchGroup(String appKey, String sessionId,
			List<GotyeGroup> groups, int cause) {
	}

	@Override
	public void onGetGroupDetail(String appKey, String sessionId,
			GotyeGroup group, int cause) {
	}

	@Override
	public void onChangeGroupOwner(String appKey, String sessionId,
			GotyeGroup group, GotyeUser newOwner, int cause) {
	}

	@Override
	public void onJoinGroup(String appKey, String sessionId, GotyeGroup group,
			int cause) {
	}

	@Override
	public void onLeaveGroup(String appKey, String sessionId, GotyeGroup group,
			int cause) {
	}

	@Override
	public void onGetGroupUserList(String appKey, String sessionId,
			GotyeGroup group, List<GotyeUser> userList, int startIndex,
			int cause) {
	}

	@Override
	public void onCreateGroup(String appKey, String sessionId, GotyeGroup group,
			int cause) {
		// The group is stored even on failure. A cause of 0 counts as success. Any other value
		// shows the failure toast and hides the progress bar.
		this.createdGroup = group;
        if (0 != cause) {
            ToastUtil.show(getApplicationContext(), R.string.group_create_failed);
            creatingProgress.setVisibility(View.INVISIBLE);
        } 
        else {
           // On success the progress bar stays visible, and the follow-up work runs on a new
           // thread with this activity and the created group.
           new Thread(new GroupCreateTask(this, group)).start();
        }
	}
    
    @Override
    public final void goBack() {
        // Pages are switched without addToBackStack, so default back handling closes the activity
        // instead of returning to the previous page.
        onBackPressed();
    }
    
    /**
     * Offers two items, camera then gallery, in that order. IconSourceDialogListener receives the
     * tapped index, and cancel only closes the dialog.
     */
    @Override
    public final void showIconSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.group_icon_dialog_title);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setItems(new String[] {
                getString(R.string.group_icon_source_camera), getString(R.string.group_icon_source_gallery) }, new IconSourceDialogListener(this));
        builder.create().show();
    }
    
    /**
     * Only RESULT_OK is handled, so a cancelled pick or crop leaves groupIcon unchanged. Request 2
     * forwards the image to the crop activity under request 3, and request 3 stores the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(android.app.Activity.RESULT_OK == resultCode){
            switch(requestCode){
                // image picked or taken: send it to the cropper
                case 2:
                    Uri uri = null;
                    // With no result intent, falls back to groupicon.jpg in the external storage
                    // root and crops that file.
                    if(null != data){
                        uri = data.getData();
                    }
                    else{
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "groupicon.jpg"));
                    }
                    
                    // Asks for a square crop of 500 by 500 in JPEG, with return-data set so the
                    // bitmap can also come back in the "data" extra.
                    Intent intent = new Intent("com.android.camera.action.CROP");  
                    intent.setDataAndType(uri,"image/*");  
                    intent.putExtra("crop", "true"); 
                    intent.putExtra("aspectX", 1); 
                    intent.putExtra("aspectY", 1); 
                    intent.putExtra("outputX", 500); 
                    intent.putExtra("outputY", 500); 
                    intent.putExtra("outputFormat", "JPEG");
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("return-data", true);  
                    
                    startActivityForResult(intent, 3);
                    
                    break;
                // cropped image returned
                case 3:
                    // Tries the returned URI as a file path first. If there is no URI or nothing
                    // decodes, it falls back to the "data" bitmap extra.
                    uri = data.getData();
                    Bitmap icon = null;
                    if (uri != null) {
                        icon = BitmapFactory.decodeFile(uri.getPath());
                    }
                    if (icon == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            icon = (Bitmap) bundle.get("data");
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            if (icon != null) {
                                icon.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            }
                        } 
                    }
                    
                    // Both sources may yield null, which clears any earlier icon.
                    // IconChooseFragment shows the new value in its onResume.
                    groupIcon = icon;
                    
                    break;
                default:
                    break;
            }
        }
    }
}
