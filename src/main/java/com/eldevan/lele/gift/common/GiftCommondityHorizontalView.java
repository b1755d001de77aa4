/*
 * Shows property entries in a four-column grid inside this layout and passes item clicks to an
 * optional OnItemClickLitener. The adapter starts with an empty list and a column width of a
 * quarter of the screen. updataList hands a new list to that adapter, and the adapter's own item
 * clicks are relayed through this view's listener.
 */
package com.eldevan.lele.gift.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.adapter.GiftCommondityHorizontalAdapter;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GiftCommondityHorizontalView extends LinearLayout {

    private MyRecyclerView mListview;
    private View mView;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PropertyModel> mDatas;
    private GiftCommondityHorizontalAdapter mGiftSearchPropertyAdapter;
    private int mScreenWidth;
    /**
     * Width given to the adapter for each item, a quarter of the screen.
     */
    private int show1ColumnWidth;

    public GiftCommondityHorizontalView(Context context) {
        this(context, null);
    }

    public GiftCommondityHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCommondityHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDatas = new ArrayList<PropertyModel>();
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mScreenWidth = TheApplication.mHeightManager.getScreenWidth();
        // For example, a 1080 px screen gives 270 px per column.
        show1ColumnWidth = mScreenWidth/4;
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.gift_common_horizontal_view, this);
        mListview = (MyRecyclerView) mView.findViewById(R.id.gift_common_horizontal_view_listview);
        // Four spans, matching the quarter-screen column width.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        mListview.setLayoutManager(mGridLayoutManager);
        mGiftSearchPropertyAdapter = new GiftCommondityHorizontalAdapter(mContext, mDatas,show1ColumnWidth);
        mListview.setAdapter(mGiftSearchPropertyAdapter);
        // The null check means clicks before setOnItemClickLitener are ignored.
        mGiftSearchPropertyAdapter.setOnItemClickLitener(new GiftCommondityHorizontalAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, PropertyModel model) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClick(position,model);
                }
            }
        });

    }


    public void updataList(List<PropertyModel> searchDatas) {
        // Keeps the caller's list by reference and lets the adapter's updataList refresh its
        // contents.
        this.mDatas = searchDatas;
        mGiftSearchPropertyAdapter.updataList(mDatas);

    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }
    private OnItemClickLitener  mOnItemClickLitener;
    public interface OnItemClickLitener{
        void onItemClick(int position,final PropertyModel model);
    }

}
