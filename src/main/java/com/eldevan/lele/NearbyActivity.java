/*
 * Hosts the nearby-groups list, adding a NearbyFragment into the container on a fresh start and
 * then setting up the top bar title, menu and listeners on every creation.
 */
package com.eldevan.lele;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.eldevan.common.widget.HappyTopBarView;

public class NearbyActivity extends FragmentActivity {

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.nearby_activity);
		  
		  // The fragment is added only when there is no saved state, because after a recreation
		  // the fragment manager restores the earlier one and a second add would stack two copies.
		  if (savedInstanceState == null) {
		  NearbyFragment  mTab1Fragment = new NearbyFragment();
		  FragmentManager fm = getSupportFragmentManager();
		  FragmentTransaction ft = fm.beginTransaction();
		  ft.add(R.id.container, mTab1Fragment);
		  ft.commit();
		  }
		  //设置头栏图片及按钮
		  HappyTopBarView	leleNearByTitle = (HappyTopBarView) findViewById(R.id.nearby_happy_title);
		  leleNearByTitle.setTitleRes(R.string.lele_nearby);
		  
		  final int tabIcons[] = new int[] {R.drawable.icon_tital_infor};
			
			final com.eldevan.common.widget.TopBarMenu tabsMenu = new com.eldevan.common.widget.TopBarMenu(this, this.getResources().getStringArray(R.array.child_nearby_menu), tabIcons);
			// The menu listener gets the menu as well as the activity, so it can act on the menu
			// it is attached to.
			tabsMenu.setMenuListener(new NearbyMenuListener(this,tabsMenu));
		  leleNearByTitle.setMenu(tabsMenu);
		  leleNearByTitle.setTopBarListener(new NearbyTopBarListener(this));
	 }
}
