/*
 * Builds a scratch-card view whose background holds a result text with a RubblerShow layer stacked
 * over it. All three views get the same width and height passed in. The constructor's order
 * matters: the views are created first, then sized, then given text. The scratch layer is started
 * last, because setElement reads the height from the layout params set in the second step. The
 * handler is passed straight to RubblerShow.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;

public class ErinieShow extends RelativeLayout {
	private TextView mTv;
	private RubblerShow mRubblerShow;
	private RelativeLayout rubblerBG;
	/**
	 * Fixed view id assigned to the background container.
	 */
	private int rubblerBGId = 10001;
	private Context mContext;
	private Resources mResources;
	int mLevel, mScoreAdd;
	
	//这里需要动态传入控件的宽高信息
	int mWidth;
	private int mHeight;
	private Handler handler;

	public ErinieShow(Context context,int level,int scoreAdd,Handler handler,int Width,int Height) {
		super(context);
		this.handler = handler;
		mContext = context;
		mWidth = Width;
		mHeight = Height;
		mLevel = level;
		this.mScoreAdd = scoreAdd;
		mResources = mContext.getResources();
		getElement();
		setElementLP();
		setElementStyle();
		setElement();
		
	}

	private void getElement() {
		rubblerBG = new RelativeLayout(mContext);
		rubblerBG.setBackgroundResource(R.drawable.pic_price_win);
		mTv = new TextView(mContext);
		mTv.setTextColor(mResources.getColor(R.color.red));
		mTv.setGravity(Gravity.CENTER);
		mTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TheApplication.mFontManager.getLeleWinningSize());
		mRubblerShow = new RubblerShow(mContext,handler);
		rubblerBG.setId(rubblerBGId);
		rubblerBG.addView(mTv);
		rubblerBG.addView(mRubblerShow);
		addView(rubblerBG);
	}

	/**
	 * The same LayoutParams object is shared by the text, the background and the scratch layer, so
	 * they are all exactly mWidth by mHeight.
	 */
	private void setElementLP() {
		RelativeLayout.LayoutParams rubblerBG_LP = new RelativeLayout.LayoutParams(
				mWidth,mHeight);
		mTv.setLayoutParams(rubblerBG_LP);
		rubblerBG.setLayoutParams(rubblerBG_LP);
		mRubblerShow.setLayoutParams(rubblerBG_LP);
	}

	/**
	 * Levels 1 to 7 show the score followed by the credits string in red; -1 and any other level
	 * show the thank-you string in black.
	 */
	private void setElementStyle() {
		switch (mLevel) {
		case -1:
			mTv.setText(mResources.getString(R.string.thank_participation));
			mTv.setTextColor(mResources.getColor(R.color.black));
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			mTv.setText(mScoreAdd + mResources.getString(R.string.credits));
			mTv.setTextColor(mResources.getColor(R.color.red));
			break;
		default:
			mTv.setText(mResources.getString(R.string.thank_participation));
			mTv.setTextColor(mResources.getColor(R.color.black));
			break;
		}
	}
	
	/**
	 * Passes the colour, a third of the height (e.g. 300 px gives 100) and 10f to the scratch
	 * layer.
	 */
	private void setElement(){
		int voucherHeight = mRubblerShow.getLayoutParams().height;
		mRubblerShow.beginRubbler(Color.parseColor("#d3d3d3"), voucherHeight / 3,10f);
	}


}
