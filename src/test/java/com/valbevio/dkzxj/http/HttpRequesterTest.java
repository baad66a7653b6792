package com.valbevio.dkzxj.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.rcdk.model.ClickModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/** The HTTP layer as the server stand-in receives it, with the "dkzxj.server" setting on. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Rule
    public AppRule rule = new AppRule();

    /** Records one callback: its thread and the body or the failure. */
    static class Recorder implements HttpRequester.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        Thread thread;
        String body;
        IOException failure;

        @Override
        public void onFailure(Call call, IOException e) {
            thread = Thread.currentThread();
            failure = e;
            done.countDown();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            thread = Thread.currentThread();
            body = response.body().string();
            done.countDown();
        }
    }

    @Test
    public void sendPostSendsTheFormFields() throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "huawei");
        params.put("userId", "hw-1");
        params.put("userName", "早起的人 & co");
        params.put("headImage", "http://img.example/a.png?x=1");
        HttpRespons respons = new HttpRequester()
                .sendPost("https://service.example/pay-service/wxapp/postUserInfo", params, null);
        JsonObject user = JsonParser.parseString(respons.content).getAsJsonObject();
        assertEquals("早起的人 & co", user.get("nickName").getAsString());
        assertEquals("http://img.example/a.png?x=1", user.get("headImg").getAsString());
        assertEquals(user.get("uid").getAsString(), rule.server.store.logins.get("huawei:hw-1"));
    }

    @Test
    public void jsonBodyIsPostedSynchronouslyAndFetchedBackAsForm() throws InterruptedException {
        ClickModel click = new ClickModel();
        click.click_id = "c1";
        click.user_id = "u9";
        click.describe = "读了十页";
        HashMap<String, Object> param = new HashMap<>();
        param.put("clickTargetModel", click);
        Recorder backup = new Recorder();
        HttpRequester.httpPostJsonWithNoTimeOutSync("https://api.example/pay-service/sync/backup", param, backup);
        assertSame(Thread.currentThread(), backup.thread);
        assertEquals(0, JsonParser.parseString(backup.body).getAsJsonObject().get("state").getAsInt());
        assertEquals("读了十页", rule.server.store.rows.get("u9").get("clickTargetList").get("c1").get("describe").getAsString());

        param.clear();
        param.put("userId", "u9");
        Recorder fetch = new Recorder();
        HttpRequester.httpPostFormWithNoTimeOut("https://api.example/pay-service/sync/fetch", param, fetch);
        assertTrue(fetch.done.await(10, TimeUnit.SECONDS));
        JsonObject row = JsonParser.parseString(fetch.body).getAsJsonObject()
                .getAsJsonArray("clickTargetList").get(0).getAsJsonObject();
        assertEquals("c1", row.get("click_id").getAsString());
        assertEquals(1, row.get("syncState").getAsInt());
    }

    @Test
    public void failedRequestsReachOnFailureOrThrow() throws InterruptedException {
        rule.server.stop();
        Recorder recorder = new Recorder();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", "u1");
        HttpManager.requestForm(RuntimeEnvironment.getApplication(),
                "https://www.service.example/pay-service/task/getTaskList", params, recorder, true);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.failure != null && recorder.body == null);
        assertNotSame(Thread.currentThread(), recorder.thread);
        try {
            new HttpRequester().sendPost("https://api.example/appsystem/main/checkConfigV2", params, null);
            fail("no exception");
        } catch (IOException expected) {
        }
    }
}
