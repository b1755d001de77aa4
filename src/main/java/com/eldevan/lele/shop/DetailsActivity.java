/*
 * Shows one commodity taken from the starting intent, with actions to share, buy, or add or remove
 * it from the collection. onCreate reads the CommodityBean, decides its collected state and sets
 * the matching label and image. onClick sends share taps to an in-app share screen or the system
 * chooser, runs AddCollectTask or DelCollectTask for logged-in users, and opens CommodityBuy with
 * the product URL. On back, collectDeleted goes to the caller under "isDeleteCollect".
 */
package com.eldevan.lele.shop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.Account;
import com.eldevan.common.account.AccountManager;
import com.eldevan.common.account.Friend;
import com.eldevan.common.account.FriendHelper;
import com.eldevan.common.config.ServerConfig;
import com.eldevan.common.image.AsyncImageLoader;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.ShopManager;
import com.eldevan.lele.account.AccountMainActivity;

import java.util.List;

public class DetailsActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBar;
	private TextView shareText;
	private TextView nameText;
	private ImageView productImage;
	private RelativeLayout shareLayout;
	private RelativeLayout buyLayout;
	CommodityBean commodity;
	int commodityId;
	TextView collectText;
	RelativeLayout collectLayout;
	Account accountInfo;
	/**
	 * Starts false and is reported to the caller on back.
	 */
	boolean collectDeleted = false;
	private AccountManager accountManager;
	private List<Friend> accounts;
	ShopManager shopManager;
	DetailsHandler handler = new DetailsHandler(this, Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.commodity_details);
		shopManager = ShopManager.getInstance(this);
		accountManager = AccountManager.getInstance(this);
		// Precondition: the intent must carry a CommodityBean under this key, because its id is
		// read on the next line.
		commodity = (CommodityBean) getIntent().getSerializableExtra(
				"CommodityBean");
		commodityId = commodity.commodity_id;
		topBar = (TopBarView) findViewById(R.id.details_titleView);
		topBar.setOptionLayoutVisible(false);
		topBar.setTitle(R.string.commodity_details);
		topBar.setTitleSize();
		topBar.setOnCancelListener(new DetailsCancelListener(this));

		productImage = (ImageView) findViewById(R.id.details_image);
		nameText = (TextView) findViewById(R.id.details_name);
		nameText.setText(commodity.commodity_name);

		shareText = (TextView) findViewById(R.id.commodity_share_text);
		shareLayout = (RelativeLayout) findViewById(R.id.commodity_share_rela);
		shareLayout.setOnClickListener(this);

		collectText = (TextView) findViewById(R.id.commodity_collect_text);
		// Treated as collected if the bean's flag is 1 or ShopManager's collect id equals this
		// commodity; for example, flag 0 with getCollectId() equal to the commodity id 42 still
		// counts as collected.
		boolean isCollect = commodity.commodity_isCollect == 1
				|| shopManager.getCollectId() == commodity.commodity_id;
		if (isCollect) {
			collectText.setText(R.string.del_collect);
			// The flag is reduced to exactly 0 or 1, which the add-or-delete choice in onClick
			// depends on.
			commodity.commodity_isCollect = 1;
		} else {
			collectText.setText(R.string.add_collect);
			commodity.commodity_isCollect = 0;
		}
		collectLayout = (RelativeLayout) findViewById(R.id.commodity_collect_rela);
		collectLayout.setOnClickListener(this);

		buyLayout = (RelativeLayout) findViewById(R.id.commodity_buy_rela);
		buyLayout.setOnClickListener(this);

		String url = ServerConfig.getImageBaseUrl() + commodity.commodity_descPic;
		Drawable img = AsyncImageLoader.loadDrawable(url, productImage,
				new CommodityImageCallback(this));
		// A non-null drawable is shown at once; null falls back to the placeholder icon.
		if (img != null) {
			productImage.setImageDrawable(img);
		} else {
			productImage.setImageResource(R.drawable.ruyi_child_small_icon);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_share_rela:
			// With at least one friend, the bean goes to the in-app share screen; with a null or
			// empty list, a plain-text share chooser opens.
			accounts = FriendHelper
					.getFriends(this);
			if (accounts != null && accounts.size() > 0) {
				Intent intent = new Intent(this, CommodityShare.class);
				intent.putExtra("CommodityBean", commodity);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
						R.string.share_content_for_launcher));
				startActivity(Intent.createChooser(intent,
						getResources().getString(R.string.shared)));
			}
			break;
		case R.id.commodity_collect_rela:
			boolean accountLogin = accountManager.isLogin(this);
			if (accountLogin) {
				// The account is fetched only once, on the first collect tap made while logged in.
				if (accountInfo == null) {
					accountInfo = accountManager.getAccount(this, false);
				}
			}
			if (accountLogin) {
				// Blocks further taps so a second task cannot start while one is running.
				collectLayout.setClickable(false);
				if (commodity.commodity_isCollect == 0) {
					collectText.setText(R.string.add_collect_ing);
					new AddCollectTask(this).start();
				} else {
					collectText.setText(R.string.del_collect_ing);
					new DelCollectTask(this).start();
				}
			} else {
				// Users who are not logged in are sent to the account screen with request code 10.
				startActivityForResult(new Intent(this, AccountMainActivity.class), 10);
			}
			break;
		case R.id.commodity_buy_rela:
			Intent intent = new Intent(this, CommodityBuy.class);
			intent.putExtra("CommodityUrl", commodity.commodity_tbUrl);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(RESULT_OK,
				new Intent().putExtra("isDeleteCollect", collectDeleted));
		super.onBackPressed();
	}

}
