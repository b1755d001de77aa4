/*
 * Loads the stored guess-like entries from the database, splits them into a shown group and a
 * hidden group, and lists both under two header rows in a drag list. onCreate keeps the host
 * activity, and onCreateView inflates the layout and calls getView, which finds the list and runs
 * initData. initData builds one flat list: a type-0 header, the shown entries sorted by priority,
 * a second header, then the hidden entries. The same adapter object is also set as the list's drop
 * listener. A back key press sets RESULT_OK on the host activity and finishes it.
 */
package com.eldevan.lele.goodshop.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.like.DragListAdapter;
import com.eldevan.lele.gift.like.DragListView;
import com.eldevan.lele.gift.like.PlanSlideView;
import com.eldevan.lele.group.create.BaseFragment;
import com.eldevan.lele.shop.GiftGuessLikeBean;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 自定义推荐
 * */
public class CustomizationFragment extends BaseFragment {

	private View mHobbyView;

	private FragmentActivity mContext;
	private DragListView mListView;
	private DragListAdapter mAdapter;
	/**
	 * Caps how many type-1 entries join the shown group; any type-1 entries past the sixth are
	 * dropped, not moved to the hidden group.
	 */
	private int mDisplyNumber = 6;
	private PlanSlideView slide;

	/**
	 * Holds the database result; clearList empties it before each reload.
	 */
	private List<GiftGuessLikeBean> getGuessLikeList; // 整个列表

	private List<GiftGuessLikeBean> mShowLikeList = new ArrayList<GiftGuessLikeBean>(); // 上方显示列表

	private List<GiftGuessLikeBean> mHiddenLikeList = new ArrayList<GiftGuessLikeBean>(); // 不显示列表



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed, so the root is not attached here; the fragment manager attaches the
		// returned view.
		mHobbyView = inflater.inflate(R.layout.like_more, null);
		getView(mHobbyView);
		return mHobbyView;
	}

	/**
	 * The list view must be found before initData, because initData sets the adapter on it.
	 */
	private void getView(View mHobbyView) {
		mListView = (DragListView) mHobbyView.findViewById(R.id.listview);
		initData();
	}

	// 初始化数据
	private void initData() {
		// Needs at least two entries, since the header loop reads type[0] and type[1].
		String type[] = this.getResources().getStringArray(R.array.like_info);

		// Without this, a second call would append to the shown and hidden lists and duplicate
		// rows.
		clearList();
		getGuessLikeList = GiftDBHelper.getGuessLikeList(mContext, false);
		// A null or empty result leaves both groups empty, but the two header rows are still added
		// below.
		if (getGuessLikeList != null && getGuessLikeList.size() > 0) {
			for (int i = 0; i < getGuessLikeList.size(); i++) {
				GiftGuessLikeBean like = getGuessLikeList.get(i);
				if (like.type == 1) {
					// The cap is applied in database order, before sorting. With eight type-1
					// entries, the first six are kept and two are skipped; the sort then only
					// reorders those six.
					if (mShowLikeList.size() < mDisplyNumber)
						mShowLikeList.add(like);
				} else if (like.type == 2) {
					mHiddenLikeList.add(like);
				}
			}
		}
		List<GiftGuessLikeBean> likelist = new ArrayList<GiftGuessLikeBean>();
		// Example: three shown and two hidden entries give seven rows: header, three shown,
		// header, two hidden.
		for (int i = 0; i < 2; i++) {
			GiftGuessLikeBean oneItem = new GiftGuessLikeBean();
			// Type 0 marks a header row, apart from the 1 and 2 used by data rows.
			oneItem.type = 0;
			oneItem.description = type[i];
			likelist.add(oneItem);
			if (i == 0 && mShowLikeList != null && mShowLikeList.size() > 0) {
				// Sorts in place, so mShowLikeList itself is reordered.
				Collections.sort(mShowLikeList,
						new CommonUtil.ComparatorPriority());
				likelist.addAll(mShowLikeList);
			} else if (i == 1) {
				likelist.addAll(mHiddenLikeList);
			}
		}
		mAdapter = new DragListAdapter(mContext, likelist);
		mListView.setAdapter(mAdapter);
		mListView.setDropViewListener(mAdapter);
	}

	private void clearList() {
		// On the first call this is still null, and the size checks skip lists that are already
		// empty.
		if (getGuessLikeList != null && getGuessLikeList.size() > 0)
			getGuessLikeList.clear();

		if (mShowLikeList != null && mShowLikeList.size() > 0)
			mShowLikeList.clear();

		if (mHiddenLikeList != null && mHiddenLikeList.size() > 0)
			mHiddenLikeList.clear();
	}

	private void initTitle(View mHobbyView) {
		GiftTitleBarView mGiftTitleBar = (GiftTitleBarView) mHobbyView
				.findViewById(R.id.lik_more_title_bar);
		mGiftTitleBar.setVisibility(View.GONE);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.Custom_recommended);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(
				R.color.common_color_black2_text));
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {
			}

			@Override
			public void onTitleBackClickListener() {
				result();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This is not a Fragment callback, so it runs only if the host activity forwards key events
	 * here. Back is consumed, and any other key is handed to the activity's own onKeyDown, whose
	 * result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			result();
			handled = true;
			break;
		default:
			handled = mContext.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	public void result() {
		// An empty intent gives the caller RESULT_OK with no extras, and finishing the host
		// activity also removes this fragment.
		mContext.setResult(FragmentActivity.RESULT_OK, new Intent());
		mContext.finish();

	}

}
