/*
 * Builds a dialog along the bottom of the screen where the user picks a sex with radio buttons and
 * a relation from a grid, then reports the choice through OnSelected. The constructor reads the
 * display mode to choose font sizes and a row height, and loads the man relation list from
 * resource arrays. It shows the dialog before setting its layout. The grid's adapter starts on the
 * man list, and the radio group swaps in the man or woman list, building it from resources when it
 * is empty. A grid tap records an index that confirm later reads back from the adapter, and both
 * cancel and a handled confirm dismiss the dialog.
 */
package com.eldevan.lele.relationship;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.widget.GroupDetailGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置联系人关系对话框
 */
public class SetRelativeDialog {
    private Context mContext;
    private Dialog mShareDialog;
    private int mHeight;
    private int mTitleSize;
    private int mFontSize;
    /**
     * Chosen from the stored default mode: the young mode gives Children, any other mode gives
     * Parent, and it selects both font sizes used below.
     */
    private HeightManager.LELE_MODE mLeleMode;
    private String[] mManRelations;
    private int[] mManRelationsId;
    private boolean mIsShowAllRelation = false;
    private String[] mWomanRelations;
    private int[] mWomanRelationsId;
    private List<RelationshipModel> mManRelationList = new ArrayList<RelationshipModel>();
    private List<RelationshipModel> mWomanRelationList = new ArrayList<RelationshipModel>();
    private RelationAdapter mRelationAdapter;
    /**
     * Index into whichever list the adapter currently holds; grid taps set it, a sex change resets
     * it to 0, and confirm reads it.
     */
    private int mChoicePosition = 0;
    private OnSelected onSelected;

    /**
     * @param alarmTitle --> alarm title
     */
    public SetRelativeDialog(Context context, String alarmTitle) {
        // The dialog is already on screen once this constructor returns.
        initView(context, alarmTitle);
    }

    private void initView(Context context, String alarmTitle) {
        mContext = context;
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        mFontSize = TheApplication.mFontManager.getLeleListTitleSize(mLeleMode);
        mTitleSize = TheApplication.mFontManager.getLeleTitleSize(mLeleMode);
        mHeight = (int) TheApplication.mHeightManager.getLeleMyListHeight();
        //init
        initManRelationList();
        //init view
        mShareDialog = new Dialog(context, R.style.MyDialog);
        // The dialog is shown here, inside the constructor and before its content is set, so a
        // caller does not need showDialog to make it appear.
        mShareDialog.show();
        Window window = mShareDialog.getWindow();
        window.setContentView(R.layout.layout_set_relation);
        window.setWindowAnimations(R.style.share_dialog_style);
        // Full screen width plus bottom gravity makes the dialog span the screen along its lower
        // edge.
        window.getAttributes().width = HeightManager.getInstance(context).getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        LinearLayout titleLy = (LinearLayout) window.findViewById(R.id.ly_relative_title);
        titleLy.setVisibility(View.VISIBLE);
        TextView title = (TextView) window.findViewById(R.id.textview_relative_title);
        RelativeLayout setRelative = (RelativeLayout) window.findViewById(R.id.relative_sex);
        TextView sexTextView = (TextView) window.findViewById(R.id.textview_sex_name);
        RadioGroup setRadioGroup = (RadioGroup) window.findViewById(R.id.radiogroup_sex);
        RadioButton manSexRadioButton = (RadioButton) window.findViewById(R.id.radiobutton_sex_man);
        RadioButton womanSexRadioButton = (RadioButton) window.findViewById(R.id.radiobutton_sex_woman);
        GroupDetailGridView relationGridview = (GroupDetailGridView) window.findViewById(R.id.gridview_relation_arrays);
        TextView showRelationTextView = (TextView) window.findViewById(R.id.textview_show_number);
        showRelationTextView.setVisibility(View.GONE);//隐藏此功能
        LinearLayout buttomLy = (LinearLayout) window.findViewById(R.id.ly_bottom);
        buttomLy.setVisibility(View.VISIBLE);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenDialog();
            }
        });
        TextView confirmBtn = (TextView) window.findViewById(R.id.confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (onSelected != null) {
                    // mChoicePosition starts at 0 and goes back to 0 when the gender changes, so
                    // confirming without tapping an item returns the highlighted first entry.
                    RelationshipModel conStr = mRelationAdapter.getItem(mChoicePosition);
                    onSelected.onSelected(conStr.mName, conStr.mId, mRelationAdapter.getSex());
                    hiddenDialog();
                }
            }
        });
        // Every size is derived from the row height mHeight; with mHeight 100 the radio buttons
        // become 60 by 60 px and the sex row 120 px, while the title and bottom bars stay 100 px.
        int readioButtonScale = (int) (mHeight * 0.6);
        titleLy.getLayoutParams().height = mHeight;
        manSexRadioButton.getLayoutParams().height = readioButtonScale;
        manSexRadioButton.getLayoutParams().width = readioButtonScale;
        womanSexRadioButton.getLayoutParams().height = readioButtonScale;
        womanSexRadioButton.getLayoutParams().width = readioButtonScale;
        setRelative.getLayoutParams().height = (int) (mHeight * 1.2);
        buttomLy.getLayoutParams().height = mHeight;
        // Sizes are applied as raw pixels, matching the pixel values read from the font manager.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        manSexRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        womanSexRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        sexTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        showRelationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        title.setText(context.getString(R.string.label_who_relation, alarmTitle));
        setRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The adapter highlights the first entry of the new list; the choice follows it.
                mChoicePosition = 0;
                switch (checkedId) {
                    case R.id.radiobutton_sex_man:
                        // initWomanRelationList empties the man list through clear(), so after a
                        // switch to woman and back the man list is empty and is rebuilt here
                        // before it reaches the adapter.
                        if (mManRelationList == null || mManRelationList.size() <= 0) {
                            initManRelationList();
                        }
                        mRelationAdapter.updateRelation(mManRelationList, true);
                        break;
                    case R.id.radiobutton_sex_woman:
                        // The boolean passed with each list tells the adapter which sex it holds,
                        // and getSex reports that on confirm.
                        if (mWomanRelationList == null || mWomanRelationList.size() <= 0) {
                            initWomanRelationList();
                        }
                        mRelationAdapter.updateRelation(mWomanRelationList, false);
                        break;
                    default:
                        break;
                }
                // Each switch puts the adapter back into show-all mode, whatever
                // mIsShowAllRelation holds.
                mRelationAdapter.setShowAllRelation(true);
            }
        });
        // show All
        showRelationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, pushes it to the adapter and redraws, then swaps the label
                // between the show-some and show-all strings.
                mIsShowAllRelation = !mIsShowAllRelation;
                mRelationAdapter.setShowAllRelation(mIsShowAllRelation);
                mRelationAdapter.notifyDataSetChanged();
                ((TextView) v).setText(mIsShowAllRelation ? R.string.show_some_relation : R.string.show_all_relation);
            }
        });
        // The adapter starts on the man list built at the top of this method; the listeners above
        // only reach mRelationAdapter when they fire, which is after this assignment.
        mRelationAdapter = new RelationAdapter(mContext, mManRelationList, true, mFontSize);
        mRelationAdapter.setShowAllRelation(true);
        relationGridview.setAdapter(mRelationAdapter);
        relationGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the entry itself is looked up on confirm, so it refers
                // to the list shown at that moment.
                mChoicePosition = position;
                mRelationAdapter.setSelectPostion(mChoicePosition);
            }
        });
    }

    /**
     * init man Relation
     */
    private void initManRelationList() {
        //init names
        mManRelations = mContext.getResources().getStringArray(R.array.man_relation);
        //init ids
        mManRelationsId = mContext.getResources().getIntArray(R.array.man_relation_id);
        //clear
        clear();
        // Names and ids are paired by index; if either array is empty the list is left empty after
        // clear().
        if ((mManRelations != null) && mManRelations.length > 0) {
            if ((mManRelationsId == null) || mManRelationsId.length <= 0) {
                return;
            }
            for (int i = 0; i < mManRelations.length; i++) {
                RelationshipModel one = new RelationshipModel();
                one.mName = mManRelations[i];
                one.mId = mManRelationsId[i];
                mManRelationList.add(one);
            }
        }
    }

    /**
     * clear the list;
     */
    private void clear() {
        // Called by both init methods before they fill their list; the man list is emptied
        // whenever it has entries.
        if (mManRelationList != null && mManRelationList.size() > 0) {
            mManRelationList.clear();
        }
        if (mWomanRelationList != null && mManRelationList.size() > 0) {
            mWomanRelationList.clear();
        }
    }

    /**
     * init woman Relation
     */
    private void initWomanRelationList() {
        //init names
        mWomanRelations = mContext.getResources().getStringArray(R.array.woman_relation);
        //init ids
        mWomanRelationsId = mContext.getResources().getIntArray(R.array.woman_relation_id);
        //clear
        clear();
        if ((mWomanRelations != null) && mWomanRelations.length > 0) {
            if ((mWomanRelationsId == null) || mWomanRelationsId.length <= 0) {
                return;
            }
            // Same pairing as the man list, taking ids from the parallel woman id array.
            for (int i = 0; i < mWomanRelations.length; i++) {
                RelationshipModel one = new RelationshipModel();
                one.mName = mWomanRelations[i];
                one.mId = mWomanRelationsId[i];
                mWomanRelationList.add(one);
            }
        }
    }

    public void setOnSelected(OnSelected onSelected) {
        this.onSelected = onSelected;
    }

    public void showDialog() {
        // Acts as a toggle: a showing dialog is dismissed and a hidden one is shown, so because
        // the constructor already shows it, a first call closes it.
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog.show();
        }
    }

    public void hiddenDialog() {
        // Dismissing leaves the lists, the adapter and mChoicePosition as they are, so a later
        // showDialog brings back the same selection.
        mShareDialog.dismiss();
    }

    /**
     * callback
     */
    public interface OnSelected {
        /**
         * name and id come from the chosen entry; sex is the adapter's man/woman flag at confirm
         * time.
         */
        void onSelected(String name, int id, int sex);
    }
}
