/*
 * Shows the tag selection page. onAttach caches the host callback, context and sizes for the
 * current mode, and onCreateView sets up the top bar and starts TagsLoadTask on a new thread.
 * createTagRow inflates one labelled grid per tag group and sizes it to fit all of its rows. The
 * handler is bound to the looper of the thread that constructs the fragment.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.TagsListView;
import com.eldevan.lele.R;
import com.eldevan.lele.service.model.TagInfo;
import com.eldevan.common.AppMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagsChooseFragment extends BaseFragment {
    private  HappyTopBarView topBar;
    GroupCreateInterface callback;

    int tagIndex;
    TagsListView tagsView;
    LinearLayout tagLayout;
    ProgressBar loadingProgress;
    LayoutInflater inflater;
    HashMap<String, ArrayList<TagInfo>> tagGroups;
    Context context;
    
    int itemHeight;
    int textSize;
    
    private UserRole userType; 
    
    private int itemMargin;
    
    Handler handler = new Handler();
    
    ArrayList<TagInfo> selectedTags = new ArrayList<TagInfo>();
    
    /**
     * Uses the inflater saved in onCreateView, so it only works after the view exists.
     */
    public final View createTagRow(String groupName, List<TagInfo> tags) {
        View tagRow = inflater.inflate(R.layout.group_tag_item_layout, null);

        TextView nameView = (TextView) tagRow.findViewById(R.id.group_label_text);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        
        GridView gridView = (GridView) tagRow.findViewById(R.id.group_tag_grid);
        nameView.setText(groupName);

        // three tags per grid row
        int heightCount = tags.size() / 3 + 1;
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // For example, 4 tags give 4/3+1 = 2 rows and a height of 2 × itemHeight + 4 × itemMargin.
        layoutParams.height = heightCount * itemHeight + (heightCount + 2) * itemMargin;

        TagsChooseGridAdapter adapter = new TagsChooseGridAdapter(this, tags);
        gridView.setAdapter(adapter);

        return tagRow;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (GroupCreateInterface) activity;
            this.context = activity;
            
            if (AppMode.getMode() == AppMode.CHILDREN) {
                userType = UserRole.Children;
            } else {
                userType = UserRole.Parent;
            }
            
            // Item height follows userType here, while the button heights on the other pages use
            // the Children metric.
            itemHeight = (int) LayoutMetrics.getInstance(context).getItemHeight(userType);
            
            textSize = FontSizeHelper.getInstance(context).getTextSize(userType);
            
            itemMargin = context.getResources().getDimensionPixelSize(R.dimen.reply_text_margintop);
            
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GroupCreateInterface");
        }
        
        // The activity reuses this instance, so clearing on each attach starts every visit with no
        // selected tags.
        selectedTags.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.group_tagchoose_fragment, null);
        
        topBar = (HappyTopBarView) view.findViewById(R.id.create_tag_choose_title);
        topBar.setTitle(R.string.group_label);
        topBar.showLeftButton(false);

        topBar.setOnButtonClickListener(new TagsChooseTopBarListener(this));
        topBar.showActionButton(true);
        topBar.setOnButtonClickListener(new TagsChooseActionListener(this));
        tagLayout = (LinearLayout) view.findViewById(R.id.group_tag_layout);
        loadingProgress = (ProgressBar) view.findViewById(R.id.tags_loading);

        // A load starts on every view creation, so each return to the page loads the tags again.
        new Thread(new TagsLoadTask(this)).start();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // tagIndex goes back to 0 on every resume.
        tagIndex = 0;
    }
}
