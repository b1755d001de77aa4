/*
 * Adapter for the category grid: each cell is a square of imgViewSize holding a name and an icon.
 * A channel with a negative id gets a fixed title and icon. Any other channel shows its own name
 * and an icon requested from the server by channel id through ImageLoader. A cached drawable is
 * shown at once; otherwise a default icon stays until the load callback supplies one.
 */
package com.eldevan.lele.service.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.lele.R;
import com.eldevan.lele.service.bean.AppChannel;

import java.util.List;

public class MarketChannelAdapter extends BaseAdapter {

	private Context mContext;

	private List<AppChannel> infos;
	
	private LayoutInflater layoutInflater;
	
	private int imgViewSize;

	public MarketChannelAdapter(Context context, List<AppChannel> list, int imgViewSize) {
		mContext = context;
		infos = list;
		layoutInflater = (LayoutInflater) (mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.imgViewSize = imgViewSize;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void updataList(List<AppChannel> newList) {
		infos = newList;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the channel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.app_channel_item, null);
			holder = new ViewHolder();
			holder.whole_layout =  (RelativeLayout) convertView.findViewById(R.id.item_layout);
			// Square parameters are set only when a view is inflated; recycled views keep them.
			holder.whole_layout.setLayoutParams(new AbsListView.LayoutParams(imgViewSize, imgViewSize));
			holder.name = (TextView) convertView.findViewById(R.id.quick_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.quick_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The id is a string parsed with Integer.valueOf, so a non-numeric id throws
		// NumberFormatException.
		AppChannel oneChannel = infos.get(position);
		// A negative id marks the built-in recommended channel
		if(Integer.valueOf(oneChannel.id) < 0) {
			holder.name.setText(R.string.ruyi_recommend);
			holder.icon.setImageResource(R.drawable.ruyi_liwubao_icon);
		} else {
			holder.name.setText(oneChannel.name);

			String imgUrl = URLConfig.getServer() + "/index.php/Mobile/Apk/getFiretIcon?catid="
					+ oneChannel.id;

			// The callback applies only non-null drawables, so a failed load leaves the default
			// icon in place.
			Drawable cachedImage = ImageLoader.loadDrawable(imgUrl, holder.icon,
					new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, ImageView imageView,
								String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});

			// A null return means the image is still loading, so the default icon_apk_72 fills the
			// cell meanwhile.
			if (cachedImage != null) {
				holder.icon.setImageDrawable(cachedImage);
			} else {
				holder.icon.setImageResource(R.drawable.icon_apk_72);
			}
		}

		return convertView;
	}

	class ViewHolder {
		RelativeLayout whole_layout;
		TextView name;
		ImageView icon;
	}
}
