/*
 * Drives the MicroTalk facade end to end in one Robolectric test. It builds two users and checks
 * which of them became logged in, then posts one topic three times to exercise validation and
 * reads the stored topic back through TopicService. Finally it fires the registered login callback
 * and logs out.
 */
package com.privetra.microtalk.core;

import static com.valbevio.dkzxj.AppRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.privetra.microtalk.http.RetrofitManager;
import com.privetra.microtalk.http.service.TopicService;
import com.privetra.microtalk.http.service.UserService;
import com.privetra.microtalk.model.Topic;
import com.valbevio.dkzxj.AppRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J47: the MicroTalk facade, called as the host app calls it (AppApplication has run init(context, appId)). */
@RunWith(RobolectricTestRunner.class)
public class MicroTalkTest {
    @Rule
    public AppRule serverRule = new AppRule();

    @Test
    public void fullUserLogsInAddsTopicsAndTriggersLogin() {
        UserService users = RetrofitManager.INSTANCE.getInstance().create(UserService.class);
        // This user is built without headImg. The later userInfo call for u2 expects code 1 for
        // it.
        MicroTalkBuilder.Builder().userName("无头像").userId("u2").showId("1002").sex(1).build();
        MicroTalkBuilder.Builder().userName("张三").userId("u1").headImg(serverRule.server.url() + "/h.png")
                .showId("1001").sex(0).build();
        assertTrue(MicroTalk.INSTANCE.isInit());
        // The name is only read once userInfo for u1 reports code 0.
        await(() -> users.userInfo("u1", "u1").blockingFirst().getCode() == 0);
        assertEquals("张三", users.userInfo("u1", "u1").blockingFirst().getData().getUser_name());
        assertEquals(1, users.userInfo("u2", "u1").blockingFirst().getCode()); // no avatar: not logged in

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Records each addTopic result as "code message", so all three calls can be compared in
        // order with one assertion.
        Function2<Integer, String, Unit> callback = (code, msg) -> {
            results.add(code + " " + msg);
            return Unit.INSTANCE;
        };
        Topic topic = new Topic();
        // The same Topic is sent three times: first with no content, then with 100 characters,
        // then with a short text. Only the third is expected to succeed with code 0 and to be
        // stored.
        MicroTalk.INSTANCE.addTopic(activity, topic, callback);
        topic.setContent("长".repeat(100));
        MicroTalk.INSTANCE.addTopic(activity, topic, callback);
        topic.setContent("今天早起了");
        MicroTalk.INSTANCE.addTopic(activity, topic, callback);
        // The order check runs only once all three results are in.
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList("1 内容不能为空", "1 内容太长了", "0 发布成功"), results);
        // Reads back page 0 of u1's topics with page size 10 and expects only the accepted topic.
        List<Topic> topics = RetrofitManager.INSTANCE.getInstance().create(TopicService.class)
                .userTopics("u1", "u1", 0, 10).blockingFirst().getData();
        assertEquals(1, topics.size());
        assertEquals("今天早起了", topics.get(0).getContent());

        // The callback only starts an Intent by class name, so the check needs the shadow's next
        // started activity, not a running LoginActivity.
        MicroTalk.INSTANCE.registerLoginCallback(() -> activity.startActivity(
                new Intent().setClassName(activity, "com.valbevio.rcdk.activity.LoginActivity")));
        MicroTalk.INSTANCE.triggerLogin();
        assertEquals("com.valbevio.rcdk.activity.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After logout, isInit is expected to report false again.
        MicroTalk.INSTANCE.logout();
        assertFalse(MicroTalk.INSTANCE.isInit());
    }
}
