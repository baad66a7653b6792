/*
 * Exposes share() to JavaScript; each call forwards to WxMain.share().
 */
package com.valbevio.dkzxj;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class js {
    Context mContext;

    public js(Context context){
        mContext=context;
    }

    @JavascriptInterface
    public void share() {
        WxMain.share();
    }

}
