package com.valbevio.dkzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29/J31: data made while logged out is found, then adopted at log-in; the VIP flag and log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void offlineTargetClickAndFocusRecordAreAdoptedAtLogin() {
        AppApplication app = AppApplication.shareApplication();
        Database db = Database.getInstance(app);
        assertNull(WxMain.getUID());

        // written as the screens write them: the current uid as the owner
        TargetModel target = new TargetModel();
        target.userId = WxMain.getUID();
        db.insertTarget(target);
        ClickModel click = new ClickModel();
        click.targetId = target.targetId;
        click.user_id = WxMain.getUID();
        db.insertClick(click);
        TimeCountModel count = new TimeCountModel();
        count.userId = WxMain.getUID();
        db.insertTimeCount(count);
        assertEquals(1, db.getAllTarget(WxMain.getUID()).size());
        assertEquals(1, db.getAllClickModels(WxMain.getUID()).size());
        assertEquals(1, db.getAllTimeCount(WxMain.getUID()).size());

        ShareData.put(app, "uid", "u1");
        User user = new User();
        user.setUid("u1");
        user.setIsVip(1);
        User.setUserInfo(user);
        assertTrue(Tools.isLogin());
        assertTrue(Tools.isVip());
        db.signDataToUser(WxMain.getUID());
        assertEquals(1, db.getAllTarget("u1").size());
        assertEquals(1, db.getAllClickModels("u1").size());
        assertEquals(1, db.getAllTimeCount("u1").size());
        assertEquals(0, db.getAllTimeCount().size());

        WxMain.logout();
        assertFalse(WxMain.hasRegister());
        assertFalse(Tools.isVip());
        assertEquals(0, db.getAllTarget(WxMain.getUID()).size());
    }
}
