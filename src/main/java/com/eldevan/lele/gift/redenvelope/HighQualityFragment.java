/*
 * Shows a list loaded on a background thread and opens a region screen for the tapped row. The
 * thread fetches the list, keeps at most one entry per region constant, stores it in a shared
 * field and posts a message. The main-thread handler then passes that field to the adapter. A tap
 * sends the region constant and category id picked by the row's position.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.lele.R;
import com.eldevan.lele.discovery.CreativtyRegionActicity;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.gift.redenvelope.adpter.HightQualityAdpter;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.network.ChildendUtils;

import java.util.List;

/**
 * 商城的精品页: 新品专区的列表 (admin/Mall/getNewGift), 点一项进入该专区.
 */
public class HighQualityFragment extends BaseFragment {

	private static final int MSG_REFRESH_LIST = 1;
	/** 每行对应的专区, 与 HightQualityAdpter 的背景图顺序一致 */
	private static final int[] REGIONS = { CreativtyRegionActicity.EXTRA_CONSTANT_CREATIVE,
			CreativtyRegionActicity.EXTRA_CONSTANT_HEALTH, CreativtyRegionActicity.EXTRA_CONSTANT_PARENT,
			CreativtyRegionActicity.EXTRA_CONSTANT_HEIGHTQUALITY };

	private Context mContext;
	private ListView mListView;
	private HightQualityAdpter mAdapter;
	private List<AllTheamModel> mList;

	/**
	 * The Handler is created on the fragment's thread, so the adapter update runs there and not on
	 * the loader thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_LIST) {
				mAdapter.updateListView(mList);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.high_quality_fragment, null);
		mListView = (ListView) view.findViewById(R.id.listview_high_quality);
		// The adapter starts with no data; rows appear only after the handler's refresh message.
		mAdapter = new HightQualityAdpter(mContext, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mContext, CreativtyRegionActicity.class);
				intent.putExtra(CreativtyRegionActicity.EXTRA_INTENT_ACTIVITY, REGIONS[position]);
				intent.putExtra(CreativtyRegionActicity.EXTRA_INTENT_CATID, mList.get(position).getCatId());
				startActivity(intent);
			}
		});
		loadData();
		return view;
	}

	private void loadData() {
		new Thread() {
			@Override
			public void run() {
				List<AllTheamModel> list = ChildendUtils.getNewProduct(mContext);
				// 只有四个专区
				mList = list.size() > REGIONS.length ? list.subList(0, REGIONS.length) : list;
				mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
			}
		}.start();
	}
}
