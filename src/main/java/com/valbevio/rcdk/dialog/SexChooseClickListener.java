package com.valbevio.rcdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.valbevio.dkzxj.model.User;

/**
 * Holds the two icons, two labels, dialog, user and callback so a click can hand them all to
 * SexChooseDialog.handleSexClick. All fields are fixed at construction.
 */
public final class SexChooseClickListener implements View.OnClickListener {
    public final ImageView                        firstIcon;
    public final ImageView                        secondIcon;
    public final TextView                         firstLabel;
    public final TextView                         secondLabel;
    public final DialogPlus                       dialog;
    public final User                             user;
    public final SexChooseDialog.Callback callback;

    public SexChooseClickListener(ImageView imageView, ImageView imageView2, TextView textView, TextView textView2, DialogPlus dialogPlus, User user, SexChooseDialog.Callback callback) {
        this.firstIcon = imageView;
        this.secondIcon = imageView2;
        this.firstLabel = textView;
        this.secondLabel = textView2;
        this.dialog = dialogPlus;
        this.user = user;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view is passed as the last argument, and the listener has no state of its
        // own that changes.
        SexChooseDialog.handleSexClick(this.firstIcon, this.secondIcon, this.firstLabel, this.secondLabel, this.dialog, this.user, this.callback, view);
    }
}
