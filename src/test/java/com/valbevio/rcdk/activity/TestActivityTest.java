/*
 * Checks that the spare entry points are declared where Android needs them or can be built and run
 * once. TestActivity and TestA are started, FanQieWidget and TaskService are looked up in the
 * manifest, and both Test main methods run. SkinInflaterFactory and the TestMain view are also
 * exercised. Apart from the few assertions, each step only has to finish, because a throw fails
 * the test.
 */
package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.service.TaskService;
import com.valbevio.rcdk.view.TestMain;
import com.valbevio.rcdk.widget.FanQieWidget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J51: the test and spare entry points are declared where Android needs them and start. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void spareEntryPointsStart() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // getActivityInfo and getReceiverInfo throw NameNotFoundException for an undeclared
        // component, so these calls are checks in themselves.
        pm.getActivityInfo(new ComponentName(app, TestA.class), 0);
        pm.getReceiverInfo(new ComponentName(app, FanQieWidget.class), 0);
        // TaskService has to require BIND_JOB_SERVICE, which the job scheduler needs before it
        // binds the service.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, pm.getServiceInfo(new ComponentName(app, TaskService.class), 0).permission);

        Robolectric.buildActivity(TestA.class).setup();
        // Both main methods run with an empty argument array.
        com.valbevio.rcdk.Test.main(new String[0]);
        com.valbevio.dkzxj.activity.Test.main(new String[0]);
        // No work to run, so the job is done at once.
        assertFalse(Robolectric.buildService(TaskService.class).create().get().onStartJob(null));

        // The skin factory is set on a cloned inflater, so the context's own inflater is left
        // unchanged.
        LayoutInflater inflater = LayoutInflater.from(app).cloneInContext(app);
        inflater.setFactory2(new SkinInflaterFactory());
        assertTrue(inflater.inflate(R.layout.activity_test, null) instanceof FrameLayout);

        TestMain view = new TestMain(app);
        // The view is measured at exactly 100x100 and drawn into a bitmap of the same size,
        // without a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
