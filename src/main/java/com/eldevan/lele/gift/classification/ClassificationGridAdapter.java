/*
 * Binds a list of second-level goods objects to grid cells, each showing a name and a picture. The
 * constructor works out one cell size and one icon size from the screen, then copies the given
 * list. updateListView replaces that copy and refreshes the grid. getView inflates a cell and
 * applies the shared sizes only when there is no view to reuse, and it rebinds the name and
 * picture on every call.
 */
package com.eldevan.lele.gift.classification;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.shop.ClassificationTwoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类网格适配类
 * 
 */
public class ClassificationGridAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy of the items, refilled by the constructor or updateListView; later
	 * changes to the caller's list only show up after another updateListView call.
	 */
	private List<ClassificationTwoBean.GoodsObject> mBindList = new ArrayList<ClassificationTwoBean.GoodsObject>();
	private Context mContext;

	private HeightManager mHeightManager;
	/**
	 * Created once and shared by every inflated cell, so all cells get the same width and height.
	 */
	AbsListView.LayoutParams paramslayout;
	LinearLayout.LayoutParams paramsIcon;

	/**
	 * Stored only so callers can read it back through getPage; nothing else in the adapter reads
	 * it.
	 */
	int mPage;

	int textSize;

	public ClassificationGridAdapter(Context c,
			List<ClassificationTwoBean.GoodsObject> beanList, int page) {
		mContext = c;
		mHeightManager = TheApplication.mHeightManager;

		int screenwidth = mHeightManager.getScreenWidth();
		int screenheight = mHeightManager.getScreenHeight();
		// layout 高度
		int contentHeight = (int) (screenheight * 0.1822);
		// layout宽度
		int width = (int) ((screenwidth * 0.72) / 3);
		// 图片大小
		int effectHeight = (int) (width * 0.5800);
		mPage = page;
		textSize = TheApplication.mFontManager.getLeleChildLabelsSize(HeightManager.LELE_MODE.Children);
		// With a 1080x1920 screen, width is 1080*0.72/3 = 259, height is 1920*0.1822 = 349 and the
		// icon side is 259*0.58 = 150, each truncated by the int casts.
		paramslayout = new AbsListView.LayoutParams(width, contentHeight);

		// The icon is a square, centred inside its LinearLayout parent.
		paramsIcon = new LinearLayout.LayoutParams(effectHeight, effectHeight);
		paramsIcon.gravity = Gravity.CENTER;

		// A null or empty list leaves the grid with no cells.
		mBindList.clear();
		// 更新数据
		if (null != beanList && beanList.size() > 0) {
			mBindList.addAll(beanList);
		}
	}

	/**
	 * synchronized covers the clear-and-refill on this adapter; notifyDataSetChanged then makes
	 * the grid rebind its visible cells.
	 */
	public synchronized void updateListView(
			List<ClassificationTwoBean.GoodsObject> beanList) {
		mBindList.clear();
		// 更新数据
		if (null != beanList && beanList.size() > 0) {
			mBindList.addAll(beanList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 实现父类方法
	 */
	public int getCount() {
		return (mBindList != null) ? mBindList.size() : 0;
	}

	public Object getItem(final int position) {
		// Returns null only when the list is empty; any other out-of-range position throws from
		// the list.
		if (mBindList != null && mBindList.size() > 0) {
			return mBindList.get(position);
		}
		return null;
	}

	public int getPage() {
		return mPage;
	}

	public long getItemId(final int position) {
		return position;
	}

	private final class HolderView {
		public ImageView effect;
		public TextView name;
		LinearLayout contentLayout;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		HolderView hv = new HolderView();
		// Sizes and text size are applied only at inflation; a recycled view keeps them and
		// supplies its holder through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.classification_lever_two, null);
			hv.effect = (ImageView) convertView.findViewById(R.id.effect);
			hv.name = (TextView) convertView.findViewById(R.id.name);
			hv.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			hv.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);

			hv.contentLayout.setLayoutParams(paramslayout);
			hv.effect.setLayoutParams(paramsIcon);

			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}

		// Name and picture are rebound on every call; any Exception or OutOfMemoryError raised
		// here is caught, and the view is still returned.
		try {
			hv.name.setText(mBindList.get(position).name);
			BitmapUtil.setGiftBackground8888(mContext, hv.effect,
					mBindList.get(position).getPicture(), position,
					R.drawable.icon_homep_n_b, 0);
		} catch (Exception e) {
		}  catch (OutOfMemoryError e) {
		}
		return convertView;
	}

}
