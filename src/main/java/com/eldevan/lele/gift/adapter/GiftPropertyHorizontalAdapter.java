/*
 * Shows the chosen properties as a horizontal RecyclerView list of coloured text rows, each with a
 * delete icon. The adapter keeps its own copy of the list, which the constructor and updataList
 * refill. onCreateViewHolder sets each row's size and background once, and onBindViewHolder sets
 * its text, colour and click handlers. A tap on the delete icon fades the row out and only then
 * passes its position to the delete listener, which is expected to change the data and call
 * updataList. Both listeners must be set before rows are bound, because binding attaches handlers
 * only for listeners that are already set.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.PropertyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list of chosen properties. Each row shows the property name and a delete icon.
 * Tapping the icon fades the row out, then reports the row's position; tapping the row reports it.
 */
public class GiftPropertyHorizontalAdapter extends RecyclerView.Adapter<GiftPropertyHorizontalAdapter.ViewHolder> {

    /**
     * Owned copy of the caller's data, so later changes to the caller's list do not show until
     * updataList is called.
     */
    private List<PropertyModel> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private FontManagerImpl mFontManager;
    private final HeightManager mHeightManager;
    private final int mWedth48;
    private int mWedth42;
    private OnItemClickLitener mOnItemClickLitener;
    private OnDeleteItemClickLitener mOnDeleteItemClickLitener;
    /**
     * Text colour resources, picked by row position in onBindViewHolder (the fourth chip, the custom
     * gift's price, takes the first colour again).
     */
    public static int[] mTagBg = {R.color.common_color_light_red,
            R.color.common_color_light_Yellow,
            R.color.common_color_light_blue};
    /**
     * Text size in pixels from the font manager, applied once to every newly created row.
     */
    private int msize52;
    /**
     * Holds only the most recently created holder and is overwritten on every onCreateViewHolder
     * call.
     */
    private ViewHolder mViewHolder;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public void setOnDeleteItemClickLitener(OnDeleteItemClickLitener onDeleteItemClickLitener) {
        this.mOnDeleteItemClickLitener = onDeleteItemClickLitener;
    }

    /**
     * datats must not be null, since ArrayList.addAll throws a NullPointerException on a null
     * collection.
     */
    public GiftPropertyHorizontalAdapter(Context context,
                                         List<PropertyModel> datats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mFontManager = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        mWedth42 = mHeightManager.getLeleViewWidth42();
        mWedth48 = mHeightManager.getLeleViewWidth48();
        msize52 = mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1_4, false);
        mDatas.clear();
        mDatas.addAll(datats);
    }

    /**
     * Copies the elements instead of keeping the reference, then redraws every row.
     */
    public void updataList(List<PropertyModel> datats) {
        mDatas.clear();
        mDatas.addAll(datats);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(
                R.layout.gift_search_property_listview_item, viewGroup, false);
        // Views are looked up once here and kept on the holder, so binding does no findViewById
        // work.
        mViewHolder = new ViewHolder(view);
        mViewHolder.mLayout = (LinearLayout) view.findViewById(R.id.gift_search_property_listview_layout);

        mViewHolder.mLayout.setBackgroundResource(R.color.common_color_light_while);
        mViewHolder.mImg = (ImageView) view.findViewById(R.id.gift_search_property_listview_item_delete);
        mViewHolder.mTxt = (TextView) view.findViewById(R.id.gift_search_property_listview_item_text);
        mViewHolder.mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, msize52);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // A recycled row may still carry the fade-out, which stays applied after it ends because
        // of setFillAfter(true); clearing it makes the reused row visible again.
        viewHolder.itemView.clearAnimation();
        PropertyModel model = mDatas.get(position);
        String name = model.getPropertyName();
        viewHolder.mTxt.setText(name);
        // The colour cycles through mTagBg by position, for example position 4 gives 4 % 3 = 1,
        // the yellow entry.
        viewHolder.mTxt.setTextColor(mContext.getResources().getColor(mTagBg[position % mTagBg.length]));
        // 如果设置了友军点击事件，需要添加
        if (mOnDeleteItemClickLitener != null) {

            // The handler captures the position from this bind, so the reported index is only
            // correct while the list has not changed since binding.
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        View view = viewHolder.itemView;

                        // fade the item out, then report the deletion
                        AlphaAnimation aa = new AlphaAnimation(1, 0);
                        // A 200 ms fade that stays at zero alpha until the row is rebound, so the
                        // row does not flash back before the listener updates the data.
                        aa.setDuration(200);
                        aa.setFillAfter(true);
                        aa.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Runs only after the fade finishes; the adapter does not remove
                                // the item itself.
                                mOnDeleteItemClickLitener.onDeleteItemClick(position);
                            }
                        });

                        view.startAnimation(aa);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        // If no item listener was set at bind time, tapping the row does nothing, even if a
        // listener is set later.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(position);
                }
            });
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout mLayout;
        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener
    {
        void onItemClick(int position);
    }
    public interface OnDeleteItemClickLitener
    {
        void onDeleteItemClick(int position);
    }

}
