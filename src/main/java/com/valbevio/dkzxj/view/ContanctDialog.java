package com.valbevio.dkzxj.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;

/**
 * The "contact us" dialog: how to reach customer service, closed by its button or a tap outside.
 */
public class ContanctDialog extends Dialog {

    public ContanctDialog(Activity context, int theme) {
        super(context, theme);
    }

    public static ContanctDialog createDialog(Activity context) {
        ContanctDialog dialog = new ContanctDialog(context, R.style.dialog_Transparent);
        dialog.setContentView(R.layout.contanct_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> dialog.dismiss());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 80% of the screen width, as the other dialogs of the app.
        lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
