/*
 * Shows a paged, single-column list of themes fetched over the network 12 at a time. initData
 * checks connectivity, then shows either the loading views or the no-network panel; tapping that
 * panel runs initData again. Each fetch bumps mStrategyPage before the request. The result
 * callback appends to mList, tells the adapter which range was inserted, hides the loading views,
 * and turns load-more off when a page is short or empty. Pull-to-refresh resets the page counter
 * and list before fetching again. Tapping a theme opens GiftEveryDayActivity.
 */
package com.eldevan.lele.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.model.BaseActivity;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.GiftEveryDayActivity;
import com.eldevan.lele.gift.adapter.AllTheamAdapter;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllTheamActivity extends BaseActivity implements View.OnClickListener {
    private GiftTitleBarView mTitle;
    private LinearLayout mNoNetwork;
    private LinearLayout mLoading;
    private ProgressView mLoad;
    private UltimateRecyclerView mAllTheamList;
    private List<AllTheamModel> mList;
    private AllTheamAdapter allTheamAdater;
    private AccountModel mAccountModel;
    private LayoutInflater mInflater;
    private boolean isLogin = false;
    /**
     * Number of the last page requested. 0 means nothing has been requested yet, so the first
     * fetch asks for page 1.
     */
    private int mStrategyPage = 0;

    public final static int FROM_ALLTHEAM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_theam);
        mInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initData();
    }

    private void initView() {
        initTitleLayout();
        mAllTheamList= (UltimateRecyclerView) findViewById(R.id.listView_all_theam);
        mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
        mNoNetwork.setOnClickListener(this);
        mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
        mLoad = (ProgressView) findViewById(R.id.loadding);
        mList=new ArrayList<AllTheamModel>();
        // One span laid out vertically makes the staggered grid act as a plain single-column list.
        final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mAllTheamList.setLayoutManager(mLayoutManager);
        // The adapter is built with mList. Clicks index into mList by position, so mList must stay
        // in the same order as what is shown.
        allTheamAdater=new AllTheamAdapter(this,mList, HeightManager.LELE_MODE.Children);
        mAllTheamList.setAdapter(allTheamAdater);
        allTheamAdater.setOnItemClickLitener(new AllTheamAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent mIntent=new Intent(AllTheamActivity.this, GiftEveryDayActivity.class);
                mIntent.putExtra(GiftEveryDayActivity.DESCRIPTION,mList.get(position).getName());
                mIntent.putExtra(GiftEveryDayActivity.NAME,mList.get(position).getName());
                startActivity(mIntent);
            }
        });
        mAllTheamList.enableLoadmore();
        allTheamAdater.setCustomLoadMoreView(null);

        // A refresh hides the spinner at once and resets the page to 0. It clears and redraws the
        // list, then re-enables load-more, which update_NoMoreData may have switched off, before
        // fetching page 1 again.
        mAllTheamList.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAllTheamList.setRefreshing(false);
                mStrategyPage = 0;
                mList.clear();
                allTheamAdater.notifyDataSetChanged();
                mAllTheamList.enableLoadmore();
                initData();
            }
        });

        mAllTheamList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The item count and last visible position are ignored. Each load-more call just
                // requests the next page.
                getNetworkgetAllTheamList();
            }
        });
    }

    private void initTitleLayout() {
        mTitle = (GiftTitleBarView) findViewById(R.id.gift_all_theam_title);
        mTitle.setTitleMidText(R.string.all_theam);
        mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        mTitle.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mTitle.setTitleBackground(R.color.common_color_white, true);
        mTitle.setTitleOperationShow(false);
        mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
            }

            @Override
            public void onTitleBackClickListener() {
                finish();
            }
        });
    }

    private void initData(){
        // With no connection, nothing is requested and the page counter is not advanced.
        if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
            mNoNetwork.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoad.showProgress();
            getNetworkgetAllTheamList();
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mLoad.hideProgress();
            mLoading.clearAnimation();
        }
    }

    private void getNetworkgetAllTheamList(){
        ChildendUtils.OnResultListener<AllTheamModel> onResultListener=new ChildendUtils.OnResultListener<AllTheamModel>() {
            @Override
            public int onResult(List<AllTheamModel> objectList, AllTheamModel object) {
                // When the page is null or empty, load-more is disabled and the loading views are
                // left as they are.
                if (objectList == null || objectList.size() == 0) {
                    update_NoMoreData();
                } else {
                    // a page shorter than 12 items is the last one
                    if (objectList.size() < 12) {
                        update_NoMoreData();
                    }

                    if (objectList != null && objectList.size() > 0) {
                        mList.addAll(objectList);

                    } else {
                        update_NoMoreData();
                    }
                    // The inserted range starts at size - newInserted. For example, 24 items
                    // after adding 12 gives start 12 and count 12.
                    insertStrategyList(mList, objectList.size(), true, true);
                    mAllTheamList.setVisibility(View.VISIBLE);
                    mNoNetwork.setVisibility(View.GONE);
                    mLoading.setVisibility(View.GONE);
                    mLoad.hideProgress();
                    mLoading.clearAnimation();
                }
                return 0;
            }
        };


        // The counter is incremented before the request is sent. Starting from 0, the first call
        // asks for page 1 and the next for page 2.
        mStrategyPage++;
        LogUtil.e("--getNetworkgetAllTheamList---------", "mStrategyPage=" + mStrategyPage);

        // Asks for 12 items per page, the same size the callback uses to detect the last page.
        // FROM_ALLTHEAM (2) is passed as the caller tag.
        ChildendUtils.getAllTheamList(this,mStrategyPage, 12, onResultListener,FROM_ALLTHEAM);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLogin is recomputed on every resume from whether an account is currently returned.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(this, false);
        if (mAccountModel != null) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_network:
                initData();
                break;
        }
    }

    /**
     * Turns off further load-more callbacks and redraws the whole adapter. It is called for null,
     * empty and short pages.
     */
    public void update_NoMoreData(){
        if (mAllTheamList != null)
            mAllTheamList.disableLoadmore();

        if (allTheamAdater!= null) {
            allTheamAdater.notifyDataSetChanged();
        }
    }

    /**
     * Hands mList to the adapter, then, when doRefresh is set, announces only the tail range of
     * newInserted items. newInserted must not exceed the list size, or the start index goes
     * negative.
     */
    public void insertStrategyList(List<AllTheamModel> list, int newInserted, boolean isLogin, boolean doRefresh) {
        if (list != null) {
            allTheamAdater.updateData(mList);
            if(doRefresh)
                allTheamAdater.notifyItemRangeInserted(list.size() - newInserted, newInserted);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending under the tag getAllTheamList when the screen is
        // destroyed.
        TheApplication.getInstance().cancelPendingRequests("getAllTheamList");
    }
}
