package com.valbevio.dkzxj.view;

import android.content.Context;
import android.widget.TextView;

import com.valbevio.dkzxj.activity.ReadFragment;
import com.valbevio.dkzxj.model.ReadItem;

/**
 * One row of the reading feed: shows the item; a tap opens its share menu.
 */
public class ReadItemView extends TextView {

    public ReadItemView(Context context, final ReadItem item, final ReadFragment fragment) {
        super(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText(item.getId());
        setOnClickListener(v -> fragment.showShare(item));
    }
}
