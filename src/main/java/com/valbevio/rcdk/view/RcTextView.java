/*
 * A TextView subclass whose constructors both keep the Context in mContext and then run init,
 * whose body is empty, so either creation path ends in the same state.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RcTextView extends TextView
{
	public RcTextView(Context context) 
	{
		super(context);
		
		mContext = context;
		init();
	}
	
	private void init()
	{
		
	}
	
	public RcTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		mContext = context;
		init();
	}
	
	
	
	Context mContext;
	@Override
	public String toString() 
	{
		return null;
	}
}
