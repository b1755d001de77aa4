/*
 * Shows a list of theme entries inside an UltimateViewAdapter with sticky headers, where each row
 * has a background picture, a title and a description. The constructor reads pixel and text sizes
 * once from the application-wide font and height managers. onCreateViewHolder applies those sizes
 * to each inflated row, and onBindViewHolder fills the row from the model at that position. The
 * click listener must be set before rows are bound, because binding attaches a click handler only
 * when a listener is present.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class AllTheamAdapter extends UltimateViewAdapter<AllTheamAdapter.AllTheamViewHolder> {

    private Context mContext;
    private List<AllTheamModel> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private FontManagerImpl mFontManagerImpl;
    private HeightManager mHeightManager;
    /**
     * Display mode handed to the font manager to choose the description text size.
     */
    private HeightManager.LELE_MODE mleMode;
    private int paddingH20;
    private int mTitleSize;
    private int mHintSize;
    private int mIconHeight;
    /**
     * The stored sizes are pixel values, so they are applied with COMPLEX_UNIT_PX to keep them
     * from being scaled a second time.
     */
    private int mType;


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The caller's list is kept by reference, so later changes to it appear on the next count or
     * bind. TheApplication's managers must already exist, because their values are read here.
     */
    public AllTheamAdapter(Context context, List<AllTheamModel> datats, HeightManager.LELE_MODE leleMode) {
        mInflater = LayoutInflater.from(context);

        mDatas = datats;
        mContext = context;
        mleMode = leleMode;
        mFontManagerImpl = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;

        paddingH20 = mHeightManager.getLeleViewHeight20();
        mTitleSize = mFontManagerImpl.getNewsHintSize();
        mHintSize = mFontManagerImpl.getLelePopuPSize(mleMode);
        mIconHeight = mHeightManager.getLeleViewHeight450();
        mType = TypedValue.COMPLEX_UNIT_PX;
    }


    @Override
    public void onBindViewHolder(final AllTheamViewHolder viewHolder, final int position) {
        // A position outside the list leaves the row unfilled instead of throwing.
        if (position >= 0 && position < mDatas.size()) {
            AllTheamModel mode = mDatas.get(position);
            String picUrl = mode.getPictur();
            BitmapUtil.setGiftBackground(mContext, viewHolder.backgroughtImage, picUrl, position, R.drawable.gift_image_default_bg_square, 0);
            viewHolder.listTable.setText(mode.getName());
            viewHolder.listDiscript.setText(mode.getDescription());

            // Each bind attaches a new handler that reports the position captured at bind time,
            // not the holder's current adapter position.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        }
    }

    /**
     * Only the list reference is swapped here. No notify call is made, so the view refreshes only
     * when the caller triggers it.
     */
    public synchronized void updateData(List<AllTheamModel> relativeGiftGuessLikeBean) {
        mDatas = relativeGiftGuessLikeBean;
    }


    @Override
    public int getAdapterItemCount() {
        // Calls size() directly, so the list must not be null.
        return mDatas.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The returned holder is an anonymous subclass because RecyclerView.ViewHolder is
        // abstract.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stick_header_item, parent, false);
        Log.d("debug_recycler", "onCreateHeaderViewHolder--->");
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public AllTheamViewHolder getViewHolder(View view) {
        return new AllTheamViewHolder(view);
    }


    @Override
    public long generateHeaderId(int i) {
        // Returning the position itself gives every row its own header id.
        return i;
    }

    /**
     * Headers carry no data, so the inflated header layout is shown unchanged.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }


    @Override
    public AllTheamViewHolder onCreateViewHolder(ViewGroup parent) {
        AllTheamViewHolder hodel = null;
        if (hodel == null) {
            View convertView = mInflater.inflate(R.layout.all_theam_item, parent, false);
            hodel = new AllTheamViewHolder(convertView);
            hodel.backgroughtImage = (ImageView) convertView.findViewById(R.id.image_bg);
            hodel.listTable = (TextView) convertView.findViewById(R.id.title_info);
            hodel.listDiscript = (TextView) convertView.findViewById(R.id.list_discript);
            hodel.Itemlayout = (FrameLayout) convertView.findViewById(R.id.gift_recommended_strategy_list_item_layout);
            // Sides and bottom get padding, the top gets none. With paddingH20 = 30, rows are 30
            // px apart and 30 px in from each side.
            hodel.Itemlayout.setPadding(paddingH20, 0, paddingH20, paddingH20);
            hodel.listTable.setTextSize(mType, mTitleSize);
            hodel.listDiscript.setTextSize(mType, mHintSize);
            // Only the height is set, and the width stays as the layout defines it. The params are
            // edited in place and take effect when the row is laid out.
            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) hodel.backgroughtImage.getLayoutParams();
            iconParams.height = mIconHeight;
        }

        return hodel;
    }

    /**
     * The view fields are filled in onCreateViewHolder and not in the constructor, so a holder
     * made through getViewHolder has them null.
     */
    public static class AllTheamViewHolder extends UltimateRecyclerviewViewHolder {
        private ImageView backgroughtImage;
        private TextView listTable;
        private TextView listDiscript;
        private FrameLayout Itemlayout;

        public AllTheamViewHolder(View arg0) {
            super(arg0);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
