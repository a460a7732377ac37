/*
 * Stand-in for the clubs' web site: a small local HTTP server serving a content folder. The app's
 * URLs stay as written; useAsProxy points the JVM's http.proxyHost/http.proxyPort at this server,
 * which answers by path:
 *   /mobile/getdata.php                           the folder's data.xml
 *   /mobile/getphotolist.php?rep=DIR&main=BASE    <files> listing the folder's DIR from disk
 *   /mobile/push/storePushIdAndroid.php?reg_id=ID records ID
 *   /index.php?...&id=N                           the folder's articles/N.html
 *   anything else                                 the file at that path, 404 when missing
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class SiteServer {

    private final File mRoot;
    private final HttpServer mServer;
    /** Registration ids received by storePushIdAndroid.php, in order. */
    public final List<String> pushIds = new CopyOnWriteArrayList<String>();
    /** Paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public SiteServer(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "SiteServer");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.start();
    }

    /** Sends the JVM's plain HTTP traffic, whatever its host, to this server. */
    public SiteServer useAsProxy() {
        System.setProperty("http.proxyHost", mServer.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", Integer.toString(mServer.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        requests.add(path);
        exchange.getRequestBody().readAllBytes();
        if (path.equals("/mobile/getdata.php")) {
            sendFile(exchange, new File(mRoot, "data.xml"));
        } else if (path.equals("/mobile/getphotolist.php")) {
            send(exchange, 200, photoList(query.get("rep"), query.get("main")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/mobile/push/storePushIdAndroid.php")) {
            pushIds.add(query.get("reg_id"));
            send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/index.php")) {
            sendFile(exchange, new File(mRoot, "articles/" + query.get("id") + ".html"));
        } else {
            sendFile(exchange, new File(mRoot, path));
        }
    }

    private String photoList(String dir, String main) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<files>\n");
        String[] names = new File(mRoot, dir).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names)
                xml.append("<File id=\"").append(escape(name)).append("\" main_path=\"")
                        .append(escape(main + dir + "/" + name)).append("\"/>\n");
        }
        return xml.append("</files>\n").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile())
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        else
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
