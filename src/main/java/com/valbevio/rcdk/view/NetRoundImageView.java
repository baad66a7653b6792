package com.valbevio.rcdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valbevio.dkzxj.view.RoundImageView;

/**
 * The round network image of the account screens: the same view as dkzxj's RoundImageView
 * (setImageURL loads through AlkLruCache, the cache Tools.cahceHeadImage fills).
 */
public class NetRoundImageView extends RoundImageView {

    public NetRoundImageView(Context context) {
        super(context);
    }

    public NetRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
