// Stand-in for the game's score server (the real one cannot be had here).
// /wapsite/SubmitScore.asp keeps each submitted name and score per game and series;
// /wapsite/ShowScore.asp answers the best `top` of that game and series, one
// name,score line each, best first. /wapsite/Demo.asp, the trial page of
// DemoVersion mode 4, is a licence server's: it always refuses, answering a play
// count of 127, so a mode-4 trial always reads as used up.
// Run: java stubs/server/ScoreServer.java PORT   (listens on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final Map<String, List<String[]>> scores = new HashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/wapsite/SubmitScore.asp", exchange -> {
            Map<String, String> q = query(exchange);
            synchronized (scores) {
                scores.computeIfAbsent(q.get("game") + "/" + q.get("series"), k -> new ArrayList<>())
                        .add(new String[] {q.get("name"), String.valueOf(Integer.parseInt(q.get("score")))});
            }
            reply(exchange, "OK");
        });
        server.createContext("/wapsite/ShowScore.asp", exchange -> {
            Map<String, String> q = query(exchange);
            StringBuilder out = new StringBuilder();
            synchronized (scores) {
                List<String[]> list = new ArrayList<>(scores.getOrDefault(q.get("game") + "/" + q.get("series"), new ArrayList<>()));
                list.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                int top = q.containsKey("top") ? Integer.parseInt(q.get("top")) : 10;
                for (int i = 0; i < Math.min(top, list.size()); i++) {
                    out.append(list.get(i)[0]).append(',').append(list.get(i)[1]).append('\n');
                }
            }
            reply(exchange, out.toString());
        });
        server.createContext("/wapsite/Demo.asp", exchange -> reply(exchange, "127"));
        server.start();
        System.out.println("Score server stand-in on http://127.0.0.1:" + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
