/*
 * Runs the app from its launcher entry under Robolectric and saves a PNG of every screen it
 * reaches. After LogoActivity is built from a launcher intent, the first-run dialog is
 * photographed and then confirmed if it shows. The loop then builds each activity the app starts,
 * one after another, from the intent nextStarted finds. An activity with a viewPager gets one
 * picture per page and any other activity gets a single picture. shot numbers every file from the
 * shared count, so the files sort in the order the app showed them, and the run ends once no
 * further activity is started.
 */
package com.valbevio.dkzxj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valbevio.dkzxj.activity.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README's start command; not one of the tests): with the server stand-in running,
 * it launches LogoActivity as the launcher does, agrees to the first-run dialog, follows the app to
 * the screens it opens and writes a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {
    @Rule
    public AppRule server = new AppRule();
    private final File dir = new File("target/screens");
    /**
     * Raised before each file is named, so the first picture is 01, and %02d keeps the names
     * sorting in order up to 99 pictures.
     */
    private int count;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // Carries MAIN and LAUNCHER, so LogoActivity receives the same kind of intent a
        // home-screen tap sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valbevio.dkzxj", LogoActivity.class.getName());
        Activity activity = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        AppRule.idle(200);
        shot(activity, null, "launcher");
        // Null when no dialog was shown; the isShowing check skips a dialog that was already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shot(activity, dialog, "privacy-dialog");
            dialog.findViewById(R.id.confirm).performClick();
        }
        for (Intent next; (next = nextStarted(activity)) != null; ) {
            // The class comes from the intent's component, so each step shows whatever the app
            // itself started rather than a fixed list of screens.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            AppRule.idle(1500);
            ViewPager pager = activity.findViewById(R.id.viewPager);
            for (int i = 0; pager != null && i < pager.getAdapter().getCount(); i++) {
                // Switching without smooth scrolling lets 500 ms of looper time settle each page;
                // the files get names such as MainActivity-tab1.
                pager.setCurrentItem(i, false);
                AppRule.idle(500);
                shot(activity, null, activity.getClass().getSimpleName() + "-tab" + (i + 1));
            }
            if (pager == null) shot(activity, null, activity.getClass().getSimpleName());
        }
        System.out.println("screens: " + count + " PNGs in " + dir.getAbsolutePath());
    }

    /** The activity the current one started, once the main looper has run its delayed work. */
    private static Intent nextStarted(Activity activity) {
        // Fifty tries of 100 ms give the app 5 s of main-looper clock to start its next screen; a
        // null result ends the walk in start.
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            AppRule.idle(100);
        }
        return null;
    }

    /** Draws the activity's window, and the dialog centred over it on a dimmed screen. */
    private void shot(Activity activity, Dialog dialog, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            // An alpha of 128 out of 255 darkens the activity to about half brightness behind the
            // dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog on the window: with a 720 px wide window and a 600 px wide
            // dialog, drawing starts 60 px in from the left.
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
