/*
 * A FrameLayout that places its child text view with id text according to a height the caller
 * passes in. setHeadLayoutHeight finds that view on first use, then sets its bottom margin from
 * the given height and the text's own measured height.
 */
package com.valbevio.dkzxj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valbevio.dkzxj.R;

public class PullToRefreshHeadLayout extends FrameLayout {

    private TextView mText;
    private Context mContext = null;

    public PullToRefreshHeadLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public PullToRefreshHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PullToRefreshHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 根据头部高度设置文字的底边距，使其在头部中垂直居中
     */
    public void setHeadLayoutHeight(int heigth) {
        if(mText == null){
            // Looked up lazily, so the method also works when it is called before onFinishInflate.
            mText = (TextView) findViewById(R.id.text);
        }
        // The cast requires the text view's direct parent to give it FrameLayout parameters.
        FrameLayout.LayoutParams linearParams =(LayoutParams) mText.getLayoutParams(); //取控件textView当前的布局参数

        // Integer halves: a height of 200 with text 50 high gives 100 - 25 = 75. Before layout the
        // text height reads 0, so the margin is simply half the height.
        linearParams.bottomMargin = heigth/2-mText.getHeight()/2;
        mText.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
    }


    private void initView() {
    }


    public void pullPrepared() {

    }

    public void startRefreshingAnim()
    {
    }

    public void stopRefreshingAnim()
    {
    }

    public void pullFinished() {

    }
}
