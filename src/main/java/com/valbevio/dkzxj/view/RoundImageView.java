/*
 * Draws the parent image view clipped to the largest circle centered in its bounds. The canvas
 * gets anti-aliasing and bitmap filtering so the edge is smoothed, and the background is made
 * transparent so nothing shows outside the circle.
 */
package com.valbevio.dkzxj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;

public class RoundImageView extends NetImageView
{

	private Paint paint = null;
	private PaintFlagsDrawFilter pfdf = null;
	private Path path = null;

	public RoundImageView(Context context)
	{
		super(context);

		init(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{

		paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
		paint.setAntiAlias(true); // 设置描边部分圆滑

		pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Dropping the path makes the next onDraw rebuild the circle for the new size.
		path = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{

		int width = getWidth();
		int height = getHeight();

		// The clip path is built at the first draw after each size change, from that size.
		if (path == null)
		{
			path = new Path();

			// The radius is half the smaller side; for example, 200 by 120 gives a circle at (100,
			// 60) with radius 60.
			path.addCircle(width / 2.0f, height / 2.0f,
					Math.min(width / 2.0f, height / 2.0f), Path.Direction.CCW);
			path.close();
		}

		int saveCount = canvas.save();

		canvas.setDrawFilter(pfdf);
		canvas.clipPath(path, Region.Op.INTERSECT);
		super.onDraw(canvas); // 通过调用父类方法, 完成未裁切之前的绘制

		// Restoring to the saved count undoes the clip, so drawing after this method is not cut to
		// the circle.
		canvas.restoreToCount(saveCount);

	}

}
