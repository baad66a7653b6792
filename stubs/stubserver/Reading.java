/*
 * Part of the local server stand-in (see LocalServer): the reading feed's content site, which the
 * reading tab opens at "/". A feed page with one article and a share button that calls the app's
 * page bridge (js.share()), and the article page it links to.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Reading implements HttpHandler {

    /** Article id, title and text. */
    static final String[][] ARTICLES = {
            {"1", "早起的好处", "早起让一天多出一段安静的时间：读书、运动或者安排当天的事。每天按时打卡，习惯就会慢慢养成。"}};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        String route = r.route();
        StringBuilder body = new StringBuilder();
        String title = route.isEmpty() ? "早起阅读" : null;
        for (String[] article : ARTICLES) {
            if (route.isEmpty()) {
                body.append("<p><a href=\"/article/").append(article[0]).append("\">").append(article[1]).append("</a></p>");
            } else if (route.equals("article/" + article[0])) {
                title = article[1];
                body.append("<p>").append(article[2]).append("</p>");
            }
        }
        if (title == null) {
            r.send(404, "text/plain", route.getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.page(title, body + "<button onclick=\"js.share()\">分享给好友</button>");
    }
}
