/*
 * Shows a list of gift products and returns the tapped one to the hosting activity. The fragment
 * builds its ListView and adapter in onCreateView over a list that starts empty, and new data
 * arrives later through updateFragmentListDate. A tap puts the chosen gift under "GiftModel" with
 * RESULT_OK and finishes the host.
 */
package com.eldevan.lele.gift.redenvelope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.adpter.PricePrefectureAdapter;
import com.eldevan.lele.group.create.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PricePrefectureFragment extends BaseFragment implements View.OnClickListener {

	private ListView mRedEnvelopeStore;
	private PricePrefectureAdapter mAdapter;	//适配器实例
	private Context mContext;
	private List<GiftModel> mList;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept here; the item click casts it to Activity to set the result
		// and finish.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View discovery_view = inflater.inflate(R.layout.discounts_snapping_up,
				null);
		mRedEnvelopeStore = (ListView) discovery_view
				.findViewById(R.id.listView_red_envelope);
		mList = new ArrayList<GiftModel>();
		// The adapter always uses Children mode, whatever mode the user has stored.
		mAdapter = new PricePrefectureAdapter(mContext, mList, HeightManager.LELE_MODE.Children);
		mRedEnvelopeStore.setAdapter(mAdapter);
		mRedEnvelopeStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The chosen gift is returned under "GiftModel" with RESULT_OK.
				intent.putExtra("GiftModel",(Serializable)mList.get(position));
				((Activity)mContext).setResult(Activity.RESULT_OK,intent);
				((Activity)mContext).finish();
			}
		});
		
		return discovery_view;
	}

	/**
	 * Only valid after onCreateView, because mAdapter is created there; earlier calls would find
	 * it null.
	 */
	public void updateFragmentListDate(List<GiftModel> list) {
		mAdapter.updateData(list);
	}

	@Override
	public void onClick(View view) {
		// 点击响应事件
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
