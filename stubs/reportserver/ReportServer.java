// Stand-in for the keyword report server that ReqResourceUtil calls. It keeps each reported
// keyword with its channel id in memory. Run it with: java stubs/reportserver/ReportServer.java [port]
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportServer implements HttpHandler {
    /**
     * Each reported keyword with the channel id it came with.
     */
    public final Map<String, String> reports = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * Listens on 127.0.0.1 at that port for POST /report with the form fields keyword and
     * channelId.
     */
    public static ReportServer start(int port) throws IOException {
        ReportServer reportServer = new ReportServer();
        reportServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        reportServer.server.createContext("/report", reportServer);
        reportServer.server.start();
        return reportServer;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers OK once the keyword is kept, or 400 with an error text when it is missing.
     */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String keyword = form.get("keyword");
        int status = 200;
        String answer = "OK";
        if (keyword == null || keyword.isEmpty()) {
            status = 400;
            answer = "error: keyword is missing";
        } else {
            reports.put(keyword, String.valueOf(form.get("channelId")));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Report server listening on http://127.0.0.1:" + port + "/report");
    }
}
