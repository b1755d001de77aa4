/*
 * Builds a gift-receiving screen from a layout, then sizes and colours its views in code. onCreate
 * reads scaled pixel heights and widths from HeightManager and font sizes from FontManagerImpl
 * into fields before it calls initView. initView looks up views and rewrites their LinearLayout
 * params, background colours, text sizes and text colours from those fields. The three action
 * tiles send clicks to this activity, and only the save tile has a branch in onClick, where it
 * opens a SaveIntoXinjinBaoDialog.
 */
package com.eldevan.lele.gift.redenvelope;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.relationship.SaveIntoXinjinBaoDialog;

public class GetGiftActivity extends BaseActivity implements View.OnClickListener{

	private FontManagerImpl mFontManager;
	private HeightManager mHeightManager;
	/**
	 * This is the activity itself, used for resource lookups and as the dialog's context.
	 */
	private GetGiftActivity mContext;
	private GiftTitleBarView mGiftTitleBar;
	private int mType;
	/**
	 * These are pixel sizes from HeightManager, filled once in onCreate. initView reads them, so
	 * they must be assigned before initView runs.
	 */
	private int margin20,margin30,userImageH,userImageW,giftImageH,giftImageW,
	lnUserH,lnGiftH;
	/**
	 * These hold the font sizes for four text levels plus the 40 and 250 height values. They are
	 * also filled in onCreate before initView.
	 */
	private int mSize36,mSize42,mSize46,mSize60,Margin40,Margin250;
	
	private LinearLayout mLnUser,mLnGift,mLnGetMyselfe,mLnSave,mLnTurnToFriend;
	private ImageView mUserImage,mRightImage,mGiftImage;
	private TextView	mComeFrom,mRemindDate,mGiftDiscript,mGetMyselfe,mSave,mTurnToFriend,mNotBuy,
	mGetGift,mTurnGiftToFriend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_gift);
		mContext = this;
		mFontManager = TheApplication.mFontManager;
		mHeightManager = TheApplication.mHeightManager;
		// Passed as the unit argument of setTextSize, so the font sizes below are applied as raw
		// pixels.
		mType = TypedValue.COMPLEX_UNIT_PX;
		// All sizes are read before initView at the end of onCreate. Reordering them after that
		// call would apply zeros to every margin and size.
		margin20 = mHeightManager.getLeleViewHeight20();
		margin30 = mHeightManager.getLeleViewHeight30();
		Margin40 = mHeightManager.getLeleViewHeight40();
		Margin250 = mHeightManager.getLeleViewHeight250();
		userImageH = mHeightManager.getLeleViewHeight70();
		userImageW = mHeightManager.getLeleViewWidth70();
		giftImageH = mHeightManager.getLeleViewHeight180();
		giftImageW = mHeightManager.getLeleViewWidth180();
		lnUserH = mHeightManager.getLeleViewHeight144();
		lnGiftH = mHeightManager.getLeleViewHeight220();
		// Each text level gives one size that is reused across several views, and every call
		// passes false as the second argument.
		mSize36 = mFontManager
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0, false);
		mSize42 = mFontManager
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_5, false);
		mSize46 = mFontManager
				.getFontSize(FontManagerImpl.TEXT_LEVEL_0_8, false);
		mSize60 = mFontManager
		.getFontSize(FontManagerImpl.TEXT_LEVEL_2, false);
		
		initView();
		
	}
	
	
	private void initView(){
		initTitle();
		mComeFrom = (TextView)findViewById(R.id.come_from);
		mRemindDate = (TextView)findViewById(R.id.remind_date);
		mGiftDiscript = (TextView)findViewById(R.id.gift_discript);
		mGetMyselfe = (TextView)findViewById(R.id.get_by_myself);
		mGetGift = (TextView)findViewById(R.id.get_gift);
		mSave = (TextView)findViewById(R.id.save_into_xinjinbao);
		mNotBuy = (TextView)findViewById(R.id.not_buy_gift);
		mTurnToFriend = (TextView)findViewById(R.id.turn_to_feient);
		mTurnGiftToFriend = (TextView)findViewById(R.id.turn_gift_to_feient);
		
		mUserImage = (ImageView)findViewById(R.id.image_user);
		mGiftImage = (ImageView)findViewById(R.id.image_gift);
		mRightImage = (ImageView)findViewById(R.id.image_right);
		
		mLnGetMyselfe = (LinearLayout)findViewById(R.id.ln_get_by_myself);
		mLnSave = (LinearLayout)findViewById(R.id.ln_save_into_xinjinbao);
		mLnTurnToFriend = (LinearLayout)findViewById(R.id.ln_turn_to_feient);
		mLnUser =(LinearLayout)findViewById(R.id.ln_user);
		mLnGift = (LinearLayout)findViewById(R.id.ln_gift);
		
		// All three tiles share this activity as their listener, and onClick tells them apart by
		// view id.
		mLnGetMyselfe.setOnClickListener(this);
		mLnSave.setOnClickListener(this);
		mLnTurnToFriend.setOnClickListener(this);
		
		//id = ln_user
		LinearLayout.LayoutParams mLnUserP = (LinearLayout.LayoutParams) mLnUser.getLayoutParams();
		mLnUserP.height = lnUserH;
		mLnUserP.topMargin = margin30;
		//id = ln_gift
		LinearLayout.LayoutParams mLnGiftP = (LinearLayout.LayoutParams) mLnGift.getLayoutParams();
		mLnGiftP.height = lnGiftH;
		//id = image_user
		LinearLayout.LayoutParams mUserImageP = (LinearLayout.LayoutParams) mUserImage.getLayoutParams();
		mUserImageP.height = userImageH;
		mUserImageP.width = userImageW;
		mUserImageP.leftMargin = Margin40;
		//id = come_from
		LinearLayout.LayoutParams mComeFromP = (LinearLayout.LayoutParams) mComeFrom.getLayoutParams();
		// Every cast in this method carries the same LinearLayout-parent rule as the one above.
		mComeFromP.leftMargin = margin20;
		
		//id = image_gift
		LinearLayout.LayoutParams mGiftImageP = (LinearLayout.LayoutParams) mGiftImage.getLayoutParams();
		mGiftImageP.leftMargin = Margin40;
		mGiftImageP.height = giftImageH;
		mGiftImageP.width = giftImageW;
		
		//id = gift_discript
		LinearLayout.LayoutParams mGiftDiscritP = (LinearLayout.LayoutParams) mGiftDiscript.getLayoutParams();
		mGiftDiscritP.leftMargin = margin20;
		
		//id = remind_date
		LinearLayout.LayoutParams mGiftRemindP = (LinearLayout.LayoutParams) mRemindDate.getLayoutParams();
		mGiftRemindP.rightMargin = Margin40;
		
		//id = image_right
		LinearLayout.LayoutParams mRightImageP = (LinearLayout.LayoutParams) mRightImage.getLayoutParams();
		mRightImageP.rightMargin = Margin40;
		
		//id = ln_get_by_myself
		LinearLayout.LayoutParams mLnGetMySelftP = (LinearLayout.LayoutParams) mLnGetMyselfe.getLayoutParams();
		// The action tiles reuse giftImageH as their height, so each tile matches the gift image
		// height.
		mLnGetMySelftP.height = giftImageH;
		mLnGetMySelftP.bottomMargin = Margin40;
		mLnGetMySelftP.leftMargin = Margin40;
		mLnGetMySelftP.rightMargin = Margin40;
		// The first tile's top margin is twice Margin250. For example, if Margin250 is 250 px, the
		// gap above it is 500 px.
		mLnGetMySelftP.topMargin = Margin250 * 2;
		
		//id = ln_save_into_xinjinbao
		LinearLayout.LayoutParams mSaveP = (LinearLayout.LayoutParams) mLnSave.getLayoutParams();
		mSaveP.height = giftImageH;
		mSaveP.bottomMargin = Margin40;
		mSaveP.leftMargin = Margin40;
		mSaveP.rightMargin = Margin40;
		
		//id = ln_turn_to_feient
		LinearLayout.LayoutParams mTurnToFriendP = (LinearLayout.LayoutParams) mLnTurnToFriend.getLayoutParams();
		mTurnToFriendP.height = giftImageH;
		// The last tile takes Margin250 as its bottom margin, while the tiles above it use
		// Margin40 between them.
		mTurnToFriendP.bottomMargin = Margin250;
		mTurnToFriendP.leftMargin = Margin40;
		mTurnToFriendP.rightMargin = Margin40;
		
		//id = get_gift
		LinearLayout.LayoutParams mGetGiftP = (LinearLayout.LayoutParams) mGetGift.getLayoutParams();
		// Integer division truncates. For example, margin20 of 20 gives 5 and margin20 of 30 gives
		// 7, and all three sub-labels use the same value.
		mGetGiftP.topMargin = margin20/4;
		
		//id = not_buy_gift
		LinearLayout.LayoutParams mNotBuyP = (LinearLayout.LayoutParams) mNotBuy.getLayoutParams();
		mNotBuyP.topMargin = margin20/4;
				
		//id = turn_gift_to_feient
		LinearLayout.LayoutParams mTurnGiftToFriendP = (LinearLayout.LayoutParams) mTurnGiftToFriend.getLayoutParams();
		mTurnGiftToFriendP.topMargin = margin20/4;
		
		
		// The info rows are white, and the three tiles are red, dark yellow and green in order
		// from top to bottom.
		mLnUser.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_white)); 
		mLnGift.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_white)); 
		mLnGetMyselfe.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_red)); 
		mLnSave.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_dark_yellow)); 
		mLnTurnToFriend.setBackgroundColor(mContext.getResources().getColor(R.color.common_color_green)); 
		
		// Tile labels use the TEXT_LEVEL_2 size, and their sub-labels use the smaller TEXT_LEVEL_0
		// size.
		mGetMyselfe.setTextSize(mType, mSize60);
		mTurnToFriend.setTextSize(mType, mSize60);
		mSave.setTextSize(mType, mSize60);
		mGetGift.setTextSize(mType, mSize36);
		mNotBuy.setTextSize(mType, mSize36);
		mTurnGiftToFriend.setTextSize(mType, mSize36);
		mComeFrom .setTextSize(mType,mSize42 );
		mRemindDate .setTextSize(mType,mSize36 );
		mGiftDiscript .setTextSize(mType,mSize46 );
		
		// The tile text is white to contrast with the coloured tile backgrounds, and the info rows
		// use dark text with a blue date.
		mGetMyselfe.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mGetGift.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mSave.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mNotBuy.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mTurnToFriend.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mTurnGiftToFriend.setTextColor(mContext.getResources().getColor(R.color.common_color_white));
		mComeFrom.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		mGiftDiscript.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
		mRemindDate.setTextColor(mContext.getResources().getColor(R.color.common_color_blue_bg));
	}
	
	private void initTitle() {
		mGiftTitleBar = (GiftTitleBarView)findViewById(R.id.get_gift_title_bar);
		mGiftTitleBar.setTitleBackground(R.color.common_color_white, true);
		mGiftTitleBar.setTitleMidText(R.string.discover_gift);
		mGiftTitleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mGiftTitleBar.setTitleMidTextColor(getResources().getColor(R.color.common_color_black));
		mGiftTitleBar.setTitleOperationShow(false);
		mGiftTitleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			
			@Override
			public void onTitleOperationClickListener() {
				
			}
			
			@Override
			public void onTitleBackClickListener() {
				finish();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Ids from ln_get_by_myself and ln_turn_to_feient match no case, so clicks on those tiles
		// do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.ln_save_into_xinjinbao:
			// The dialog is built with the activity as context and no reference to it is kept
			// here.
			new SaveIntoXinjinBaoDialog(mContext);
			break;
		}
	}

}
