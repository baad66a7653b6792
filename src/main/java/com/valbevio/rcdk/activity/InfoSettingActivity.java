/*
 * Lets the signed-in user view and edit profile fields (avatar, nickname, sex, location, phone,
 * bio, birthday), log out locally, or cancel the account on the server. onCreate binds the views
 * and click handlers, then init loads the stored User into mUser and snapshots it into
 * mOriginUser. Dialog results write straight into mUser, while the text fields are read only when
 * saving. The title bar's save action calls modify. modify compares the current values against the
 * snapshot and either just closes or uploads the form plus any picked image. On server state "0"
 * it stores the returned user, refreshes the avatar cache and broadcasts the change.
 */
package com.valbevio.rcdk.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privetra.microtalk.core.MicroTalkBuilder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.http.HttpManager;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.dialog.DateSelectDialog;
import com.valbevio.rcdk.dialog.SexChooseDialog;
import com.valbevio.rcdk.dialog.ZoomPopupDialog;
import com.valbevio.rcdk.utils.AlkLruCache;
import com.valbevio.rcdk.utils.BitmapUtils;
import com.valbevio.rcdk.view.CommonTitleView;
import com.valbevio.rcdk.view.NetRoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.wildma.pictureselector.PermissionUtils;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InfoSettingActivity extends BaseActivity implements View.OnClickListener{

    private EditText mNickName;
    private EditText mPhoneNo;
    private TextView mAddress;
    private CommonTitleView mTitleView;
    private View mNicknameLayout;
    private NetRoundImageView mHeadImg;
    /**
     * Working copy that the sex, location and birthday dialogs edit; after a successful save it is
     * replaced by the user parsed from the server reply.
     */
    private User mUser;
    /**
     * Snapshot taken in init before any edit; modify compares against it to decide whether
     * anything needs uploading.
     */
    private User mOriginUser;
    private View mSexLayout;
    private View mRoot;
    private TextView mSex;
    private LinearLayout mTipsLayout;
    private EditText mTips;
    private TextView mBirthday;
    private View mPhoneNoLayout;
    private View mHeadLayout;
    private View destoryLogin;
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Path returned by the picture picker; modify attaches this file to the upload whenever it is
     * non-empty.
     */
    private String mFilePath;
    /**
     * Set once a picture has been picked; modify's no-change check reads this flag instead of
     * comparing avatar data.
     */
    private boolean isPhotoChanged = false;
    private View mBirthdayLayout;
    private View mAddrsslayout;
    private View mQuitLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_setting);
        // Lets the layout extend under the status bar; setWindowStatusBarColor runs after init to
        // colour it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mRoot = findViewById(R.id.root);
        mTitleView = (CommonTitleView) findViewById(R.id.titleview);
        mTitleView.setTranslateBg(true);
        mTitleView.setTitle("个人信息");
        mTitleView.setRightText("保存");
        mTitleView.setTitleColor(R.color.black);
        mTitleView.setRightTextColor(R.color.black);
        // The left action closes the screen without saving anything; the right action runs modify.
        mTitleView.setCLickListener(() -> finish(), () -> modify());
        mHeadLayout = findViewById(R.id.head_layout);
        mNicknameLayout = findViewById(R.id.nickname_layout);
        mSexLayout = findViewById(R.id.sex_layout);
        mAddrsslayout = findViewById(R.id.address_layout);
        mPhoneNoLayout = findViewById(R.id.phoneNO);
        mNickName = (EditText) findViewById(R.id.nickname);
        mHeadImg = (NetRoundImageView) findViewById(R.id.head_img);
        mSex = (TextView) findViewById(R.id.sex);
        mTipsLayout = (LinearLayout) findViewById(R.id.jianjie_layout);
        mTips = (EditText) findViewById(R.id.jianjie);
        mAddress = (TextView) findViewById(R.id.address);
        mBirthday = (TextView) findViewById(R.id.birthday);
        mPhoneNo = (EditText) findViewById(R.id.phone_no);
        mQuitLogin = findViewById(R.id.quit_login);
        destoryLogin = findViewById(R.id.destory_login);
        mBirthdayLayout = findViewById(R.id.birthday_layout);
        mTipsLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mAddrsslayout.setOnClickListener(this);
        mPhoneNoLayout.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mNicknameLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mQuitLogin.setOnClickListener(this);
        destoryLogin.setOnClickListener(this);
        // Runs after every view is looked up, because init writes the stored user's values into
        // them.
        init();
        setWindowStatusBarColor();
    }

    private void init(){
        mUser = User.getUserInfo();
        LogUtils.d("InfoSettingActivity user = " + mUser.toString());
        // Sex 1 selects the woman placeholder and any other value the man placeholder; it shows
        // until the cached or network avatar replaces it.
        if(mUser.getSex() == 1){
            mHeadImg.setImageResource(R.drawable.woman_default);
        }else{
            mHeadImg.setImageResource(R.drawable.man_default);
        }
        // Copied before any dialog can change mUser, so the snapshot holds exactly the stored
        // values.
        mOriginUser = new User();
        mOriginUser.copyValue(mUser);
        //加载下载到内存中的头像
        Object obj = AlkLruCache.get(mUser.getHeadImg());
        if(obj != null){
            Bitmap bitmap = (Bitmap)obj;
            mHeadImg.setImageBitmap(bitmap);
        }else{
            mHeadImg.setImageURL(mUser.getHeadImg());
        }
        mNickName.setText(mUser.getNickName());
        // A literal "null" string is treated like a missing birthday, so the label keeps its
        // layout text.
        if(mUser.getBirthday() != null && !mUser.getBirthday().equalsIgnoreCase("null"))
            mBirthday.setText(mUser.getBirthday());
        if(mUser.getSex() == 1){
            mSex.setText(getString(R.string.sex_woman));
        }else{
            mSex.setText(getString(R.string.sex_man));
        }
        mTips.setText(mUser.getTips());
        // Moves the nickname cursor to the end 100 ms later; the length is read when the runnable
        // runs, not when it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNickName.setSelection(mNickName.getText().length());
            }
        }, 100);
        mPhoneNo.setText(mUser.getMobile());
        mAddress.setText(mUser.getLocale());
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its on-screen
     * box. Example: a field at left 40, top 300 with size 600x80 spans x 40..640 and y 300..380. A
     * tap at (100, 500) returns true, and so does a tap exactly on x = 40, because the bounds are
     * exclusive.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the check runs before super dispatches the tap, so the
        // focus tested is still the field that held it before this tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The keyboard is hidden first; then focus is cleared from the nickname,
                    // address and bio views.
                    mNickName.clearFocus();
                    mAddress.clearFocus();
                    mTips.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        if(mHeadLayout == view){
            // The explanation dialog opens only when checkPermissionOnly returns false and
            // KEY_REQUEST_CANEMA is still 0; otherwise the picker opens directly.
            boolean hasPermission = PermissionUtils.checkPermissionOnly(this, 10000,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            int requestCount = ShareData.getInt(this, "KEY_REQUEST_CANEMA", 0);
            if(!hasPermission && requestCount == 0) {
                showHeadImageDialog();
            } else {
                chooseImage();
            }
        }else if(mNicknameLayout == view){
            mNickName.requestFocus();
            mNickName.setSelection(mNickName.getText().length());
        }else if(mSexLayout == view){
            // The dialog is seeded with the current sex; its result updates the label and mUser,
            // then mUser is passed to Tools.adjustUserHeadImage.
            SexChooseDialog dialog = new SexChooseDialog();
            dialog.show(this, (ok, sex) -> {
                if(sex == 1){
                    mSex.setText(getString(R.string.sex_woman));
                }else{
                    mSex.setText(getString(R.string.sex_man));
                }
                mUser.setSex(sex);
                Tools.adjustUserHeadImage(mUser);
            }, mUser.getSex());
        }else if((view == mAddress) || (mAddrsslayout == view)){
            LogUtils.d("adress click");
            hideInputSoft();
            // Only the first result value is shown and stored; city, area and area_id are dropped.
            // The label text is what modify later sends as the address.
            ZoomPopupDialog dialog = new ZoomPopupDialog(this, findViewById(R.id.root), "1", new ZoomPopupDialog.Callback() {
                @Override
                public void onResult(String prov, String city, String area, String area_id) {
                    mAddress.setText(prov);
                    mUser.setLocale(prov);
                }
            });
            dialog.show();
        }else if(mPhoneNoLayout == view){
            mPhoneNo.requestFocus();
            mPhoneNo.setSelection(mPhoneNo.getText().length());
        }else if(mTipsLayout == view){
            mTips.requestFocus();
            mTips.setSelection(mTips.getText().length());
        }else if(mQuitLogin == view){
            // Logs out locally with no server call. It blanks the stored uid and nickname, logs
            // out of WxMain, clears the VIP flag and broadcasts "refresh_user" before closing.
            User user = User.getUserInfo();
            user.setUid("");
            user.setNickName("");
            User.setUserInfo(user);
            WxMain.logout();
            Tools.putIsVip(false);
            sendBroadcast(new Intent("refresh_user"));
            ToastUtils.showToast(InfoSettingActivity.this, "已退出登录");
            finish();
        }else if(destoryLogin == view){
            // Unlike the quit path, the local user is cleared only after the server confirms the
            // cancellation.
            destorylogin();
        }else if(mBirthdayLayout == view){
            // The dialog opens at the current birthday. Its three strings are joined with hyphens,
            // so "1990", "5", "3" becomes "1990-5-3", with any zero padding coming from the
            // dialog.
            DateSelectDialog dateSelectDialog = new DateSelectDialog(this, mRoot, new DateSelectDialog.Callback() {
                @Override
                public void onResult(String year, String month, String day) {
                    String birthday = year + "-" + month + "-" + day;
                    mUser.setBirthday(birthday);
                    mBirthday.setText(birthday);
                }
            }, mUser.getBirthday());
            dateSelectDialog.show();
        }
    }

    /**
     * Request code 21 matches the one chooseImage passes to the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null data Intent is read; its PictureBean under "picture_result" supplies the
        // file path.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                mFilePath = pictureBean.getPath();
                LogUtils.d("select picture : " + mFilePath);
                setNativeHeadImage(mFilePath);
                isPhotoChanged = true;
            }
        }
    }

    private void chooseImage(){
        // Starts the picker for request 21 with cropping enabled at 200x200 output and a 1:1
        // aspect ratio.
        PictureSelector.create(this, 21).selectPicture(true, 200, 200, 1, 1);
    }

    private void hideInputSoft(){
        hideInputMethod(mPhoneNo);
        hideInputMethod(mNickName);
        hideInputMethod(mTips);
    }

    /**
     * Decodes the bitmap before any compression and shows that decoded bitmap. Files of 1048576
     * bytes or more are compressed in place, so a 1,500,000-byte file is rewritten while a
     * 900,000-byte file is uploaded unchanged.
     */
    private void setNativeHeadImage(String filePath){
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        File file = new File(filePath);
        // 大于等于1MB时压缩
        if(file.length() >= 1048576L){
            BitmapUtils.compressImage(bitmap, file);
        }
        LogUtils.d("compresss after : " + file.length());
        mHeadImg.setImageBitmap(bitmap);
    }

    private void destorylogin(){
        LogUtils.d("destorylogin start");
        // Sends a form with the user id from WxMain.getUID(); the map is built with an anonymous
        // HashMap initializer.
        HttpManager.requestForm(this, "https://api.example/pay-service/wxapp/destoryLogin", new HashMap<String, Object>(){{
            put("user_id", WxMain.getUID());
        }}, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("destorylogin fail");
                // The failure toast is posted with runOnUiThread. The response path below also
                // routes server-side rejections through this method.
                runOnUiThread(() -> ToastUtils.showToast(InfoSettingActivity.this, "注销失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only state "0" clears the local login; an error status or any other state is a
                // failure and keeps it.
                String result = response.body().string();
                JSONObject object = null;
                try {
                    // A body that fails to parse leaves object null and is handled as a failure,
                    // with the raw body as the exception message.
                    object = JSONObject.parseObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object == null || !"0".equals(object.getString("state"))) {
                    onFailure(call, new IOException(result));
                    return;
                }
                LogUtils.d("destorylogin success");
                // Performs the same local reset as the quit-login path, then broadcasts
                // "refresh_user".
                User user = User.getUserInfo();
                user.setUid("");
                user.setNickName("");
                User.setUserInfo(user);
                WxMain.logout();
                Tools.putIsVip(false);
                InfoSettingActivity.this.finish();
                Intent intent = new Intent("refresh_user");
                InfoSettingActivity.this.sendBroadcast(intent);
                InfoSettingActivity.this.finish();
            }
        });
    }

    /**
     * Validates the phone number and skips the request when nothing changed. Otherwise it posts
     * every field plus the optional image, and applies the server's user on success.
     */
    private void modify(){
        // With no network it only shows a toast and stays on the screen, so no edits are lost.
        if(!SystemUtils.isNetworkConnected(this)){
            ToastUtils.showToast(this, getString(R.string.no_network));
            return;
        }
        String phoneNO = mPhoneNo.getText().toString();
        LogUtils.d("infoSettingActivity phoneNo : " + phoneNO + "  "+ phoneNO.length());
        // An empty phone number is allowed; a non-empty one must pass SystemUtils.isMobileNO.
        if(!TextUtils.isEmpty(phoneNO) && !SystemUtils.isMobileNO(phoneNO)){
            ToastUtils.showToast(this, getString(R.string.phoneno_wrong));
            return;
        }
        HashMap<String, Object> maps = new HashMap<>();
        // The nickname field is not bound to mUser, so its text is copied in here before the
        // comparison.
        mUser.setNickName(mNickName.getText().toString());
        // Phone and bio are compared from their field text, while sex, uid, locale and birthday
        // are compared from mUser. Example: changing only the bio makes the tips comparison false,
        // so the upload proceeds.
        if(mUser.getSex() == mOriginUser.getSex() && mUser.getUid().equals(mOriginUser.getUid())
                && mPhoneNo.getText().toString().equals(mOriginUser.getMobile()) && mUser.getNickName().equals(mOriginUser.getNickName())
                && TextUtils.equals(mUser.getLocale(), mOriginUser.getLocale()) && mTips.getText().toString().equals(mOriginUser.getTips()) && !isPhotoChanged
                && TextUtils.equals(mUser.getBirthday(), mOriginUser.getBirthday())){
            finish();
            return;
        }
        // The address is taken from the label text; the location dialog sets both the label and
        // mUser's locale to the same province.
        maps.put("userId", mUser.getUid());
        maps.put("mobile", mPhoneNo.getText().toString());
        maps.put("nickname", mNickName.getText().toString());
        maps.put("address", mAddress.getText().toString());
        maps.put("sex", mUser.getSex());
        maps.put("tips", mTips.getText().toString());
        maps.put("birthday", mUser.getBirthday());
        // The list stays empty unless a picture was picked, because mFilePath is set only in
        // onActivityResult.
        List<File> files = new ArrayList<>();
        if(!TextUtils.isEmpty(mFilePath)) {
            File file = new File(mFilePath);
            files.add(file);
        }
        HttpManager.requestWithFiles(this, "https://api.example/pay-service/wxapp/modifyUser", maps, files, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("privetra", "modify account failed:");
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.no_network));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's thread; all UI and user updates are posted
                // with runOnUiThread.
                String result = response.body().string();
                Log.i("privetra", "modify account onSuccess:" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body gets the same no-network toast as a transport failure.
                        if(TextUtils.isEmpty(result)){
                            ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.no_network));
                            return;
                        }else{
                            try{
                                JSONObject object = JSONObject.parseObject(result);
                                // Any state other than "0" shows the server's msg. A missing field
                                // or malformed JSON throws, and the catch below only prints it.
                                if (object.getString("state").equals("0")) {
                                    ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.modify_account_success));
                                    JSONObject json = object.getJSONObject("user");
                                    mUser = JSON.parseObject(json.toJSONString(), new TypeReference<User>(){});
                                    Log.i("privetra", "modify account user:" +  mUser.toString());
                                    User.setUserInfo(mUser);
                                    // Clears every cached bitmap, including those stored under
                                    // older avatar URLs, before the new avatar is cached.
                                    AlkLruCache.clear();
                                    Tools.cahceHeadImage(mUser.getHeadImg(), true);
                                    Intent intent = new Intent();
                                    intent.setAction("BROADCAST_UESRINFO_CHANGE");
                                    InfoSettingActivity.this.sendBroadcast(intent);
                                    finish();
                                    // finish only schedules the close, so the chat builder still
                                    // runs and receives the saved name, id, avatar and show id,
                                    // with sex fixed at 0.
                                    MicroTalkBuilder.Builder().userName(mUser.getNickName())
                                            .userId(mUser.getUid())
                                            .headImg(mUser.getHeadImg())
                                            .showId(mUser.getShowid())
                                            .sex(0)
                                            .build();
                                }else {
                                    String msg = object.getString("msg");
                                    ToastUtils.showToast(InfoSettingActivity.this, msg);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * 显示图片上传选项（照相或者从相册选择）
     */
    private void showHeadImageDialog(){
        // Explains the camera and storage request before the picker opens; onClick shows this only
        // on the first attempt without permission.
        View view = this.getLayoutInflater().inflate(R.layout.use_camera_permisson_dialog, null);
        final Dialog dialog = new Dialog(this,R.style.dialog_Transparent);
        View confirm = view. findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Sets the width to 80% of the screen; for example, 1080 px becomes 864 px.
        attributes.width = (int) (Tools.getScreenWidth(this) * 0.8);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        confirm.setOnClickListener((view1)->{
            // Storing 1 here makes later taps open the picker directly.
            ShareData.put(this, "KEY_REQUEST_CANEMA", 1);
            chooseImage();
            dialog.dismiss();
        });
        // Cancel leaves the stored count at 0, so the next tap without permission shows this
        // dialog again.
        cancel.setOnClickListener((view1)->{
            dialog.dismiss();
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause reported in pairs.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
