/*
 * Runs cloud sync end to end under Robolectric against the HTTP server held by the AppRule rule,
 * whose stored rows per user and list the tests read back. Each test writes targets, check-ins or
 * time counts into the local database with syncState 1, calls sync(), then compares the server's
 * lists with the device rows. sync() returns only after SyncUtils reports it has stopped and the
 * main looper has run, so dialogs and toasts posted at the end are visible to the assertions. The
 * activity and db fields are set up in vipUser; db is replaced when the database is recreated.
 */
package com.valbevio.rcdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

/** J39: cloud sync against the server stand-in, as a VIP user (set by the test through the server). */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilsTest {

    @Rule
    public AppRule server = new AppRule();
    private Activity activity;
    private Database db;

    @Before
    public void vipUser() {
        // Every row below uses userId u7, the key the server's store keeps this user's rows under.
        server.login(0, 1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = Database.getInstance(activity);
    }

    private void sync() {
        SyncUtils.start(activity, true);
        // start returns before the work ends. Waiting on isIsSyncing and then idling the main
        // looper lets results posted back to the UI thread run first.
        AppRule.await(() -> !SyncUtils.isIsSyncing());
        ShadowLooper.idleMainLooper();
    }

    private Map<String, JsonObject> atServer(String list) {
        // Rows of one named list, keyed by row id; the rename test reads targets by targetId.
        return server.server.store.rows.get("u7").get(list);
    }

    /** A changed target of the user. */
    private TargetModel target(String name, int sortIndex) {
        TargetModel target = AppRule.target(name, 0, 1);
        target.userId = "u7";
        // syncState 1 marks the row as changed; a finished sync is expected to set it back to 0.
        target.syncState = 1;
        target.sort_index = sortIndex;
        db.updateTarget(target);
        return target;
    }

    @Test
    public void changedRowsReachTheServerAndAreMarkedSynced() {
        // Clearing the first-sync flag makes this run an ordinary sync of changed rows rather than
        // a first sync.
        Tools.clearFirstSync(activity);
        TargetModel kept = target("早起", 1);
        TargetModel dropped = target("跑步", 2);
        ClickModel click = new ClickModel();
        click.targetId = kept.targetId;
        click.user_id = "u7";
        db.insertClick(click);
        TimeCountModel count = new TimeCountModel();
        count.userId = "u7";
        db.insertTimeCount(count);
        sync();
        assertEquals(2, atServer("targetList").size());
        assertEquals(1, atServer("clickTargetList").size());
        assertEquals(1, atServer("timeCountList").size());
        for (TargetModel t : db.getAllTargetForSync("u7")) {
            assertEquals(0, t.syncState);
        }
        assertEquals(0, db.getAllClickModelsForSync("u7").get(0).syncState);
        assertEquals(0, db.getAllTimeCountForSync("u7").get(0).syncState);

        // a soft-deleted target leaves the server and the device
        db.deleteTarget(db.getTargetById("u7", dropped.targetId));
        // The deleted target is gone from both sides: one left on the server and one on the
        // device.
        sync();
        assertEquals(1, atServer("targetList").size());
        assertEquals(1, db.getAllTargetForSync("u7").size());
    }

    @Test
    public void firstSyncOnAFreshInstallRestoresTheRowsInTheirOrder() {
        target("早起", 7);
        TargetModel second = target("跑步", 3);
        ClickModel click = new ClickModel();
        click.targetId = second.targetId;
        click.user_id = "u7";
        db.insertClick(click);
        sync();
        // The flag was never cleared in this test, so this is a first sync; waiting for the flag
        // to drop shows that it finished.
        AppRule.await(() -> !Tools.isFirstSync(activity));

        // a fresh install: no database, nobody logged in; then the user logs in
        db.close();
        WxMain.logout();
        AppRule.reset();
        // Closing db first releases its handle. A true result proves a database file existed and
        // was removed.
        assertTrue(activity.deleteDatabase("rcdk.db"));
        server.login(0, 1);
        // A new Database over the empty file; the old reference is closed.
        db = Database.getInstance(activity);
        assertTrue(db.getAllTarget("u7").isEmpty());
        sync();
        AppRule.await(() -> !Tools.isFirstSync(activity));
        List<TargetModel> restored = db.getAllTargetForSync("u7");
        assertEquals(2, restored.size());
        for (TargetModel t : restored) {
            // Sort indexes 7 and 3 come back as they were sent.
            assertEquals(t.name.equals("早起") ? 7 : 3, t.sort_index);
            assertEquals(0, t.syncState);
        }
        assertEquals(1, db.getAllClickModelsForSync("u7").size());
        assertEquals(0, db.getAllClickModelsForSync("u7").get(0).syncState);
    }

    @Test
    public void aSyncEndingOnAnUnchangedTargetFinishes() {
        Tools.clearFirstSync(activity);
        TargetModel first = target("早起", 1);
        target("跑步", 2);
        sync();
        // only the first target changes: the last row looked at is an unchanged one
        first.name = "早睡";
        first.syncState = 1;
        db.updateTarget(first);
        // This sync has one changed target followed by an unchanged one; it must still finish and
        // close its dialog.
        sync();
        assertEquals("早睡", atServer("targetList").get(first.targetId).get("name").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A backup answered by an error page still ends the sync; a download answered so, or not at all,
     *  closes the dialog without telling of success. */
    @Test
    public void aSyncAnsweredByAnErrorPageEnds() throws Exception {
        target("早起", 1);
        // Port 0 takes any free loopback port. The handler answers every path with 502 and an HTML
        // body; a length of 0 means chunked transfer, which close() ends.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", e -> {
            e.sendResponseHeaders(502, 0);
            e.getResponseBody().write("<html>Bad Gateway</html>".getBytes());
            e.close();
        });
        page.start();
        // The dkzxj.server property points the app's requests at this page instead of the rule's
        // server.
        System.setProperty("dkzxj.server", "http://127.0.0.1:" + page.getAddress().getPort());
        sync();
        AppRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the page stopped, the second sync finds nothing listening.
        page.stop(0);
        sync();
        AppRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No toast means no success was announced, and the first-sync flag stays set after both
        // failed runs.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(Tools.isFirstSync(activity));
    }
}
