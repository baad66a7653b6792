package com.valbevio.dkzxj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.utils.AlkLruCache;

/**
 * Image view that loads its picture from a URL off the main thread. Pictures are kept in
 * AlkLruCache under their URL, so a picture already loaded is not fetched again.
 */
public class NetImageView extends ImageView {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty url or a failed load leaves the current picture.
     */
    public void setImageURL(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            if (AlkLruCache.get(url) == null) {
                Tools.cahceHeadImage(url, false);
            }
            Object bitmap = AlkLruCache.get(url);
            if (bitmap instanceof Bitmap) {
                sMainHandler.post(() -> setImageBitmap((Bitmap) bitmap));
            }
        }).start();
    }
}
