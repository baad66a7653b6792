/*
 * Logs each touch event this layout receives, first as it is dispatched and then by action in
 * onTouchEvent, and consumes all of them.
 */
package com.valbevio.dkzxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TestSubLinearLayout extends LinearLayout
{
	private Context mContext;
	private final static int TURN_SMALL = 0;
	private final static int TURN_BIG = 1;
	
	public TestSubLinearLayout(Context context)
	{
		super(context);
	}

	public TestSubLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TestSubLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) 
	{	
		// The raw getAction value is logged, so pointer index bits of multi-touch events show up
		// in the number.
		Log.i("easySender", "TestSubLinearLayout dispatchTouchEvent : " + event.getAction());
		return super.dispatchTouchEvent(event);	
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) 
	{
		// Only the four basic actions are logged here; other actions, such as a second pointer
		// going down, pass without output.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("easySender", "TestSubLinearLayout ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i("easySender", "TestSubLinearLayout ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			Log.i("easySender", "TestSubLinearLayout ACTION_UP");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i("easySender", "TestSubLinearLayout ACTION_CANCEL");
			break;
		}
		
		// Returning true for every action, down included, makes this view the touch target, so it
		// keeps receiving the rest of the gesture.
		return true;
	}
	
	
}
