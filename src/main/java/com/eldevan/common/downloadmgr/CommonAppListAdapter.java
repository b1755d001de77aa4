/*
 * List adapter over DownloadModel items that inflates one row layout and shows the app name. When
 * showState is true, it also shows a label chosen from the package's install and download state,
 * as reported by DownloadUtils.
 */
package com.eldevan.common.downloadmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.downloadmgr.tool.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表：图标、名称，以及下载状态（showState为true时）
 */
public class CommonAppListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DownloadModel> mList;
	private boolean mShowState;

	public CommonAppListAdapter(Context context, List<DownloadModel> list, boolean showState) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		mList = list == null ? new ArrayList<DownloadModel>() : list;
		mShowState = showState;
	}

	/**
	 * Replaces the data without calling notifyDataSetChanged, so the caller must call it for the
	 * rows to refresh.
	 */
	public void upData(List<DownloadModel> list) {
		mList = list == null ? new ArrayList<DownloadModel>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DownloadModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; every view in the row is set again below, so no value from
		// another position remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_applist_item, parent, false);
		}
		DownloadModel model = mList.get(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageResource(R.drawable.icon_apk_72);
		((TextView) convertView.findViewById(R.id.app_name)).setText(model.name);
		TextView state = (TextView) convertView.findViewById(R.id.app_download_state);
		if (mShowState) {
			// Checked on every bind, so each visible row queries the file system and the package
			// manager.
			int apkState = DownloadUtils.getApkState(mContext, model.packageName, model.name, model.filesize);
			// STATE_INSTALLED shows open and STATE_DOWNLOAD shows download. Both STATE_DOWNLOADED
			// and STATE_UPDATE fall through to install.
			state.setText(apkState == DownloadUtils.STATE_INSTALLED ? com.eldevan.lele.R.string.market_open_app
					: apkState == DownloadUtils.STATE_DOWNLOAD ? com.eldevan.lele.R.string.market_download_app
							: com.eldevan.lele.R.string.market_install_app);
			state.setVisibility(View.VISIBLE);
		} else {
			// With showState false, the label is hidden on every row.
			state.setVisibility(View.GONE);
		}
		return convertView;
	}
}
