/*
 * Shows one strategy's detail screen: a header with picture, name and description, a scrolling
 * list of related gifts, and a bottom bar for favorite, share and comment. onCreate takes either a
 * full serialized StrategyModel or only a "StrategyId" from the Intent, fills the header at once
 * when a model is present, and then initDate requests the gift list and a fresh strategy record
 * over the network. The collected state lives in the local GiftDBHelper store: onResume records a
 * baseline and setResult compares the bottom bar's favorite icon against it. Results from the
 * comment screen and the gift detail screen update the stored counts, and setResult passes
 * collection and comment changes back to the caller.
 */
package com.eldevan.lele.strategy;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.account.AccountMainActivity;
import com.eldevan.lele.database.GiftDBHelper;
import com.eldevan.lele.gift.common.GiftBottomBarView;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.gift.model.CollectStrategyModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.StrategyModel;
import com.eldevan.lele.gift.widget.ShareDialog;
import com.eldevan.lele.network.ChildendHttp;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.parent.HomePage.TheOldGiftRecommendDetails;
import com.eldevan.lele.parent.adapter.ParentGiftStrategyAdapter;
import com.eldevan.lele.utils.CommonUtil;
import com.eldevan.lele.widget.ProgressView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for three sources: gift row clicks from the adapter, the bottom bar
 * buttons, and taps on the no-network view.
 */
public class TheOldManStrategyDetailActivity extends BaseActivity implements ParentGiftStrategyAdapter.OnStrategyDetailsClickListener, GiftBottomBarView.OnBottomClickListener, View.OnClickListener {

    private GiftTitleBarView mGiftTitleBar;
    /**
     * Holds the related-gift rows; the inflated header view is attached to it in initView, so
     * picture and text scroll with the list.
     */
    private UltimateRecyclerView mGiftArray; 
    private ParentGiftStrategyAdapter mGiftStrategyAdapter; 
    private ImageView mGiftPicture;
    private RelativeLayout mGiftPictureRelative;
    private TextView mGiftInfoText, mEditerRecommend;
    private GiftBottomBarView mGiftBottomView;
    

    /**
     * The loading and no-network layouts are shown in opposite pairs by initDate; the gift-list
     * callback hides both once data arrives.
     */
    private LinearLayout mLoading, mNoNetwork;
    private ProgressView mLoad;

    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    /**
     * Set in onCreate from the stored default mode: MODE_YOUNG maps to Children and any other mode
     * to Parent. Passed to the font manager to pick the dialog-title text size.
     */
    private HeightManager.LELE_MODE mLeleMode;
    
    
    /**新的礼物策略详情**/
    private StrategyModel mStrategyModel;
    /**
     * Used for the local collection lookup, both network requests, the share link and the result
     * extras; comes from the model when one was passed, otherwise from the "StrategyId" extra.
     */
    private String mStrategyId;
    
    private AccountModel mAccountModel;
    /**
     * isShowInfo is true only when the Intent carried a full model. isCollection is the local
     * store's collected state read once in onCreate.
     */
    private boolean isLogin = false, isCollection = false, isShowInfo = true;
    /**
     * isCollectionOperation and isCommentOperation are the flags reported to the caller through
     * setResult.
     */
    private boolean isCollectionOperation = false, isCommentOperation = false, isChangeOld = false;

    /**礼物对象列表**/
    private List<GiftModel> mGiftList = new ArrayList<GiftModel>(); 
    /**关联礼物点击时当前礼物的位置**/
    private int mGiftPosition;
    
    /**
     * Keys of the result Intent built in setResult; the two comment keys are also read back from
     * the comment screen's result in onActivityResult.
     */
    public static final String EXTRA_STRATEGY_COLLECTION_OPERATION = "extra_strategy_collection_operation";
    public static final String EXTRA_STRATEGY_COLLECTION_ID = "extra_strategy_collection_id";
    public static final String EXTRA_STRATEGY_COMMENT_OPERATION = "extra_strategy_comment_operation";
    public static final String EXTRA_STRATEGY_COMMENT_COUNT = "extra_strategy_comment_count";
    public static final String EXTRA_STRATEGY_COLLECTION_COUNT = "extra_strategy_collection_count";
    
    /**从礼物策略详情页点击查看需要的Requestcode**/
    private static final int REQUEST_CODE_STRATEGY_COMMENT = 100;
    /**
     * The two request codes let onActivityResult tell a comment-screen result from a gift-detail
     * result.
     */
    private static final int REQUEST_CODE_TO_GIFT_DETAILS = 200;
    
    /**
     * mCollectionCount is set only by a successful favorite call in onLikeClickListener and stays
     * 0 otherwise. mStrategyCommentCount starts from the passed model and is replaced by counts
     * returned from the comment screen.
     */
    private int mStrategyCommentCount, mCollectionCount;
    //-------------------60岁以上用----------------------
    private int mTypeValue, mTextSize46;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_strategy_detail);
        // Any stored mode other than MODE_YOUNG falls to Parent.
        if(StorageUtils.getDefaultMode(TheOldManStrategyDetailActivity.this) == StorageUtils.MODE_YOUNG){
            mLeleMode = HeightManager.LELE_MODE.Children;
        }else{
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }
        
        // Both managers must be assigned before initView, which reads them for view heights,
        // paddings and text sizes.
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        
        // Sizes from the font manager are applied as raw pixels, so every setTextSize here passes
        // this unit.
        mTypeValue = TypedValue.COMPLEX_UNIT_PX;
        mTextSize46 = mFontManager.getLeleDialogTitleSize(mLeleMode);
        
        Intent intent = getIntent();
        mStrategyModel = (StrategyModel) intent.getSerializableExtra("StrategyModel");
        if (mStrategyModel != null) {
            isShowInfo = true;
            mStrategyId = mStrategyModel.getStrategyId();
            mStrategyCommentCount = mStrategyModel.getStrategyCommentCount();
        } else {
            isShowInfo = false;
            mStrategyId = intent.getStringExtra("StrategyId");
        }
        // Read before the views exist; onResume later turns it into the baseline for collection
        // changes.
        isCollection = GiftDBHelper.getHaveStrategyCollection(TheOldManStrategyDetailActivity.this, mStrategyId);

        // initView must run first because showModelData writes into the views it looks up.
        // initBottom shows a share count of "0" when no model was passed, and showModelData
        // overwrites it once a model exists.
        initView();
        showModelData(isShowInfo);
        initDate();
    }
    
    /**
     * 初始化数据
     */
    private void initDate() {
        // When there is no connection, only the no-network view is shown; tapping it calls this
        // method again through onClick.
        if (HttpUtilities.isNetworkConnected(getApplicationContext())) {
            mNoNetwork.setVisibility(View.GONE);
            mLoading.setVisibility(View.VISIBLE);
            mLoad.showProgress();
            getStrategyDetails(mStrategyId);

            // A null or empty id ends the screen, since there is nothing to load.
            if (mStrategyId != null && mStrategyId.length() > 0) {
                loadStrategyInfo(mStrategyId);
            } else {
                finish();
            }
        } else {
            mNoNetwork.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);

            mLoad.hideProgress();
            mLoading.clearAnimation();
        }
    }
    
    /**
     * 获取策略详情
     * 
     * @param strategyId
     */
    private void loadStrategyInfo(final String strategyId) {
        // Takes the first item of the response as the new model and refills the header; a null or
        // empty list leaves the current header as it is. Returns 0 in every case.
        ChildendUtils.OnResultListener<StrategyModel> info = new ChildendUtils.OnResultListener<StrategyModel>() {

            @Override
            public int onResult(List<StrategyModel> objectList, StrategyModel object) {
                if (objectList != null && objectList.size() > 0) {
                    mStrategyModel = objectList.get(0);
                    Log.e("yy11gg", "--showModelData--url-2=" +  mStrategyModel.getStrategyPicUrl());
                    showModelData(true);
                }
                return 0;
            }
        };
        ChildendUtils.getOneStrategyInfo(this, info, strategyId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a login done on the login screen opened from here is
        // picked up on return.
        mAccountModel = TheApplication.mAccountController.getAccountInfo(getApplicationContext(), false);
        isLogin = mAccountModel != null;
        boolean isCollectedNow = GiftDBHelper.getHaveStrategyCollection(TheOldManStrategyDetailActivity.this, mStrategyId);
        // The icon is active only when the local store holds the strategy and a user is logged in;
        // logged out, it always shows as not collected.
        mGiftBottomView.setOneImageActivated(isCollectedNow && isLogin);// 点击前显示为初始化的收藏状态
        mGiftBottomView.setAccountModel(mAccountModel);
        // Baseline taken on each resume from the collected state at opening under the current
        // login; setResult compares the current state against it to tell the caller whether a
        // collect or uncollect happened on this screen.
        isChangeOld = isCollection && isLogin;
    }

    /**
     * 初始化不同控件
     */
    private void initView() {
        initTitle();
        
        /**加载不同控件**/
        mLoading = (LinearLayout) findViewById(R.id.loadding_layout);
        mLoad = (ProgressView) findViewById(R.id.loadding);
        mNoNetwork = (LinearLayout) findViewById(R.id.no_network);
        mNoNetwork.setOnClickListener(TheOldManStrategyDetailActivity.this);

        /**listview的头部布局初始化**/
        View paradaxView = getLayoutInflater().inflate(R.layout.activity_gift_strategy_detail_head, null);
        /**初始化显示图片、收藏数量及评论数量**/
        mGiftPictureRelative = (RelativeLayout) paradaxView.findViewById(R.id.relative_gift);
        // Picture area height comes from the height manager so it scales with the screen.
        mGiftPictureRelative.getLayoutParams().height = mHeightManager.getLeleViewHeight580();// 图片高度580
        mGiftPicture = (ImageView) paradaxView.findViewById(R.id.imageview_gift_picture);
        mGiftPicture.setBackgroundResource(R.drawable.gift_image_default_bg_square);
        mGiftInfoText = (TextView) paradaxView.findViewById(R.id.textview_gift_info);
        mGiftInfoText.setTextSize(mTypeValue, mFontManager.getNewsHintSize());
        mGiftInfoText.setTextColor(getResources().getColor(R.color.common_color_black2_text));
        
        int padding = mHeightManager.getLeleViewWidth40();
        int margin = mHeightManager.getLeleViewWidth50();
        int heightMargin = mHeightManager.getLeleViewHeight60();
        int maxHeightMargin = mHeightManager.getLeleViewHeight70();
        
        // Bottom padding is 0 for both texts; the description's top padding is half the side
        // padding, e.g. 40 px sides give 20 px top.
        mGiftInfoText.setPadding(padding, padding, padding, 0);
        mEditerRecommend = (TextView) paradaxView.findViewById(R.id.textview_author_recommend);
        mEditerRecommend.setOnClickListener(this);//设置点击文字边框的监听点击手势
        mEditerRecommend.setTextColor(getResources().getColor(R.color.common_color_graydk_black_text));
        mEditerRecommend.setTextSize(mTypeValue, mTextSize46);
        mEditerRecommend.setPadding(padding, padding/2, padding, 0);
        /**取出适配的父布局**/
        mGiftArray = (UltimateRecyclerView) findViewById(R.id.listview_gift_array);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mGiftArray.setLayoutManager(linearLayoutManager);
        // The full gift list arrives in one response, so load-more is turned off below and the
        // header is attached after the adapter.
        mGiftArray.setHasFixedSize(false);


        /**初始化Adapter**/
        mGiftStrategyAdapter = new ParentGiftStrategyAdapter(TheOldManStrategyDetailActivity.this, mTextSize46);
        mGiftStrategyAdapter.setOnStrategyDetailsClickListener(TheOldManStrategyDetailActivity.this);
        mGiftArray.setAdapter(mGiftStrategyAdapter);
        mGiftArray.disableLoadmore();
        mGiftArray.setNormalHeader(paradaxView);
        mGiftArray.hideDefaultFloatingActionButton();

        /**底部显示初始化**/
        initBottom();
    }

    /**
     * 初始化底部控件
     */
    private void initBottom() {
        mGiftBottomView = (GiftBottomBarView) findViewById(R.id.gift_strategy_bottom);
        mGiftBottomView.setDetailsLayoutBg(0);
        // Falls back to "0" while no model exists; showModelData replaces it with the model's
        // share count.
        String shareCount = mStrategyModel != null ? "" + mStrategyModel.strategyShareCount : "0";
        mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share, shareCount, R.color.common_color_graydk_text);
        mGiftBottomView.setOnBottomClickListener(TheOldManStrategyDetailActivity.this);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mGiftTitleBar = (GiftTitleBarView) findViewById(R.id.gift_strategy_title_bar);
        mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
        mGiftTitleBar.setTitleMidText(R.string.strategy_detail);
        mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black2_text));
        mGiftTitleBar.setTitleOperationShow(false);
        // The operation button is hidden above, so its callback does nothing; the back button sets
        // the result before finishing, the same order as onBackPressed.
        mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
            }

            @Override
            public void onTitleBackClickListener() {
                setResult();
                finish();
            }
        });
    }

    /**
     * 获取策略礼物列表信息
     */
    private void getStrategyDetails(final String strategyId){
    	ChildendUtils.OnResultListener<GiftModel> result = new ChildendUtils.OnResultListener<GiftModel>() {

            @Override
            public int onResult(List<GiftModel> objectList, GiftModel object) {
                // Only a non-empty list hides the loading view; an empty or missing list leaves
                // the loader showing.
                if (objectList != null && objectList.size() > 0) {
                    mNoNetwork.setVisibility(View.GONE);
                    mLoading.setVisibility(View.GONE);

                    mLoad.hideProgress();
                    mLoading.clearAnimation();
                    // The response list replaces the field; onStrategyDetails and onActivityResult
                    // index into it by row position.
                    mGiftList = objectList;
                    mGiftStrategyAdapter.updateDataList(mGiftList);
                }
                return 0;
            }
        };
        ChildendUtils.getStrategyDetailsList(TheOldManStrategyDetailActivity.this, result, strategyId);
    }
    /**
     * 策略详情列表点击例子
     * 
     * @param position
     */
    @Override
    public void onStrategyDetails(int position, GiftModel model) {
         // The position is kept so that the gift detail result in onActivityResult updates the
         // same row. The gift is taken from mGiftList, not from the passed model.
         mGiftPosition = position;  
         GiftModel gift = mGiftList.get(mGiftPosition);
         Intent intent = new Intent(TheOldManStrategyDetailActivity.this, TheOldGiftRecommendDetails.class);  
         intent.putExtra("GiftModel", gift);
         startActivityForResult(intent, REQUEST_CODE_TO_GIFT_DETAILS);
    }

    /** 喜欢点击事件 */
    @Override
    public void onLikeClickListener(boolean isCheck, int status, int collectionCount) {
        // Status 1 means the server call succeeded. Collecting saves a snapshot with the favorite
        // count raised by one, e.g. 5 is stored as 6; uncollecting removes the record by id.
        // Failures are posted to the main-thread handler, which shows a toast.
        if (status == 1) {// 收藏是否成功
            mCollectionCount = collectionCount;
            if (isCheck) {// 从未收藏到收藏，实现本地存储，成功后收藏数加一，并显示收藏状态
                CollectStrategyModel collectStrategyModel = new CollectStrategyModel();
                collectStrategyModel.setCollectStrategyId(mStrategyModel.getStrategyId());
                collectStrategyModel.setCollectName(mStrategyModel.getStrategyName());
                collectStrategyModel.setCollectPicUrl(mStrategyModel.getStrategyPicUrl());
                collectStrategyModel.setCollectDescription(mStrategyModel.getStrategyDescription());
                collectStrategyModel.setCollectFavoritecount(mStrategyModel.getStrategyFavoriteCount() + 1);
                collectStrategyModel.setCollectSharecount(mStrategyModel.getStrategyShareCount());
                collectStrategyModel.setCollectCommentcount(mStrategyModel.getStrategyCommentCount());
                collectStrategyModel.setCollectCreatedate(mStrategyModel.getStrategyCreateDate());
                GiftDBHelper.saveOneStrategyCollection(this, collectStrategyModel);// 收藏
            } else {// 从已收藏到未收藏，实现本地删除，成功后收藏数减一，并显示未收藏状态
                GiftDBHelper.deleteStrategyCollection(this, mStrategyModel.getStrategyId());
            }
        } else {
            if (isCheck) {// 收藏失败
                mMyHandler.sendEmptyMessage(HANDLER_ADD_COLLECTION_FAIL);
            } else {// 取消收藏失败
                mMyHandler.sendEmptyMessage(HANDLER_DEL_COLLECTION_FAIL);
            }
        }
    }
    /** 分享点击事件 */
    @Override
    public void onShareClickListener() {
        // The dialog is built on the first share tap and reused for later taps.
        if (mShareDialog != null) {
            mShareDialog.showDialog();
        } else {
            ShareDialog.ShareModel shareModel = new ShareDialog.ShareModel();
            BitmapDrawable bd = null;
            try {
                // The cast fails when the picture holds a drawable that is not a BitmapDrawable;
                // the catch leaves bd null, and a null drawable also yields null. In both cases
                // the app icon is decoded instead.
                bd = ((BitmapDrawable) mGiftPicture.getDrawable());
            } catch (Exception e) {
            }
            shareModel.mWXBitmap = bd != null ? bd.getBitmap() : BitmapFactory.decodeResource(getResources(), R.drawable.ruyi_child_small_icon);
            if (mStrategyModel != null) {
                shareModel.mTitle = mStrategyModel.getStrategyName();
                shareModel.mDescription = mStrategyModel.getStrategyDescription();
                shareModel.mQQImageUrl = ChildendConstant.getGiftPictureUrl(mStrategyModel.getStrategyPicUrl());
            }
            ArrayList<String> imageurls = new ArrayList<String>();
            // The list holds mQQImageUrl, which stays unset when no model is present.
            imageurls.add(shareModel.mQQImageUrl);
            shareModel.mQQShareImage = imageurls;
            shareModel.mSkipUrl = ChildendConstant.GIFT_GET_GIFT_STRATEGY_DETAIL + mStrategyId;
            shareModel.mShareType = ShareDialog.SHARE_TYPE_DEFAULT;//Type用来区别分享的是礼物、策略或心晒
            mShareDialog = new ShareDialog(TheOldManStrategyDetailActivity.this, R.string.share_to, R.array.share_method_name, shareModel);
            mShareDialog.setShareListener(new ShareDialog.OnShareListener() {

                @Override
                public void onShareListener(boolean shareResult) {
                    // Only a successful share triggers the server update of the share count.
                    if (shareResult) {
                        new AddShareCount().execute(mStrategyId);
                    }
                }
            });
        }
    }
    /** 评论点击事件 */
    @Override
    public void onBuyCommentClickListener() {
        // Does nothing until a model is loaded; without a login the user is sent to the login
        // screen instead.
        if (mStrategyModel != null) {
            if(CommonUtil.isLogin(this)){
                Intent intent = new Intent(TheOldManStrategyDetailActivity.this, StrategyCommentActivity.class);
                intent.putExtra("extra_strategy_model", mStrategyModel);
                startActivityForResult(intent, REQUEST_CODE_STRATEGY_COMMENT);
            }else{
                CommonUtil.gotoLoginActivity(this);
            }
        }
    }
    /** 点击跳转到登录注册页面 */
    @Override
    public void onNoLoginWarn() {
        Intent intent = new Intent(TheOldManStrategyDetailActivity.this, AccountMainActivity.class);
        startActivity(intent);
    }
    /** 返回按钮、返回键返回数据 */
    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or the caller would not
        // receive it.
        setResult();
        super.onBackPressed();
    }
    /** 返回收藏、评论数据 */
    private void setResult() {
        // Reads the bottom bar's icon state at the moment of leaving, which is the current
        // collected state shown to the user.
        boolean isChangeNew = mGiftBottomView.getOneImageActivated();
        // True only when the icon's state differs from the baseline set in onResume.
        // Toggling twice yields false.
        isCollectionOperation = isChangeNew != isChangeOld;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STRATEGY_COLLECTION_OPERATION, isCollectionOperation);
        intent.putExtra(EXTRA_STRATEGY_COLLECTION_ID, mStrategyId);
        intent.putExtra(EXTRA_STRATEGY_COMMENT_OPERATION, isCommentOperation);
        intent.putExtra(EXTRA_STRATEGY_COMMENT_COUNT, mStrategyCommentCount);
        intent.putExtra(EXTRA_STRATEGY_COLLECTION_COUNT, mCollectionCount);
        setResult(RESULT_OK, intent);
    }
    /**处理评论后的数据返回，及关联礼物评论数的更新**/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data is ignored for both request codes.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_STRATEGY_COMMENT:// 更改评论数
                    isCommentOperation = data.getBooleanExtra(EXTRA_STRATEGY_COMMENT_OPERATION, false);
                    if (isCommentOperation) {
                        // A missing extra keeps the current count. The model is updated too, so a
                        // later comment screen and the bottom bar use the new value.
                        mStrategyCommentCount = data.getIntExtra(EXTRA_STRATEGY_COMMENT_COUNT, mStrategyCommentCount);
                        mStrategyModel.setStrategyCommentCount(mStrategyCommentCount);
                        mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment, getString(R.string.evaluatoin, mStrategyCommentCount), R.color.common_color_graydk_text);
                        // Called again here so the pending result carries the new comment count
                        // even if the screen ends by some other path than back.
                        setResult();
                    }
                    break;
                case REQUEST_CODE_TO_GIFT_DETAILS:// 更改评论数
                    boolean isGiftComment = data.getBooleanExtra("extra_gift_comment_operation", false);
                    if (isGiftComment) {
                        // A missing extra keeps the gift's own current count; the list item is
                        // changed in place at the stored position.
                        int commentCount = data.getIntExtra("extra_gift_comment_count", mGiftList.get(mGiftPosition).getGiftCommentCount());
                        mGiftList.get(mGiftPosition).setGiftCommentCount(commentCount);
                    }
                    break;
            }
        }
    }
    /** 重新加载 */
    @Override
    public void onClick(View v) {
        // Only the no-network view is handled, by retrying the load.
        switch (v.getId()) {
            case R.id.no_network:
                initDate();
                break;
        }
    }
    /**
     * 展示策略数据
     * @param isShow true则展示策略数据，false则不展示策略数据
     */
    private void showModelData(boolean isShow) {
        if (isShow) {
            // The picture URL is built from the model's picture path by the constant helper;
            // BitmapUtil loads it into the header image.
            String url =    ChildendConstant.getGiftPictureUrl(mStrategyModel.getStrategyPicUrl());
            BitmapUtil.getImageDrawable(TheOldManStrategyDetailActivity.this, null, mGiftPicture, url);//显示策略图片，与礼物图片一致
            mGiftInfoText.setText(mStrategyModel.getStrategyName());
            mEditerRecommend.setText(mStrategyModel.getStrategyDescription());
            // The int count is turned into display text by appending an empty string.
            mGiftBottomView.setOneImageText(mStrategyModel.strategyFavoriteCount + "", R.color.common_color_graydk_text);

            mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share, mStrategyModel.strategyShareCount + "", R.color.common_color_graydk_text);
            mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment, getString(R.string.evaluatoin, mStrategyModel.getStrategyCommentCount()), R.color.common_color_graydk_text);
            mGiftBottomView.setStrategyModel(mStrategyModel);
        } else {
            // Clears the texts and the favorite and comment labels while no model is known; the
            // share label keeps the value set by initBottom.
            mGiftInfoText.setText("");
            mEditerRecommend.setText("");
            mGiftBottomView.setOneImageText("", R.color.common_color_graydk_text);
            mGiftBottomView.setThreeImageText(R.drawable.icon_gift_comment, getString(R.string.evaluatoin, ""), R.color.common_color_graydk_text);
            mGiftBottomView.setStrategyModel(null);
        }
    }
    
    /** 分享完成后调用接口添加分享数 */
    private class AddShareCount extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Runs on a background thread; params[0] is the strategy id passed from the share
            // listener.
            return ChildendHttp.updateShareCount(TheOldManStrategyDetailActivity.this, params[0]);
        }
        @Override
        protected void onPostExecute(Integer result) {
            // A result of 1 means the server counted the share; the label then shows the model's
            // count plus one, e.g. 7 becomes 8. The model's field itself is not changed here.
            if (result == 1 && mStrategyModel != null) {
                mGiftBottomView.setTwoImageText(R.drawable.icon_gift_share, mStrategyModel.strategyShareCount + 1 + "", R.color.common_color_graydk_text);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Created lazily in onShareClickListener.
     */
    private ShareDialog mShareDialog;

    /**
     * Message codes sent by onLikeClickListener for failed collect (1) and failed uncollect (3).
     */
    private final int HANDLER_ADD_COLLECTION_FAIL = 1, HANDLER_DEL_COLLECTION_FAIL = 3;

    /**
     * Bound to the main looper so the failure toasts run on the UI thread whichever thread sends
     * the message.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {// 处理收藏失败、取消收藏失败的消息
            // Unknown codes fall through to the default case and are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_ADD_COLLECTION_FAIL:
                    RuyiToast.show(TheOldManStrategyDetailActivity.this, R.string.gift_add_collect_fail);
                    break;
                case HANDLER_DEL_COLLECTION_FAIL:
                    RuyiToast.show(TheOldManStrategyDetailActivity.this, R.string.gift_del_collect_fail);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending under the names getOneStrategyInfo and
        // getStrategyDetailsList.
        TheApplication.getInstance().cancelPendingRequests("getOneStrategyInfo");
        TheApplication.getInstance().cancelPendingRequests("getStrategyDetailsList");
    }
}
