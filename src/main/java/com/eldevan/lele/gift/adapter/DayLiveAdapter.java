/*
 * Supplies the cells of a grid of shortcut tiles from one of two fixed sets: four tiles, each with
 * an icon, a label and a label colour, or three tiles with an icon and a label. The constructor
 * works out every pixel size once from the screen width and the shared height and font managers.
 * setThreeIcon picks the set, and getCount and getView read that choice on each call. The choice
 * must be made before cells are inflated, because sizes are applied only to a newly inflated cell
 * and a recycled cell keeps the sizes it was created with.
 */
package com.eldevan.lele.gift.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class DayLiveAdapter extends BaseAdapter {
    private Context mContext;
    private boolean flag = false;
    /**
     * imgs, title and color are parallel arrays indexed by grid position, so all three must keep
     * the same length, which getCount returns in four-tile mode.
     */
    private final static int[] imgs = {R.drawable.icon_price,
            R.drawable.icon_stagement, R.drawable.icon_gift_shops,
            R.drawable.icon_important_time};
    private final static int[] title = {R.string.gift_everyday_sign,
            R.string.all_theam, R.string.good_store_recommend,
            R.string.give_significance_time};
    private final static int[] color = {R.color.common_color_orange,
            R.color.common_color_purpeo, R.color.common_color_llight_blue,
            R.color.common_color_light_yellow};
    /**
     * imgHealth and titleHealth are the parallel pair for three-tile mode; this set has no colour
     * array, so those labels keep the text colour from the layout.
     */
    private final static int[] imgHealth = {R.drawable.icon_health_g,
            R.drawable.icon_health_o, R.drawable.icon_health_b};
    private final static int[] titleHealth = {R.string.health,
            R.string.doctor, R.string.sign_number};

    AbsListView.LayoutParams paramslayout;
    RelativeLayout.LayoutParams paramsIcon;
    private int layoutSize;
    private int barHeight;
    int iconSize;
    int textSize;
    private HeightManager mHeightManager;
    private int iconThreeSize;
    private int textThreeSize;
    private int iconThreebarHeight;
    private int threelayoutSize;

    public DayLiveAdapter(Context context) {
        this.mContext = context;
        mHeightManager = TheApplication.mHeightManager;

        final int width = mHeightManager.getScreenWidth();
        barHeight = mHeightManager.getLeleViewHeight220();
        // Four tiles share the width: on a 1080 px screen each is 270 px wide, and the icon is
        // (int)(270 / 2.35) = 114 px square.
        layoutSize = width / 4;
        iconSize = (int) (layoutSize / 2.35);
        HeightManager.LELE_MODE mode;
        // Only MODE_YOUNG maps to the Children label size; any other stored mode gets the Parent
        // size.
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mode = HeightManager.LELE_MODE.Children;
        } else {
            mode = HeightManager.LELE_MODE.Parent;
        }
        textSize = FontManagerImpl.getInstance(mContext).getLeleChildLabelsSize(mode);

        // 三格的
        iconThreeSize = mHeightManager.getLeleViewHeight150();
        textThreeSize = TheApplication.mFontManager.getFontSize(FontManagerImpl.TEXT_LEVEL_1_2, false);
        iconThreebarHeight = mHeightManager.getLeleViewHeight320();
        // Three tiles share the width, so a 1080 px screen gives 360 px tiles; icon and bar height
        // come from fixed manager heights rather than from the tile width.
        threelayoutSize = width / 3;
    }

    /**
     * Only stores the choice and does not call notifyDataSetChanged, so a grid that is already
     * showing needs a refresh from the caller.
     */
    public void setThreeIcon(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (!flag) {
            count = imgs.length;
        } else {
            count = imgHealth.length;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView cache = new HolderView();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item, null);
            cache.thumbanil = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            cache.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.contentLayout);
            cache.name = (TextView) convertView.findViewById(R.id.name);

            // Sizing happens only here, at inflation: the cell gets AbsListView params of tile
            // width by bar height, and the icon's existing params are resized, which requires the
            // thumbnail's parent in grid_item to be a RelativeLayout.
            if (!flag) {
                paramslayout = new AbsListView.LayoutParams(layoutSize, barHeight);
                paramsIcon = (RelativeLayout.LayoutParams) cache.thumbanil
                        .getLayoutParams();
                paramsIcon.width = paramsIcon.height = iconSize;
                cache.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // 设值
                cache.contentLayout.setLayoutParams(paramslayout);
                cache.thumbanil.setLayoutParams(paramsIcon);
            } else {
                paramslayout = new AbsListView.LayoutParams(threelayoutSize, iconThreebarHeight);
                paramsIcon = (RelativeLayout.LayoutParams) cache.thumbanil
                        .getLayoutParams();
                paramsIcon.width = paramsIcon.height = iconThreeSize;
                cache.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textThreeSize);

                // 设值
                cache.contentLayout.setLayoutParams(paramslayout);
                cache.thumbanil.setLayoutParams(paramsIcon);
            }
            convertView.setTag(cache);
        } else {
            cache = (HolderView) convertView.getTag();
        }
        // Binding indexes the arrays by position; any Exception or OutOfMemoryError raised while
        // loading a resource is caught, and the cell is returned as it was.
        try {
            if (!flag) {
                cache.thumbanil.setBackgroundResource(imgs[position]);
                cache.name.setText(mContext.getString(title[position]));
                cache.name.setTextColor(mContext.getResources().getColor(
                        color[position]));
            } else {
                cache.thumbanil.setBackgroundResource(imgHealth[position]);
                cache.name.setText(mContext.getString(titleHealth[position]));
            }

        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }

        return convertView;
    }

    private final class HolderView {
        ImageView thumbanil;
        TextView name;
        LinearLayout contentLayout;
    }

}
