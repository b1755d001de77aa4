/*
 * Builds a search title bar whose heights, icon sizes and text size come from the application's
 * height and font managers, chosen by the stored young or parent mode. Clicks on the back area,
 * the search area and the tag strip, each edit of the input text, and tag deletions are all
 * forwarded to an optional OnTitleListener. Callers switch between the free-text input and the
 * GiftPropertyHorizontalView tag strip, show or hide the back button, and push tag lists through
 * updataList. The strip keeps its own copy of the tags, so a deletion there is reported as an
 * index rather than applied to this view's list.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.PropertyModel;

import java.util.ArrayList;
import java.util.List;

public class GiftSearchTitleBarView extends LinearLayout
{
    
    private Context mContext;
    
    private OnTitleListener mOnTitleListener;
    
    private LayoutInflater mInflater;
    
    private View mView;
    
    private LinearLayout mBackLayout;
    
    private ImageView mTitleBack;
    
    private LinearLayout mRightLayout;
    
    private LayoutParams mRightLayoutParams;
    
    /**
     * Holds the left margin defined in the layout XML, so setBackLayoutShow can restore it after
     * replacing it.
     */
    private int mRightLayoutLeftMargin;
    
    private LinearLayout mSearchClickLayout;
    
    private LinearLayout mTitleLayout;
    
    private LinearLayout mTitleListviewLayout;
    
    private GiftPropertyHorizontalView mTitleListview;
    
    private ImageView mTitleSarch;
    
    private EditText mSearchInputText;
    
    private HeightManager mHeightManager;
    
    private FontManagerImpl mFontManager;
    
    private LELE_MODE mLeLeMode;
    
    private int mViewHeight20;
    
    private int mViewHeight10;
    
    private int mLayoutHeight;
    
    private int mIconHeight;
    
    private int mFontSize;
    
    private List<PropertyModel> mTagList = new ArrayList<PropertyModel>();
    
    /**
     * Each constructor calls its own super and then initView; none chain to another, so each one
     * must keep the initView call.
     */
    public GiftSearchTitleBarView(Context context)
    {
        super(context);
        
        initView(context);
    }
    
    public GiftSearchTitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initView(context);
    }
    
    public GiftSearchTitleBarView(Context context, AttributeSet attrs,
        int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        initView(context);
    }
    
    private void initView(Context context)
    {
        this.mContext = context;
        
        // Only the young mode maps to Children; any other stored value falls back to Parent. The
        // chosen mode sets the bar height and the font size.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG)
        {
            mLeLeMode = LELE_MODE.Children;
        }
        else
        {
            mLeLeMode = LELE_MODE.Parent;
        }
        // Static managers on the application class; they must be set before this view is inflated,
        // or the calls below fail.
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        mLayoutHeight = (int) mHeightManager.getLeleTopbarHeight(mLeLeMode);
        // 按钮高度
        mIconHeight = mLayoutHeight / 2;
        mViewHeight20 = mHeightManager.getLeleViewHeight20();
        mViewHeight10 = mViewHeight20 / 2;
        mFontSize = mFontManager.getLeleListTitleSize(mLeLeMode);
        
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.gift_common_search_title, this);
        
        mTitleLayout = (LinearLayout) mView
            .findViewById(R.id.gift_common_title_layout);
        
        LayoutParams mTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            mLayoutHeight);
        mTitleLayout.setLayoutParams(mTitleParams);
        
        mBackLayout = (LinearLayout) mView
            .findViewById(R.id.gift_common_title_back_layout);
        LayoutParams mBackLayoutParams = new LayoutParams(mLayoutHeight,
            mLayoutHeight);
        mBackLayout.setLayoutParams(mBackLayoutParams);
        mBackLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mOnTitleListener)
                {
                    mOnTitleListener.onTitleBackClickListener();
                }
            }
        });
        
        mTitleBack = (ImageView) mView
            .findViewById(R.id.gift_common_title_back_image);
        LayoutParams mBackParams = new LayoutParams(mIconHeight, mIconHeight);
        mTitleBack.setLayoutParams(mBackParams);
        
        mRightLayout = (LinearLayout) mView
            .findViewById(R.id.gift_common_title_right_layout);
        // Takes the XML params object itself and edits it in place. No setLayoutParams call
        // follows, because the fields are changed before the first layout pass reads them.
        mRightLayoutParams = (LayoutParams) mRightLayout.getLayoutParams();
        mRightLayoutLeftMargin = mRightLayoutParams.leftMargin;
        mRightLayoutParams.width = LayoutParams.MATCH_PARENT;
        // Leaves 20 units of the bar height free around the input area. Example: 96 - 20 = 76 px.
        mRightLayoutParams.height = mLayoutHeight - mViewHeight20;
        
        mSearchClickLayout = (LinearLayout) mView
            .findViewById(R.id.gift_common_title_search_click_layout);
        mSearchClickLayout.setPadding(mViewHeight10, 0, mViewHeight10, 0);
        mSearchClickLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mOnTitleListener)
                {
                    mOnTitleListener.onTitleSearchLayoutClickListener();
                }
            }
        });
        
        mTitleSarch = (ImageView) mView
            .findViewById(R.id.gift_common_title_search);
        // Multiplying before dividing keeps precision in integer math. Example: 96 * 3 / 5 = 288 /
        // 5 = 57 px.
        LayoutParams mTitleSarchParams = new LayoutParams(mLayoutHeight * 3
            / 5, mLayoutHeight * 3 / 5);
        mTitleSarch.setLayoutParams(mTitleSarchParams);
        
        mSearchInputText = (EditText) mView.findViewById(R.id.search_input_text);
        // Pixel units mean the manager's value is used as is, with no further scaling by the
        // system font scale.
        mSearchInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mSearchInputText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable text)
            {
                // Runs after every change, including programmatic setText, and always reports the
                // full current text rather than the change alone.
                String content = text.toString();
                if (null != mOnTitleListener)
                {
                    mOnTitleListener.onTitleInputClickListener(content);
                }
            }
        });
        
        mTitleListviewLayout = (LinearLayout) mView
            .findViewById(R.id.gift_common_title_search_layout);
        
        mTitleListview = (GiftPropertyHorizontalView) mView
            .findViewById(R.id.gift_common_title_search_listview);
        mTitleListview
            .setOnClickViewListener(new GiftPropertyHorizontalView.OnClickViewListener()
            {
                @Override
                public void onDeleteViewListener(int position)
                {
                    if (null != mOnTitleListener)
                    {
                        // The strip has already dropped the tag from its own list. This view's
                        // mTagList still holds it, so the listener gets the index to update its
                        // own data.
                        mOnTitleListener.onTitleSearchCountListener(position);
                    }
                }
                
                @Override
                public void onClickViewListener()
                {
                    if (null != mOnTitleListener)
                    {
                        // A tap on any tag is treated the same as a tap on the search area.
                        mOnTitleListener.onTitleSearchLayoutClickListener();
                    }
                }
            });
    }
    
    public EditText getSearchInputText()
    {
        return mSearchInputText;
    }
    
    public void setBackImage(int resId)
    {
        mTitleBack.setBackgroundResource(resId);
    }
    
    /**
     * The input and the tag strip always have opposite visibility, so only one is ever shown at a
     * time.
     */
    public void setEditTextViewShow(boolean isShow)
    {
        mSearchInputText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTitleListviewLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
    
    public void setBackLayoutShow(boolean isShow)
    {
        if (isShow)
        {
            mRightLayoutParams.leftMargin = mRightLayoutLeftMargin;
            mBackLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // With the back button gone, the right area gets a fixed 20-unit margin so it does not
            // sit against the edge. Showing the button again restores the XML margin.
            mRightLayoutParams.leftMargin = mViewHeight20;
            mBackLayout.setVisibility(View.GONE);
        }
    }
    
    public void setSearchLayoutShow(boolean isShow)
    {
        if (isShow)
        {
            mSearchClickLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mSearchClickLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * When isColor is true, resid must be a color resource, resolved to a color value; otherwise
     * it is used as a drawable or background resource.
     */
    public void setTitleBackground(int resid, boolean isColor)
    {
        if (isColor)
        {
            Resources res = getContext().getResources();
            mTitleLayout.setBackgroundColor(res.getColor(resid));
        }
        else
        {
            mTitleLayout.setBackgroundResource(resid);
        }
    }
    
    public void updataList(List<PropertyModel> tagNameList)
    {
        // The tags are copied here, and the strip copies them again into its own list, so the two
        // views keep separate lists.
        mTagList.clear();
        mTagList.addAll(tagNameList);
        mTitleListview.updataList(mTagList);
    }
    
    public void setOnTitleListener(OnTitleListener onTitleListener)
    {
        this.mOnTitleListener = onTitleListener;
    }
    
    public interface OnTitleListener
    {
        
        public void onTitleBackClickListener();
        
        public void onTitleSearchClickListener();
        
        public void onTitleInputClickListener(String content);
        
        public void onTitleSearchCountListener(int position);
        
        public void onTitleSearchLayoutClickListener();
    }
    
}
