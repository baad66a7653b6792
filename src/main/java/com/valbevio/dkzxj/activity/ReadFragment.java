/*
 * Hosts a JavaScript-enabled WebView that loads a content page and exposes a js bridge object to
 * it, plus a paging routine that appends native ReadItemView rows to a container. onCreateView
 * builds and configures the WebView; goBack and canBack let the host route its back key into the
 * page history, and destory tears the WebView down, after which both do nothing. loadPage runs
 * when ReadFragmentRefreshListener reports a load-more pull; it requests a page with mCurPage and
 * mLastId as a cursor and applies the result through mHandler.
 */
package com.valbevio.dkzxj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.js;
import com.valbevio.dkzxj.model.ReadItem;
import com.valbevio.dkzxj.view.PullToRefreshLayout;
import com.valbevio.dkzxj.view.ReadItemView;

import java.util.List;

/**
 * Description: 阅读界面
 */
public class ReadFragment extends BaseFragment implements View.OnClickListener {
    private View mRoot;

    private Context mContext;
    /**
     * Guards loadPage against overlapping requests; cleared only after a callback's result has
     * been applied or found empty.
     */
    private boolean isLoading;
    /**
     * Cursor sent with each page request; starts at "1000000" and becomes the id of the last item
     * of each non-empty page.
     */
    private String mLastId = "1000000";
    /**
     * Count of pages applied so far; 0 means the first page, which gets the ad slot and skips
     * loadmoreFinish(0).
     */
    private int mCurPage;
    private PullToRefreshLayout mRefresh;

    private List<ReadItem> mData;
    private ScrollView mScroll;
    /**
     * Set from the callback's finish flag once the last page is reported.
     */
    private boolean bLoadFinish = false;

    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that built
     * it.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mContainer;
    private LinearLayout mAdLayout;
    private WebView mWebview;
    private TextView mTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_advice, null);
        mRoot = v;
        mWebview = (WebView) v.findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(false);

        //适配手机屏幕
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Every navigation is loaded in this same WebView and reported as handled, so links stay
        // inside the fragment.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Page scripts reach the bridge object under the global name js.
        mWebview.addJavascriptInterface(new js(mContext), "js");
        mWebview.loadUrl(HttpRequester.serverUrl("http://content.example/"));

        return v;
    }

    public void goBack() {
        if (mWebview == null) {
            return;
        }
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        }
    }

    public boolean canBack() {
        if (mWebview == null) {
            return false;
        }
        return mWebview.canGoBack();
    }

    /**
     * After destroy the field is nulled, so later goBack() calls do nothing and canBack() returns
     * false.
     */
    @Override
    public void destory() {
        if (mWebview == null) {
            return;
        }
        mWebview.destroy();
        mWebview.getParent();
        mWebview = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mWebview.getLayoutParams();
        // Pushes the WebView below the status bar by changing its existing layout params object.
        params.topMargin = Tools.getStatusBarHeight(mContext);
    }

    private void refreshAd() {
    }

    public void showShare(final ReadItem item) {
        WxMain.showMenuPopup((Activity)mContext, mRoot, item);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void login() {

    }

    @Override
    protected void paySuccess() {

    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Finish is applied before the empty check, so a last page with no items still closes
     * load-more with state 2 and clears isLoading.
     */
    final void loadPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        WxMain.requestReadInfo(mCurPage, mLastId, new WxMain.ReadInfoCallback() {
            @Override
            public void onResult(final boolean finish, final List<ReadItem> list) {
                // The result may arrive on another thread; all list and view changes are posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finish) {
                            bLoadFinish = finish;
                            mRefresh.loadmoreFinish(2);
                        }
                        if (list == null || list.size() == 0) {
                            isLoading = false;
                            return;
                        }
                        mData.addAll(list);
                        // For a first page of three items the container ends up as item0, ad
                        // layout, item1, item2, and mLastId takes item2's id.
                        for (int i = 0; i < list.size(); i++) {
                            // an ad slot goes after the first item of the first page
                            if(mCurPage == 0 && i == 1) {
                                mAdLayout = new LinearLayout(mContext);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                mContainer.addView(mAdLayout, params);
                                refreshAd();
                            }

                            ReadItemView v = new ReadItemView(mContext, list.get(i),ReadFragment.this);
                            mContainer.addView(v);
                            if (i == list.size() - 1) {
                                mLastId = list.get(i).getId();
                            }
                        }
                        if (mCurPage != 0) {
                            mRefresh.loadmoreFinish(0);
                        }

                        mCurPage++;
                        isLoading = false;
                    }
                });
            }
        });
    }
}
