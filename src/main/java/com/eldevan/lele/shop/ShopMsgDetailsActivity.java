/*
 * Shows one shop message: it parses the message's raw text of ';'-separated key=value pairs into a
 * CommodityBean, names the sender from the stored family member list, and fills the title bar,
 * sender line, commodity text and preview image. All parsing and view setup happen once in
 * onCreate, which needs a "msgModel" parcelable extra. The bean built there is kept in a field so
 * that onClick can later open CommodityBuy with the parsed tb_url.
 */
package com.eldevan.lele.shop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.account.FamilyMember;
import com.eldevan.common.account.FamilyMemberStore;
import com.eldevan.common.config.ServerConfig;
import com.eldevan.common.image.ImageLoader;
import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.msg.extras.MsgModel;

import java.util.List;

/**
 * 消息详情
 * */
public class ShopMsgDetailsActivity extends BaseActivity implements OnClickListener{
	private TopBarView topBar;
	private TextView whoText,nameText;
	private RelativeLayout checkRelative;
	private MsgModel msgModel;
	/**
	 * Set once at the end of parsing in onCreate; onClick reads its commodity_tbUrl, which parsing
	 * leaves unassigned when the message had no tb_url entry.
	 */
	private CommodityBean commodityBean;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_msg_details);
		msgModel = getIntent().getParcelableExtra("msgModel");
		String content = msgModel.rawData;
		CommodityBean mCommodityBean = new CommodityBean();
		// Dropping "amp;" first turns "&amp;" into "&", so an escaped ampersand inside a value
		// does not add a split on ";". Example: "tb_url=a?x=1&amp;y=2" becomes "tb_url=a?x=1&y=2".
		String s = content.replace("amp;", "");
		Log.d("result", "new_content=" + s);
		// Each value is looked up in the first segment that contains its key, and is taken by
		// cutting the key's length off the segment's start, so a key must lead its segment.
		// Example: "price=12" gives substring(6) = "12".
		String[] result = s.split(";");
		int name = indexOfContaining(result, "name=");
		if (name >= 0) {
			mCommodityBean.commodity_name = result[name].substring(5);
		}
		int price = indexOfContaining(result, "price=");
		if (price >= 0) {
			// The price text must be a plain integer; otherwise Integer.valueOf throws and
			// onCreate fails.
			mCommodityBean.commodity_price = Integer.valueOf(result[price].substring(6));
		}
		int image_url = indexOfContaining(result, "image_url=");
		if (image_url >= 0) {
			mCommodityBean.commodity_preview = result[image_url].substring(10);
		}
		int commodity_url = indexOfContaining(result, "tb_url=");
		if (commodity_url >= 0) {
			mCommodityBean.commodity_tbUrl = result[commodity_url].substring(7);
			Log.d("result", "commodityBean.commodity_tbUrl="+mCommodityBean.commodity_tbUrl);
		}
		commodityBean = mCommodityBean;
		topBar = (TopBarView)findViewById(R.id.msg_details_title);
		topBar.setOptionLayoutVisible(false);
		topBar.setTitle("消息详情");
		topBar.setTitleSize();
		topBar.setOnCancelListener(new ShopMsgCancelListener(this));
		String whoName = resolveAccountName(msgModel.sender);
		whoText = (TextView)findViewById(R.id.msg_details_who);
		whoText.setText("来自" + whoName + "的消息");
		SpannableStringBuilder style=new SpannableStringBuilder(whoText.getText().toString());
		// The span starts at 2 because "来自" is two characters, so only the name turns green. For
		// whoName "12" the text is "来自12的消息" and the span covers [2, 4).
		style.setSpan(new ForegroundColorSpan(Color.GREEN),2, 2+whoName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		whoText.setText(style);
		
		nameText = (TextView)findViewById(R.id.msg_details_name);
		nameText.setText(getString(R.string.send_msg_details,commodityBean.commodity_name,commodityBean.commodity_price));
		checkRelative = (RelativeLayout)findViewById(R.id.msg_check_rela);
		checkRelative.setOnClickListener(this);
		imageView = (ImageView)findViewById(R.id.msg_details_image);
		// The full URL is the image host followed by the parsed preview path; a null result shows
		// the default picture right away.
		Drawable drawable = ImageLoader.loadDrawable(ServerConfig.getImageHost() + commodityBean.commodity_preview, imageView, new ShopMsgImageCallback(this));
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}else{
			imageView.setImageResource(R.drawable.default_pic);
		}
	}
	// 返回第一个包含key的元素下标，没有则返回-1
	private static int indexOfContaining(String[] values, String key) {
		int i = 0;
		int r = -1;
		while (i < values.length) {
			r = values[i].indexOf(key);
			if (r != -1) {
				return i;
			}
			i++;
		}
		// r is -1 after each miss, so this returns -1 both for an empty array and when no element
		// contains the key.
		return r;
	}
	
	private String resolveAccountName(String accountId) {
		List<FamilyMember> accounts = FamilyMemberStore.getMembers(this);
		// Falls back to the raw id when no member matches; with an empty member list the id is
		// returned without being parsed.
		String accountName = accountId;
		for (int i = 0; i < accounts.size(); i++) {
			FamilyMember account = accounts.get(i);
			// The id is parsed as an int on every pass, so a non-numeric sender throws
			// NumberFormatException once the list has any member.
			if (account.id == Integer.valueOf(accountId).intValue()) {
				accountName = account.name;
				break;
			}
		}
		return accountName;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_check_rela:
			Intent intent = new Intent(this, CommodityBuy.class);
			// Hands the parsed shop link to CommodityBuy under the bean's extra key.
			intent.putExtra(CommodityBean.EXTRA_COMMODITY_URL, commodityBean.commodity_tbUrl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
