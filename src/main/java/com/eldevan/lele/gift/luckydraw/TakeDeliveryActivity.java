/*
 * Lets the user pick one of their saved delivery addresses for a prize and submit it. The address
 * list loads on a worker thread and reaches the list adapter through a main-thread Handler. Rows
 * can be deleted with a long press, and addresses are added or edited in addGoodsAddressActivity,
 * after which a successful result reloads the list. Tapping a row stores its index in
 * mListSelectPostion. The title bar's done button reads that index, sends the award id and the
 * chosen address id to the server off the main thread, and closes the screen when the Handler
 * receives a result of 1.
 */
package com.eldevan.lele.gift.luckydraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountController;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.luckydraw.bean.GiftAddressInfo;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

/**
 *功能描述：领取奖品
 */
public class TakeDeliveryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mNewAddressInfo;
    private ImageView mAddressIcon;
    private TextView mAddressInfo;
    private ListView mAddressListView;
    /**
     * Set in onCreate from the stored default mode; it picks the font sizes for the children or
     * parent layout.
     */
    private HeightManager.LELE_MODE mLeleMode;
    /**
     * Pixel size from the font manager; it sets the title text size and both sides of the
     * add-address icon.
     */
    private int mTextSize;
    private int mTextHintSize;
    private AddressAdapter mAddressAdapter;
    /**
     * Null until the first load is handled, then replaced as a whole on each reload; every
     * position from the click listeners indexes into this list.
     */
    private List<GiftAddressInfo> mAddressList = null;
    private Context mContext;
    private AccountController mAccountController;
    private AccountModel mAccountModel;
    /**
     * Read from the launching intent and sent together with the chosen address id when the prize
     * is claimed.
     */
    private int mAwardId;
    /**
     * -1 means no row is chosen; any other value is an index into mAddressList.
     */
    int mListSelectPostion = -1;
    /**
     * Intent key shared with addGoodsAddressActivity; when it is present, that screen edits the
     * given address instead of adding one.
     */
    public static final String EXTRA_UPDATE_ADDRESS_ID = "updateAddressId";
    /**
     * Request code passed to startActivityForResult for both the add and edit flows.
     */
    private static final int REQUEST_ADD_ADDRESS = 0x00;
    private static final int REQUEST_UPDATE_ADDRESS = 0x00;

    /**
     * Message codes for mHandler; for the result messages, arg1 holds the server's result code and
     * 1 means success.
     */
    private static final int MSG_REFRESH_ADDRESS_END = 1;
    private static final int MSG_REFRESH_ADDRESS_LIST = 2;
    private static final int MSG_REFRESH_ADDRESS_EDIT = 3;
    private static final int MSG_REFRESH_ADDRESS_DELETE = 4;
    private static final int MSG_GET_AWARD_END = 5;
    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the main
     * thread, so handleMessage may touch views and mAddressList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADDRESS_END:
                    // On success the list is fetched again so it shows the server's current
                    // addresses.
                    if (msg.arg1 == 1) {
                        updateAddressListThread();
                    } else {
                        RuyiToast
                                .show(mContext, R.string.create_failed);
                    }
                    break;

                case MSG_REFRESH_ADDRESS_LIST:
                    // The worker thread passes the freshly loaded list in this message, and it is
                    // assigned here so mAddressList always matches the adapter.
                    mAddressList = (List<GiftAddressInfo>) msg.obj;
                    // Positions in the old list no longer match the new rows, so the stored index
                    // and the ListView's checked row are both reset.
                    mListSelectPostion = -1;
                    mAddressListView.clearChoices();
                    mAddressAdapter.updateList(mAddressList);
                    break;
                case MSG_REFRESH_ADDRESS_EDIT:
                    if (msg.arg1 == 1) {
                        updateAddressListThread();
                    } else {
                        RuyiToast
                                .show(mContext, R.string.alter_fail);
                    }
                    break;
                case MSG_REFRESH_ADDRESS_DELETE:
                    // Result of a long-press delete; a success reloads the list, and a failure
                    // leaves it unchanged.
                    if (msg.arg1 == 1) {
                        updateAddressListThread();
                    } else {
                        RuyiToast
                                .show(mContext, R.string.delete_fail);
                    }
                    break;
                case MSG_GET_AWARD_END:
                    // On success the prize has its address and the screen closes; on failure it stays.
                    if (msg.arg1 == 1) {
                        finish();
                    } else {
                        RuyiToast
                                .show(mContext, R.string.receiver_fail);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_delivery);
        mContext = this;
        // Young mode maps to the Children layout, and every other stored mode maps to Parent.
        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        // The launching intent must carry extras holding the award id under this key; getInt
        // returns 0 when the key is missing.
        mAwardId = getIntent().getExtras().getInt(
                "extra_user_award_id");

        mAccountController = TheApplication.mAccountController;
        // Read once here; its user_jid is used for loading and deleting addresses.
        mAccountModel = mAccountController.getAccountInfo(mContext, false);
        mTextSize = TheApplication.mFontManager
                .getLeleListTitleSize(mLeleMode);
        mTextHintSize = TheApplication.mFontManager
                .getLeleListTimeSize(mLeleMode);
        // The load starts before the views exist, but its message is handled on the main thread
        // only after onCreate returns, by which time initView has created the list and adapter.
        updateAddressListThread();
        initView();
    }

    private void updateAddressListThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call. A null result posts nothing, so the list on screen stays
                // as it was.
                List<GiftAddressInfo> list = ChildendUtils.getAddress(mContext,
                        mAccountModel.user_jid);
                if (list != null) {
                    // obtainMessage(what, obj) carries the loaded list to the main thread in
                    // msg.obj.
                    mHandler.obtainMessage(MSG_REFRESH_ADDRESS_LIST, list).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * 初始化View
     */
    private void initView() {
        initTitle();
        mNewAddressInfo = (LinearLayout) findViewById(R.id.linear_new_address);
        mAddressIcon = (ImageView) findViewById(R.id.imageview_add_address_icon);
        mAddressInfo = (TextView) findViewById(R.id.textview_address);
        mAddressListView = (ListView) findViewById(R.id.listview_addresss);
        // Makes the icon a square as wide as the text size, e.g. 40×40 px when mTextSize is 40.
        LinearLayout.LayoutParams addressIconParam = new LinearLayout.LayoutParams(
                mTextSize, mTextSize);
        mAddressIcon.setLayoutParams(addressIconParam);
        mAddressInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // Single choice keeps the tapped row checked on screen, which matches the index stored by
        // the click listener.
        mAddressListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mNewAddressInfo.setOnClickListener(this);

        // mAddressList is still null here because the load result is handled only after onCreate
        // finishes; the rows arrive later through updateList.
        mAddressAdapter = new AddressAdapter(this, mTextSize, mTextHintSize,
                mAddressList);
        mAddressListView.setAdapter(mAddressAdapter);
        // 监听item，选中位置
        mAddressListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only the index is stored. The done button reads it later.
                        mListSelectPostion = position;
                    }
                });
        // 长按删除地址
        mAddressListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // The row is looked up now, in the list shown on screen, and kept in a
                        // final local so the anonymous Runnable can read it.
                        final GiftAddressInfo location = mAddressList.get(position);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int result = ChildendHttp
                                        .deleteAddress(
                                                mContext,
                                                mAccountModel.user_jid,
                                                location
                                                        .getAddressId());
                                Message msg = new Message();
                                msg.what = MSG_REFRESH_ADDRESS_DELETE;
                                // The handler reads arg1: 1 triggers a reload and any other value
                                // shows a delete-failed toast.
                                msg.arg1 = result;
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                        // Returning true consumes the long press.
                        return true;
                    }
                });
        // 编辑地址
        mAddressAdapter
                .setOnEditClickListener(new AddressAdapter.OnEditClickListener() {

                    @Override
                    public void onEditClickListener(int position) {
                        // The edit flow passes the row's address id, so the form opens in update
                        // mode for that address.
                        Intent addIntent = new Intent(mContext,
                                addGoodsAddressActivity.class);
                        addIntent.putExtra(EXTRA_UPDATE_ADDRESS_ID,
                                (mAddressList.get(position)).getAddressId());
                        startActivityForResult(addIntent, REQUEST_ADD_ADDRESS);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on RESULT_OK, which addGoodsAddressActivity sets after a successful save;
        // leaving that screen with its back button returns without it.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK) {
            updateAddressListThread();
        } else if (requestCode == REQUEST_UPDATE_ADDRESS
                && resultCode == Activity.RESULT_OK) {
            updateAddressListThread();
        }
    }

    /**
     * 顶部导航
     */
    private void initTitle() {
        GiftTitleBarView takeDeliveryTitlebar = (GiftTitleBarView) findViewById(R.id.take_delivery_title_bar);
        takeDeliveryTitlebar.setTitleBackground(R.color.common_color_white,
                true);
        takeDeliveryTitlebar.setTitleMidText(R.string.take_delivery_address);
        takeDeliveryTitlebar
                .setTitleBackImageRes(R.drawable.happy_title_back_normal);
        takeDeliveryTitlebar.setTitleMidTextColor(this.getResources()
                .getColor(R.color.common_color_black2_text));
        takeDeliveryTitlebar.setTitleOperaImageRes(R.drawable.icon_done);
        takeDeliveryTitlebar
                .setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

                    @Override
                    public void onTitleOperationClickListener() {
                        // -1 means no row has been tapped since the last reload, so the done
                        // button does nothing.
                        int postion = mListSelectPostion;
                        if (postion == -1) {
                            return;
                        }
                        // The address is resolved on the main thread before the worker starts, so
                        // the request uses the row the user saw.
                        final GiftAddressInfo selected = mAddressList.get(postion);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int result = ChildendHttp.getScracthGetAward(mContext,
                                        mAwardId, selected
                                                .getAddressId());
                                // obtainMessage(what, arg1, arg2) puts the server result in arg1;
                                // arg2 is unused.
                                mHandler.obtainMessage(MSG_GET_AWARD_END, result, 0).sendToTarget();
                            }
                        }).start();
                    }

                    @Override
                    public void onTitleBackClickListener() {
                        // Back closes the screen without claiming the prize.
                        TakeDeliveryActivity.this.finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_new_address:
                // No address id extra is added, so the form opens in add mode.
                Intent addIntent = new Intent(this, addGoodsAddressActivity.class);
                startActivityForResult(addIntent, REQUEST_ADD_ADDRESS);
                break;

            default:
                break;
        }
    }
}
