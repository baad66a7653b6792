/*
 * Makes a ScrollView whose single child can be dragged past the top or bottom edge and springs
 * back on release. dispatchTouchEvent sees each touch before the normal scroll handling. A down
 * records the start point, and moves that are mostly vertical while the view sits at an edge shift
 * the child by about half the accumulated drag. Up or cancel starts a 300 ms animation that lays
 * the child back at the rectangle saved in onLayout, and touches are dropped while it runs. A
 * listener hears every offset and the end of the spring-back.
 */
package com.valbevio.dkzxj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.valbevio.dkzxj.LogUtils;

public class ReboundScrollView extends ScrollView {

	/**
	 * Sum of vertical drag in pixels since the last down, counting only moves that pass the edge
	 * test; it is reset on down and when the spring-back reaches 0.
	 */
	private int totalDetal;

	/**
	 * Position of the previous down or counted move, from which each move's delta is taken.
	 */
	private int lastY;
	private int lastX;


	private Context mContext;
	private boolean mEnableTopRebound = true;// 开启下拉回弹
	private boolean mEnableBottomRebound = true;// 开启回弹
	private View mContentView;// 唯一子控件
	private Rect mRect = new Rect();// 用于记录初始位置

	/**
	 * True while the spring-back animation runs; dispatchTouchEvent then drops every event.
	 */
	private boolean rebound = false;
	/**
	 * Set by a down and cleared when the spring-back ends, so an up without a matching down starts
	 * no animation and a second down within a gesture is ignored.
	 */
	private boolean bPressdown = false;

	// 松手时子控件相对初始位置的偏移
	private int reboundDirection = 0;

	/**
	 * Receives the child's vertical offset from its rest position on each drag step and animation
	 * frame, and a call when the animation reaches 0.
	 */
	public interface OnReboundEndListener
	{
		void onReboundOffet(int judgeOffet);
		void onReboundEnd();
	}

	private OnReboundEndListener mOnReboundEndListener;
	
	/**
	 * When set, the rebound handling is skipped and onTouchEvent returns false, so this view does
	 * not handle the touches itself.
	 */
	private boolean bIntercept = false;

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setInteceptByChild()
	{
		
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ReboundScrollView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Stays null when there is no child, and dispatchTouchEvent then falls back to plain
		// ScrollView handling.
		mContentView = getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mContentView == null) {
			return;
		}
		// Taken after super.onLayout, so it holds the position the framework gave the child rather
		// than a dragged one.
		mRect.set(mContentView.getLeft(), mContentView.getTop(),
				mContentView.getRight(), mContentView.getBottom());
	}
	
	public void setListener(OnReboundEndListener listener)
	{
		mOnReboundEndListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		if(bIntercept)
			return false;
		LogUtils.d("ReboundScrollView::: onTouchEvent");
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if(bIntercept)
		{
			// Clearing the press flag here means an up that arrives after intercept is switched
			// off starts no spring-back.
			bPressdown = false;
			return super.dispatchTouchEvent(ev);
		}
		
		if (rebound) 
		{
			// Returning false drops the event, including a new down, until the animation reaches
			// 0.
			return false;
		}
		
		if(mContentView==null)
			return super.dispatchTouchEvent(ev);
       
    	switch (ev.getAction())
    	{
    	case MotionEvent.ACTION_UP:
    	case MotionEvent.ACTION_CANCEL:
    		if (!bPressdown)
    			break;
    		
    		// Offset at release; for example, a child top of 160 with a rest top of 100 gives 60,
    		// which the animator runs down to 0.
    		reboundDirection = mContentView.getTop() - mRect.top;
    		rebound = true;
    		ValueAnimator animator = ValueAnimator.ofInt
    				(new int[] { reboundDirection, 0 });
    		animator.setInterpolator(new DecelerateInterpolator(1.0F));
    		animator.setDuration(300L);
    		animator
    			.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    						public void onAnimationUpdate(ValueAnimator animation)
    						{
    							int offset = ((Integer) animation
    									.getAnimatedValue()).intValue();
    							mContentView.layout(mRect.left, mRect.top + offset,
    									mRect.right, mRect.bottom + offset);
    							if (mOnReboundEndListener != null)
    								mOnReboundEndListener.onReboundOffet(offset);
    							// The final frame of ofInt(start, 0) yields 0 and resets the
    							// gesture state; a release with no offset animates from 0 to 0 and
    							// resets on its first frame.
    							if (offset == 0) {
    								if (mOnReboundEndListener != null)
    									mOnReboundEndListener.onReboundEnd();
    								totalDetal  = 0;
    								rebound = false;
    								bPressdown = false;
    							}
    						}
    					});
    		
    		animator.start();
    		break;
    	case MotionEvent.ACTION_DOWN:
    		if (bPressdown)
    			break;
    		
    		bPressdown = true;
    		totalDetal  = 0;
    		
    		lastY = (int) ev.getY();
    		lastX = (int) ev.getX();
			
			LogUtils.d("scrollView ACTION_DOWN " + lastY );
    		break;
    		
    	case MotionEvent.ACTION_MOVE:
    		if (!bPressdown)
    			break;
    		
    		// 预先记录下了 touch down持有的Y值。
    		if ( ((isScrollToTop() || isScrollToBottom()) 
    				&& Math.abs((int) (ev.getY() - lastY)) >= Math.abs(ev.getX() - lastX) )
    				)
    		{
    			// Counts only when the view is at an edge and the step is at least as vertical as
    			// horizontal; for example, a move from y 200 to y 230 adds 30.
    			totalDetal += (int)(ev.getY()-lastY); // 滑动的总距离
    			
    			// A positive total is a pull down and a negative total a pull up; a disabled
    			// direction leaves both the child and the last position unchanged.
    			if((!mEnableTopRebound && totalDetal>0) || (!mEnableBottomRebound && totalDetal<0))
    			{
    				break;
    			}
    			
    			// The child moves by 0.48 of the drag, so a total of 100 px shifts it 48 px, and
    			// the cast truncates toward zero.
    			int judgeOffet = (int)(totalDetal * 0.48);
    			mContentView.layout(mRect.left, mRect.top + judgeOffet, mRect.right,
    					mRect.bottom + judgeOffet);
    			
    			// 滑动时的回调
    			if (mOnReboundEndListener != null)
    				mOnReboundEndListener.onReboundOffet(judgeOffet);
    		}
    		
			lastY = (int) ev.getY();
			lastX = (int) ev.getX();
    		
    		break;
    	}
		
		// The normal ScrollView dispatch still runs after the rebound handling, except in the
		// dropped cases above.
		return super.dispatchTouchEvent(ev);
    }
	
	
    public void setIntercept(boolean intercept)
    {
    	bIntercept = intercept;
    }
    
    public boolean isbIntercept()
    {
    	return bIntercept;
    }
	  
    
    
    @Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) 
	{
    	boolean intercepted = super.onInterceptTouchEvent(ev);
		LogUtils.d("ReboundScrollView::: onInterceptTouchEvent " + intercepted);
		return intercepted;
	}
    

	@Override
	public void setFillViewport(boolean fillViewport) {
		// The argument is ignored, and fill-viewport is always turned on.
		super.setFillViewport(true);
	}

	private boolean isScrollToTop() {
		return getScrollY() == 0;
	}

	private boolean isScrollToBottom() {
		// True once the visible bottom reaches the child's bottom, which includes a child shorter
		// than the view.
		return mContentView.getHeight() <= getHeight() + getScrollY();
	}
	
	

}
