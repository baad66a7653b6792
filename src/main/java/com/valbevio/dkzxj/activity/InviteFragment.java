/*
 * Inflates fragment_invite under BaseFragment, and every refresh, payment, login and show hook
 * here does nothing.
 */
package com.valbevio.dkzxj.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbevio.dkzxj.R;

public class InviteFragment extends BaseFragment {
    private ImageView mShareBtn;
    public InviteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * Keeps the share image at a 3.03 width-to-height ratio, so a width of 909px gives 300px. A
     * MATCH_PARENT or WRAP_CONTENT width is a negative constant and yields a height of 0.
     */
    private void resetBigImg(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mShareBtn.getLayoutParams();
        int width = params.width;
        params.height = (int) (width/3.03f);
        mShareBtn.setLayoutParams(params);
    }
    @Override
    protected void paySuccess() {

    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void login() {

    }

    @Override
    protected void onShow() {
    }
}
