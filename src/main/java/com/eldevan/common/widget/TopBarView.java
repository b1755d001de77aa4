/*
 * Title bar inflated into this RelativeLayout, with a cancel area on the left, a title in the
 * middle and two areas on the right: an option button and a select text. Clicks go to two listener
 * slots. Cancel goes to OnCancelClickListener, and both right-side areas go to the same
 * OnOptionClickListener, so a caller cannot tell which one was tapped. A missing listener makes
 * the click do nothing. The other methods set text, colors, images and visibility on the inner
 * views.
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
 * 标题栏：左边返回(取消)按钮，中间标题，右边选项按钮或"全选"文字。
 * 选项按钮和"全选"文字的点击都交给 OnOptionClickListener。
 * layout : widget_topbarlayout.xml
 */
public class TopBarView extends RelativeLayout {
	private Context mContext;
	private RelativeLayout mTopLayoutBg;
	private RelativeLayout mCancelLayout;
	private ImageView mCancelImage;
	private TextView mTitleView;
	private RelativeLayout mOptionLayout;
	private RelativeLayout mSelectLayout;
	private TextView mSelectText;

	private OnCancelClickListener mOnCancelClickListener;
	private OnOptionClickListener mOnOptionClickListener;

	public TopBarView(Context context) {
		super(context);
		initView(context);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflating with this as root makes the layout's views children of this bar, so the
		// lookups search them.
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_topbarlayout, this);
		mTopLayoutBg = (RelativeLayout) view.findViewById(R.id.topLayoutBg);
		mCancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
		mCancelImage = (ImageView) view.findViewById(R.id.imgView_cancel);
		mTitleView = (TextView) view.findViewById(R.id.titleView);
		mOptionLayout = (RelativeLayout) view.findViewById(R.id.optionLayout);
		mSelectLayout = (RelativeLayout) view.findViewById(R.id.SelectLayout);
		mSelectText = (TextView) view.findViewById(R.id.option_text);

		mCancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCancelClickListener != null) {
					mOnCancelClickListener.onCancelClickListener();
				}
			}
		});
		// One listener object serves both right-side areas.
		OnClickListener optionClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOptionClickListener != null) {
					mOnOptionClickListener.onOptionClickListener();
				}
			}
		};
		mOptionLayout.setOnClickListener(optionClick);
		mSelectLayout.setOnClickListener(optionClick);
	}

	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/** 标题用当前模式的标题字号(像素) */
	public void setTitleSize() {
		// The mode is read from storage on each call, with the same rule as LeleDialog: MODE_YOUNG
		// gives Children, any other value gives Parent. The size is given in pixels, so it is not
		// scaled again as sp.
		HeightManager.LELE_MODE mode = StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG
				? HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent;
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(mContext).getLeleTitleSize(mode));
	}

	public void setTitleColor(int color) {
		mTitleView.setTextColor(color);
	}

	/**
	 * Returns the live title view, so callers can change it beyond these setters.
	 */
	public TextView getTitleTextView() {
		return mTitleView;
	}

	public void setCancelImageRes(int resId) {
		mCancelImage.setImageResource(resId);
	}

	public void updateBackgroundResource(int resId) {
		mTopLayoutBg.setBackgroundResource(resId);
	}

	public void setOptionLayoutVisible(boolean visible) {
		// Hidden areas use GONE, so they take no space and receive no clicks.
		mOptionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSelectLayoutVisible(boolean visible) {
		mSelectLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSelectText(String text) {
		mSelectText.setText(text);
	}

	public void setSelectColor(int color) {
		mSelectText.setTextColor(color);
	}

	public void setOnCancelListener(OnCancelClickListener listener) {
		mOnCancelClickListener = listener;
	}

	public void setOnOptionListener(OnOptionClickListener listener) {
		mOnOptionClickListener = listener;
	}

	public interface OnCancelClickListener {
		void onCancelClickListener();
	}

	public interface OnOptionClickListener {
		void onOptionClickListener();
	}
}
