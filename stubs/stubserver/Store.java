/*
 * Part of the local server stand-in (see LocalServer): its whole state, in memory. Public so that
 * tests can read it; as the one exception to "billing answers unpaid", test code alone may set an
 * order paid (Order.paid) to reach what lies behind a payment.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** The server's time: the check-in window and dates are read from it. */
    public Clock clock = Clock.systemDefaultZone();
    /** uid to user. */
    public final Map<String, Account> users = new LinkedHashMap<>();
    /** Sign-in account ("wx:" + WeChat code, "huawei:" + union id) to uid. */
    public final Map<String, String> logins = new HashMap<>();
    /** user id as sent to recordLastLoginTime to the server time (ms) it came. */
    public final Map<String, Long> lastLogin = new HashMap<>();
    /** outTradeNo to order. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Uploaded avatars by file name, served under /pay-service/upload/. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Synced rows: uid, then list name (targetList, timeCountList, clickTargetList), then row key. */
    public final Map<String, Map<String, Map<String, JsonObject>>> rows = new HashMap<>();
    /** Challenge fees lost by failed users, in yuan, shared out to those who check in. */
    public float prizePool;
    /** The announcement ("&&&" is a line break). */
    public String publish = "早起打卡挑战每日6:30-7:30开放&&&按时打卡瓜分挑战金";
    /** Remote config of checkConfigV2: no ad SDK here, so no ads. */
    public int showad = 0;
    public int showProduct = 1;
    int nextId = 1001;

    /** A user: the fields are those of the app's User as the server sends them. */
    public static class Account {
        public String uid, nickName, headImg, showid, tips = "", locale = "", birthday = "", mobile = "";
        public int sex, isVip, loginType, bjoin, bfailed, continueTimes, maxContinueTimes, totalClickTimes, inviteTimes;
        public String vipDateEnd = "", thisMount = "0.00", totalMount = "0.00";
        public float balance, baseCash;
        public List<Record> clickRecord = new ArrayList<>();
        public List<Record> cashRecord = new ArrayList<>();
        public List<Record> adRecords = new ArrayList<>();
        /** Challenge state kept by the server only. */
        public transient LocalDate joinDay, lastClickDay, lastSignDay;
        public transient String lastClickTime;
        public transient int fee;
        public transient Set<Integer> claimedTasks = new HashSet<>();
    }

    public static class Record {
        public String time, text;

        Record(String time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    public static class Order {
        /** "vip" or "join" (the challenge fee). */
        public final String uid, kind, type;
        public final int mount;
        /** Never set by the server: no payment reaches it. Test code alone may set it. */
        public boolean paid;
        boolean applied;

        Order(String uid, String kind, String type, int mount) {
            this.uid = uid;
            this.kind = kind;
            this.type = type;
            this.mount = mount;
        }
    }
}
