/*
 * Part of the local server stand-in (see LocalServer): one request as the handlers read it, and
 * the ways to answer it. Shared by every handler of the stand-in.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public static final Gson GSON = new Gson();

    public final HttpExchange exchange;
    /** Query, form (url-encoded) and multipart text fields; later ones win. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: file name (as sent) to content. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The body as text (a JSON body is read from here). */
    public final String body;

    public Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        byte[] data = exchange.getRequestBody().readAllBytes();
        body = new String(data, StandardCharsets.UTF_8);
        decode(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decode(body);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** The path after the handler's context, e.g. "wxapp/click" under "/pay-service/". */
    public String route() {
        return exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
    }

    /** This server's address as the client reached it, e.g. http://127.0.0.1:8765 */
    public String base() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public void json(Object answer) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** An HTML page with this title, as its heading too, above body. */
    public void page(String title, String body) throws IOException {
        send(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private void decode(String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits the body at the boundary; bytes are kept through ISO-8859-1, one char a byte. */
    private void multipart(byte[] data, String boundary) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (file != null) {
                files.put(file, content);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
