/*
 * Full-screen coach-mark overlay added on top of an Activity's content. It darkens everything
 * except a circular or rectangular hole over a target view, writes a caption below the hole, and
 * removes itself when the hole is tapped. show() attaches the view, creates the paints and sets
 * isShowing, which onDraw needs before it draws anything. setText supplies the caption, which is
 * measured and drawn on every frame. setTargetView records the hole and starts the fade animators
 * that drive mBgAlpha and mTextAlpha. onDraw rebuilds two full-size bitmaps each frame and
 * combines them with PorterDuff SRC_OUT inside a saved layer.
 */
package com.valbevio.rcdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;

/**
 * 引导view
 */
public class GuideView extends View {

    /**
     * Set only by the Activity constructor; show() needs it for addContentView and for reading
     * resources.
     */
    Activity mContext;

    public final static int TYPE_CIRCLE = 0;
    public final static int TYPE_RECT = 1;

    int mType = TYPE_CIRCLE;
    /**
     * The hole's reference point is the target's on-screen location plus mRadius, which for a
     * circle target is its center.
     */
    int mX;
    int mY;
    int mRadius;
    int mWidth;
    int mHeight;
    private String mText;
    Paint mPaintBg;
    Paint mPaintText;

    /**
     * Rises from 0 to 180 during the fade-in. The dst bitmap's background alpha is 255 minus this
     * value.
     */
    private int mBgAlpha = 0;
    /**
     * Caption alpha, animated from 0 to 255 after the background fade ends.
     */
    private int mTextAlpha = 0;
    private View mTargetView;

    private boolean bAnimationFinish = true;

    View.OnClickListener mListener;

    private boolean isShowing = false;

    public GuideView(Activity context) {
        super(context);
        mContext = context;
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        mContext.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        init();
    }

    void init() {

        // The paints are created here rather than in a constructor, so onDraw only uses mPaintText
        // once show() has run.
        mPaintBg = new Paint();
        mPaintBg.setColor(mContext.getResources().getColor(R.color.half_translate_color0));

        mPaintText = new Paint();
        mPaintText.setAlpha(mTextAlpha);
        mPaintText.setColor(mContext.getResources().getColor(R.color.white));

        isShowing = true;
    }

    int testWidth = 400;
    int testHeight = 100;

    private Bitmap makeSrcRect() {
        // The source layer is a full-size rectangle drawn with a fresh default, opaque paint,
        // which also replaces mPaintBg. It covers every pixel so that SRC_OUT can cut from all of
        // it.
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRect(new RectF(0, 0, mWidth, mHeight), mPaintBg);

        return bitmap;
    }

    /**
     * 测试生成 src
     */
    private Bitmap makeSrcTest() {
        Bitmap bitmap = Bitmap.createBitmap(testWidth, testHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint p0 = new Paint();
        p0.setColor(Color.parseColor("#98dd21"));
        canvas.drawRect(new RectF(0, 0, testWidth / 2, testHeight), p0);

        Paint p1 = new Paint();
        p1.setColor(Color.parseColor("#900d21"));
        canvas.drawRect(new RectF(testWidth / 2, 0, mWidth, testHeight), p1);

        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onDraw reads the size again before building bitmaps, so these values are refreshed on
        // each frame.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    private Bitmap makeDstCircle() {
        Bitmap dstBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background alpha falls from 255 to 75 as mBgAlpha climbs from 0 to 180. The hole
        // drawn next is fully opaque.
        canvas.drawColor(Color.argb(255 - mBgAlpha, 255, 255, 255));
        // 目标图形
        canvas.drawCircle(mX, mY, mRadius, paint);

        return dstBitmap;
    }

    private Bitmap makeDstRect() {
        Bitmap dstBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.argb(255 - mBgAlpha, 255, 255, 255));
        // 目标图形
        canvas.drawRect(mX, mY, mX + mTargetView.getWidth(), mY + mTargetView.getHeight(), paint);

        return dstBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isShowing) {
            return;
        }

        // The bitmaps below are sized from these values, so they must match the current layout.
        mWidth = getWidth();
        mHeight = getHeight();

        Bitmap srcBitmap = makeSrcRect();

        Bitmap dstBitmap;
        if (mType == TYPE_CIRCLE) {
            dstBitmap = makeDstCircle();
        } else {
            dstBitmap = makeDstRect();

        }

        Paint paint = new Paint();
        paint.setFilterBitmap(false);

        // The offscreen layer keeps the SRC_OUT blend from touching pixels outside it;
        // restoreToCount then merges the result onto the real canvas.
        int sc = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(getResources().getColor(R.color.translate_color));

        // 先画目标图
        canvas.drawBitmap(dstBitmap, 0, 0, paint);

        // 设置模型为SRC_OUT
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 把源图画上去
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        // 还原画笔的模型
        paint.setXfermode(null);
        canvas.restoreToCount(sc);


        // The text settings are applied on every frame before measuring.
        mPaintText.setTextSize(36);
        mPaintText.setFakeBoldText(true);
        mPaintText.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        // The line height runs from top to descent, rounded up, plus 2 pixels of slack. It places
        // the baseline below the hole.
        int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        int textWidth = (int) (mPaintText.measureText(mText));

        // This replaces the color set in init with white at the animated caption alpha.
        int color = Color.argb(mTextAlpha, 255, 255, 255);
        mPaintText.setColor(color);
        if (mType == TYPE_RECT) {
            // The caption is centered under a rectangular target. For mX=100, a target 200 wide
            // and text 120 wide, x=140. The baseline sits fontHeight plus a scaled 20 below the
            // target's bottom.
            int x = mX + mTargetView.getWidth() / 2 - (textWidth / 2);
            int y = mY + mTargetView.getHeight() + fontHeight  + SystemUtils.getScaleSize(mContext, 20);
            canvas.drawText(mText, x, y, mPaintText);
            LogUtils.d("mTargetView height = " + mTextAlpha + " , " + mText + ",x = " + x + ",y = " + y);
        } else {
            // For a circle, the caption is centered on mX, with its baseline fontHeight plus a
            // scaled 20 below the circle's bottom edge.
            canvas.drawText(mText, mX - (textWidth / 2), mY + mRadius + fontHeight + SystemUtils.getScaleSize(mContext, 20), mPaintText);
        }

    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Reads the target's width and screen location, so the target must already be laid out.
     * mRadius is updated only for TYPE_CIRCLE.
     */
    public void setTargetView(View target, int type) {
        mTargetView = target;
        int[] pos = new int[2];
        mType = type;

        if (type == TYPE_CIRCLE) {
            mRadius = target.getWidth() / 2;
        }

        target.getLocationOnScreen(pos);
        mX = pos[0] + mRadius;
        mY = pos[1] + mRadius;

        invalidate();
        // Two chained 350 ms fades run here. The background alpha goes from 0 to 180. Once it hits
        // exactly 180, on the final value 1f, a second animator fades the caption from 0 to 255.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(animation -> {
            float animationValue = (float) animation.getAnimatedValue();
            mBgAlpha = (int) (animationValue * 180f);
            invalidate();

            if (mBgAlpha == 180) {
                ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator1.setDuration(350);
                valueAnimator1.addUpdateListener(a -> {
                    float animationValue1 = (float) a.getAnimatedValue();
                    mTextAlpha = (int) (animationValue1 * 255f);
                    LogUtils.d("mTextAlpha = " + mTextAlpha);
                    invalidate();
                });
                valueAnimator1.start();
            }
        });
        valueAnimator.start();
    }

    public void dismiss() {
        // Fades the whole view's alpha from 1 to 0 over 350 ms, then detaches it when the
        // animation ends.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(350);
        valueAnimator.addUpdateListener(animation -> {
            float animationValue = (float) animation.getAnimatedValue();
            setAlpha(1f - animationValue);
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeFromParent();
            }
        });
        valueAnimator.start();
    }

    public void setClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are local to this full-screen view and are compared directly with mX
        // and mY.
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mType == TYPE_CIRCLE) {
                // Euclidean distance from the circle's center. For a center of (200, 300) and a
                // touch at (230, 340), k=50, which is a hit when mRadius is at least 50.
                double k = Math.sqrt(Math.pow((mX-x), 2) + Math.pow((mY-y),2));
                if (k <= mRadius) {
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                    dismiss();
                }
            } else if (mType == TYPE_RECT) {
                RectF rectF = new RectF(mX, mY, mX + mTargetView.getWidth(), mY + mTargetView.getHeight());
                // The rectangle branch dismisses before notifying. When a listener exists, it
                // returns false for this event.
                if (rectF.contains(x, y)) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(this);
                        return false;
                    }
                }
            }
        }

        // Consuming every other event keeps touches from reaching the content under the overlay.
        return true;
    }

    public void removeFromParent() {
        ViewGroup viewParent = (ViewGroup) getParent();
        // isShowing is cleared only when the view was actually attached and removed.
        if (viewParent != null && viewParent instanceof ViewGroup) {
            viewParent.removeView(this);
            isShowing = false;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }
}
