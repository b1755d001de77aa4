/*
 * Runs the icon step of the group wizard. The user can tick a default icon, open the icon source
 * dialog for a custom one, or jump to the tags page, and each choice goes to the host through
 * GroupCreateInterface. Sizes come from a single base height. onResume shows the icon and area
 * name that the activity holds, so results set while this page was away appear on return. The top
 * bar, previous and submit buttons are handled by separate listener classes given this fragment.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.common.AppMode;

public class IconChooseFragment extends BaseFragment implements View.OnClickListener {
    private GroupCreateActivity activity;
    GroupCreateInterface callback;

    private HappyTopBarView topBar;
    private Button preButton;
    private Button submitButton;
    private LinearLayout defaultIconLayout;
    private LinearLayout customIconLayout;
    private LinearLayout labelLayout;
    private TextView labelTagsText;
    private ImageView topIconView;
    private CheckBox defaultCheckBox;

    private Bitmap defaultIcon;

    private UserRole userType;
    private int baseSize;
    private int textSize;
    private int leftWidth;
    private int iconHeight;

    /**
     * Fails at once with a descriptive message when the host does not implement
     * GroupCreateInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (GroupCreateInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GroupCreateInterface");
        }
    }

    /**
     * The row and the checkbox share one branch that reads the checkbox state. A checkbox tap has
     * already toggled it, while a row tap leaves it as it is and reapplies the current state.
     * Unticking sets the icon to null, which also drops a custom icon chosen earlier.
     */
    @Override
    public void onClick(View view) {
        if (defaultIconLayout == view || defaultCheckBox == view) {
            if (defaultCheckBox.isChecked()) {
                topIconView.setImageBitmap(defaultIcon);
                callback.setGroupIcon(defaultIcon);
            } else {
                topIconView.setImageDrawable(null);
                callback.setGroupIcon(null);
            }

        } else if (customIconLayout == view) {
            callback.showIconSourceDialog();
        } else if (labelLayout == view) {
            callback.showPage(GroupCreateActivity.PAGE_TAGS_CHOOSE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_iconchoose_fragment, null);

        this.activity = (GroupCreateActivity) getActivity();

        if (AppMode.getMode() == AppMode.CHILDREN) {
            userType = UserRole.Children;
        } else {
            userType = UserRole.Parent;
        }

        // Sizes derive from the Children button height. For example, a base of 100 gives
        // iconHeight 55 and leftWidth 45.
        baseSize = (int) LayoutMetrics.getInstance(activity).getButtonHeight(UserRole.Children);
        textSize = FontSizeHelper.getInstance(activity).getTextSize(userType) + 5;
        leftWidth = (int) (((double) baseSize) * 0.45);
        iconHeight = (int) (baseSize * 0.55);

        topBar = (HappyTopBarView) view.findViewById(R.id.create_choose_icon_title);
        topBar.setTitle(R.string.group_icon);
        topBar.showLeftButton(false);
        topBar.showRightButton(false);
        topBar.setOnButtonClickListener(new IconChooseTopBarListener(this));

        preButton = (Button) view.findViewById(R.id.pre);
        preButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        preButton.getLayoutParams().height = baseSize;
        preButton.setOnClickListener(new IconChoosePreListener(this));

        submitButton = (Button) view.findViewById(R.id.submit);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        submitButton.getLayoutParams().height = baseSize;
        submitButton.setOnClickListener(new IconChooseSubmitListener(this));

        defaultIconLayout = (LinearLayout) view.findViewById(R.id.default_icon);
        defaultIconLayout.getLayoutParams().height = baseSize;
        defaultIconLayout.setOnClickListener(this);

        customIconLayout = (LinearLayout) view.findViewById(R.id.customise_icon);
        customIconLayout.getLayoutParams().height = baseSize;
        customIconLayout.setOnClickListener(this);

        labelLayout = (LinearLayout) view.findViewById(R.id.label);
        labelLayout.getLayoutParams().height = baseSize;
        labelLayout.setOnClickListener(this);

        labelTagsText = (TextView) view.findViewById(R.id.label_tags);

        topIconView = (ImageView) view.findViewById(R.id.top_icon);

        defaultCheckBox = (CheckBox) view.findViewById(R.id.default_checkbox);
        defaultCheckBox.getLayoutParams().height = iconHeight;
        defaultCheckBox.setOnClickListener(this);

        TextView defaultText = (TextView) view.findViewById(R.id.default_icon_info);
        TextView customText = (TextView) view.findViewById(R.id.customise_icon_info);
        TextView labelInfo = (TextView) view.findViewById(R.id.label_info);
        ImageView labelImage = (ImageView) view.findViewById(R.id.label_image);
        ImageView customImage = (ImageView) view.findViewById(R.id.customise_icon_image);

        defaultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        labelInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The label image's LayoutParams object is also given to the custom image, so both share
        // one instance with height iconHeight, and a later change to one affects both.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelImage.getLayoutParams();
        layoutParams.height = iconHeight;
        customImage.setLayoutParams(layoutParams);

        // The default bitmap is decoded again on each view creation.
        defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.group_default_icon);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null icon leaves whatever the image view already shows, and a null area name leaves the
     * tag text as it is.
     */
    @Override
    public void onResume() {
        super.onResume();

        Bitmap icon = activity.getGroupIcon();
        if (null != icon) {
            topIconView.setImageBitmap(icon);
        }

        String name = activity.getAreaName();
        if (null != name) {
            labelTagsText.setText(name);
        }
    }
}
