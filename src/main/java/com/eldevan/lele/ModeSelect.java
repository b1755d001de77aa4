/*
 * Lets the user pick one of two modes on a setup screen, then opens the main screen for that mode.
 * A tap on any view in the left group saves MODE_YOUNG to the shared preference at once, and a tap
 * in the right group saves MODE_OLD. Each tap also swaps the two marker backgrounds so only the
 * picked side shows the chosen drawable. The start button reads the saved mode back and either
 * shows a toast or opens the matching screen and finishes.
 */
package com.eldevan.lele;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.ui.FontManagerImpl;

public class ModeSelect extends Activity implements View.OnClickListener {
	
	private ChildSharedPreference mSPreference;
	private TextView mSetupwizard_endTitleDone;
	private Button mStartBtn;
	private LinearLayout mOldLayout;
	private LinearLayout mYoungLayout;	
	private ImageView mOldIcon;
	private ImageView mYoungIcon;
	private ImageView mOldChooseImg;
	private ImageView mYoungChooseImg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_last_layout);
		// Both click handlers read this application-wide preference, so it has to be assigned
		// before any listener is attached.
		mSPreference = TheApplication.mSharedPreference;
		mSetupwizard_endTitleDone = (TextView) this.findViewById(R.id.setupwizard_endTitleDone);
		
		mStartBtn = (Button) findViewById(R.id.setupwizard_endStartBtn);
		
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reads the persisted value, not a field of this screen, so a mode saved in
				// an earlier session passes even if nothing was tapped this time.
				if(mSPreference.getMode() == ChildSharedPreference.MODE_NO_SET){
					Toast.makeText(ModeSelect.this, R.string.setupwizard_end_title_choose_theme, Toast.LENGTH_SHORT).show();
				} else {
					if(mSPreference.getMode() == ChildSharedPreference.MODE_YOUNG) {
						Intent intent=new Intent(ModeSelect.this,YoungMainActivity.class);  
				    	startActivity(intent);
				    	finish();
					} else {
						Intent intent=new Intent(ModeSelect.this,OldManActivity.class);  
				    	startActivity(intent);
				    	finish(); 
					}
				}
			}
		});
		
		// The right-hand views stand for MODE_OLD and the left-hand views for MODE_YOUNG, as the
		// switch in onClick shows.
		mOldLayout = (LinearLayout) this.findViewById(R.id.rightLayout);
		mOldIcon = (ImageView)this.findViewById(R.id.rightIcon);
		mOldChooseImg = (ImageView)this.findViewById(R.id.rightChooseImg);
		mOldLayout.setOnClickListener(this);
		mOldIcon.setOnClickListener(this);
		mOldChooseImg.setOnClickListener(this);
		
		mYoungLayout = (LinearLayout) this.findViewById(R.id.leftLayout);
		mYoungIcon = (ImageView)this.findViewById(R.id.leftIcon);
		mYoungChooseImg = (ImageView)this.findViewById(R.id.leftChooseImg);
		mYoungLayout.setOnClickListener(this);
    	mYoungIcon.setOnClickListener(this);
    	mYoungChooseImg.setOnClickListener(this);
    	

		// Both markers start unselected whatever mode is already stored, so the screen does not
		// show an earlier choice.
		mYoungChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
    	mOldChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
		
		FontManagerImpl mFontManagerImp = TheApplication.mFontManager;
		int generaSize = mFontManagerImp.getGeneralSize();
		mFontManagerImp.getGeneralHintSize();
		// The size from the font manager is applied as raw pixels, so it is not scaled again for
		// density.
		mSetupwizard_endTitleDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, generaSize);		
		mStartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, generaSize);		
	}

	 @Override
	public void onClick(View v) {
		// Each side's layout, icon and marker share one case group, so tapping any of the three
		// has the same effect.
		switch(v.getId()) {
			case R.id.leftLayout:
			case R.id.leftIcon:
			case R.id.leftChooseImg:
				mSPreference.saveMode(ChildSharedPreference.MODE_YOUNG);
				mOldChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mYoungChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
				break;
			case R.id.rightLayout:
			case R.id.rightIcon:
			case R.id.rightChooseImg:
				mSPreference.saveMode(ChildSharedPreference.MODE_OLD);
				mYoungChooseImg.setBackgroundResource(R.drawable.fontsize_selector_01);
				mOldChooseImg.setBackgroundResource(R.drawable.fontsize_selector_10);
				break;
		}
	}
}
