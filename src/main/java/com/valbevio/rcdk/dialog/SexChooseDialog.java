/*
 * Presents a bottom sheet with a man icon and a woman icon, each paired with a text tab, and
 * reports which one the user taps. show reads the stored sex from User.getUserInfo, preselects the
 * matching icon and tab pair, and gives both icons one shared SexChooseClickListener. The listener
 * is built with the views, the dialog, the user and the callback. handleSexClick turns a tapped
 * view into 0 or 1, marks that pair, dismisses, and tells the callback whether the choice differs
 * from the stored sex. Constant.ISDIALOGSHOWING is set true before showing and cleared by the
 * dismiss listener.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.database.Database;

public class SexChooseDialog {

    /**
     * Filled in show from the stored user sex, where 0 stands for man.
     */
    private int mSex = 0;

    public void init() {
    }

    public void show(Context c, Callback callback, int curSex) {
        Database database = Database.getInstance(c);
        User userInfo = User.getUserInfo();
        mSex = userInfo.getSex();
        View contentView = LayoutInflater.from(c).inflate(R.layout.dingzhi_step1_dialog, null);
        DialogPlus dialogPlus = DialogPlus.newDialog(c)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialogPlus.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                        Constant.ISDIALOGSHOWING = false;
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialogPlus, Object o, View view, int i) {
                    }
                })
                .create();

        // Set before the sheet appears; the dismiss listener resets it, so it stays true only
        // while the sheet is up.
        Constant.ISDIALOGSHOWING = true;

        ImageView zz_male_icon = contentView.findViewById(R.id.man_icon);
        ImageView zz_female_icon = contentView.findViewById(R.id.woman_icon);
        TextView zz_male_tab = contentView.findViewById(R.id.text_man);
        TextView zz_female_tab = contentView.findViewById(R.id.text_woman);
        contentView.findViewById(R.id.title);

        // Both icons share one listener; the tapped icon tells the sex.
        SexChooseClickListener listener = new SexChooseClickListener(zz_male_icon, zz_female_icon, zz_male_tab, zz_female_tab, dialogPlus, userInfo, callback);
        zz_male_icon.setOnClickListener(listener);
        zz_female_icon.setOnClickListener(listener);

        // Stored sex 0 selects the man pair; every other value selects the woman pair. The two
        // pairs are always set to opposite states.
        if (userInfo.getSex() == 0) {
            zz_male_icon.setSelected(true);
            zz_female_icon.setSelected(false);
            zz_male_tab.setSelected(true);
            zz_female_tab.setSelected(false);
        } else {
            zz_male_icon.setSelected(false);
            zz_female_icon.setSelected(true);
            zz_male_tab.setSelected(false);
            zz_female_tab.setSelected(true);
        }

        dialogPlus.show();
    }

    /**
     * A tap on the man icon chooses 0, on the woman icon 1: it marks the choice, closes the sheet
     * (before the callback runs), and reports whether the choice differs from the user's stored sex.
     */
    static void handleSexClick(ImageView manIcon, ImageView womanIcon, TextView manTab, TextView womanTab,
                               DialogPlus dialogPlus, User userInfo, Callback callback, View view) {
        // The check compares view identity: the woman icon gives 1, and any other view gives 0.
        int sex = view == womanIcon ? 1 : 0;
        manIcon.setSelected(sex == 0);
        womanIcon.setSelected(sex == 1);
        manTab.setSelected(sex == 0);
        womanTab.setSelected(sex == 1);
        dialogPlus.dismiss();
        // With stored sex 1, a tap on the man icon gives sex 0, so the callback gets (true, 0);
        // tapping the woman icon instead gives (false, 1).
        callback.onResult(userInfo.getSex() != sex, sex);
    }

    public interface Callback {
        void onResult(boolean isChanged, int sex);
    }

}
