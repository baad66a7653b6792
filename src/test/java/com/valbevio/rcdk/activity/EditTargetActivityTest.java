/*
 * Drives the target editor under Robolectric through several paths: creating a target from the
 * main list's last row, editing from the detail screen with cancel, discard and save, and a
 * leap-day range. It also covers a VIP reminder that writes a calendar event through a faked
 * calendar cursor, and an icon picked through the picture selector. Helpers run the main looper
 * after clicks and turn wheels with synthetic touch drags. A last helper asserts that exactly one
 * target is stored and returns it.
 */
package com.valbevio.rcdk.activity;

import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.itheima.wheelpicker.WheelPicker;
import com.privetra.microtalk.view.pictureselector.PictureBean;
import com.privetra.microtalk.view.pictureselector.PictureSelectActivity;
import com.suke.widget.SwitchButton;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.fragment.MainJinXingFragment;
import com.valbevio.rcdk.model.TargetModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J8 create a target, J9 edit one (EditTargetActivity), with the reminder of a VIP user. */
@RunWith(RobolectricTestRunner.class)
public class EditTargetActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    /**
     * Runs all tasks queued on the main looper, so dialogs, toasts and list updates posted by a
     * click exist before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Turns the wheel by items (negative: towards the earlier items) and lets it settle. */
    private static void turn(View parent, int id, int items) {
        WheelPicker wheel = parent.findViewById(id);
        // One item is taken as one third of the wheel height, measured from a drag that starts at
        // the wheel's centre.
        float step = wheel.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= Math.abs(items); i++) {
            // For a positive count the finger moves up one step per item. On a 300-pixel wheel
            // with items = 2, it moves from y 150 to 50 and then to -50, and lifts at -50.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - Math.signum(items) * step * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - Math.signum(items) * step * Math.abs(items), 0));
    }

    private static TargetModel onlyTarget() {
        // Asserting exactly one row also shows that a save did not store a duplicate target.
        List<TargetModel> all = AppRule.db().getAllTarget(null);
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void createFromTheListsAddRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The adapter's last position is the add row. Clicking it starts the editor, and the
        // started intent is reused to build the editor with the same extras.
        View add = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        add.findViewById(R.id.root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditTargetActivity.class.getName(), intent.getComponent().getClassName());
        EditTargetActivity edit = Robolectric.buildActivity(EditTargetActivity.class, intent).setup().get();
        View root = edit.getWindow().getDecorView();
        idle();
        // A new target defaults to the title 新建打卡 and 08:00 - 21:00. The reminder row is hidden
        // for this non-VIP user, unlike the VIP test below.
        assertEquals("新建打卡", text(root, R.id.name));
        assertEquals("08:00 - 21:00", text(root, R.id.clickTimeText));
        assertEquals(View.GONE, root.findViewById(R.id.remind_layout).getVisibility());

        // Saving without a name shows the toast and keeps the editor open.
        click(root, R.id.save);
        assertEquals("未填写名称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        ((EditText) root.findViewById(R.id.edit)).setText("读书");
        click(root, R.id.cycle_week);
        assertTrue(root.findViewById(R.id.cycle_week).isSelected());
        assertFalse(root.findViewById(R.id.cycle_day).isSelected());

        click(root, R.id.click_time_layout);
        // One item forward on wheel1 and on wheel3 moves the hours 08 to 09 and 21 to 22, as the
        // label shows.
        turn(root, R.id.wheel1, 1);
        turn(root, R.id.wheel3, 1);
        click(root, R.id.finish);
        assertEquals("09:00 - 22:00", text(root, R.id.clickTimeText));

        String range = text(root, R.id.startendText);
        // The label reads "start 至 end", so the start is the first 10 characters and the end
        // follows the three-character " 至 ".
        String start = range.substring(0, 10), end = range.substring(13);
        click(root, R.id.click_startend_layout);
        // Three items back on wheel2_1 puts the end before the start. The save is refused and the
        // label is unchanged.
        turn(root, R.id.wheel2_1, -3);
        click(root, R.id.finish);
        assertEquals("起始日期不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(range, text(root, R.id.startendText));
        click(root, R.id.click_startend_layout);
        // The reopened dialog starts from the unchanged range. One item forward on wheel2_1 raises
        // the end year by one, and "later" is built the same way from the end text.
        turn(root, R.id.wheel2_1, 1);
        click(root, R.id.finish);
        String later = (Integer.parseInt(end.substring(0, 4)) + 1) + end.substring(4);
        assertEquals(start + " 至 " + later, text(root, R.id.startendText));

        click(root, R.id.click_cishu_layout);
        // Two items forward on the count wheel give 3 times, which is saved as maxTime.
        turn(root, R.id.wheel1, 2);
        click(root, R.id.finish);
        assertEquals("3", text(root, R.id.clickcishuText));

        // Saving stores the weekly repeat, the 22:00 end, the later end date and the count, with
        // the target left unfinished.
        click(root, R.id.save);
        assertEquals("已在打卡列表中生成", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        TargetModel saved = onlyTarget();
        assertEquals(TargetModel.REPEAET_TYPE_WEEK, saved.repeatType);
        assertEquals("22:00", saved.endTime);
        assertEquals(later, saved.endDate);
        assertEquals(3, saved.maxTime);
        assertEquals(TargetModel.STATE_UNFINISH, saved.state);

        // Running the looper lets the main list refresh. The new target takes position 0 ahead of
        // the add row, with progress 0 of 3.
        idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("读书", text(row, R.id.name));
        assertEquals("0/3次", text(row, R.id.progress));
    }

    /** Each row's year turned to a leap year first, then its month to February: the 29th is there. */
    @Test
    public void rangeInALeapYearOffersFebruary29() {
        EditTargetActivity edit = Robolectric.buildActivity(EditTargetActivity.class).setup().get();
        idle();
        View root = edit.getWindow().getDecorView();
        String range = text(root, R.id.startendText);
        int start = Integer.parseInt(range.substring(0, 4)), end = Integer.parseInt(range.substring(13, 17));
        // The next year divisible by 4 after the end year: an end year of 4k+1 gives 4k+4, and an
        // end year of 4k gives 4k+4.
        int leap = end + 4 - end % 4;
        click(root, R.id.click_startend_layout);
        // wheel1 and wheel2 hold the start year and month, and wheel2_1 and wheel2_2 hold the end
        // year and month. Each wheel turns by the difference to the leap year or to month 2.
        turn(root, R.id.wheel1, leap - start);
        turn(root, R.id.wheel2, 2 - Integer.parseInt(range.substring(5, 7)));
        turn(root, R.id.wheel2_1, leap - end);
        turn(root, R.id.wheel2_2, 2 - Integer.parseInt(range.substring(18, 20)));
        ((WheelPicker) root.findViewById(R.id.wheel3)).setSelectedItemPosition(28);
        ((WheelPicker) root.findViewById(R.id.wheel2_3)).setSelectedItemPosition(28);
        // Position 28 is the 29th day on both day wheels, wheel3 and wheel2_3. These are set
        // directly once February of the leap year offers it.
        click(root, R.id.finish);
        assertEquals(leap + "-02-29 至 " + leap + "-02-29", text(root, R.id.startendText));
    }

    @Test
    public void editFromTheDetailScreenAndDiscard() {
        // The stored target reaches the detail screen as the "data" extra. The detail screen's
        // edit button starts the editor with it.
        TargetModel target = AppRule.target("跑步", 0, 1);
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class).putExtra("data", target);
        TargetDetailActivity detail = Robolectric.buildActivity(TargetDetailActivity.class, detailIntent).setup().get();
        idle();
        click(detail.getWindow().getDecorView(), R.id.edit);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditTargetActivity.class.getName(), intent.getComponent().getClassName());

        // One intent builds three editors. Cancelling without changes finishes at once, with no
        // dialog.
        EditTargetActivity unchanged = Robolectric.buildActivity(EditTargetActivity.class, intent).setup().get();
        idle();
        View root = unchanged.getWindow().getDecorView();
        assertEquals("跑步", text(root, R.id.name));
        click(root, R.id.cancel);
        assertTrue(unchanged.isFinishing());

        EditTargetActivity discard = Robolectric.buildActivity(EditTargetActivity.class, intent).setup().get();
        idle();
        root = discard.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edit)).setText("慢跑");
        // After a name and cycle change, cancel asks 是否放弃编辑?. Confirming finishes without saving,
        // so the stored name stays 跑步.
        click(root, R.id.cycle_month);
        click(root, R.id.cancel);
        assertEquals("是否放弃编辑?", text(root, R.id.text));
        click(root, R.id.confirm);
        assertTrue(discard.isFinishing());
        assertEquals("跑步", onlyTarget().name);

        EditTargetActivity rename = Robolectric.buildActivity(EditTargetActivity.class, intent).setup().get();
        idle();
        root = rename.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edit)).setText("慢跑");
        // Only the name changes here, so the saved repeat type stays daily.
        click(root, R.id.save);
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isFinishing());
        assertEquals("慢跑", onlyTarget().name);
        assertEquals(TargetModel.REPEAET_TYPE_DAY, onlyTarget().repeatType);
    }

    @Test
    public void reminderOfAVipUserWritesACalendarEvent() {
        // The VIP user is set before the editor is built, because the reminder row is visible only
        // then.
        User vip = new User();
        vip.setIsVip(1);
        User.setUserInfo(vip);
        EditTargetActivity edit = Robolectric.buildActivity(EditTargetActivity.class).setup().get();
        idle();
        View root = edit.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.remind_layout).getVisibility());
        ((EditText) root.findViewById(R.id.edit)).setText("喝水");
        ((SwitchButton) root.findViewById(R.id.isRemind)).toggle();
        idle();

        click(root, R.id.save);
        // Without calendar permissions the save asks for them (WRITE_CALENDAR is the third
        // requested) and stores nothing. The editor stays open.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(edit).getLastRequestedPermission().requestedPermissions[2]);
        assertFalse(edit.isFinishing());
        assertTrue(Database.getInstance(edit).getAllTarget(null).isEmpty());

        // With permission granted, the Calendars query returns a cursor whose first row exists and
        // gives 7 for any column.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        ShadowContentResolver resolver = shadowOf(edit.getContentResolver());
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() { // the device's calendar, id 7
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 7;
            }

            @Override
            public void close() {
            }
        });
        // The second save inserts an event. The loop keeps the last insert into Events, which must
        // carry the title, calendar id 7 and a daily RRULE, and the target stores both reminder
        // URIs.
        click(root, R.id.save);
        assertTrue(edit.isFinishing());
        ShadowContentResolver.InsertStatement event = null;
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) event = insert;
        }
        assertNotNull(event);
        assertEquals("喝水", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(7, (long) event.getContentValues().getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertTrue(event.getContentValues().getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=DAILY"));
        TargetModel saved = onlyTarget();
        assertEquals(1, saved.isRemind);
        assertNotNull(saved.mCalUri);
        assertNotNull(saved.remindUri);
    }

    /**
     * Native graphics give real bitmaps, so the scaled picture's size can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconFromAPictureScaledToTheAskedSize() throws Exception {
        EditTargetActivity edit = Robolectric.buildActivity(EditTargetActivity.class).setup().get();
        idle();
        View root = edit.getWindow().getDecorView();
        // The first icon tap shows an explanation dialog. Confirming it starts the picture
        // selector for a result, and its album button starts a GET_CONTENT request.
        click(root, R.id.icon);
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.confirm).performClick();
        idle();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
        picker.findViewById(R.id.picture_album).performClick();
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        // A 400×300 PNG is returned as the album's result. The selector finishes with the path of
        // a 200×150 file, which is each side halved.
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        String path = ((PictureBean) result.getParcelableExtra("picture_result")).getPath();
        Bitmap icon;
        try (FileInputStream in = new FileInputStream(path)) {
            icon = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, icon.getWidth());
        assertEquals(150, icon.getHeight());

        // Handing the selector's result to the editor and saving stores that path as iconPath.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, result);
        ((EditText) root.findViewById(R.id.edit)).setText("画画");
        click(root, R.id.save);
        assertEquals(path, onlyTarget().iconPath);
        // the check-in list draws the picture as the target's icon
        Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = MainJinXingFragment.getInstance().getView().findViewById(R.id.recyclerView);
        AppRule.await(() -> list.getChildCount() > 0 && ((ImageView) list.getChildAt(0).findViewById(R.id.stateBtn))
                .getDrawable() instanceof BitmapDrawable);
    }
}
