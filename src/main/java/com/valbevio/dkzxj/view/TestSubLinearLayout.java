package com.valbevio.dkzxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that logs the touch events it receives.
 */
public class TestSubLinearLayout extends LinearLayout
{
	private Context mContext;
	private final static int TURN_SMALL = 0;
	private final static int TURN_BIG = 1;
	
	public TestSubLinearLayout(Context paramContext)
	{
		super(paramContext);
	}

	public TestSubLinearLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
	}

	public TestSubLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent paramMotionEvent) 
	{	
		// Logs the raw action code, which includes pointer index bits.
		Log.i("easySender", "TestSubLinearLayout dispatchTouchEvent : " + paramMotionEvent.getAction());
		return super.dispatchTouchEvent(paramMotionEvent);	
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent paramMotionEvent) 
	{
		// getAction() keeps pointer index bits, so secondary-pointer actions match none of these
		// cases.
		switch (paramMotionEvent.getAction()) {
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
		
		// Returning true for every event, including DOWN, claims the whole gesture. MOVE and UP
		// then keep arriving here instead of going to the parent.
		return true;
	}
	
	
}
