/*
 * Holds the views, dialog, user and callback of the sex-choice dialog, and forwards each click to
 * SexChooseDialog.handleSexClick together with those values. All fields are final and are set once
 * in the constructor.
 */
package com.valbevio.rcdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.valbevio.dkzxj.model.User;

public final class SexChooseClickListener implements View.OnClickListener {
    public final ImageView                        manIcon;
    public final ImageView                        womanIcon;
    public final TextView                         manLabel;
    public final TextView                         womanLabel;
    public final DialogPlus                       dialog;
    public final User                             user;
    public final SexChooseDialog.Callback callback;

    public SexChooseClickListener(ImageView manIcon, ImageView womanIcon, TextView manLabel, TextView womanLabel, DialogPlus dialog, User user, SexChooseDialog.Callback callback) {
        this.manIcon = manIcon;
        this.womanIcon = womanIcon;
        this.manLabel = manLabel;
        this.womanLabel = womanLabel;
        this.dialog = dialog;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Passes the clicked view last, after the captured fields. The listener keeps no state of
        // its own between clicks.
        SexChooseDialog.handleSexClick(this.manIcon, this.womanIcon, this.manLabel, this.womanLabel, this.dialog, this.user, this.callback, view);
    }
}
