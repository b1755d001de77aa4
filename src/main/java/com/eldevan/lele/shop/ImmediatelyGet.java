/*
 * Shows a screen of four tappable rows, sized from the screen height, that either download a
 * launcher app or open EnterTaoBao at a chosen entry. onCreate inflates the layout, sets up the
 * title bar, scales each row and icon, registers the activity as click listener for all four rows
 * and applies text sizes. onClick branches on the row id: the first row checks install state and
 * network before showing a download dialog through justDownloadApp, and the other three start
 * EnterTaoBao with a position extra of 1, 2 or 3.
 */
package com.eldevan.lele.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

/*
 * 立即获取
 */
public class ImmediatelyGet extends BaseActivity implements View.OnClickListener{

	private LinearLayout download_lanucher;//下载如意大桌面
	private LinearLayout kuaidi_lanucher;//快递安装
	private LinearLayout mingpai_phone;//明牌代购话费
	private LinearLayout ruyi_phone;//购买如意号码
	
	private ImageView icon_child_download;//图标大小
	private ImageView icon_child_kuaidi;//图标大小
	private ImageView icon_child_mingpai;//图标大小
	private ImageView icon_child_ruyi;//图标大小
	
	private TextView mExistsRuyiPhone;//已有如意号码
	private TextView mDownloadLaunch;//下载如意大桌面
	private TextView mKuaiDiInstall;//电子面单快递安装
	private TextView mNonExistsRuyiPhone;//还没有如意号码，现在注册
	private TextView mMingPaiPhone;//明牌代购话费
	private TextView mBuyPhone;//现在注册如意号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immediately_get);
		int currentHeight =  getResources().getDisplayMetrics().heightPixels;// 获取当前屏幕高度
		
		// Rows take 13% of the screen height and icons half a row, both truncated to int: on a
		// 1920 px screen, 1920 * 0.13 = 249.6 gives 249 px rows, and 249 * 0.5 = 124.5 gives 124
		// px icons.
		int mItemHeight = (int) (currentHeight *0.13);//每项的高度
		int iconSize  = (int)(mItemHeight * 0.5);//图标的大小
		// The Parent-mode title size goes to the four action labels, and the smaller bottom size
		// goes to the two hint labels about having or not having a number.
		int fontSize = TheApplication.mFontManager.getLeleTitleSize(HeightManager.LELE_MODE.Parent);
		int fontSizeHint = TheApplication.mFontManager.getLeleTitleBottomSize(HeightManager.LELE_MODE.Parent);
		initTitleView();
		
		download_lanucher = (LinearLayout)findViewById(R.id.download_lanucher_frm);
		// The height is written straight into the LayoutParams that came from the inflated layout,
		// so the row keeps its other layout settings.
		download_lanucher.getLayoutParams().height = mItemHeight;
		download_lanucher.setOnClickListener(this);
		
		icon_child_download = (ImageView)findViewById(R.id.icon_child_download);
		ViewGroup.LayoutParams params_down = icon_child_download.getLayoutParams();
		params_down.height = iconSize;
		params_down.width = iconSize;
		
		kuaidi_lanucher = (LinearLayout)findViewById(R.id.kuaidi_lanucher_frm);
		kuaidi_lanucher.getLayoutParams().height = mItemHeight;
		kuaidi_lanucher.setOnClickListener(this);
		
		icon_child_kuaidi = (ImageView)findViewById(R.id.icon_child_kuaidi);
		// The same LayoutParams object as the first icon is reused, so all four icons become
		// iconSize square, and editing it later changes every icon at once.
		icon_child_kuaidi.setLayoutParams(params_down);
		
		mingpai_phone = (LinearLayout)findViewById(R.id.mingpai_phone_frm);
		mingpai_phone.getLayoutParams().height = mItemHeight;
		mingpai_phone.setOnClickListener(this);
		
		icon_child_mingpai = (ImageView)findViewById(R.id.icon_child_mingpai);
		icon_child_mingpai.setLayoutParams(params_down);
		
		ruyi_phone = (LinearLayout)findViewById(R.id.ruyi_phone_frm);
		ruyi_phone.getLayoutParams().height = mItemHeight;
		ruyi_phone.setOnClickListener(this);

		icon_child_ruyi = (ImageView)findViewById(R.id.icon_child_ruyi);
		icon_child_ruyi.setLayoutParams(params_down);
		
		mExistsRuyiPhone = (TextView)findViewById(R.id.exists_ruyi_phone);
		mDownloadLaunch = (TextView)findViewById(R.id.downlaod_launch);
		mKuaiDiInstall = (TextView)findViewById(R.id.kuaidi_install);
		mNonExistsRuyiPhone = (TextView)findViewById(R.id.nonexists_ruyi_phone);
		mMingPaiPhone = (TextView)findViewById(R.id.mingpai_phone);
		mBuyPhone = (TextView)findViewById(R.id.buy_ruyi_phone);
		
		// The font manager's values are used as raw pixels.
		mExistsRuyiPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeHint);
		mDownloadLaunch.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mKuaiDiInstall.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
		mNonExistsRuyiPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSizeHint);
		mMingPaiPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mBuyPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	/**
	 * Shows left text with both right-side buttons hidden, and tapping the left image finishes
	 * this activity.
	 */
	private void initTitleView(){
		HappyTopBarView mTitle = (HappyTopBarView)findViewById(R.id.immediately_title);
		 mTitle.setLeftTextViewVisible(true);
		 mTitle.setLeftText(R.string.discover_ruyi_phone);
		 mTitle.setRightAddRelaVisible(false);
		 mTitle.setRightSearchRelaVisible(false);
		 mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {
				@Override
				public void onLeftImageClickListener() {
					finish();
				}
		  }); 
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.download_lanucher_frm://下载如意大桌面
				// Checks in order: an already installed launcher only shows a toast, a missing
				// network connection shows a network-error toast, and only when neither applies is
				// the download dialog opened.
				if(DownloadUtils.isPackageInstalled(this, "com.yaoo.qlauncher")){
					RuyiToast.show(this, "您已经安装如意大桌面");
				}else{
					if(!HttpUtilities.isNetworkConnected(getApplicationContext())){
						RuyiToast.show(this, R.string.network_no_connect);
					}else{
						//下载如意大桌面
						justDownloadApp(this, "com.yaoo.qlauncher");
					}
				}
				
				break;
			case R.id.kuaidi_lanucher_frm://电子面单快递安装
				Intent intent_kuaidi = new Intent(this,EnterTaoBao.class);
				// The three remaining rows differ only in the position extra passed to
				// EnterTaoBao: 1 here, then 2 and 3 below.
				intent_kuaidi.putExtra("position", 1);
				startActivity(intent_kuaidi);
				break;
			case R.id.mingpai_phone_frm://明牌代购话费
				Intent intent_daigou = new Intent(this,EnterTaoBao.class);
				intent_daigou.putExtra("position", 2);
				startActivity(intent_daigou);
				break;
			case R.id.ruyi_phone_frm://购买如意号码
				Intent intent_goumai = new Intent(this,EnterTaoBao.class);
				intent_goumai.putExtra("position", 3);
				startActivity(intent_goumai);
				break;
		}
	}
	/**
     * 该方法实现下载
     * @param context
     * @param pn 下载包名
     */
	public void justDownloadApp(final Context context, String pn) {
		// Builds a CommonDownloadDialog for package pn with a fixed prompt asking whether to
		// download the launcher, then shows it through showAndDownload.
		CommonDownloadDialog appDlg = new CommonDownloadDialog(context, pn);
		appDlg.setTipStr("是否下载如意大桌面?");
		appDlg.showAndDownload();
	}
}
