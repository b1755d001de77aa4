/*
 * Provides one text-entry page that serves both the group title and the group info. The Bundle
 * from showPage decides the label, title, top image, and the prefilled text or hint.
 * applyArguments is the only place arguments reach the views: onCreateView calls it with the
 * fragment's own arguments, and the activity calls it directly to switch pages in place. Sizes for
 * the current mode are computed once in onCreate.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.common.AppMode;

public class InputFragment extends BaseFragment {
    private HappyTopBarView topBar;

    private Button preButton;
    private Button nextButton;
    private ImageView topImage;

    private GroupCreateActivity activity;
    
    private String label;
    private String content;
    private String hintContent;
    private String title;
    private TextView labelView;
    EditText contentEdit;
    /**
     * Holds the page key from the last applied bundle, which chooses the top image.
     */
    int key;

    private UserRole userType;
    private int baseSize;
    private int textSize;

    GroupCreateInterface callback;
    
    /**
     * Writes to views, so it is only valid after onCreateView; a null bundle keeps everything as
     * it is. The field and the text box are cleared first so text from the other page cannot
     * remain. For example, switching from a title of "Chess" to info with nothing stored clears
     * the box and shows the info hint.
     */
    public final void applyArguments(Bundle arguments) {
        if (null == arguments) {
            return;
        }
        content = null;
        contentEdit.setText("");
        this.label = arguments.getString("label");
        this.content = arguments.getString("content");
        this.hintContent = arguments.getString("hint_content");
        this.title = arguments.getString("title");
        this.key = arguments.getInt("key");

        this.labelView.setText(label);
        if (null != content && 0 != content.length()) {
            contentEdit.setText(content);
        } else {
            contentEdit.setHint(hintContent);
        }
        
        // A missing "key" reads as 0 and falls to the info image.
        if(key == GroupCreateActivity.PAGE_TITLE_INPUT){
        	topImage.setBackgroundResource(R.drawable.top_bg3);
        }
        else{
        	topImage.setBackgroundResource(R.drawable.top_bg4);
        }
        
        topBar.setTitleText(title);
    }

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
     * getActivity is already set because onAttach runs first. baseSize uses the Children metric in
     * every mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = (GroupCreateActivity) getActivity();
        if (AppMode.getMode() == AppMode.CHILDREN) {
            userType = UserRole.Children;
        } else {
            userType = UserRole.Parent;
        }

        baseSize = (int) LayoutMetrics.getInstance(activity).getButtonHeight(UserRole.Children);
        textSize = FontSizeHelper.getInstance(activity).getTextSize(userType) + 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_input_frament, null);

        labelView = (TextView) view.findViewById(R.id.group_input_label);
        contentEdit = (EditText) view.findViewById(R.id.group_input_content);
        topImage = (ImageView) view.findViewById(R.id.group_input_top);
        
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        topBar = (HappyTopBarView) view.findViewById(R.id.group_input_title);
        topBar.showLeftButton(false);
        topBar.showRightButton(false);
        topBar.setOnButtonClickListener(new InputTopBarListener(this));

        preButton = (Button) view.findViewById(R.id.pre);
        preButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        preButton.getLayoutParams().height = baseSize;
        preButton.setOnClickListener(new InputPreListener(this));
        
        nextButton = (Button) view.findViewById(R.id.next);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nextButton.getLayoutParams().height = baseSize;
        nextButton.setOnClickListener(new InputNextListener(this));

        // Runs after the view lookups because applyArguments writes to them.
        applyArguments(getArguments());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
