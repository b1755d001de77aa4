/*
 * Builds a single-choice ListView in code from R.array.settings_font_levels and pre-checks the
 * stored font level. A tap stores the tapped position as the new level, sets RESULT_OK and
 * finishes.
 */
package com.eldevan.lele.service.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldevan.lele.R;

/**
 * 选择亲人手机的字体大小：选中后保存到 SettingPreference 并返回 RESULT_OK，由 SettingCommon 发给亲人
 */
public class FontSizeFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_skin_fontsize);
		ListView listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.settings_font_levels)));
		// The stored value is used directly as a list position, so it must match the array order;
		// the default level 1 checks the second entry.
		listView.setItemChecked(SettingPreference.getFontLevel(this), true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingPreference.setFontLevel(FontSizeFragmentActivity.this, position);
				// Leaving with Back keeps the default RESULT_CANCELED, so callers can tell a
				// choice from a dismissal.
				setResult(RESULT_OK);
				finish();
			}
		});
		setContentView(listView);
	}
}
