package com.valbevio.dkzxj.jellyrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * The pull-down refresh with a jelly header: the space opened above the content is filled with a
 * shape whose lower edge sags in the middle, the further the pull, the deeper.
 */
public class JellyRefreshLayout extends PullToRefreshLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public JellyRefreshLayout(Context context) {
        this(context, null);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFB74D);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOffset <= 0) {
            return;
        }
        int width = getWidth();
        mPath.reset();
        mPath.lineTo(width, 0);
        mPath.lineTo(width, mOffset / 2);
        mPath.quadTo(width / 2f, mOffset * 1.5f, 0, mOffset / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
