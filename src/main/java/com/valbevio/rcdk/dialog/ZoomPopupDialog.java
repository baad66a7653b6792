/*
 * Presents an address picker in a screen-wide popup that slides in from the bottom over a dimmed
 * activity. The constructor calls init, which adds the dimming view to the activity content at
 * once, builds the PopupWindow and ties its dismissal to removing that view. show then displays
 * the popup. A confirmed pick passes its four strings to the callback and closes the popup, and
 * the back key also closes it.
 */
package com.valbevio.rcdk.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.rcdk.view.AddressPickerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ZoomPopupDialog implements View.OnClickListener {

    private Activity mContext;
    private Callback mListener = null;
    private View mRoot;
    private PopupWindow mMenuPop;
    private View mBgView;
    private String mSort;

    private boolean canClick = true;
    private View[] mGouList;
    Handler mHandler = new Handler();
    private AddressPickerView mChoose;

    /**
     * Receives the four strings in the same order the picker's sure listener supplies them.
     */
    public interface Callback {
        void onResult(String prov, String city, String dis, String street);
    }


    public ZoomPopupDialog(Activity context, View rootView, String sort, ZoomPopupDialog.Callback listener) {
        mContext = context;
        mSort = sort;
        mRoot = rootView;
        mListener = listener;
        init();
    }

    public void init() {
        mBgView = new View(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBgView.setBackgroundColor(mContext.getResources().getColor(R.color.half_translate_color2));

        // The dimming view is added here, before show is called. It stays visible from
        // construction until the popup is dismissed.
        mContext.addContentView(mBgView, params);
        View popupView = View.inflate(mContext, R.layout.dialog_choose_zoom, null);
        mChoose = (AddressPickerView) popupView.findViewById(R.id.apvAddress);
        mChoose.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {

            @Override
            public void onSureClick(String address, String text, String category_id, String address_id) {
                mListener.onResult(address, text, category_id,address_id);
                mMenuPop.dismiss();

            }
        });


        // The popup content must be focusable in touch mode to receive the back key through the
        // key listener below.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMenuPop.dismiss();
                    return true;
                }
                return false;
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChoose.getLayoutParams();
        // The picker takes half the screen height, for example 960 px on a 1920 px screen. The
        // cast requires the picker's parent to be a LinearLayout.
        layoutParams.height = (int) (SystemUtils.getScreenHeight(mContext)*0.5f);
        mChoose.setLayoutParams(layoutParams);

        mMenuPop = new PopupWindow(popupView, SystemUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setAnimationStyle(R.style.popwin_anim_style_bottom);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Each dismissal path, either confirm or the back key, removes the dimming view from
            // its parent.
            @Override
            public void onDismiss() {
                ((ViewGroup) mBgView.getParent()).removeView(mBgView);
            }
        });
    }

    private void initData() {

        StringBuilder sb = new StringBuilder();

        try {
            // Reads the asset line by line and joins the lines without separators. An IOException
            // only prints its stack trace and leaves whatever text was already read.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mContext.getAssets().open("addr.json")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void show() {
        // A y offset equal to the screen height pushes the popup to the bottom edge, because the
        // window is kept within the screen.
        mMenuPop.showAtLocation(mRoot, Gravity.NO_GRAVITY, 0, SystemUtils.getScreenHeight(mContext));
    }

    @Override
    public void onClick(View v) {
    }

}
