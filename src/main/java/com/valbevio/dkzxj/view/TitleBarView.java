/*
 * Inflates a title bar layout into itself, shows a title text and lets the caller set the back
 * image; a click on the back control finishes the hosting activity. init finds the child views and
 * runs only in the two-argument constructor used by layout inflation, so the setters rely on that
 * constructor.
 */
package com.valbevio.dkzxj.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.dkzxj.R;

public class TitleBarView extends LinearLayout implements View.OnClickListener
{
	private Context mContext;
	
	private View mBackBtn;
	private TextView mBackImg;
	private TextView mTitle;
	private View mAds;
	
	Handler mHandler = new Handler();
	
	
	public TitleBarView(Context context)
	{
		super(context);
		
	}

	public TitleBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	 
	public void setBackBtn(int id)
	{
		mBackImg.setBackgroundResource(id);
	}

	
	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.tiltebar_layout, this);
		
		mBackBtn = findViewById(R.id.backbtn);
		mBackImg = (TextView) findViewById(R.id.backImg);
		mAds = findViewById(R.id.ads);
		mTitle = (TextView) findViewById(R.id.clientName);
		
		mBackBtn.setOnClickListener(this);
		// The ads view also sends its clicks here, but onClick acts only on the back control.
		mAds.setOnClickListener(this);
	}
	
	public void setTitle(String title)
	{
		mTitle.setText(title);
	}
	
	@Override
	public void onClick(View v)
	{
		// The context is cast to Activity, so the bar must be built with an activity context.
		if(v==mBackBtn)
		{
			((Activity) mContext).finish();
		}
	}
	
	
	
	private boolean bCanShow = true;

	public void doShow()
	{

		// Sets the flag to true ten seconds after the call, on the thread whose looper the handler
		// was created with.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				bCanShow = true;
			}
		}, 1000 * 10);
	}
}
