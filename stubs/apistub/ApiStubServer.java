// Stand-in for the shop's API server and its report URLs, which can't be had here. Data from a
// properties file: apiKey=..., <app>.minVersion=..., <app>.push.<id>.title=..., <app>.push.<id>.text=...
// Run: java -cp target/classes apistub.ApiStubServer stubs/api.properties [port]
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class ApiStubServer {

    private final Properties data;
    private final HttpServer server;
    /** Each request as "GET /api/version?app=x" or "POST /applog/error <body>", in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public ApiStubServer(Properties data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String app = query != null && query.startsWith("app=") ? query.substring(4) : "";
        String push = app + ".push." + path.replaceAll(".*/push/", "");
        int code = 200;
        String body = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add("POST " + path + " " + report);
            System.out.println("stub API received " + path + ": " + report);
        } else {
            received.add("GET " + exchange.getRequestURI());
            if (!data.getProperty("apiKey", "").equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                code = 401;
            } else if (path.endsWith("/version") && data.containsKey(app + ".minVersion")) {
                body = "{\"minVersion\":" + json(data.getProperty(app + ".minVersion")) + "}";
            } else if (path.contains("/push/") && data.containsKey(push + ".title")) {
                body = "{\"title\":" + json(data.getProperty(push + ".title"))
                        + ",\"text\":" + json(data.getProperty(push + ".text", "")) + "}";
            } else {
                code = 404;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String json(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return quoted.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        Properties data = new Properties();
        data.load(new FileReader(args[0]));
        ApiStubServer server = new ApiStubServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stub API at " + server.url() + "api/");
    }
}
