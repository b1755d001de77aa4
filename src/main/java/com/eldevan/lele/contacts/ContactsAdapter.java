/*
 * Backs a contact list with two fixed modes: a pick mode with checkboxes, and a browse mode that
 * shows each contact's birthday countdown. It keeps its own copy of the rows, which updateListView
 * replaces. getView builds a ContactChooseItemView once per recycled view and sizes it from the
 * shared height and font managers, then rebinds the checkbox, letter header, name, birthday texts
 * and avatar on every call. Rows whose jid was given to setFriendUserJid are pre-checked in pick
 * mode and are disabled unless remind is set. Letter headers come from the SectionIndexer methods,
 * keyed on the first char of name_srtLetters.
 */
package com.eldevan.lele.contacts;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.ContactChooseItemView;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private String TAG = "ContactsAdapter";
    /**
     * This is an owned copy of the rows; updateListView refills it, so the caller's list is never
     * held.
     */
    private List<BindshipModel> mBindList = new ArrayList<BindshipModel>();
    private boolean mIsCheck;

    /**
     * Position of the chosen row, or -1 for none; setCurrentClickPosition toggles it.
     */
    private int currentChoicePosition = -1;
    private int currentClickPosition = -1;

    private boolean mIsRemind = false;

    private HeightManager.LELE_MODE mLeleMode;
    private Context mContext;

    private FontManagerImpl mFontManagerImpl;
    private int mFontSize;
    private int mListTitleFontSize, mListTimeTextSize;
    private HeightManager mHeightManager;
    private int mListHeight;
    private int mListIconHeight;
    /**
     * Jids of contacts already in the group; null means none.
     */
    private List<String> mUserJid;
    private ViewHolder viewHolder;

    /**
     * A birthday stored as the literal text "null" counts as missing.
     */
    private String STRING_NULL = "null";

    /**
     * Sizes are read once from the application-wide font and height managers for the given mode;
     * the rows stay empty until updateListView is called.
     */
    public ContactsAdapter(Context context, List<BindshipModel> list,
            boolean isCheck, HeightManager.LELE_MODE mLeleMode) {
        this.mContext = context;
        this.mIsCheck = isCheck;
        this.mLeleMode = mLeleMode;
        this.mFontManagerImpl = TheApplication.mFontManager;
        this.mFontSize = mFontManagerImpl.getLeleTitleBottomSize(mLeleMode);
        this.mListTitleFontSize = mFontManagerImpl.getLeleListTitleSize(mLeleMode);
        this.mListTimeTextSize = mFontManagerImpl.getLeleListTimeSize(mLeleMode);
        
        this.mHeightManager = TheApplication.mHeightManager;
        this.mListHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        this.mListIconHeight = mHeightManager.getLeleIconHeight(mLeleMode);
    }

    public void setFriendUserJid(List<String> userjid, boolean remind) {
        this.mUserJid = userjid;
        this.mIsRemind = remind;
    }

    /**
     * Works as a toggle: clicking a new row chooses it and returns true, and clicking the chosen
     * row again clears the choice to -1 and returns false. For example, 3 returns true, 3 again
     * returns false, and then 5 returns true.
     */
    public boolean setCurrentClickPosition(int position) {
        currentClickPosition = position;

        if (currentClickPosition != currentChoicePosition) {
            currentChoicePosition = currentClickPosition;
            return true;
        } else {
            currentChoicePosition = -1;
            return false;
        }

    }

    /**
     * Clears before copying, so a null or empty list leaves the adapter empty; the notify call
     * then makes the list redraw.
     */
    public synchronized void updateListView(List<BindshipModel> list) {
        mBindList.clear();

        if (list != null && list.size() > 0) {
            mBindList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBindList == null ? 0 : mBindList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * getView also sets isChoice for pre-checked group members, so those rows appear here once
     * they have been drawn.
     */
    public List<BindshipModel> getChoiceBindList(){
        List<BindshipModel> choiceBindList = new ArrayList<BindshipModel>();
        for (BindshipModel bindModel : mBindList) {
            if (bindModel.isChoice) {
                choiceBindList.add(bindModel);
            }
        }
        return choiceBindList;
    }

    public int getChoiceCount(){
        int choiceCount = 0;
        for (BindshipModel bindModel : mBindList) {
            if (bindModel.isChoice) {
                choiceCount = choiceCount + 1;
            }
        }

        if (choiceCount <= 0) {
            choiceCount = 0;
        }

        return choiceCount;
    }

    /**
     * getStarTag must return 0 or 1, because ListView requires each type to be below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        BindshipModel bindModel = mBindList.get(position);
        return bindModel.getStarTag();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BindshipModel bindModel = mBindList.get(position);

        // Sizing, padding and mode-specific visibility are applied only when a view is created;
        // recycled views keep them, which works because mIsCheck never changes after construction.
        if (convertView == null) {
            this.viewHolder = new ViewHolder();

            convertView = new ContactChooseItemView(mContext);
            
            viewHolder.tvBirthday = (TextView) convertView
                    .findViewById(R.id.friend_birthday);
            viewHolder.tvBirthdayDays = (TextView) convertView
                    .findViewById(R.id.birthday_days);
            viewHolder.tvBirthdayAge = (TextView) convertView
                    .findViewById(R.id.birthday_age);
            
            viewHolder.tvBirthday.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);
            viewHolder.tvBirthdayAge.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);            

            viewHolder.mContactLayout = (RelativeLayout) convertView
                    .findViewById(R.id.contact_item_layout);

            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.friend_cat);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.friend_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.friend_name);

            // checkBox is looked up only in check mode, so it stays null otherwise, and every
            // later use is guarded by mIsCheck.
            if (mIsCheck) {
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.friend_state);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tvTitle
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }else{
                viewHolder.tvBirthdayDays.setVisibility(View.VISIBLE);
                viewHolder.tvBirthday.setVisibility(View.VISIBLE);
                viewHolder.tvBirthdayAge.setVisibility(View.VISIBLE);
            }
            
            viewHolder.mContactLayout.setPadding(mHeightManager.getLeleLeftMargin(mLeleMode), 0, 0, 0);
            
            viewHolder.mContactLayout.getLayoutParams().height = mListHeight;
            
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            layoutParams.height = mListIconHeight;
            layoutParams.width = mListIconHeight;
            
            viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTitleFontSize);

            convertView.setTag(viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }

        // Group members are forced checked and marked chosen in the model; other rows show their
        // own isChoice, which also resets a recycled checkbox.
        if (mIsCheck) {
            if (checkGroupPerson(bindModel.userJid)) {
                viewHolder.checkBox.setChecked(true);
                bindModel.isChoice = true;
            } else {
                viewHolder.checkBox.setChecked(bindModel.isChoice);
            }
        }

        // The letter header shows only on the first row whose sort letters start with this row's
        // character; sort letters A, A, B give headers at positions 0 and 2.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(bindModel.name_srtLetters);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(bindModel.getDisplayName());

        if (!mIsCheck) {
            String myBirthday = bindModel.birthday;
            // birH keeps the length of the stored birthday before any fallback. A birthday that is
            // null or at most 4 chars long is replaced by mark_birthday. The set-birthday prompt
            // shows when the result is missing, "null" or empty, or when the stored birthday had
            // 10 or more chars, even if mark_birthday is set. An 8-char birthday is used directly;
            // a 4-char one falls back.
            int birH = myBirthday == null ? 0 : myBirthday.length();
            if(myBirthday == null || myBirthday.length() <=4) {
                myBirthday = bindModel.mark_birthday;
            }
            if (myBirthday == null || STRING_NULL.equals(myBirthday) || myBirthday.length() <= 0 || birH >= 10) {
                // This prompt branch hides the date and age and gives the days text a box
                // background and padding; the other branch undoes each of these, because views are
                // recycled across rows.
                viewHolder.tvBirthdayDays.setText(R.string.set_birthday);
                viewHolder.tvBirthdayDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);
                viewHolder.tvBirthdayDays.setBackgroundResource(R.drawable.red_round_box);
                viewHolder.tvBirthdayAge.setVisibility(View.GONE);
                viewHolder.tvBirthday.setVisibility(View.GONE);
                viewHolder.tvBirthdayDays.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
                viewHolder.tvBirthdayDays.setPadding(12, 3, 12, 3);
            } else {
                // Judging by the casts, mode 0 returns the formatted date text and mode 2 returns
                // an int array.
                String birthdayStr = (String) TimeUtil.getBirthdayCal(mContext, myBirthday, 0);
                if (birthdayStr != null) {
                    viewHolder.tvBirthday.setText(birthdayStr);
                }

                // 获取过了多少岁和还有多少天岁生日
                int[] daysYear =  (int[]) TimeUtil.getBirthdayCal(mContext, myBirthday, 2);
                // When index 1 is 0, today's texts are used, and otherwise the days-left texts;
                // index 0 fills the age text in both cases. The days text goes through
                // changeTextSize with 1.2 over its full length.
                if (daysYear != null && daysYear.length >= 2) {
                    String str = null;
                    String strDays = null;
                    // 还有多少天岁生日
                    if (daysYear[1] == 0) {
                        strDays = mContext.getString(
                                R.string.today_birthday);
                        SpannableString spanString = CommonUtil.changeTextSize(strDays, 1.2f, 0, strDays.length());
                        
                        str = mContext.getString(
                                R.string.today_birthday_age, daysYear[0] + "");
                        
                        viewHolder.tvBirthdayDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);
                        viewHolder.tvBirthdayDays.setText(spanString);
                    } else {
                        strDays = mContext.getString(
                                R.string.distance_next_birthdays, daysYear[1] + "");
                        SpannableString spanString = CommonUtil.changeTextSize(strDays, 1.2f, 0, strDays.length());
                        
                        str = mContext.getString(
                                R.string.next_birthday_ages, daysYear[0] + "");
                        
                        viewHolder.tvBirthdayDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);
                        viewHolder.tvBirthdayDays.setText(spanString);
                    }

                
                    viewHolder.tvBirthdayAge.setText(str);

                    // Clears the prompt's background and padding, and shows again any views the
                    // prompt branch may have hidden on this recycled row.
                    viewHolder.tvBirthdayDays.setBackgroundResource(0);
                    viewHolder.tvBirthdayDays.setVisibility(View.VISIBLE);
                    if (viewHolder.tvBirthdayAge.getVisibility() != View.VISIBLE) {
                        viewHolder.tvBirthdayAge.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.tvBirthday.getVisibility() != View.VISIBLE) {
                        viewHolder.tvBirthday.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvBirthdayDays.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
                    viewHolder.tvBirthdayDays.setPadding(0, 0, 0, 0);
                } else {
                    // Shows the same prompt when the array is missing or shorter than 2; the
                    // second setTextSize call wins, so here the text gets the title size.
                    viewHolder.tvBirthdayDays.setText(R.string.set_birthday);
                    viewHolder.tvBirthdayDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTimeTextSize);
                    viewHolder.tvBirthdayDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mListTitleFontSize);
                    viewHolder.tvBirthdayDays.setBackgroundResource(R.drawable.red_round_box);
                    viewHolder.tvBirthdayAge.setVisibility(View.GONE);
                    viewHolder.tvBirthday.setVisibility(View.GONE);
                    viewHolder.tvBirthdayDays.setTextColor(mContext.getResources().getColor(R.color.common_color_red));
                    viewHolder.tvBirthdayDays.setPadding(12, 3, 12, 3);
                }
            }
        } else {
            viewHolder.tvBirthdayDays.setVisibility(View.GONE);
            viewHolder.tvBirthdayAge.setVisibility(View.GONE);
            viewHolder.tvBirthday.setVisibility(View.GONE);
        }

        // Runs on every bind, new or recycled, so the avatar is requested again for this row's
        // jid.
        String userJid = bindModel.userJid;
        BitmapUtil.getBitMapFromSdCard(mContext, viewHolder.imageView, userJid,
                2);

        return convertView;
    }

    /**
     * Returns false when setFriendUserJid was never called or was given null.
     */
    public boolean checkGroupPerson(String userjid) {
        if (mUserJid != null) {
            return mUserJid.contains(userjid);
        }

        return false;
    }

    /**
     * Group members cannot be clicked unless remind was set; other rows follow BaseAdapter's
     * default.
     */
    @Override
    public boolean isEnabled(int position) {
        if (checkGroupPerson(mBindList.get(position).getUserJid()) && !mIsRemind) {
            return false;
        }

        return super.isEnabled(position);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Returns the raw first char of name_srtLetters, so name_srtLetters must be non-null and
     * non-empty for every row.
     */
    @Override
    public int getSectionForPosition(int position) {
        return mBindList.get(position).name_srtLetters.charAt(0);
    }

    /**
     * Scans the rows in order, comparing each upper-cased first char with section, and returns -1
     * when no row matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mBindList.get(i).name_srtLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Held in the view's tag so that a recycled view skips its findViewById calls; checkBox is set
     * only in check mode.
     */
    public static final class ViewHolder {
        public TextView tvTitle;
        public TextView tvLetter;

        public TextView tvBirthday;
        public TextView tvBirthdayDays;
        public TextView tvBirthdayAge;

        public ImageView imageView;

        public CheckBox checkBox;

        public RelativeLayout mContactLayout;
    }

    // 取出customDate，生成int数组
    public int[] getBirthday(String customDate) {
        // Reads the first 8 chars as 4 year digits, 2 month digits and 2 day digits, so "19900512"
        // gives {1990, 5, 12}. Shorter or non-numeric text throws.
        int year = Integer.parseInt(customDate.substring(0, 4));
        int month = Integer.parseInt(customDate.substring(4, 6));
        int day = Integer.parseInt(customDate.substring(6, 8));
        return new int[] { year, month, day };
    }

}
