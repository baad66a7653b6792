/*
 * Shows a centered modal tip with a message supplied by the caller and a confirm button that opens
 * VipActivity. show inflates the layout, wraps it in a DialogPlus and raises the global
 * Constant.ISDIALOGSHOWING flag just before displaying it. The dismiss listener lowers the flag
 * again, whether the dialog closes through confirm or through cancel.
 */
package com.valbevio.rcdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.database.Database;

public class VipTipsDialog {


    private TextView textView;
    private Context mContext;
    private Handler mHandler = new Handler();
    private Database mDatabase;

    public interface Callback {
        void onResult(boolean sirs);
    }

    public void init() {
    }


    public void show(Context context, String tips, Callback callback) {

        mContext = context;
        mDatabase  = Database.getInstance(mContext);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.vip_tips_dialog, null);
        View confirm = dialogView.findViewById(R.id.confirm);
        textView = (TextView) dialogView.findViewById(R.id.content);
        textView.setText(tips);

        ViewHolder contentHolder = new ViewHolder(dialogView);
        // Content width is 94% of the screen width, truncated to an int: a 1080 px screen gives
        // 1015 px. setCancelable(true) lets a back press or an outside tap close the dialog, and
        // that path still runs the dismiss listener.
        final DialogPlus dialog = DialogPlus.newDialog(context).setContentHolder(contentHolder)
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.94f)).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(true)
                .setOnDismissListener(dialog1 -> {
            Constant.ISDIALOGSHOWING = false;
                        })
                .setContentBackgroundResource(R.drawable.round_conner).setGravity(Gravity.CENTER).setOnItemClickListener((dialog12, item, view, position) -> {
                        })
                .create();


        // Starts VipActivity from the context passed to show, then dismisses. The flag is
        // therefore cleared only after the activity launch has been requested.
        confirm.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, VipActivity.class);
            mContext.startActivity(intent);

            dialog.dismiss();
        });

        Constant.ISDIALOGSHOWING = true;
        dialog.show();
    }


}
