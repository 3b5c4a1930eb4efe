// Stand-in for the game's log server (activation and event logs): `java stubs/LogServer.java <port>`.
// Answers 200 with {} to every request and prints each POST's path and body on one line.
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LogServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                String text = body.toString(StandardCharsets.UTF_8).replace('\n', ' ');
                synchronized (System.out) {
                    System.out.println("POST " + exchange.getRequestURI().getPath() + " " + text);
                    System.out.flush();
                }
            }
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.out.println("LogServer listening on 127.0.0.1:" + port);
        System.out.flush();
    }
}
