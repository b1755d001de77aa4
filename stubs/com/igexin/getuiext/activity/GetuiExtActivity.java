// Stand-in for the Getui push SDK's update prompt screen (com.igexin.getuiext.activity.GetuiExtActivity):
// there is no pushed update to offer here, so it closes at once.
package com.igexin.getuiext.activity;

import android.app.Activity;
import android.os.Bundle;

public class GetuiExtActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
