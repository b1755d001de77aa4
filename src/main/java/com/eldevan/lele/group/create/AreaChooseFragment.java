/*
 * Is the group-creation step where the user confirms a location. It shows the location name passed
 * in the arguments, with previous and next buttons and a tappable area for choosing. Next is
 * enabled only while that name is non-empty. The host activity must implement
 * GroupCreateInterface, and onAttach enforces this. Sizes are computed in onCreate and applied to
 * the views in onCreateView.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.AppMode;
import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;

public class AreaChooseFragment extends BaseFragment {

	GroupCreateInterface callback;

	private Context context;
	private HappyTopBarView topBar;
	private Button preButton;
	private Button nextButton;
	private TextView areaInfo;
	private LinearLayout chooseLayout;

	private String locationName;

	private UserRole groupType;

	private int buttonHeight;
	private int textSize;

	public AreaChooseFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that lacks the interface fails right away with a message naming the activity,
			// instead of failing later on first use of the callback.
			callback = (GroupCreateInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GroupCreateInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// The arguments must be set, or getArguments() returns null; a missing key yields "",
		// which disables next.
		locationName = getArguments().getString("location_name", "");

		// The CHILD app mode picks the Children role; every other mode picks Parent.
		if (AppMode.getMode() == AppMode.CHILD)
			groupType = UserRole.Children;
		else
			groupType = UserRole.Parent;

		// Button height always uses the Children role, whatever groupType is.
		buttonHeight = (int) LayoutMetrics.getInstance(context).getButtonHeight(UserRole.Children);
		// The size is applied in pixels, so a role size of 30 gives 35 px text.
		textSize = FontSizeHelper.getInstance(context).getTextSize(groupType) + 5;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater
				.inflate(R.layout.group_areachoose_fragment, null);

		topBar = (HappyTopBarView) mRoot
				.findViewById(R.id.create_choose_area_title);
		topBar.setTitleRes(R.string.group_choose_place);
		topBar.setLeftVisible(false);
		topBar.setRightVisible(false);
		topBar.setTopBarListener(new AreaChooseTopBarListener(this));

		preButton = (Button) mRoot.findViewById(R.id.pre);
		// Changing the height in the existing layout params before the view is laid out takes
		// effect at the first layout pass.
		preButton.getLayoutParams().height = buttonHeight;
		preButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		preButton.setOnClickListener(new AreaPreClickListener(this));

		nextButton = (Button) mRoot.findViewById(R.id.next);
		nextButton.getLayoutParams().height = buttonHeight;
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		nextButton.setOnClickListener(new AreaNextClickListener(this));

		areaInfo = (TextView) mRoot.findViewById(R.id.area_info);
		areaInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if(locationName != null && locationName.length() != 0) {
			 areaInfo.setText(locationName);
		} else {
			nextButton.setEnabled(false);
		}
		
		chooseLayout = (LinearLayout) mRoot.findViewById(R.id.dochoose);
		chooseLayout.getLayoutParams().height = buttonHeight;
		chooseLayout.setOnClickListener(new AreaDoChooseClickListener(this));

		TextView tipText = (TextView) mRoot
				.findViewById(R.id.create_choose_tips);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		return mRoot;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs again on each resume and sets next both ways, so the button follows the
		// current locationName.
		if (locationName != null && locationName.length() != 0) {
			areaInfo.setText(locationName);
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
}
