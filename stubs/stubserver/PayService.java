/*
 * Part of the local server stand-in (see LocalServer): the app's "pay-service" server (users,
 * morning check-in challenge, tasks, VIP and challenge orders, wallet, sync, uploads and web
 * pages), answering from the state in Store. Billing answers unpaid; transfers are refused.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.Store.Account;
import stubserver.Store.Order;
import stubserver.Store.Record;

public class PayService implements HttpHandler {

    /** The daily check-in window of the challenge (the app's rules say 6:30-7:30). */
    static final LocalTime OPEN = LocalTime.of(6, 30), CLOSE = LocalTime.of(7, 30);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Each invited user raises the inviter's share by this part (the app shows 100% + part x invites). */
    static final float INVITE_PERCENT = 0.05f;
    /** Tasks: id, name, description, reward in cents. Task 1 is daily, task 2 once. */
    static final Object[][] TASKS = {{1, "每日签到", "每天签到领取奖励", 10}, {2, "完善资料", "设置昵称、头像和生日", 50}};
    static final String[][] PAGES = {
            {"privacy_mrjh", "隐私政策", "我们只收集提供服务所需的信息：账号标识、昵称、头像和打卡记录。这些信息只用于提供服务，不出售给任何人。你可以随时在“我的”页面注销账号，注销后数据一并删除。"},
            {"vip_mrjh", "会员服务协议", "会员可使用全部功能：不限数量的目标、补卡、云同步和桌面小部件。会员自支付成功起生效，到期后自动恢复为普通用户。"},
            {"list_collect", "个人信息收集清单", "账号标识、昵称、头像、性别、地区、生日、手机号（选填）、打卡和专注记录（云同步时）。"},
            {"list_share", "第三方信息共享清单", "微信登录和支付：账号标识、订单信息。支付宝支付：订单信息。"}};

    private final Store store;

    public PayService(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        try {
            synchronized (store) {
                route(r, r.route());
            }
        } catch (Exception e) {
            r.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(Request r, String route) throws IOException {
        LocalDateTime now = LocalDateTime.now(store.clock);
        for (Account each : store.users.values()) {
            settle(each, now);
        }
        Account user = store.users.get(r.param(r.params.containsKey("uid") ? "uid"
                : r.params.containsKey("userId") ? "userId" : "user_id"));
        switch (route) {
            case "wxapp/registerUserInfo":
                r.json(userAnswer(signIn("wx:" + r.param("code"), null, null, 3), now));
                return;
            case "wxapp/postUserInfo":
                r.json(view(signIn(r.param("type") + ":" + r.param("userId"), r.param("userName"), r.param("headImage"), 0), now));
                return;
            case "wxapp/getUserInfo":
                r.json(user == null ? refuse("用户不存在") : userAnswer(user, now));
                return;
            case "wxapp/recordLastLoginTime":
                store.lastLogin.put(r.param("user_id"), store.clock.millis());
                r.json(answer(0, ""));
                return;
            case "wxapp/modifyUser":
                r.json(user == null ? refuse("用户不存在") : modify(r, user, now));
                return;
            case "wxapp/destoryLogin":
                if (user != null) {
                    store.users.remove(user.uid);
                    store.logins.values().remove(user.uid);
                    store.rows.remove(user.uid);
                }
                r.json(user == null ? refuse("用户不存在") : answer(0, "已注销"));
                return;
            case "wxapp/click":
                r.json(click(user, now));
                return;
            case "wxapp/getOrderParam":
                r.json(order(r, user, "join"));
                return;
            case "vip/getOrderParamWx":
            case "vip/getOrderParamAlipay":
                r.json(order(r, user, "vip"));
                return;
            case "vip/confirmPayResult":
                r.json(confirm(store.orders.get(r.param("outTradeNo")), now));
                return;
            case "wxapp/getCash":
                if (user != null) {
                    user.cashRecord.add(new Record(now.format(TIME), r.param("mount")));
                }
                r.json(refuse("提现失败：转账服务不可用"));
                return;
            case "wxapp/drawback":
                r.json(refuse("退款失败：转账服务不可用"));
                return;
            case "task/getTaskList":
                r.json(user == null ? refuse("请先登录") : tasks(user, now));
                return;
            case "task/syncTaskResult":
                r.json(user == null ? refuse("请先登录") : claim(user, r.param("taskId"), now));
                return;
            case "task/checkReward":
                JsonObject reward = answer(0, "");
                reward.addProperty("result", user != null && now.toLocalDate().equals(user.lastSignDay) ? "1" : "0");
                r.json(reward);
                return;
            case "sync/backup":
                r.json(backup(JsonParser.parseString(r.body).getAsJsonObject()));
                return;
            case "sync/fetch":
                JsonObject lists = answer(0, "");
                for (String name : new String[]{"targetList", "timeCountList", "clickTargetList"}) {
                    lists.add(name, Request.GSON.toJsonTree(rows(r.param("userId"), name).values()));
                }
                r.json(lists);
                return;
            default:
        }
        if (route.startsWith("upload/") && store.uploads.containsKey(route.substring(7))) {
            r.send(200, "image/jpeg", store.uploads.get(route.substring(7)));
            return;
        }
        for (String[] page : PAGES) {
            if (route.equals("private/" + page[0] + ".html")) {
                r.page(page[1], "<p>" + page[2] + "</p>");
                return;
            }
        }
        r.send(404, "text/plain", route.getBytes(StandardCharsets.UTF_8));
    }

    private Account signIn(String login, String name, String headImg, int loginType) {
        Account user = store.users.get(store.logins.get(login));
        if (user == null) {
            user = new Account();
            int id = store.nextId++;
            user.uid = "u" + id;
            user.showid = String.valueOf(100000 + id);
            user.nickName = name == null ? "用户" + user.showid : name;
            user.headImg = headImg == null ? "" : headImg;
            user.loginType = loginType;
            store.users.put(user.uid, user);
            store.logins.put(login, user.uid);
        }
        return user;
    }

    private JsonObject modify(Request r, Account user, LocalDateTime now) {
        user.mobile = r.param("mobile");
        user.nickName = r.param("nickname");
        user.locale = r.param("address");
        user.sex = Integer.parseInt(r.param("sex"));
        user.tips = r.param("tips");
        user.birthday = r.param("birthday");
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            String name = user.uid + "_" + store.uploads.size() + ".jpg";
            store.uploads.put(name, file.getValue());
            user.headImg = r.base() + "/pay-service/upload/" + name;
        }
        JsonObject answer = userAnswer(user, now);
        answer.addProperty("msg", "修改成功");
        return answer;
    }

    /**
     * A joined user fails when a day after the join day (or after the last check-in) passes its
     * window without a check-in: the fee goes to the prize pool and the user must join again.
     */
    private void settle(Account user, LocalDateTime now) {
        if (user.isVip == 1 && !user.vipDateEnd.isEmpty() && LocalDate.parse(user.vipDateEnd).isBefore(now.toLocalDate())) {
            user.isVip = 0;
        }
        if (user.bjoin != 1) {
            return;
        }
        LocalDate last = user.lastClickDay != null && user.lastClickDay.isAfter(user.joinDay) ? user.lastClickDay : user.joinDay;
        LocalDate due = last.plusDays(1);
        if (due.isBefore(now.toLocalDate()) || due.equals(now.toLocalDate()) && !now.toLocalTime().isBefore(CLOSE)) {
            user.bjoin = 0;
            user.bfailed = 1;
            user.continueTimes = 0;
            store.prizePool += user.fee;
            user.fee = 0;
        }
    }

    private JsonObject click(Account user, LocalDateTime now) {
        LocalDate today = now.toLocalDate();
        String refused = user == null ? "请先登录" : user.bjoin != 1 ? "请先参加挑战"
                : today.equals(user.lastClickDay) ? "今天已经打过卡了"
                : now.toLocalTime().isBefore(OPEN) || !now.toLocalTime().isBefore(CLOSE) ? "不在打卡时间内，打卡时间为每日6:30-7:30" : null;
        if (refused != null) {
            JsonObject answer = refuse(refused);
            answer.addProperty("status", "1");
            return answer;
        }
        user.continueTimes = today.minusDays(1).equals(user.lastClickDay) ? user.continueTimes + 1 : 1;
        user.maxContinueTimes = Math.max(user.maxContinueTimes, user.continueTimes);
        user.totalClickTimes++;
        user.lastClickDay = today;
        user.lastClickTime = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        // the clicker's share of the pool, among all who are in the challenge
        long joined = store.users.values().stream().filter(u -> u.bjoin == 1).count();
        float reward = Math.round(store.prizePool * 100 / joined) / 100f;
        store.prizePool -= reward;
        user.thisMount = String.format("%.2f", reward);
        user.totalMount = String.format("%.2f", Float.parseFloat(user.totalMount) + reward);
        user.balance += reward;
        // a check-in record holds its reward in yuan (the app shows "+" + text + "元")
        user.clickRecord.add(new Record(now.format(TIME), user.thisMount));
        JsonObject answer = userAnswer(user, now);
        answer.addProperty("status", "0");
        answer.addProperty("msg", "打卡成功");
        return answer;
    }

    private JsonObject order(Request r, Account user, String kind) {
        if (user == null) {
            return refuse("请先登录");
        }
        String outTradeNo = kind + System.nanoTime();
        store.orders.put(outTradeNo, new Order(user.uid, kind, r.param("type"), Integer.parseInt(r.param("mount"))));
        JsonObject answer = answer(0, "");
        answer.addProperty("outTradeNo", outTradeNo);
        // Unlike a real WeChat Pay order, whose prepay_id is issued by WeChat Pay's own order API,
        // this id is made locally from the trade number and is returned for the Alipay route too.
        // No payment can be started with it, so the order stays unpaid here.
        answer.addProperty("prepay_id", "prepay_" + outTradeNo);
        return answer;
    }

    /** No payment reaches this server, so an order stays unpaid unless a test sets it paid. */
    private JsonObject confirm(Order order, LocalDateTime now) {
        Account user = order == null ? null : store.users.get(order.uid);
        if (user == null) {
            return refuse("订单不存在");
        }
        if (!order.paid) {
            return refuse("未支付");
        }
        if (!order.applied && order.kind.equals("vip")) {
            LocalDate end = now.toLocalDate();
            user.isVip = 1;
            user.vipDateEnd = (order.type.equals("0") ? end.plusYears(101) : order.type.equals("1") ? end.plusYears(1) : end.plusMonths(3)).toString();
        } else if (!order.applied) {
            user.bjoin = 1;
            user.bfailed = 0;
            user.fee = order.mount;
            user.joinDay = now.toLocalDate();
        }
        order.applied = true;
        return userAnswer(user, now);
    }

    private JsonObject tasks(Account user, LocalDateTime now) {
        List<JsonObject> list = new ArrayList<>();
        for (Object[] task : TASKS) {
            JsonObject row = new JsonObject();
            row.addProperty("taskId", (Integer) task[0]);
            row.addProperty("taskName", (String) task[1]);
            row.addProperty("des", (String) task[2]);
            row.addProperty("reward", (Integer) task[3]);
            row.addProperty("state", claimed(user, (Integer) task[0], now) ? 1 : done(user, (Integer) task[0]) ? 2 : 0);
            list.add(row);
        }
        JsonObject answer = answer(0, "");
        answer.add("data", Request.GSON.toJsonTree(list));
        return answer;
    }

    private boolean claimed(Account user, int taskId, LocalDateTime now) {
        return taskId == 1 ? now.toLocalDate().equals(user.lastSignDay) : user.claimedTasks.contains(taskId);
    }

    private boolean done(Account user, int taskId) {
        return taskId == 1 || !user.nickName.isEmpty() && !user.headImg.isEmpty() && !user.birthday.isEmpty();
    }

    private JsonObject claim(Account user, String taskId, LocalDateTime now) {
        for (Object[] task : TASKS) {
            int id = (Integer) task[0];
            if (!String.valueOf(id).equals(taskId)) {
                continue;
            }
            if (claimed(user, id, now)) {
                return refuse("任务已完成");
            }
            if (!done(user, id)) {
                return refuse("任务未完成：" + task[2]);
            }
            if (id == 1) {
                user.lastSignDay = now.toLocalDate();
            } else {
                user.claimedTasks.add(id);
            }
            float reward = (Integer) task[3] / 100f;
            user.balance += reward;
            user.adRecords.add(new Record(now.format(TIME), String.format("%.2f", reward)));
            JsonObject answer = answer(0, "");
            answer.addProperty("reward", reward);
            answer.add("data", view(user, now));
            return answer;
        }
        return refuse("没有这个任务");
    }

    /** Stores the posted row, or drops it when the app deleted it (syncState 2). */
    private JsonObject backup(JsonObject body) {
        String[][] kinds = {{"targetModel", "targetList", "userId", "targetId"},
                {"timeCountModel", "timeCountList", "userId", "timeCountId"},
                {"clickTargetModel", "clickTargetList", "user_id", "click_id"}};
        for (String[] kind : kinds) {
            JsonElement row = body.get(kind[0]);
            if (row != null) {
                JsonObject model = row.getAsJsonObject();
                if (!model.has(kind[2]) || model.get(kind[2]).isJsonNull()) {
                    return refuse("未登录");
                }
                Map<String, JsonObject> rows = rows(model.get(kind[2]).getAsString(), kind[1]);
                String key = model.get(kind[3]).getAsString();
                if (model.has("syncState") && model.get("syncState").getAsInt() == 2) {
                    rows.remove(key);
                } else {
                    rows.put(key, model);
                }
                return answer(0, "");
            }
        }
        return refuse("没有可同步的数据");
    }

    private Map<String, JsonObject> rows(String uid, String list) {
        return store.rows.computeIfAbsent(uid, k -> new LinkedHashMap<>()).computeIfAbsent(list, k -> new LinkedHashMap<>());
    }

    /** The User JSON of the app, with the values the server works out at this moment. */
    private JsonObject view(Account user, LocalDateTime now) {
        JsonObject json = Request.GSON.toJsonTree(user).getAsJsonObject();
        LocalDate today = now.toLocalDate();
        LocalTime time = now.toLocalTime();
        boolean open = user.bjoin == 1 && !today.equals(user.lastClickDay) && !time.isBefore(OPEN) && time.isBefore(CLOSE);
        LocalDateTime next = (time.isBefore(OPEN) ? today : today.plusDays(1)).atTime(OPEN);
        json.addProperty("today", String.valueOf(store.clock.millis()));
        json.addProperty("nextClickTime", String.valueOf(open ? 0 : Duration.between(now, next).toMillis()));
        json.addProperty("clickedToday", today.equals(user.lastClickDay) ? 1 : 0);
        json.addProperty("adRecordFinish", today.equals(user.lastSignDay) ? 1 : 0);
        List<Account> clicked = store.users.values().stream().filter(u -> today.equals(u.lastClickDay))
                .sorted(Comparator.comparing(u -> u.lastClickTime)).collect(Collectors.toList());
        json.addProperty("daka_people_num", store.users.values().stream().filter(u -> u.bjoin == 1).count());
        json.addProperty("success_num", clicked.size());
        json.addProperty("failed_num", store.users.values().stream().filter(u -> u.bfailed == 1).count());
        json.addProperty("prizePool", (int) store.prizePool);
        json.addProperty("publishString", store.publish);
        json.add("nearest_img_url", Request.GSON.toJsonTree(clicked.stream().map(u -> u.headImg).filter(h -> !h.isEmpty()).limit(12).collect(Collectors.toList())));
        List<JsonObject> best = new ArrayList<>();
        if (clicked.size() >= 3) {
            best.add(best(clicked.get(0)));
            best.add(best(clicked.stream().max(Comparator.comparing(u -> Float.parseFloat(u.thisMount))).get()));
            best.add(best(clicked.stream().max(Comparator.comparing(u -> u.continueTimes)).get()));
        }
        json.add("best_users", Request.GSON.toJsonTree(best));
        json.add("rank_data", Request.GSON.toJsonTree(store.users.values().stream()
                .sorted(Comparator.comparing((Account u) -> Float.parseFloat(u.totalMount)).reversed()).limit(20)
                .collect(Collectors.toList())));
        json.add("invite_data", Request.GSON.toJsonTree(store.users.values().stream().filter(u -> u.inviteTimes > 0)
                .sorted(Comparator.comparing((Account u) -> u.inviteTimes).reversed()).limit(20)
                .collect(Collectors.toList())));
        json.addProperty("invitePercent", INVITE_PERCENT);
        return json;
    }

    private static JsonObject best(Account user) {
        JsonObject json = new JsonObject();
        json.addProperty("nickName", user.nickName);
        json.addProperty("headImg", user.headImg);
        json.addProperty("nearestClickTime", user.lastClickTime.substring(0, 5));
        json.addProperty("thisMount", Float.parseFloat(user.thisMount));
        json.addProperty("continueTimes", user.continueTimes);
        return json;
    }

    private JsonObject userAnswer(Account user, LocalDateTime now) {
        JsonObject answer = answer(0, "");
        answer.add("user", view(user, now));
        return answer;
    }

    static JsonObject answer(int state, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        answer.addProperty("msg", msg);
        return answer;
    }

    static JsonObject refuse(String msg) {
        return answer(1, msg);
    }
}
