/*
 * Stand-in for the app's servers, which cannot be had here (the *.example hosts and the community
 * server): one small local HTTP server that keeps its state in memory. The app reaches it when the
 * system property "dkzxj.server" holds its address (see README).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LocalServer {

    private final HttpServer server;
    /** The state the handlers answer from; tests may read it. */
    public final Store store = new Store();

    private LocalServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static LocalServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalServer local = new LocalServer(server);
        server.createContext("/pay-service/", new PayService(local.store));
        server.createContext("/appsystem/", new AppSystem(local.store));
        server.createContext("/microtalk/", new Community());
        server.createContext("/", new Reading());
        server.start();
        return local;
    }

    /** The value for the "dkzxj.server" setting, e.g. http://127.0.0.1:8765 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Prints its address, and stops when "stop" (or the end of input) is read from standard input. */
    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("server at " + server.url() + " (type stop to end)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            // keep serving
        }
        server.stop();
    }
}
