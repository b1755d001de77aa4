package com.eldevan.lele.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	private GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
	}
	
	// Intercept only when the scroll view wants the event and the gesture listener accepts it as well
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // Because of the short-circuit, the gesture detector receives an event only when the
        // scroll view itself would intercept it.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);  
    } 
}
