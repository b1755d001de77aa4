/*
 * Shows a horizontal strip of PropertyModel tags backed by a RecyclerView and its adapter. The
 * view and its adapter share one list: updataList replaces the list's contents and refreshes the
 * adapter, and an adapter delete click removes the entry from that list. Every change ends by
 * scrolling to the last tag, so the newest entry stays visible. Taps and deletions are then passed
 * on through the optional OnClickViewListener.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.adapter.GiftPropertyHorizontalAdapter;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal, scrollable strip of PropertyModel tags. Deleting a tag removes it here first, then
 * reports the removed index to the OnClickViewListener; tapping a tag reports the tap.
 */
public class GiftPropertyHorizontalView extends LinearLayout
{
    
    private Context mContext;
    
    private MyRecyclerView mListview;
    
    private GiftPropertyHorizontalAdapter mGiftSearchPropertyAdapter;
    
    private LayoutInflater mInflater;
    
    private View mView;
    
    /**
     * Handed to the adapter at construction and passed again on each refresh, so the view and the
     * adapter work on this one list instance.
     */
    private List<PropertyModel> mTagList = new ArrayList<PropertyModel>();
    
    private OnClickViewListener mOnClickViewListener;
    
    /**
     * Both shorter constructors chain down to the three-argument one, so initView runs exactly
     * once per instance.
     */
    public GiftPropertyHorizontalView(Context context)
    {
        this(context, null);
    }
    
    public GiftPropertyHorizontalView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public GiftPropertyHorizontalView(Context context, AttributeSet attrs,
        int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        initView(context);
    }
    
    private void initView(Context context)
    {
        this.mContext = context;
        
        mInflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated layout to this view, and inflate then
        // returns this view, so mView is this.
        mView = mInflater.inflate(R.layout.gift_common_horizontal_view, this);
        
        mListview = (MyRecyclerView) mView
            .findViewById(R.id.gift_common_horizontal_view_listview);
        
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
            mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListview.setLayoutManager(linearLayoutManager);
        
        mGiftSearchPropertyAdapter = new GiftPropertyHorizontalAdapter(
            mContext, mTagList);
        mListview.setAdapter(mGiftSearchPropertyAdapter);
        
        mGiftSearchPropertyAdapter
            .setOnDeleteItemClickLitener(new GiftPropertyHorizontalAdapter.OnDeleteItemClickLitener()
            {
                @Override
                public void onDeleteItemClick(int position)
                {
                    // Ignores a position past the end, such as a stale click after the list
                    // shrank, instead of letting remove throw. Example: with three tags, position
                    // 1 is removed, the strip scrolls to index 1 and the listener receives 1.
                    if (mTagList.size() > position)
                    {
                        // 删除此条内容
                        mTagList.remove(position);
                        mGiftSearchPropertyAdapter.updataList(mTagList);
                        selectToLast();
                        
                        if (null != mOnClickViewListener)
                        {
                            mOnClickViewListener.onDeleteViewListener(position);
                        }
                    }
                }
            });
        
        // 点击标签
        mGiftSearchPropertyAdapter
            .setOnItemClickLitener(new GiftPropertyHorizontalAdapter.OnItemClickLitener()
            {
                @Override
                public void onItemClick(int position)
                {
                    // The tapped position is not passed on; listeners only learn that some tag was
                    // tapped.
                    if (null != mOnClickViewListener)
                    {
                        mOnClickViewListener.onClickViewListener();
                    }
                }
            });
        
    }
    
    public void updataList(List<PropertyModel> tagList)
    {
        // The contents are copied rather than kept as a reference, so later changes to the
        // caller's list do not reach the strip until it is refreshed again.
        mTagList.clear();
        mTagList.addAll(tagList);
        mGiftSearchPropertyAdapter.updataList(mTagList);
        selectToLast();
    }
    
    /**
     * 滚动到最后一条
     */
    private void selectToLast()
    {
        final int count = mTagList.size();
        // An empty list would give position -1, so the scroll is skipped. Example: five tags
        // scroll to position 4.
        if (count > 0)
        {
            mListview.smoothScrollToPosition(count - 1);
        }
    }
    
    public void setOnClickViewListener(OnClickViewListener onClickViewListener)
    {
        this.mOnClickViewListener = onClickViewListener;
    }
    
    public interface OnClickViewListener
    {
        
        public void onDeleteViewListener(int position);
        
        public void onClickViewListener();
        
    }
    
}
