/*
 * Part of the local server stand-in (see LocalServer): the app's "appsystem" server, which hands
 * out the remote config kept in Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AppSystem implements HttpHandler {

    private final Store store;

    public AppSystem(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        if (!r.route().equals("main/checkConfigV2")) {
            r.send(404, "text/plain", r.route().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject config = new JsonObject();
        synchronized (store) {
            config.addProperty("showad", store.showad);
            config.addProperty("showProduct", store.showProduct);
        }
        // ad units (ad_id 0 Pangle, 1 Tencent): none, as no ad SDK is here
        config.add("adList", new JsonArray());
        r.json(config);
    }
}
