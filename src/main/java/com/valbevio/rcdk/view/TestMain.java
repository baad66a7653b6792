/*
 * A custom View that decodes the icon drawable once in its constructor and, on each draw, renders
 * it through a Camera transform: a 45° tilt about X and 30° about Y, followed by a z push of 10
 * units. onMeasure keeps the default measurement, logs the requested sizes with readable mode
 * names, and then logs the final size once layout has run.
 */
package com.valbevio.rcdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;

public class TestMain extends View
{
	private Context mContext;

	private LruCache<String, Bitmap> lruCache;
	
	public TestMain(Context context) 
	{
		super(context);
		
		mContext = context;
		
		camera = new Camera(); 
		bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
	}
	
	public TestMain(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		mContext = context;
		camera = new Camera(); 
		bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
	}

	Camera camera ;
	Bitmap bitmap;
	Matrix matrix = new Matrix();
	Matrix matrix2 = new Matrix();
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		SystemUtils.getScreenWidth(mContext);
		SystemUtils.getScreenHeight(mContext);
		
		Paint p = new Paint();
		p.setColor(Color.parseColor("#ff0000"));

		System.out.println("drawBegin start");
		int bitmapWidth = bitmap.getWidth();
		bitmap.getHeight();
		
		int midw = bitmapWidth/2;
		
		matrix.reset();
		camera.save();
		int preTf = 0;
		camera.translate(preTf, 0, 0);
		camera.rotateX(45);
		camera.rotateY(30);
		camera.getMatrix(matrix);
		// preTranslate and postTranslate move the rotation pivot from the origin to (0, midw);
		// midw is half the bitmap width, so a 100px-wide icon tilts about (0, 50).
		matrix.preTranslate(0,-midw);
		matrix.postTranslate(0, midw);
		camera.restore();
		
		// save and restore around each use keep the Camera's transform from carrying over, so this
		// second block starts untransformed.
		camera.save();
		camera.translate(0, 0, 10);
		camera.getMatrix(matrix2);
		camera.restore();	
		matrix2.preTranslate(-midw,-midw);
		matrix2.postTranslate(midw, midw);
		// postConcat applies matrix2 after the tilt, so the z shift, centred at (midw, midw), acts
		// on the already rotated image.
		matrix.postConcat(matrix2);
		try
		{
			System.out.println("location === " + camera.getLocationX()+","+camera.getLocationY()+","+camera.getLocationZ());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		

		canvas.drawBitmap(bitmap, matrix, p);
	}

	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heiMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        LogUtils.d("onMeasure => width = "+width+",widMode = "+getModeName(widMode));
        LogUtils.d("onMeasure => height = "+height+",heiMode = "+getModeName(heiMode));
        
        // Posting defers the log until after the current layout pass, when getWidth and getHeight
        // hold the laid-out size.
        post(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtils.d("onMeasure => 结束 = "+ getWidth()+","+getHeight());
			}
		});
	}

	public String getModeName(int widMode)
	{
		switch (widMode)
		{
		case MeasureSpec.UNSPECIFIED:
			return "UNSPECIFIED";
		case MeasureSpec.AT_MOST:
			return "AT_MOST";
		case MeasureSpec.EXACTLY:
			return "EXACTLYT";
		}
		// Any value that is not one of the three MeasureSpec modes yields an empty name.
		return "";
	}

	
	public volatile int loc = 4;
	
	
	
}
