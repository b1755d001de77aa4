/*
 * Splash screen that fades in a background image and then opens the screen for the saved mode. The
 * mode is read once in onCreate. When the two-second fade ends, intentToMain starts
 * YoungMainActivity, ParentMainActivity, or the WelcomeAbstract tour if no known mode is stored,
 * then finishes itself.
 */
package com.eldevan.lele;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.lele.parent.ParentMainActivity;

public class WelcomeActivity extends BaseActivity {

	private int mMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the animation starts, so a change to the preference during the fade is not
		// seen.
		mMode = TheApplication.mSharedPreference.getMode();
		View view = View.inflate(this, R.layout.welcome_activity, null);
		setContentView(view);
		
		int width = TheApplication.mHeightManager.getScreenWidth();
		int height = TheApplication.mHeightManager.getLeleViewHeight381();

		ImageView welcome_bg = (ImageView) view.findViewById(R.id.welcome_bg);
		ViewGroup.LayoutParams imageParams = welcome_bg.getLayoutParams();
		imageParams.width = width;
		imageParams.height = height;
		welcome_bg.setLayoutParams(imageParams);
		// Fades the whole content view from 30% to full opacity over 2000 ms; routing waits for
		// the end of the fade.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f); 
        aa.setDuration(2000);  
        view.startAnimation(aa); 
        aa.setAnimationListener(new Animation.AnimationListener() { 
            @Override  
            public void onAnimationEnd(Animation animation) {  
            	intentToMain();
            }  
            @Override  
            public void onAnimationRepeat(Animation animation) {  
            }  
            @Override  
            public void onAnimationStart(Animation animation) {  
            }  
        });
	
	}

	/**
	 * 跳转到相应Activity
	 */
	private void intentToMain() {
		if (mMode == ChildSharedPreference.MODE_OLD
				|| mMode == ChildSharedPreference.MODE_YOUNG) {
			if (mMode == ChildSharedPreference.MODE_YOUNG) {
				Intent intent = new Intent(WelcomeActivity.this,
						YoungMainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(WelcomeActivity.this,
						ParentMainActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			// Without extras, WelcomeAbstract shows its full five-page tour and stores young as
			// the default.
			Intent intent = new Intent(WelcomeActivity.this,
					WelcomeAbstract.class);
			startActivity(intent);
			finish();
		}
	}
}
