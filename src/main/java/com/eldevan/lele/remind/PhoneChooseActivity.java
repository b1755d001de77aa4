/*
 * Shows the phone's contacts sorted by pinyin and returns the one the user picks to the caller.
 * The "choose_contact_type" extra sets single choice for 0 and 101 or multiple choice for 1. Each
 * tap shows the done button only while something is checked. For types 0 and 101, the done button
 * returns either the BindshipModel bound to the chosen number or the contact's name and number,
 * under ChooseContactActivity.RESULT_CODE_PHONE_CONTANT. refresh loads the contacts once from
 * ContactManager while the view is set up.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.contacts.CharacterParser;
import com.eldevan.lele.contacts.ContactManager;
import com.eldevan.lele.contacts.PhonebookStateLoader;
import com.eldevan.lele.contacts.PinyinComparator2;
import com.eldevan.lele.remind.adapter.PhoneContactAdapter;

import java.util.Collections;
import java.util.List;

public class PhoneChooseActivity extends BaseActivity {
    public static final String EXTRA_CONTACT_NAME = "extra_contact_name";
    public static final String EXTRA_CONTACT_NUMBER = "extra_contact_number";
    public static final int REQUEST_CODE_RELATION_CONTACT = 34;
    private Context mContext;
    //数据相关
    private List<ContactManager.PhonebookModel> mPhonebookList;
    private PinyinComparator2 pinyinComparator;
    private PhoneContactAdapter mPhoneContactAdatper;
    //控件相关
    private ListView mListView;
    private HappyTopBarView mTitleBar;
    private int mType;
    private HeightManager.LELE_MODE mLeleMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_choose);
        mContext = this;

        if (StorageUtils.getDefaultMode(this) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        // The loader gets the context here, before refresh reads the phonebook.
        PhonebookStateLoader.setAppContext(mContext);
        // The value is -1 when the extra is missing, which sets no choice mode and attaches no
        // done action.
        mType = this.getIntent().getIntExtra("choose_contact_type", -1);

        initView();
    }


    private void initView() {
        initTitle();
        pinyinComparator = new PinyinComparator2();
        mListView = (ListView) findViewById(R.id.listview_phone_contact);
        mPhoneContactAdatper = new PhoneContactAdapter(mContext, mLeleMode);
        mListView.setAdapter(mPhoneContactAdatper);
        switch (mType) {
            case 0:
            case 101:
                // With single choice, getCheckedItemPosition in the done handler returns the one
                // checked row.
                mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                break;
            case 1:
                mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                break;
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // show the confirm button only while something is checked
                boolean result = false;
                switch (mType) {
                    case 0:
                    case 101:
                        result = mListView.getCheckedItemPosition() >= 0;
                        break;
                    case 1:
                        // For multiple choice, the button stays shown while at least one id is
                        // checked.
                        result = mListView.getCheckedItemIds().length > 0;
                        break;
                }
                if (result) {
                    mTitleBar.setRightAddRelaVisible(true);
                } else {
                    mTitleBar.setRightAddRelaVisible(false);
                }
            }
        });
        refresh();
    }

    private void initTitle() {
        mTitleBar = (HappyTopBarView) findViewById(R.id.happytitle);
        mTitleBar.setRightAddRelaVisible(true);
        mTitleBar.setRightSearchRelaVisible(false);
        mTitleBar.setRightAddBackground(R.drawable.icon_done);
        mTitleBar.setLeftText(R.string.import_contact);
        // The button stays hidden until a row is checked; the item click listener shows it again.
        mTitleBar.setRightAddRelaVisible(false);
        switch (mType) {
            case 0:
            case 101:
                mTitleBar.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
                    @Override
                    public void onRightAddClickListener() {
                        // Reads the single checked row. The button becomes visible only after a
                        // check, so a position is expected here.
                        int checked = mListView.getCheckedItemPosition();
                        ContactManager.PhonebookModel phonebookModel = mPhoneContactAdatper.getItem(checked);
                        // Looks up an existing binding by phone number; when one is found, that
                        // model replaces the raw name and number in the result.
                        BindshipModel friendModel = mPhoneContactAdatper.getBindShipModel(phonebookModel.mNumber);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if (friendModel != null) {
                            bundle.putSerializable("extra_bindshipmodel_target", friendModel);
                            intent.putExtras(bundle);
                        } else {
                            intent.putExtra(EXTRA_CONTACT_NAME, phonebookModel.mName);
                            intent.putExtra(EXTRA_CONTACT_NUMBER, phonebookModel.mNumber);
                        }
                        PhoneChooseActivity.this.setResult(ChooseContactActivity.RESULT_CODE_PHONE_CONTANT, intent);
                        finish();
                    }
                });
                break;
        }
    }

    public void refresh() {
        // An empty filter string is passed. The result is sorted only when it has entries; a null
        // or empty list goes to the adapter as is.
        mPhonebookList = ContactManager.getPhonebookList(mContext, "");
        if (mPhonebookList != null && mPhonebookList.size() > 0) {
            // The filled list replaces mPhonebookList before sorting, so the comparator sees the
            // filled entries.
            mPhonebookList = CharacterParser.filledPhoneBookData(mPhonebookList);
            Collections.sort(mPhonebookList, pinyinComparator);
        }
        mPhoneContactAdatper.updateListView(mPhonebookList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
