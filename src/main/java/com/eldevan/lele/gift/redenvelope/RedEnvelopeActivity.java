/*
 * Entry screen for gift red envelopes, leading to the luck, raise and ordinary envelope screens
 * and to the gift mall. All four tappable views share this activity as their listener, and onClick
 * chooses the target class from the view id. The title bar's operation button opens
 * RedEnvelopeRecordActivity with sendRedEnvelope set to false.
 */
package com.eldevan.lele.gift.redenvelope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.R;
import com.eldevan.lele.gift.common.GiftTitleBarView;

public class RedEnvelopeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTextSpellLuck;
	private TextView mTextRaise;
	private TextView mTextOrdinary;
	private RelativeLayout mGiftTreetLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_envelope);
		getView();
	}

	private void getView() {
		initTitle();
		mTextSpellLuck = (TextView) findViewById(R.id.spell_luck);
		mTextRaise = (TextView) findViewById(R.id.raise);
		mTextOrdinary = (TextView) findViewById(R.id.ordinary);
		mGiftTreetLayout = (RelativeLayout) findViewById(R.id.gift_treet_layout);

		// These four views are the only ones registered, so each click reaching onClick matches
		// one of its cases.
		mTextSpellLuck.setOnClickListener(this);
		mTextRaise.setOnClickListener(this);
		mTextOrdinary.setOnClickListener(this);
		mGiftTreetLayout.setOnClickListener(this);

	}

	// 标题栏
	private void initTitle() {
		GiftTitleBarView titleBar = (GiftTitleBarView) findViewById(R.id.red_envelope_titleView);
		// Transparent title with white text and a done icon; the operation button is shown because
		// it opens the record screen.
		titleBar.setTitleBackground(R.color.transparent, true);
		titleBar.setTitleOperaImageRes(R.drawable.icon_done);
		titleBar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		titleBar.setTitleMidText(R.string.gift_red_envelope);
		titleBar.setTitleMidTextColor(getResources().getColor(R.color.white));
		titleBar.setTitleOperationShow(true);
		titleBar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleBackClickListener() {
				RedEnvelopeActivity.this.finish();
			}

			@Override
			public void onTitleOperationClickListener() {
				Intent intent = new Intent(RedEnvelopeActivity.this,
						RedEnvelopeRecordActivity.class);
				// The false flag is passed to the record screen, which decides what it lists.
				intent.putExtra("sendRedEnvelope", false);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One intent whose target class is set by the matching case below; the three envelope
		// types first show a toast with their name, while the mall case shows none.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.spell_luck:
			RuyiToast.show(this, R.string.spell_luck);
			intent.setClass(this, LuckGiftRedEnvelopeActivity.class);
			break;
		case R.id.raise:
			RuyiToast.show(this, R.string.raise);
			intent.setClass(this, RaiseGiftRedEnvelopeActivity.class);
			break;
		case R.id.ordinary:
			RuyiToast.show(this, R.string.ordinary);
			intent.setClass(this, OrdinaryGiftRedEnvelopeActivity.class);
			break;
		case R.id.gift_treet_layout:
			intent.setClass(this, RedEnvelopeMallActivity.class);
			break;

		default:
			break;
		}
		this.startActivity(intent);
	}

}
