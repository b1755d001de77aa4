/*
 * Shows a list of PropertyModel items as fixed-size cards, each with a picture above a name.
 * Spacing and font size come from the application's HeightManager and FontManagerImpl, read once
 * in the constructor. onCreateViewHolder sizes and styles each new holder. onBindViewHolder loads
 * the picture through BitmapUtil, sets the name and attaches a click callback that carries the
 * position and model.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.PropertyModel;

import java.util.ArrayList;
import java.util.List;

public class GiftCommondityHorizontalAdapter extends RecyclerView.Adapter<GiftCommondityHorizontalAdapter.ViewHolder> {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held by reference: the constructor and updataList replace it with the caller's list.
     */
    private List<PropertyModel> mDatas = new ArrayList<PropertyModel>();

    private Context mContext;
    private LayoutInflater mInflater;

    private int mShowColumnWidth;

    private HeightManager mHeightManager;
    private final FontManagerImpl mFontManager;// 字体 比例
    private int mHeight212;
    private final int mPadding20;// 20
    private final int mHeight300;
    private final int mFonsize36;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Each onCreateViewHolder call overwrites this with the newest holder.
     */
    private ViewHolder mViewHolder;

    /**
     * 构造函数
     */
    public GiftCommondityHorizontalAdapter(Context context, List<PropertyModel> datats,
            int showColumnWidth) {
        mContext = context;
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;// 字体 比例
        mHeight212 = mHeightManager.getLeleViewHeight212();
        mPadding20 = mHeightManager.getLeleViewHeight20();
        mHeight300 = mHeightManager.getLeleViewHeight300();
        mFonsize36 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);

        mInflater = LayoutInflater.from(context);
        mShowColumnWidth = showColumnWidth;

        // This clears only the field's initial empty list; the caller's list then replaces it
        // untouched.
        mDatas.clear();
        this.mDatas = datats;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void updataList(List<PropertyModel> datats) {
        this.mDatas = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.gift_recommended_horizontal_view_item, viewGroup, false);

        mViewHolder = new ViewHolder(view);
        mViewHolder.picture_framlayout = (LinearLayout) view.findViewById(R.id.picture_framlayout);
        // Vertical padding on the frame, plus top padding on the text below, separates the picture
        // from the name.
        mViewHolder.picture_framlayout.setPadding(0, mPadding20, 0, mPadding20);

        mViewHolder.mImg = (ImageView) view.findViewById(R.id.gift_picture2);
        mViewHolder.mTxt = (TextView) view.findViewById(R.id.gift_text2);
        mViewHolder.mTxt.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
        // The font size is set in raw pixels.
        mViewHolder.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFonsize36);
        mViewHolder.mTxt.setPadding(0, mPadding20, 0, 0);

        // 改变LinearLayout布局的 比例
        ViewGroup.LayoutParams params = mViewHolder.picture_framlayout.getLayoutParams();
        // The frame takes the full column width and a fixed height from HeightManager.
        params.width = mShowColumnWidth;
        params.height = mHeight300;

        ViewGroup.LayoutParams paramsImg = mViewHolder.mImg.getLayoutParams();
        // The picture is a square at 66% of the column width, truncated; a 200 px column gives 132
        // px.
        int size = (int) (mShowColumnWidth * 0.66);
        paramsImg.width = size;
        paramsImg.height = size;

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final PropertyModel model = mDatas.get(position);

        BitmapUtil.setGiftBackground8888(mContext, viewHolder.mImg, model.getPropertyPicUrl(), 0, R.drawable.gift_bg_cover, 0);
        viewHolder.mTxt.setText(model.getPropertyName());

        // A listener is attached only if one was set before this bind; rows bound earlier keep
        // whatever listener they already had.
        if (mOnItemClickLitener != null) {
            viewHolder.picture_framlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position and model are those captured at bind time.
                    mOnItemClickLitener.onItemClick(position, model);
                }
            });
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, PropertyModel model);
    }

    // RecyclerView强制使用ViewHolder，此ViewHolder是缓存View的工具
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned by onCreateViewHolder after construction, not by the constructor.
         */
        LinearLayout picture_framlayout;
        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
}
