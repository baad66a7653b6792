/*
 * Lets the user create a new check-in target or edit an existing one, and saves it. The record is
 * held in one working TargetModel. Every switch, toggle, dialog callback and colour cell writes
 * straight into it, while the name field is copied in only when saving or cancelling. On open, the
 * intent extra is only used for its targetId: the full record is re-read from Database and a
 * snapshot is kept, and save or cancel compare against that snapshot to tell whether anything
 * changed. save() works out the state, the day count and the sort order, inserts or updates the
 * row, broadcasts a refresh, adds or removes a calendar event, and may start a sync before
 * closing. ButterKnife.bind must run before initData, because initData reads the bound views and
 * builds the lists that onClick and refreshColorState index into.
 */
package com.valbevio.rcdk.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privetra.microtalk.view.pictureselector.PictureBean;
import com.privetra.microtalk.view.pictureselector.PictureSelector;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.suke.widget.SwitchButton;
import com.valbevio.dkzxj.AnimateUtils;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.BaseActivity;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.RoundImageView;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.ClickCiShuChooseDialog;
import com.valbevio.rcdk.dialog.ClickSelTimeDialog;
import com.valbevio.rcdk.dialog.DateStartEndDialog;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.CalendarReminderUtils;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.ExceptionUtils;
import com.valbevio.rcdk.view.CustomClickListener;
import com.valbevio.rcdk.view.InputMethodLinearLayout;
import com.wildma.pictureselector.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Two models drive this screen. mTargetModel is the copy being edited. mOldTargetModel is set only
 * when editing an existing target, and its equals() result decides whether save writes anything
 * and whether cancel asks first.
 */
public class EditTargetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout. onCreate registers the name field with it through addCheckView, and initData
     * calls setCanTouchContainer with false for a new target and true for an existing one.
     */
    @BindView(R.id.root)
    InputMethodLinearLayout methodLinearLayout;

    @BindView(R.id.save)
    View save;

    /**
     * Besides its listener, save reads this switch's checked state directly and stores it as
     * isRemind. For non-VIP users it is forced off, so their targets always save with isRemind 0.
     */
    @BindView(R.id.isRemind)
    SwitchButton mRemindSwitch;

    /**
     * Row holding the reminder switch. Its visibility is set in initData, and
     * playCycleDayAnimation animates its height together with the weekday row.
     */
    @BindView(R.id.remind_layout)
    LinearLayout mRemindLayout;

    @BindView(R.id.cycle_month)
    View cycleMonth;

    @BindView(R.id.cycle_week)
    View cycleWeek;

    /**
     * initData puts cycleDay, cycleWeek and cycleMonth into mCycleView in that order. Each list
     * position is therefore the repeatType value written to the model, with cycleDay at index 0.
     */
    @BindView(R.id.cycle_day)
    View cycleDay;

    /**
     * cycleDay1 to cycleDay7 go into mCycleDayList in order. Position i is passed to getDateEnable
     * and setDateEnable and matches entry i of splitDate().
     */
    @BindView(R.id.cycle_day_1)
    View cycleDay1;

    @BindView(R.id.cycle_day_2)
    View cycleDay2;

    @BindView(R.id.cycle_day_3)
    View cycleDay3;

    @BindView(R.id.cycle_day_4)
    View cycleDay4;

    @BindView(R.id.cycle_day_5)
    View cycleDay5;

    @BindView(R.id.cycle_day_6)
    View cycleDay6;

    @BindView(R.id.cycle_day_7)
    View cycleDay7;

    @BindView(R.id.click_startend_layout)
    View startendLayout;

    @BindView(R.id.click_time_layout)
    View clicktimelayout;

    @BindView(R.id.click_cishu_layout)
    View clickcishuLayout;

    @BindView(R.id.name)
    TextView nTitleName;


    @BindView(R.id.isPopup)
    SwitchButton isPopupSwitch;

    /**
     * Row of the seven weekday toggles. Its height is set to 0 when daily repeat isn't chosen, and
     * it is animated open or closed on clicks.
     */
    @BindView(R.id.cycle_day_layout)
    View mCycleDayLayout;

    @BindView(R.id.leftBtn)
    View mBack;

    @BindView(R.id.clickTimeText)
    TextView clickTimeText;

    @BindView(R.id.startendText)
    TextView startendText;

    @BindView(R.id.clickcishuText)
    TextView clickcishuText;

    /**
     * Typed text reaches mTargetModel.name only in save() and in the cancel branch of onClick, not
     * on each keystroke.
     */
    @BindView(R.id.edit)
    EditText mNameEdit;

    @BindView(R.id.icon_color_container)
    LinearLayout iconColorContainer;


    /* 是否是新建 */
    private boolean isNew = false;

    /**
     * The list index is the repeatType value; see cycleDay above.
     */
    private List<View> mCycleView;
    /**
     * Index i is the weekday slot used with the model's date-enable methods.
     */
    private List<View> mCycleDayList;

    @BindView(R.id.cancel)
    View cancel;

    /**
     * Copy made with the TargetModel copy constructor right after the database read. It stays null
     * for new targets, so every equality shortcut is skipped for them.
     */
    private TargetModel mOldTargetModel;
    private TargetModel mTargetModel;

    @BindView(R.id.icon)
    RoundImageView mIcon;


    /**
     * Parallel to mIconColorSelListView: entry k in both lists belongs to colour cell k, which is
     * also the colorIndex stored on the model.
     */
    private List<View> mIconColorListView;
    private List<View> mIconColorSelListView;


    /**
     * Used in initData to post the name-field focus 200 ms after the screen is set up.
     */
    private Handler mHandler = new Handler();
    private boolean bAnimate = false;

    /**
     * Sets the window modes, inflates and binds the views, then fills them from the target in
     * initData. The status bar colour is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN, the keyboard pans the window instead of resizing the layout, so the
        // animated row heights are not recomputed when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        /** 透明StatusBar */
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.rcdk_activity_edit_target);
        // This must run before initData, because every @BindView field is null until bound.
        ButterKnife.bind(this);

        // The network check only shows a toast. Editing and saving go ahead offline, because save
        // writes to the local Database.
        if (!Tools.isNetworkConnected(EditTargetActivity.this)) {
            ToastUtils.showToast(this, getString(R.string.no_network));
        }

        methodLinearLayout.addCheckView(mNameEdit);

        initData();

        setWindowStatusBarColor(this, R.color.white);
    }


    private void exit() {
        finish();
    }

    /**
     * Decodes the image file at the given path into the icon view. Any exception, such as a
     * missing file, is caught and only logged, so the icon keeps its previous image. If the file
     * exists but can't be decoded, BitmapFactory returns null and the icon is cleared.
     */
    private void setNativeHeadImage(String Imagepath) {

        try {
            File file = new File(Imagepath);
            Bitmap bmp;
            // try-with-resources closes the stream right after decoding, before the bitmap is set
            // on the view.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                bmp = BitmapFactory.decodeStream(inputStream);
            }
            LogUtils.d("setNativeHeadImage bmp => " + bmp);
            LogUtils.d("setNativeHeadImage file => " + file.length() + ",filephat =" + Imagepath);
            mIcon.setImageBitmap(bmp);
        } catch (Exception e) {
            LogUtils.d("setNativeHeadImage exception => " + ExceptionUtils.getStackTraceAsString(e));
        }


    }

    /**
     * Builds the colour picker grid from the main_adapter_bg_color_list array. There are 8 cells
     * per row and row = len / 8 in integer division, so 24 colours give 3 rows. Each cell is a
     * coloured square with a same-size overlay square stacked on top; the overlay's alpha marks
     * the selection.
     */
    private void initIconColorContainer() {
        mIconColorListView = new ArrayList<>();
        mIconColorSelListView = new ArrayList<>();

        String[] colorlist = getResources().getStringArray(R.array.main_adapter_bg_color_list);
        int len = colorlist.length;
        int col = 8;
        int row = len / col;

        // Both the swatch and its overlay are square, height by height, using
        // SystemUtils.getScaleSize(this, 40). The row padding uses the same helper with 15.
        int height = SystemUtils.getScaleSize(this, 40);
        int padding = SystemUtils.getScaleSize(this, 15);

        for (int i = 0; i < row; i++) {

            LinearLayout container_row = new LinearLayout(EditTargetActivity.this);
            container_row.setOrientation(LinearLayout.HORIZONTAL);
            container_row.setPadding(padding, padding,padding,padding);

            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < col; j++) {
                // Flattened cell position. In row 2 and column 3, index is 2 * 8 + 3 = 19, which
                // is the position in colorlist, in both view lists and the colorIndex saved on a
                // click. It is final so the click listener below can capture it.
                final int index = i * col + j;
                String color = colorlist[index];
                // Color.parseColor throws IllegalArgumentException for a string it can't parse,
                // which would stop the grid from being built.
                int parseColor = Color.parseColor(color);
                RelativeLayout container_item = new RelativeLayout(EditTargetActivity.this);

                LinearLayout.LayoutParams container_item_param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Zero width with weight 1 splits each row into 8 equal cells.
                container_item_param.weight = 1;
                container_row.addView(container_item, container_item_param);

                TextView tv = new TextView(EditTargetActivity.this);

                RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(height, height);

                tv.setBackgroundColor(parseColor);
                tvParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                container_item.addView(tv, tvParam);

                mIconColorListView.add(tv);

                // Added after the swatch in the same RelativeLayout, so it draws on top of it.
                // refreshColorState controls its alpha.
                TextView sel = new TextView(EditTargetActivity.this);

                RelativeLayout.LayoutParams tvParamSel = new RelativeLayout.LayoutParams(height, height);
                sel.setBackground(getResources().getDrawable(R.drawable.rcdk_color_select_bg));
                tvParamSel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                container_item.addView(sel, tvParamSel);

                mIconColorSelListView.add(sel);


                // A click writes the cell index into the model's colorIndex and moves the
                // highlight. The onFastClick callback is left empty.
                tv.setOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onSingleClick() {
                        mTargetModel.colorIndex = index;
                        refreshColorState(index);
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

            }

            iconColorContainer.addView(container_row, containerParam);
        }
    }

    /**
     * Sets every overlay's alpha to 0, then fades in the one at index over 300 ms through
     * AnimateUtils.runAlphaIn, so exactly one cell ends up marked. The index must be below the
     * number of cells built, or the list lookup throws.
     */
    private void refreshColorState(int index) {
        for (int i = 0; i < mIconColorListView.size(); i++) {
            mIconColorSelListView.get(i).setAlpha(0.0f);
        }

        AnimateUtils.runAlphaIn(mIconColorSelListView.get(index), 300);
    }


    /**
     * Fills every control from the target. A new target gets defaults and keyboard focus; an
     * existing one is reloaded from the database and snapshotted. Listeners for the two switches
     * are attached only after their initial states are set, so loading does not write back into
     * the model.
     */
    private void initData() {

        // Only targetId is used from this extra. The else branch replaces the object with a fresh
        // database read for the current user.
        mTargetModel = (TargetModel) getIntent().getSerializableExtra("data");
        if (mTargetModel == null) {
            nTitleName.setText("新建打卡");
            isNew = true;
            mTargetModel = new TargetModel();

            // Focus and the keyboard are posted 200 ms later instead of being requested right away
            // during onCreate.
            mHandler.postDelayed(() -> {
                mNameEdit.setFocusable(true);
                mNameEdit.requestFocus();
                SystemUtils.showKeyboard(mNameEdit);
            }, 200);

            // The popup default comes from the default_pop_note preference, which is 1 if never
            // set. save writes the chosen value back, so the last saved choice becomes the default
            // for the next new target.
            mTargetModel.isPopup = ShareData.getInt(EditTargetActivity.this, "default_pop_note", 1);

            methodLinearLayout.setCanTouchContainer(false);

        } else {
            mTargetModel = Database.getInstance(this).getTargetById(WxMain.getUID(), mTargetModel.targetId);
            // Taken after the database read so that equality checks compare against the stored
            // record, not the intent extra.
            mOldTargetModel = new TargetModel(mTargetModel);
            isNew = false;
            nTitleName.setText(mTargetModel.name);
            methodLinearLayout.setCanTouchContainer(true);

        }

        mNameEdit.setText(mTargetModel.getName());

        mCycleView = new ArrayList<>();

        mCycleView.add(cycleDay);
        mCycleView.add(cycleWeek);
        mCycleView.add(cycleMonth);
        cycleDay.setSelected(true);

        mCycleDayList = new ArrayList<>();
        mCycleDayList.add(cycleDay1);
        mCycleDayList.add(cycleDay2);
        mCycleDayList.add(cycleDay3);
        mCycleDayList.add(cycleDay4);
        mCycleDayList.add(cycleDay5);
        mCycleDayList.add(cycleDay6);
        mCycleDayList.add(cycleDay7);

        // resetCycleDayViewState reads entries 0 to 6, so splitDate must return at least seven
        // values.
        List<Integer> datelist = mTargetModel.splitDate();

        resetCycleDayViewState(datelist);


        clickTimeText.setText(mTargetModel.getStartTime() + " - " + mTargetModel.getEndTime());
        startendText.setText(mTargetModel.getStartDate() + " 至 " + mTargetModel.getEndDate());

        clickcishuText.setText(mTargetModel.getMaxTime() + "");


        // Clears the initial day selection and then selects by repeatType, which is used as an
        // index into mCycleView and must be 0, 1 or 2.
        resetCycleViewState(false);
        mCycleView.get(mTargetModel.repeatType).setSelected(true);

        // The weekday row starts collapsed unless daily repeat is chosen. Opening it later relies
        // on playCycleDayAnimation measuring its natural height.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mCycleDayLayout.getLayoutParams();
        if (!cycleDay.isSelected()) {
            param.height = 0;
            mCycleDayLayout.setLayoutParams(param);
        }


        // The top-left button follows the same rule as the back key: a new target with an empty
        // name closes without saving, and anything else goes through save(). save may itself stay
        // on the screen, for example after asking for calendar permission.
        mBack.setOnClickListener(v -> {

            if (isNew && TextUtils.isEmpty(mNameEdit.getText().toString())) {
                exit();
            } else {
                save();
            }
        });

        int isPopup = mTargetModel.isPopup;
        // Effects are turned off while the initial state is applied and turned back on once the
        // listeners are attached.
        isPopupSwitch.setEnableEffect(false);
        if (isPopup == 1) {
            isPopupSwitch.setChecked(true);
        } else {
            isPopupSwitch.setChecked(false);
        }

        // Non-VIP users get the reminder row hidden and the switch off, whatever isRemind the
        // record had.
        User userInfo = User.getUserInfo();
        if (userInfo != null && userInfo.isVip()) {
            // The reminder row is shown only for VIP users on a daily target, the same condition
            // save uses to create a calendar event.
            if (mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {
                mRemindLayout.setVisibility(View.VISIBLE);
            } else {
                mRemindLayout.setVisibility(View.GONE);
            }
            isPopupSwitch.setEnableEffect(false);

            if (mTargetModel.isRemind == 1) {
                mRemindSwitch.setChecked(true);
            } else {
                mRemindSwitch.setChecked(false);
            }

        } else {
            mRemindSwitch.setChecked(false);
            mRemindLayout.setVisibility(View.GONE);
        }


        isPopupSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            mTargetModel.isPopup = isChecked ? 1 : 0;
        });
        isPopupSwitch.setEnableEffect(true);

        mRemindSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            mTargetModel.isRemind = isChecked ? 1 : 0;
        });
        mRemindSwitch.setEnableEffect(true);

        initIconColorContainer();

        // A stored custom image path takes priority. Otherwise iconIndex selects a built-in
        // drawable from Constant.ICON_RES.
        if (TextUtils.isEmpty(mTargetModel.iconPath)) {
            mIcon.setImageResource(Constant.ICON_RES[mTargetModel.iconIndex]);
        } else {
            setNativeHeadImage(mTargetModel.iconPath);
        }

        // A new target highlights the first cell, but its colorIndex keeps the value TargetModel
        // set until a cell is clicked.
        if(isNew){
            refreshColorState(0);
        } else{
            refreshColorState(mTargetModel.colorIndex);
        }

    }

    /**
     * Marks weekday toggle i as selected exactly when datelist entry i equals 1; any other value
     * leaves it unselected.
     */
    private void resetCycleDayViewState(List<Integer> datelist) {
        for (int i = 0; i < mCycleDayList.size(); i++) {
            if (datelist.get(i) == 1) {
                mCycleDayList.get(i).setSelected(true);
            } else {
                mCycleDayList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Sets the selected state of all repeat-type views to b. Callers pass false and then select
     * the single chosen view.
     */
    private void resetCycleViewState(boolean b) {
        for (int i = 0; i < mCycleView.size(); i++) {
            mCycleView.get(i).setSelected(b);
        }
    }


    /**
     * Handles the hardware back key on ACTION_DOWN only. While the discard dialog is open,
     * Constant.ISDIALOGSHOWING is true and the key is consumed here, leaving the dialog to handle
     * back. showCancelDialog sets that flag, and its dismiss listener clears it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Constant.ISDIALOGSHOWING)
                return true;

            if (isNew && TextUtils.isEmpty(mNameEdit.getText().toString())) {
                exit();
            } else {
                save();
            }

            // Returning true consumes the key, so the default back handling does not also finish
            // the activity.
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * One handler for every bound clickable view, run in stages. First a weekday toggle, then a
     * repeat-type choice, then the row animation, then dispatch by view identity. The animation
     * stage runs on every click, including save and cancel.
     */
    @Override
    @OnClick({R.id.cancel, R.id.cycle_day, R.id.cycle_day_1, R.id.cycle_day_2, R.id.cycle_day_3,
            R.id.cycle_day_4, R.id.cycle_day_5, R.id.cycle_day_6, R.id.cycle_day_7, R.id.cycle_day_layout,
            R.id.cycle_week, R.id.cycle_month, R.id.click_time_layout, R.id.click_startend_layout, R.id.click_cishu_layout
            , R.id.save,R.id.icon})
    public void onClick(View v) {

        for (int i = 0; i < mCycleDayList.size(); i++) {
            if (v == mCycleDayList.get(i)) {
                // Flips weekday i in the model, then redraws all seven toggles from splitDate
                // instead of flipping just this view.
                if (mTargetModel.getDateEnable(i)) {
                    mTargetModel.setDateEnable(i, false);
                } else {
                    mTargetModel.setDateEnable(i, true);
                }
                List<Integer> datelist = mTargetModel.splitDate();
                resetCycleDayViewState(datelist);
                break;
            }
        }

        for (int i = 0; i < mCycleView.size(); i++) {
            if (v == mCycleView.get(i)) {
                // The list position becomes the model's repeatType; see mCycleView.
                mTargetModel.repeatType = i;

                resetCycleViewState(false);
                mCycleView.get(i).setSelected(true);
                break;
            }
        }

        // Opens or closes the rows to match the current selection. If the row already has the
        // target height, such as clicking a weekday while daily is selected, the animation starts
        // and ends at the same value.
        if (cycleDay.isSelected()) {
            playCycleDayAnimation(true);
        } else {
            playCycleDayAnimation(false);
        }


        if (v == clicktimelayout) {
            // The callback only refreshes the label, re-reading start and end time from
            // mTargetModel.
            new ClickSelTimeDialog().show(EditTargetActivity.this, findViewById(R.id.root), mTargetModel,
                    isOk -> clickTimeText.setText(mTargetModel.getStartTime() + " - " + mTargetModel.getEndTime()));
        } else if (v == clickcishuLayout) {
            new ClickCiShuChooseDialog().show(EditTargetActivity.this, mTargetModel,
                    (selected, cishu) -> clickcishuText.setText(mTargetModel.getMaxTime() + ""));
        } else if (v == startendLayout) {
            // The chosen parts are formatted as yyyy-MM-dd with zero-padded month and day, so
            // month 3 becomes 03. This is the same pattern save passes to DateUtil.daySper.
            new DateStartEndDialog(EditTargetActivity.this, (syear, smonth, sday, eyear, emonth, eday) -> {
                mTargetModel.startDate = String.format("%d-%02d-%02d", Integer.valueOf(syear), Integer.valueOf(smonth),
                        Integer.valueOf(sday));
                mTargetModel.endDate = String.format("%d-%02d-%02d", Integer.valueOf(eyear), Integer.valueOf(emonth),
                        Integer.valueOf(eday));
                LogUtils.d("startDate = " + mTargetModel.startDate + ", enddate = " + mTargetModel.endDate);
                startendText.setText(mTargetModel.startDate + " 至 " + mTargetModel.endDate);
            }, mTargetModel.startDate, mTargetModel.endDate).show();
        } else if (v == mIcon) {

            // Checks storage and camera permissions, passing request code 10000 to
            // PermissionUtils.
            boolean bPermissionGranted = PermissionUtils.checkPermissionOnly(EditTargetActivity.this, 10000, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            });

            // Once the user confirms the explanation dialog, KEY_REQUEST_CANEMA is stored as 1.
            // After that, the picker opens directly even when permissions are not granted.
            int mKEY_REQUEST_CANEMA = ShareData.getInt(EditTargetActivity.this, "KEY_REQUEST_CANEMA", 0);
            if (!bPermissionGranted && (mKEY_REQUEST_CANEMA == 0)) {
                showHeadImageDialog();
            } else {
                chooseImage();
            }

        } else if (v == save) {
            save();
        } else if (v == cancel) {
            // Cancel closes straight away when there is nothing to lose: a new target with no
            // name, or an existing target equal to its snapshot. Otherwise it asks before
            // discarding. The name is copied in first, so a changed name counts.
            mTargetModel.name = mNameEdit.getText().toString();
            if (isNew && TextUtils.isEmpty(mNameEdit.getText().toString())) {
                exit();
            } else if (mOldTargetModel != null && mTargetModel.equals(mOldTargetModel)) {
                exit();
            } else {
                showCancelDialog();
            }

        }
    }

    /**
     * Explains the camera and storage use before picking an image. The dialog is 80% of the screen
     * width, so a 1080 px wide screen gives 864 px. Tapping outside or pressing back closes it.
     */
    private void showHeadImageDialog() {
        View dailog_view = getLayoutInflater().inflate(R.layout.use_camera_permisson_dialog, null);

        final Dialog mDialog = new Dialog(this, R.style.dialog_Transparent);
        View confirm = dailog_view.findViewById(R.id.confirm);
        View cancel = dailog_view.findViewById(R.id.cancel);

        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(dailog_view);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = (int) (Tools.getScreenWidth(this) * 0.8);
        mDialog.getWindow().setAttributes(layoutParams);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();

        confirm.setOnClickListener(v -> {

            // The flag is stored before the picker opens, so this dialog does not appear again on
            // later icon taps.
            ShareData.put(EditTargetActivity.this, "KEY_REQUEST_CANEMA", 1);
            mDialog.dismiss();
            chooseImage();
        });
        cancel.setOnClickListener(v -> {
            mDialog.dismiss();
        });
    }


    /**
     * Bottom sheet asking whether to discard the edits. Confirm finishes the activity without
     * saving, and cancel just closes the sheet. ISDIALOGSHOWING is set to true right before the
     * sheet is shown, so onKeyDown ignores back while it is open.
     */
    private void showCancelDialog() {
        View delete_alert_inforamtion = LayoutInflater
                .from(this).inflate(R.layout.delete_alert2, null);
        final DialogPlus delete_alert = DialogPlus
                .newDialog(this)
                .setContentHolder(new ViewHolder(delete_alert_inforamtion))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog -> dialog.dismiss())
                .setOnDismissListener(dialog -> Constant.ISDIALOGSHOWING = false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog, item, view, position) -> {
                })
                .create();
        TextView text = (TextView) delete_alert_inforamtion
                .findViewById(R.id.text);
        View confirm = delete_alert_inforamtion
                .findViewById(R.id.confirm);
        View cancel = delete_alert_inforamtion
                .findViewById(R.id.cancel);
        confirm.setOnClickListener(v -> {
            delete_alert.dismiss();
            finish();
        });
        text.setText("是否放弃编辑?");
        cancel.setOnClickListener(v -> {
            delete_alert.dismiss();
        });
        Constant.ISDIALOGSHOWING = true;
        delete_alert.show();
    }

    /**
     * Asks for storage and calendar access with request code 11 on API 23 and above. save returns
     * right after calling this, so nothing is written until the user saves again with
     * WRITE_CALENDAR granted.
     */
    private void requestPermission() {

        System.out.print("MainrequestPermission start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_CALENDAR,
                    android.Manifest.permission.WRITE_CALENDAR
            }, 11);
        }
    }

    /**
     * Validates, derives fields, persists, notifies and closes, in that order. It can return early
     * in three cases: missing calendar permission, an empty name on a new target, or an existing
     * target with no changes. In each case nothing is written.
     */
    private void save() {

        // The permission check comes first, even before the name check, whenever the model's
        // reminder flag is on.
        if (mTargetModel.isRemind == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
                return;
            }
        }


        // Read before state is recomputed below, so the branch for a target coming back from
        // STATE_DISABLE sees the stored value.
        int originState = mTargetModel.state;
        if (isNew && TextUtils.isEmpty(mNameEdit.getText().toString())) {
            ToastUtils.showToast(this, "未填写名称");
            return;
        }

        mTargetModel.name = mNameEdit.getText().toString();

        // An unchanged existing target closes with no database write, broadcast, toast or sync.
        if (mOldTargetModel != null && mTargetModel.equals(mOldTargetModel)) {
            exit();
            return;
        }

        ShareData.put(this, "default_pop_note", mTargetModel.isPopup);

        // Changing the repeat type of an existing target restarts curCycle at 1. New targets keep
        // whatever curCycle they have.
        if(mOldTargetModel!=null&&mOldTargetModel.repeatType != mTargetModel.repeatType)
            mTargetModel.curCycle = 1;

        // Set to one more than DateUtil.daySper returns for the start and end strings in
        // yyyy-MM-dd form.
        mTargetModel.totalDays = DateUtil.daySper(mTargetModel.startDate, mTargetModel.endDate, "yyyy-MM-dd") + 1;

        LogUtils.d("targetModel save  => " + mTargetModel);


        // maxTime above curTime means the target is still active (STATE_UNFINISH); otherwise it
        // counts as finished (STATE_FINISH). A target coming back from STATE_DISABLE this way gets
        // a fresh sort_index so it moves in the list.
        if (mTargetModel.maxTime > mTargetModel.curTime) {

            // For example, maxTime 5 with curTime 3 gives STATE_UNFINISH, while maxTime 5 with
            // curTime 5 gives STATE_FINISH.
            mTargetModel.state = TargetModel.STATE_UNFINISH;

        } else if (mTargetModel.maxTime <= mTargetModel.curTime) {
            mTargetModel.state = TargetModel.STATE_FINISH;
            if (originState == TargetModel.STATE_DISABLE) {
                mTargetModel.sort_index = Tools.genSortIndexN(mTargetModel);
                LogUtils.d("targetModel save  STATE_DISABLE => STATE_FINISH " + mTargetModel.sort_index);
            }
        }

        // This runs after the check above and overrides it. Once the end date has passed, the
        // target is always saved as STATE_DISABLE with a recomputed sort_index, whatever its counts.
        Date currentTime = new Date();
        if (currentTime.after(mTargetModel.getEndDateTime())) {
            mTargetModel.state = TargetModel.STATE_DISABLE;
            mTargetModel.sort_index = Tools.genSortIndexN(mTargetModel);
            LogUtils.d("save STATE_DISABLE => 当前时间大于结束时间，自动结束");
        }

        // Set to 1 on every save that gets this far, whether new or updated.
        mTargetModel.syncState = 1;

        mTargetModel.userId = WxMain.getUID();

        // Taken from the switch itself. The non-VIP path in initData keeps it unchecked, so those
        // users always save 0 here.
        mTargetModel.isRemind = (mRemindSwitch.isChecked() ? 1 : 0);

        mTargetModel.name = mNameEdit.getText().toString();
        TargetModel temp = null;
        if (isNew) {
            // Inserted first to get the row id. sort_index is then set to the user's highest
            // sort_index plus one, read after the insert. If that maximum is 7, the new target
            // gets 8, and updateTarget writes it back.
            long id = Database.getInstance(this).insertTarget(mTargetModel);
            mTargetModel.id = (int) id;
            mTargetModel.sort_index = (int) Database.getInstance(this).selectTargetMaxIndex(mTargetModel.getUserId()) + 1;
            // This re-read is only used in the log line below.
            temp = Database.getInstance(this).getTargetById(WxMain.getUID(), mTargetModel.getTargetId());

            LogUtils.d("targetModel save new sortIndex => " + mTargetModel.sort_index);
            Database.getInstance(this).updateTarget(mTargetModel);

            LogUtils.d("targetModel save new after => " + temp);

        } else {
            Database.getInstance(this).updateTarget(mTargetModel);
            LogUtils.d("targetModel save after => " + mTargetModel.sort_index);
        }
        // Announces the change with the BROADCAST_REFRESH_TARGET action before the calendar and
        // sync work.
        sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));

        // Calendar events are added or removed only on API 24 and above, and only a daily target
        // with reminder on gets one. Any other combination deletes the target's event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mTargetModel.isRemind == 1 && mTargetModel.repeatType == TargetModel.REPEAET_TYPE_DAY) {
                CalendarReminderUtils.addCalendarEvent(EditTargetActivity.this, mTargetModel);
            } else {
                CalendarReminderUtils.deleteCalendarEvent(EditTargetActivity.this, mTargetModel);
            }
        }
        // The snapshot tells an edit apart from a creation, so the toast text differs.
        if (mOldTargetModel != null)
            ToastUtils.showToast(this, "已保存");
        else
            ToastUtils.showToast(this, "已在打卡列表中生成");

        // Sync starts only when the user is both VIP and logged in. The screen closes right after
        // starting it.
        if (Tools.isVip() && Tools.isLogin()) {
            SyncUtils.start(this, false);
        }

        exit();
    }


    /**
     * Animates the weekday row and the reminder row together over 500 ms with deceleration. Each
     * row goes from its current on-screen height to its natural height when showing, or to 0 when
     * hiding. A row whose visibility is GONE stays hidden; only its height parameter changes.
     */
    private void playCycleDayAnimation(boolean isShow) {


        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Measuring with UNSPECIFIED specs gives the full content height even while the row is
        // laid out at height 0. The animation needs this to know how far to open.
        mCycleDayLayout.measure(w, h);
        mRemindLayout.measure(w, h);

        int origin_height = mCycleDayLayout.getHeight();
        int finalHeight = mCycleDayLayout.getMeasuredHeight();


        int origin_height2 = mRemindLayout.getHeight();
        int finalHeight2 = mRemindLayout.getMeasuredHeight();
        if (!isShow) {
            finalHeight = 0;
            finalHeight2 = 0;
        } else {
            origin_height = mCycleDayLayout.getHeight();
            finalHeight = mCycleDayLayout.getMeasuredHeight();

            origin_height2 = mRemindLayout.getHeight();
            finalHeight2 = mRemindLayout.getMeasuredHeight();
        }

        ValueAnimator mAnimator = ValueAnimator.ofInt(origin_height, finalHeight);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            int l_height = (int) animation.getAnimatedValue();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCycleDayLayout.getLayoutParams();
            layoutParams.height = l_height;
            mCycleDayLayout.setLayoutParams(layoutParams);
        });
        mAnimator.start();

        ValueAnimator mAnimator2 = ValueAnimator.ofInt(origin_height2, finalHeight2);
        mAnimator2.setDuration(500);
        mAnimator2.setInterpolator(new DecelerateInterpolator());
        mAnimator2.addUpdateListener(animation -> {
            int l_height = (int) animation.getAnimatedValue();

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRemindLayout.getLayoutParams();
            layoutParams.height = l_height;
            mRemindLayout.setLayoutParams(layoutParams);
        });
        mAnimator2.start();
    }

    /**
     * Handles the picker result for request code 21, the code chooseImage uses. The result is
     * ignored when no Intent comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                String picpath = pictureBean.getPath();
                LogUtils.d("EditTarget select picture : " + picpath + " , " + new File(picpath).length());

                setNativeHeadImage(picpath);

                // Stored on the model so save persists it. On the next open, initData loads the
                // icon from this path instead of the built-in resource.
                mTargetModel.iconPath = picpath;
            }
        }
    }

    /**
     * Opens the picture picker with request code 21. Its result arrives in onActivityResult.
     */
    private void chooseImage() {
        PictureSelector.create(this, 21)
                .selectPicture(false, 200, 200, 1, 1);
    }

}
