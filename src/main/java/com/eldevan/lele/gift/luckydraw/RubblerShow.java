/*
 * A TextView that covers its text with an opaque bitmap, which the user rubs away by touch.
 * beginRubbler builds the cover and enables touch handling. Strokes are drawn into the cover with
 * a DST_OUT paint, which clears it along the path. When the finger lifts, a thread counts fully
 * transparent pixels in a central region. If they exceed 30% of it, MSG_ACTION_UP goes to the
 * supplied handler, which also receives MSG_ACTION_DOWN and MSG_ACTION_MOVE while touching.
 * mPixelLock keeps UI-thread drawing and the counting thread's pixel reads apart.
 */
package com.eldevan.lele.gift.luckydraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.widget.RuyiToast;

public class RubblerShow extends TextView {
	
	private String TAG = "RubblerShow";
	
	private Paint mPaint;
	
	private Canvas mCanvas;
	
	private Path mPath;
	
	private Bitmap mBitmap;
	
	private int mBitmapWidth;
	
	private int mBitmapHeight;

	private int mLeftRightPadding;
	
	private int mUpDownPadding;
	
	private int mEffectiveWidth;
	
	private int mEffectiveHeight;
	
	private int mBitmapPixels;
	
	private int[] mBitmapPixelsArray;
	
	/**
	 * Minimum movement along x or y, in pixels, before a move adds a path segment.
	 */
	private float TOUCH_TOLERANCE;
	
	private Thread mRecordPixel;
	
	private final Object mPixelLock = new Object();

	/**
	 * Scratched fraction of the central region, truncated to two decimals.
	 */
	private double mDrawupRatio;
	
	/**
	 * Transparent-pixel count from the latest scan; reset to 0 on each touch down.
	 */
	private int mPaintPixel = 0;
	
	/**
	 * False until beginRubbler runs; until then touches are consumed but ignored.
	 */
	private boolean isDraw = false;
	
	private float mX;
	
	private float mY;
	
	int time = 0 ; 
	
	Handler handler;
	
	public RubblerShow(Context context, Handler mhandler) {
		super(context);
		this.handler = mhandler;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(isDraw){
				// The current stroke is burned into the cover under the lock, because the counting
				// thread may be reading the same bitmap.
				synchronized (mPixelLock) {
					mCanvas.drawPath(mPath, mPaint);
				}
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
	}
	
	
	/**
	 * Reads width and height straight from the layout params, so both must be positive pixel sizes
	 * set before this call. Bitmap.createBitmap rejects values of zero or below.
	 */
	public void beginRubbler(int background,int strokeWidth,float tolerance){
		
		mPaintPixel = 0;
		
		TOUCH_TOLERANCE = tolerance;
		
		mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        
        mPaint.setStrokeWidth(strokeWidth);
        mPath = new Path();
        
        ViewGroup.LayoutParams param = this.getLayoutParams(); 
        
        int height = param.height;
        int width = param.width;
        
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(background);
		
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		
		
		// Only the central region counts toward the ratio. For example, a 600x200 bitmap gets
		// paddings of 100 and 50, giving a 400x100 region of 40000 pixels.
		mLeftRightPadding = mBitmapWidth/6;
		
		mUpDownPadding = mBitmapHeight/4;

		// 实际计算的宽度
		mEffectiveWidth = mBitmapWidth - 2*mLeftRightPadding;

		mEffectiveHeight = mBitmapHeight - 2*mUpDownPadding;

		mBitmapPixels = mEffectiveWidth * mEffectiveHeight;
		
		mBitmapPixelsArray = new int[mBitmapPixels];
		
		isDraw = true;

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if(isDraw){
			// While offline, a toast is shown and the event is declined, so no scratching happens.
			if(!HttpUtilities.isNetworkConnected(getContext().getApplicationContext())){
				RuyiToast.show(getContext(), "请连接网络");
				return false;
			}
			switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
					// Keeps a scrolling parent from taking over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
					synchronized (mPixelLock) {
						mPaintPixel =0;
					}
					touchDown(x, y);
					invalidate();
					handler.sendEmptyMessage(RubblerShow.MSG_ACTION_DOWN);
					break;
			    
			    case MotionEvent.ACTION_MOVE:
					getParent().requestDisallowInterceptTouchEvent(true);
					touchMove(x, y);
	                invalidate();
	                handler.sendEmptyMessage(RubblerShow.MSG_ACTION_MOVE);
	                break;
	                
			    case MotionEvent.ACTION_UP:
			    	touchUp(x, y);
					// Each finger lift starts a new counting thread.
					mRecordPixel = new Thread(mRunnable);
					mRecordPixel.start();
			    	break;
			    default:
			    	break;
			}
		}
		
		return true;
	}
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			synchronized (mPixelLock) {
			// A stride of mEffectiveWidth packs the central rectangle row by row into the array.
			mBitmap.getPixels(mBitmapPixelsArray, 0, mEffectiveWidth, mLeftRightPadding, mUpDownPadding, mEffectiveWidth, mEffectiveHeight);

			// Count fully transparent (scratched) pixels in the effective area
			int count = 0;
			for (int i = 0; i < mBitmapPixels; i++) {
				int color = mBitmapPixelsArray[i];

				int alpha = ((color >> 24) & 0xff);

				if (alpha == 0) {
					count++;
					// count only grows, so mPaintPixel ends equal to the total number of
					// transparent pixels.
					if (mPaintPixel < count) {
						mPaintPixel = count;
					}
				}
			}

			mDrawupRatio = drawupRatio(mPaintPixel, mBitmapPixels);
			Log.e("mDrawupRatio","mDrawupRatio" + mDrawupRatio);
			// The check is strict, so 0.30 does not pass. Every later lift above the threshold
			// sends the message again, from this worker thread.
			if(mDrawupRatio > 0.3){
				handler.sendEmptyMessage(RubblerShow.MSG_ACTION_UP);
			}
			}
		}
	};
	
	/**
	 * Example: 12345 of 40000 gives 0.3086, then 30, then 0.30, which does not pass the 0.3 check.
	 */
	private static double drawupRatio(int paintPixel,int bitmapPixels){
        double painted = Double.valueOf(paintPixel);
        double total = Double.valueOf(bitmapPixels);
        double ratio = painted/total;
        return (int)(ratio*100)/100d;
    }
	
	private void touchDown(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
	
	private void touchMove(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Smooths the stroke by curving toward the midpoint, using the previous point as the
            // control point.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
     }
	
	private void touchUp(float x, float y) {
        // The final segment is drawn into the bitmap right away so the counting thread sees it.
        // The path is then reset so onDraw does not draw it again.
        mPath.lineTo(x, y);
        synchronized (mPixelLock) {
            mCanvas.drawPath(mPath, mPaint);
        }
        mPath.reset();
     }
	
	/**
	 * Codes for the messages sent to the handler passed to the constructor.
	 */
	public static final int MSG_ACTION_DOWN = 1;
	
	public static final int MSG_ACTION_MOVE = 2;
	
	public static final int MSG_ACTION_UP = 3;
	
}
