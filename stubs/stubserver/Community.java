/*
 * Stand-in for the community server of com.privetra.microtalk (Config.NETWORK.BASE_URL, served
 * here under "/microtalk/"): accounts from the log-in call, user search, profiles with follow
 * counts, follows, topics with likes and replies, all kept in memory. Requests are form posts;
 * every answer is {"code": 0 ok / 1 error / 2 no more, "msg": text, "data": value}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves one request at a time, since handle is synchronized and holds all the maps. handle merges
 * the URL query and the form body into one name-to-values map, strips the /microtalk/ prefix and
 * lets answer pick the action, while topicAction takes the paths that act on one topic. All state
 * lives in the maps of users, follow pairs, topics, likes and replies, for as long as this object
 * lives. page slices list answers, userRow, userView and topicView shape users and topics for a
 * given viewer, and visible decides who may see a topic.
 */
public class Community implements HttpHandler {

    private static final int OK = 0, ERROR = 1, NO_MORE = 2;

    /** user id -> account */
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** [follower id, followed id] */
    private final Set<List<String>> follows = new LinkedHashSet<>();
    /** topic id -> topic, oldest first */
    private final Map<Integer, Map<String, Object>> topics = new LinkedHashMap<>();
    /**
     * Topic id to the ids of the users who liked it; being a set, a repeated like counts once.
     */
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    /**
     * Topic id to its replies in the order they were posted.
     */
    private final Map<Integer, List<Map<String, Object>>> replies = new HashMap<>();
    /**
     * One counter for both topics and replies, so their ids never clash: a topic, then a reply,
     * then a topic get 1, 2 and 3.
     */
    private int nextId = 1;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> p = new HashMap<>();
        // The query is parsed before the body, so for a name sent in both, s() returns the query's
        // value.
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        // A path without the /microtalk/ prefix stays whole, matches no case and ends in
        // topicAction, which gives null.
        Map<String, Object> answer = answer(exchange.getRequestURI().getPath().replaceFirst("^/microtalk/", ""), p);
        byte[] body = Request.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Only a null answer, an unknown path, gives 404; failures on known paths still go out as
        // 200 with code 1 in the body.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, List<String>> p) {
        String userId = s(p, "user_id");
        switch (path) {
            case "account/login": {
                if (userId.isEmpty() || s(p, "name").isEmpty()) return result(ERROR, "缺少用户", null);
                // A known user_id updates the same account; the optional fields below keep their
                // old values when not sent, but sex becomes 0 when it is missing.
                Map<String, Object> user = users.computeIfAbsent(userId, k -> new LinkedHashMap<>());
                user.put("user_id", userId);
                user.put("user_name", s(p, "name"));
                for (String key : Arrays.asList("head_img", "locale", "tips", "back_wall", "show_id", "app_id")) {
                    if (p.containsKey(key)) user.put(key, s(p, key));
                }
                user.put("sex", i(p, "sex"));
                // The user views itself, so isFollowed is 0, as following oneself is refused.
                return result(OK, "", userView(userId, userId));
            }
            case "user/search": {
                List<Object> found = new ArrayList<>();
                // A case-insensitive substring match; an empty or missing keyword matches every
                // account, in the order they first logged in.
                String keyword = s(p, "keyword").toLowerCase();
                for (Map<String, Object> user : users.values()) {
                    if (((String) user.get("user_name")).toLowerCase().contains(keyword)) found.add(userRow((String) user.get("user_id")));
                }
                return page(found, p);
            }
            case "user/info":
                // A missing user_id reads as "" and is never a stored account, so it lands here.
                if (!users.containsKey(userId)) return result(ERROR, "用户不存在", null);
                return result(OK, "", userView(userId, s(p, "viewer_id")));
            case "user/follow":
            case "user/unfollow": {
                String followId = s(p, "follow_id");
                if (!users.containsKey(userId) || !users.containsKey(followId) || userId.equals(followId)) {
                    return result(ERROR, "用户不存在", null);
                }
                // follows is a set, so following twice keeps one pair, and unfollowing an absent
                // pair still answers OK.
                if (path.equals("user/follow")) follows.add(Arrays.asList(userId, followId));
                else follows.remove(Arrays.asList(userId, followId));
                // The followed user as the caller now sees it, so isFollowed shows the new state.
                return result(OK, "", userView(followId, userId));
            }
            case "user/follows": {
                // type 0 lists the users userId follows (the second of each pair), type 1 lists
                // its followers (the first).
                int type = i(p, "type");
                List<Object> found = new ArrayList<>();
                for (List<String> f : follows) {
                    if (f.get(type).equals(userId)) found.add(userRow(f.get(1 - type)));
                }
                return page(found, p);
            }
            case "topic/add": {
                if (!users.containsKey(userId)) return result(ERROR, "用户不存在", null);
                if (s(p, "content").isEmpty()) return result(ERROR, "内容不能为空", null);
                Map<String, Object> topic = new LinkedHashMap<>();
                topic.put("topic_id", nextId++);
                topic.put("user_id", userId);
                topic.put("topic_name", s(p, "topic_name"));
                topic.put("content", s(p, "content"));
                topic.put("visibility", i(p, "visibility"));
                // Every repeated images value is kept as a list; none gives an empty list.
                topic.put("images", p.getOrDefault("images", Collections.emptyList()));
                // Minutes only, in the server's local time zone.
                topic.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                topics.put((Integer) topic.get("topic_id"), topic);
                return result(OK, "发布成功", topicView(topic, userId));
            }
            case "topic/list": {
                List<Object> found = new ArrayList<>();
                String viewer = s(p, "viewer_id");
                for (Map<String, Object> topic : topics.values()) {
                    // Only this author's topics the viewer may see; inserting at the front lists
                    // the newest first, and a missing viewer_id sees only the topics open to
                    // everyone.
                    if (topic.get("user_id").equals(userId) && visible(topic, viewer)) found.add(0, topicView(topic, viewer));
                }
                return page(found, p);
            }
            case "topic/replies": {
                List<Object> found = new ArrayList<>();
                // Oldest first, with no paging and no visibility check; an unknown topic answers
                // OK with an empty list.
                for (Map<String, Object> reply : replies.getOrDefault(i(p, "topic_id"), Collections.emptyList())) {
                    Map<String, Object> row = new LinkedHashMap<>(reply);
                    row.putAll(userRow((String) reply.get("user_id")));
                    found.add(row);
                }
                return result(OK, "", found);
            }
            default:
                return topicAction(path, p, userId);
        }
    }

    /** like, unlike, reply and delete: by a known user on a topic that user may see */
    private Map<String, Object> topicAction(String path, Map<String, List<String>> p, String userId) {
        // Any other path is unknown and becomes a 404 in handle.
        if (!Arrays.asList("topic/like", "topic/unlike", "topic/reply", "topic/delete").contains(path)) return null;
        // A missing or non-numeric topic_id gives 0, which is never a topic id because ids start
        // at 1.
        int topicId = i(p, "topic_id");
        Map<String, Object> topic = topics.get(topicId);
        // A topic the user may not see gets the same answer as one that does not exist.
        if (topic == null || !users.containsKey(userId) || !visible(topic, userId)) {
            return result(ERROR, "话题不存在", null);
        }
        switch (path) {
            case "topic/like":
                likes.computeIfAbsent(topicId, k -> new HashSet<>()).add(userId);
                break;
            case "topic/unlike":
                // The throwaway default set means unliking a topic nobody liked changes nothing
                // and adds no entry.
                likes.getOrDefault(topicId, new HashSet<>()).remove(userId);
                break;
            case "topic/reply": {
                if (s(p, "content").isEmpty()) return result(ERROR, "内容不能为空", null);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("reply_id", nextId++);
                reply.put("topic_id", topicId);
                reply.put("user_id", userId);
                reply.put("content", s(p, "content"));
                reply.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                replies.computeIfAbsent(topicId, k -> new ArrayList<>()).add(reply);
                break;
            }
            case "topic/delete": {
                if (!topic.get("user_id").equals(userId)) return result(ERROR, "只能删除自己的话题", null);
                // The view is built before the removal so that it still carries the like and reply
                // totals.
                Map<String, Object> view = topicView(topic, userId);
                topics.remove(topicId);
                likes.remove(topicId);
                replies.remove(topicId);
                return result(OK, "", view);
            }
        }
        // like, unlike and reply answer with the updated topic as the caller sees it.
        return result(OK, "", topicView(topic, userId));
    }

    /** 0 everyone, 1 the users the author follows, 2 the author's followers, 3 the author only */
    private boolean visible(Map<String, Object> topic, String viewer) {
        String author = (String) topic.get("user_id");
        switch ((Integer) topic.get("visibility")) {
            case 0: return true;
            // The author follows the viewer: the pair [author, viewer].
            case 1: return author.equals(viewer) || follows.contains(Arrays.asList(author, viewer));
            // The viewer follows the author: the pair [viewer, author].
            case 2: return author.equals(viewer) || follows.contains(Arrays.asList(viewer, author));
            default: return author.equals(viewer);
        }
    }

    private Map<String, Object> userRow(String userId) {
        Map<String, Object> user = users.get(userId);
        Map<String, Object> row = new LinkedHashMap<>();
        // Only these public fields; head_img stays null for an account that never sent one.
        for (String key : Arrays.asList("user_id", "user_name", "head_img", "sex")) row.put(key, user.get(key));
        return row;
    }

    private Map<String, Object> userView(String userId, String viewer) {
        Map<String, Object> view = userRow(userId);
        // Both totals come from one full scan of the follow pairs.
        int follow = 0, beFollow = 0;
        for (List<String> f : follows) {
            if (f.get(0).equals(userId)) follow++;
            if (f.get(1).equals(userId)) beFollow++;
        }
        view.put("isFollowed", follows.contains(Arrays.asList(viewer, userId)) ? 1 : 0);
        view.put("follow_total", follow);
        view.put("be_follow_total", beFollow);
        return view;
    }

    private Map<String, Object> topicView(Map<String, Object> topic, String viewer) {
        int topicId = (Integer) topic.get("topic_id");
        // A copy, so the answer's extra fields never reach the stored topic.
        Map<String, Object> view = new LinkedHashMap<>(topic);
        view.putAll(userRow((String) topic.get("user_id")));
        Set<String> liked = likes.getOrDefault(topicId, Collections.emptySet());
        view.put("like_total", liked.size());
        view.put("self_like", liked.contains(viewer) ? 1 : 0);
        view.put("reply_total", replies.getOrDefault(topicId, Collections.emptyList()).size());
        return view;
    }

    /** Page "page" (from 0) of "pagesize" rows; an empty page answers NO_MORE. */
    private static Map<String, Object> page(List<Object> rows, Map<String, List<String>> p) {
        // A missing or non-positive pagesize means 1 and a negative page means 0; with 5 rows and
        // pagesize 2, page 2 gives row 4 alone, and page 3 starts at 5 and is empty.
        int size = Math.max(1, i(p, "pagesize"));
        int from = Math.min(rows.size(), Math.max(0, i(p, "page")) * size);
        List<Object> page = rows.subList(from, Math.min(rows.size(), from + size));
        // An empty page is still sent as an empty list in data.
        return page.isEmpty() ? result(NO_MORE, "没有更多了", page) : result(OK, "", page);
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }

    private static String s(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        // Only the first value of a repeated name counts.
        return values == null ? "" : values.get(0);
    }

    /**
     * A missing, non-numeric or out-of-range value reads as 0.
     */
    private static int i(Map<String, List<String>> p, String key) {
        try {
            return Integer.parseInt(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** a=1&b=2 (URL-encoded) into p; a repeated name keeps every value */
    private static void parse(String form, Map<String, List<String>> p) {
        // getRawQuery gives null when the URL has no query.
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            // Only the first '=' splits, so a value may hold more of them; a bare name gets the
            // value "".
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            // URLDecoder also turns '+' into a space.
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }
}
