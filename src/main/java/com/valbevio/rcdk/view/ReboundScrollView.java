/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge and springs it
 * back on release. onLayout records the child's normal bounds in mRect. While the view is scrolled
 * to an end, dispatchTouchEvent moves the child with layout() relative to those bounds and reports
 * each offset to the listener; on UP or CANCEL it animates the offset back to zero. rebound blocks
 * all touch input until that animation reaches zero, which is also when the listener gets
 * onReboundEnd.
 */
package com.valbevio.rcdk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView{
	
	public interface OnReboundEndListener
	{
		public void onReboundOffet(int offset);
		public void onReboundEnd();
	}
	
	private View mContentView; // ScrollView包含的View
	private OnReboundEndListener mOnReboundEndListener; // 回弹完成后的监听
	private boolean mEnableTopRebound = true; // 是否启用顶部回弹
	private boolean mEnableBottomRebound = true; // 是否启用底部回弹
	private Rect mRect = new Rect(); // 保存View初始layout的位置
	private int lastY; // 上次手势的位置
	private int lastX;
	private int totalDetal ; // ScrollView总共拖动的距离
	private boolean rebound = false; // 旧的回弹操作是否正在执行
	
	private Context mContext ;
	private boolean bPressdown = false; // 控件是否按下
	
	private int reboundDirection = 0;
	public ReboundScrollView(Context context) {
		super(context);
		mContext = context;
		
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
        // Only the first child is tracked; with no child, mContentView stays null and touches go
        // straight to ScrollView.
        mContentView = getChildAt(0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
		if (mContentView == null) 
			return;
		// Refreshed on every layout, so the rest position follows size changes; both the drag and
		// the animation offset from these bounds.
		mRect.set(mContentView.getLeft(), mContentView.getTop(),
				mContentView.getRight(), mContentView.getBottom());
	}
	
	public void setListener(OnReboundEndListener listener){
		this.mOnReboundEndListener = listener;
	}
	
	public void setInteceptByChild(){
		
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false while the spring-back runs drops every event, including a new DOWN.
		if (rebound) { // 旧版本正在回弹时，不响应后续的操作
			return false;
		}

		if (mContentView == null) 
			return super.dispatchTouchEvent(ev);


		//获得点击事件的
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!bPressdown) 
					return super.dispatchTouchEvent(ev);
				
				// Offset of the child from its resting top, for example 48 after a 100px pull; the
				// animator walks it down to 0 over 300 ms.
				int distao = mContentView.getTop() - mRect.top;
				
				reboundDirection = distao;
				
				rebound = true; // 记录ScrollView正在回弹
				ValueAnimator va = ValueAnimator.ofInt(distao, 0);
				va.setInterpolator(new DecelerateInterpolator(1));
				va.setDuration(300);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation) 
					{
						int offetf = (Integer)animation.getAnimatedValue();
						mContentView.layout(mRect.left, mRect.top + offetf, mRect.right,
								mRect.bottom + offetf);
						
						if(mOnReboundEndListener!=null){
							mOnReboundEndListener.onReboundOffet(offetf);
						}
						
						if (offetf == 0) 
						{
							if(mOnReboundEndListener!=null){
								mOnReboundEndListener.onReboundEnd();
							}
							
							totalDetal = 0;
							rebound = false;
							bPressdown = false;
						}
							
					}
				});
				va.start();
				break;
			case MotionEvent.ACTION_DOWN:
				// bPressdown is cleared only when the animation reaches zero, so a repeated DOWN
				// before then does not reset the totals.
				if (bPressdown) 
					break;
				
				bPressdown = true;
				totalDetal = 0;
				lastY = (int) ev.getY();
				lastX = (int) ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if(!bPressdown){
					break;
				}
				
				if(isScrollToTop()||isScrollToBottom()){
					
					// Moves that are more horizontal than vertical only refresh the reference
					// point, so sideways swipes do not stretch.
					if(Math.abs((int) (ev.getY() - lastY))<Math.abs(ev.getX() - lastX)){
						lastY = (int) ev.getY();
						lastX = (int) ev.getX();
						break;
					}
					int deltaY = (int) (ev.getY() - lastY);
					totalDetal += deltaY;
					
					if((!mEnableTopRebound&&totalDetal>0)||(!mEnableBottomRebound&&totalDetal<0)){
						break;
					}
					
					// The offset is 0.48 of the total drag: 250px of pull shifts the child by
					// 120px; positive values pull down at the top and negative values push up at
					// the bottom.
					int offet = (int) (totalDetal*0.48);
					mContentView.layout(mRect.left, mRect.top + offet, mRect.right,
							mRect.bottom + offet);
					if(mOnReboundEndListener!=null){
						mOnReboundEndListener.onReboundOffet(offet);
					}
				}
				lastY = (int) ev.getY();
				lastX = (int) ev.getX();
		}
		return super.dispatchTouchEvent(ev);
	}
	

	@Override
	public void setFillViewport(boolean fillViewport) {
		// Whatever value is passed, fill-viewport is forced on.
		super.setFillViewport(true);
	}
	
	private boolean isScrollToTop()
	{
		return getScrollY() == 0;
	}

	private boolean isScrollToBottom()
	{
		// With a 1500px child, an 800px view and scrollY 700 this is true; a child no taller than
		// the view counts as being at both ends.
		return getScrollY() + getHeight() >= mContentView.getHeight();
	}

}
