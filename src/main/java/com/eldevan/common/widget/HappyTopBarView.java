/*
 * Title bar whose size follows the stored display mode: young mode uses the Children sizes and any
 * other mode the Parent sizes, both read from HeightManager and FontManagerImpl. initView inflates
 * the layout, forces the bar height, makes every icon cell a square of that height with the icon
 * at half of it, and wires four click areas to their listeners. Most public setters are aliases
 * forwarding to a few core ones. The add button follows one rule: setting its icon or a menu makes
 * it visible unless the page has already set its visibility explicitly.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * 乐乐通用标题栏：左边返回图标和标题文字，右边搜索、添加图标和确认文字按钮。
 * layout : lele_common_topbar.xml
 */
public class HappyTopBarView extends RelativeLayout {
	private Context mContext;
	private View mView;

	private RelativeLayout mTitleLayout;
	private RelativeLayout mLeftImageRela;
	private ImageView mLeftImage;
	private View mLeftLine;
	private TextView mTitleText;
	private RelativeLayout mRightSearchRela;
	private ImageView mRightSearchImage;
	private RelativeLayout mRightAddRela;
	private ImageView mRightAddImage;
	private TextView mRightConfirmText;

	/**
	 * Bar height in pixels; also used as the width of each icon cell, so the cells are square.
	 */
	private int mLayoutHeight;
	private int mIconHeight;
	private int mTitleSize;
	private int mSearchIntentType;
	/**
	 * Becomes true on the first explicit add-button visibility call and is never reset; from then
	 * on setRightAddBackground and setMenu leave the button's visibility alone.
	 */
	private boolean mRightAddShownSet;
	private HeightManager.LELE_MODE mLeLeMode;

	private OnLeftImageClickListener mOnLeftImageClickListener;
	private OnRightAddClickListener mOnRightAddClickListener;
	private OnRightSearchClickListener mOnRightSearchClickListener;
	private OnRightConfirmBtnClickListener mOnRightConfirmBtnClickListener;
	private OnTopBarClickListener mOnTopBarClickListener;
	/**
	 * Shown on each add-button tap before any listener runs.
	 */
	private TopBarMenu mMenu;

	public HappyTopBarView(Context context) {
		super(context);
		initView(context);
	}

	public HappyTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HappyTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * 标题栏高度取当前模式的 topbar 高度，图标为其一半；默认只显示返回图标和标题。
	 */
	private void initView(Context context) {
		mContext = context;
		if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeLeMode = HeightManager.LELE_MODE.Children;
		} else {
			mLeLeMode = HeightManager.LELE_MODE.Parent;
		}
		HeightManager heightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = heightManager.getLeleTopbarHeight(mLeLeMode);
		// Integer half of the bar height, e.g. a 120 px bar gives 60 px icons and a 121 px bar 60
		// px too.
		mIconHeight = mLayoutHeight / 2;
		mTitleSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mLeLeMode);
		mView = LayoutInflater.from(mContext).inflate(R.layout.lele_common_topbar, this);

		mTitleLayout = (RelativeLayout) mView.findViewById(R.id.title_layout);
		// Writes the inflated layout params in place; this takes effect because it happens before
		// the first layout pass, whereas a later change to these fields would also need
		// requestLayout.
		mTitleLayout.getLayoutParams().height = mLayoutHeight;
		mLeftImageRela = (RelativeLayout) mView.findViewById(R.id.left_image_rela);
		mLeftImageRela.getLayoutParams().width = mLayoutHeight;
		mLeftImage = (ImageView) mView.findViewById(com.eldevan.lele.R.id.left_image);
		mLeftImage.getLayoutParams().width = mLeftImage.getLayoutParams().height = mIconHeight;
		mLeftLine = mView.findViewById(R.id.vertical_line);
		mTitleText = (TextView) mView.findViewById(R.id.lele_common_title);
		// Sizes are applied as raw pixels, so the font manager's value is taken as px, not sp.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
		mRightSearchRela = (RelativeLayout) mView.findViewById(R.id.right_search_rela);
		mRightSearchRela.getLayoutParams().width = mLayoutHeight;
		mRightSearchImage = (ImageView) mView.findViewById(R.id.icon_searching);
		mRightSearchImage.getLayoutParams().width = mRightSearchImage.getLayoutParams().height = mIconHeight;
		mRightAddRela = (RelativeLayout) mView.findViewById(R.id.right_add_rela);
		mRightAddRela.getLayoutParams().width = mLayoutHeight;
		mRightAddImage = (ImageView) mView.findViewById(R.id.icon_adding);
		mRightAddImage.getLayoutParams().width = mRightAddImage.getLayoutParams().height = mIconHeight;
		mRightConfirmText = (TextView) mView.findViewById(R.id.right_confirm_text);
		// The confirm text is four fifths of the title size in integer arithmetic, e.g. 50 gives
		// 40 and 48 gives 192 / 5 = 38.
		mRightConfirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize * 4 / 5);

		// The specific left listener runs first, then the shared one; if both are set, one tap
		// triggers both.
		mLeftImageRela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLeftImageClickListener != null) {
					mOnLeftImageClickListener.onLeftImageClickListener();
				}
				if (mOnTopBarClickListener != null) {
					mOnTopBarClickListener.onLeftClick();
				}
			}
		});
		mRightAddRela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One add tap can trigger three things in this order: the menu opens, the add
				// listener runs, and the shared listener gets onRightClick.
				if (mMenu != null) {
					mMenu.show();
				}
				if (mOnRightAddClickListener != null) {
					mOnRightAddClickListener.onRightAddClickListener();
				}
				if (mOnTopBarClickListener != null) {
					mOnTopBarClickListener.onRightClick();
				}
			}
		});
		// The search cell reports only to its own listener; the shared listener is never told.
		mRightSearchRela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRightSearchClickListener != null) {
					mOnRightSearchClickListener.onRightSearchClickListener();
				}
			}
		});
		// The confirm text also reports onRightClick, the same call the add button makes, so a
		// shared listener cannot tell these two apart.
		mRightConfirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRightConfirmBtnClickListener != null) {
					mOnRightConfirmBtnClickListener.onRightConfirmBtnClickListener();
				}
				if (mOnTopBarClickListener != null) {
					mOnTopBarClickListener.onRightClick();
				}
			}
		});
	}

	/** 默认样式：只有返回图标和标题 */
	public void setDefaultStyle() {
		// Resets visibility but does not touch mRightAddShownSet, so a later icon or menu can
		// still show the add button if no explicit choice was made.
		mLeftImageRela.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.VISIBLE);
		mRightSearchRela.setVisibility(View.GONE);
		mRightAddRela.setVisibility(View.GONE);
		mRightConfirmText.setVisibility(View.GONE);
	}

	/* ---------------- 标题 ---------------- */

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitleText(int resId) {
		setTitle(resId);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public void setTitleRes(int resId) {
		setTitle(resId);
	}

	/**
	 * Despite the name, this writes the same title TextView as setTitle.
	 */
	public void setLeftText(int resId) {
		setTitle(resId);
	}

	public void setLeftText(String text) {
		setTitle(text);
	}

	public void setLeftTextColor(int color) {
		mTitleText.setTextColor(color);
	}

	/**
	 * Shows or hides the title TextView.
	 */
	public void setLeftTextViewVisible(boolean visible) {
		mTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftTextVisible(boolean visible) {
		setLeftTextViewVisible(visible);
	}

	/** 标题栏背景，isColor 为 true 时 resId 是颜色资源 */
	public void setTitleBackground(int resId, boolean isColor) {
		// isColor decides how resId is read: as a color resource resolved to a color value, or
		// otherwise as a background drawable.
		if (isColor) {
			mTitleLayout.setBackgroundColor(getResources().getColor(resId));
		} else {
			mTitleLayout.setBackgroundResource(resId);
		}
	}

	public void setTitleBackground(int resId) {
		mTitleLayout.setBackgroundResource(resId);
	}

	/* ---------------- 左边 ---------------- */

	public void setLeftVisible(boolean visible) {
		// The divider line is hidden and shown together with the left button.
		mLeftImageRela.setVisibility(visible ? View.VISIBLE : View.GONE);
		mLeftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftButtonVisible(boolean visible) {
		setLeftVisible(visible);
	}

	public void showLeftButton() {
		setLeftVisible(true);
	}

	public void showLeftButton(boolean show) {
		setLeftVisible(show);
	}

	/**
	 * Changes only the divider line and leaves the left button as it is.
	 */
	public void setleftLineViesible(boolean visible) {
		mLeftLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftIconBackground(int resId) {
		mLeftImage.setBackgroundResource(resId);
	}

	/* ---------------- 右边 ---------------- */

	public void setRightVisible(boolean visible) {
		// Switches all three right controls at once but does not set mRightAddShownSet, so a later
		// setRightAddBackground or setMenu can show the add button again.
		int v = visible ? View.VISIBLE : View.GONE;
		mRightSearchRela.setVisibility(v);
		mRightAddRela.setVisibility(v);
		mRightConfirmText.setVisibility(v);
	}

	public void setRightAddRelaVisible(boolean visible) {
		// The explicit choice is recorded before it is applied, and it then wins over later icon
		// or menu calls.
		mRightAddShownSet = true;
		mRightAddRela.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 设了图标的添加按钮即显示，除非页面已自己决定它显示与否 */
	public void setRightAddBackground(int resId) {
		// Sets the icon in every case; only the visibility depends on whether the page has chosen
		// it already.
		mRightAddImage.setBackgroundResource(resId);
		if (!mRightAddShownSet) {
			mRightAddRela.setVisibility(View.VISIBLE);
		}
	}

	/** 右边图标按钮(即添加按钮) */
	public void setRightButtonVisible(boolean visible) {
		// Forwards to setRightAddRelaVisible, so it also marks the visibility as explicitly set.
		setRightAddRelaVisible(visible);
	}

	public void showRightButton(boolean show) {
		setRightAddRelaVisible(show);
	}

	public void hideRightButton() {
		setRightAddRelaVisible(false);
	}

	public void setRightButtonIcon(int resId) {
		setRightAddBackground(resId);
	}

	public void setRightButtonEnabled(boolean enabled) {
		// Disabling the add cell and the confirm text stops their click listeners from running;
		// the search cell stays enabled.
		mRightAddRela.setEnabled(enabled);
		mRightAddImage.setEnabled(enabled);
		mRightConfirmText.setEnabled(enabled);
	}

	public void setRightSearchRelaVisible(boolean visible) {
		mRightSearchRela.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightSearchBackground(int resId) {
		mRightSearchImage.setBackgroundResource(resId);
	}

	/** 右边搜索按钮的搜索类型，随点击交给监听者 */
	public void setRightSearchIntentType(int type) {
		mSearchIntentType = type;
	}

	/** 右边文字按钮 */
	public void showActionButton(boolean show) {
		setRightConfirmBtnVisible(show);
	}

	public void hideRightText() {
		setRightConfirmBtnVisible(false);
	}

	public void setRightConfirmBtnVisible(boolean visible) {
		mRightConfirmText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightConfirmBtnVisible(int visibility) {
		// Takes a raw visibility constant, e.g. View.INVISIBLE hides the text but keeps its space.
		mRightConfirmText.setVisibility(visibility);
	}

	public void setRightConfirmBtnEnabled(boolean enabled) {
		mRightConfirmText.setEnabled(enabled);
	}

	public void setRightConfirmBtnBackground(int resId) {
		mRightConfirmText.setBackgroundResource(resId);
	}

	public void setRightConfirmText(int resId) {
		mRightConfirmText.setText(resId);
	}

	public void setRightConfirmText(String text) {
		mRightConfirmText.setText(text);
	}

	public void setRightConfirmTextColor(int color) {
		mRightConfirmText.setTextColor(color);
	}

	/** 确认文字用标题字号 */
	public void setRightConfirmTextSize() {
		// Restores the full title size, replacing the four-fifths size set in initView.
		mRightConfirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
	}

	public void setRightConfirmTextSize(int size) {
		mRightConfirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/** 点击右边添加按钮时弹出的菜单 */
	public void setMenu(TopBarMenu menu) {
		// The menu opens on every add tap; setting one shows the add button unless its visibility
		// was chosen explicitly, even when the menu is null.
		mMenu = menu;
		if (!mRightAddShownSet) {
			mRightAddRela.setVisibility(View.VISIBLE);
		}
	}

	/* ---------------- 监听 ---------------- */

	public void setOnLeftImageClickListener(OnLeftImageClickListener listener) {
		mOnLeftImageClickListener = listener;
	}

	public void setOnLeftClickListener(OnLeftImageClickListener listener) {
		setOnLeftImageClickListener(listener);
	}

	public void setOnRightAddClickListener(OnRightAddClickListener listener) {
		mOnRightAddClickListener = listener;
	}

	public void setOnRightClickListener(OnRightAddClickListener listener) {
		setOnRightAddClickListener(listener);
	}

	public void setOnRightSearchClickListener(OnRightSearchClickListener listener) {
		mOnRightSearchClickListener = listener;
	}

	public void setOnRightConfirmBtnClickListener(OnRightConfirmBtnClickListener listener) {
		mOnRightConfirmBtnClickListener = listener;
	}

	/** 左右按钮共用一个监听 */
	public void setOnTopBarClickListener(OnTopBarClickListener listener) {
		// onLeftClick comes from the left button; onRightClick comes from both the add button and
		// the confirm text, never from search.
		mOnTopBarClickListener = listener;
	}

	public void setTopBarListener(OnTopBarClickListener listener) {
		setOnTopBarClickListener(listener);
	}

	public void setOnButtonClickListener(OnTopBarClickListener listener) {
		setOnTopBarClickListener(listener);
	}

	public interface OnLeftImageClickListener {
		void onLeftImageClickListener();
	}

	public interface OnRightAddClickListener {
		void onRightAddClickListener();
	}

	public interface OnRightSearchClickListener {
		void onRightSearchClickListener();
	}

	public interface OnRightConfirmBtnClickListener {
		void onRightConfirmBtnClickListener();
	}

	public interface OnTopBarClickListener {
		void onLeftClick();

		void onRightClick();
	}
}
