/*
 * Stand-in for the game's servers, which cannot be reached from here: the ad server (POST to
 * /api, the body Base64 of the URL-encoded query; api=adconf answers adconf.json and api=tallkey
 * keywords.json, both Base64 of the URL-encoded JSON; adevent and logupc are recorded), the
 * real-name check (GET /realname, looked up in identities.txt, and recorded) and the two agreement texts
 * (GET /yhxy and /yszc). Its data are the files beside it. It listens on this machine's loopback
 * only.
 *
 * It reads requests itself rather than through com.sun.net.httpserver: the real-name request puts
 * the name into its address unencoded, and that server refuses such a request line.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    private StubServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on a free loopback port. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The adevent, logupc and real-name queries received so far, decoded, oldest first. */
    public static List<String> received() {
        return RECEIVED;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.url());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "stub-server-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] head = readHead(in).split("\r\n");
            String[] requestLine = head[0].split(" ");
            int length = 0;
            for (String header : head) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            String target = requestLine[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            answer(s.getOutputStream(), requestLine[0], path, query, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        // up to the blank line: "\r\n\r\n"
        while (matched < 4 && (b = in.read()) != -1) {
            head.write(b);
            matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.UTF_8);
    }

    private void answer(OutputStream out, String method, String path, String query, String body) throws IOException {
        if (method.equals("POST") && path.equals("/api")) {
            String plain = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8), "UTF-8");
            Map<String, String> params = parse(plain, false);
            String api = params.getOrDefault("api", "");
            if (api.equals("adconf")) {
                send(out, 200, encode(data("adconf.json")));
            } else if (api.equals("tallkey")) {
                send(out, 200, encode(data("keywords.json")));
            } else if (api.equals("adevent") || api.equals("logupc")) {
                RECEIVED.add(plain);
                System.out.println("stub server received " + plain);
                send(out, 200, encode("{\"code\":1}"));
            } else {
                send(out, 400, "unknown api");
            }
        } else if (method.equals("GET") && path.equals("/realname")) {
            Map<String, String> params = parse(query, true);
            RECEIVED.add("realname?" + query);
            send(out, 200, checkRealName(params.getOrDefault("name", ""), params.getOrDefault("idNum", "")));
        } else if (method.equals("GET") && (path.equals("/yhxy") || path.equals("/yszc"))) {
            send(out, 200, data(path.substring(1) + ".txt"));
        } else {
            send(out, 404, "not found");
        }
    }

    /** Code "1" when identities.txt holds the name with that ID number. */
    private static String checkRealName(String name, String idNumber) throws IOException {
        for (String line : data("identities.txt").split("\n")) {
            String[] identity = line.trim().split(",");
            if (identity.length == 2 && identity[0].equals(name) && identity[1].equalsIgnoreCase(idNumber)) {
                return "{\"code\":\"1\",\"message\":\"认证成功\"}";
            }
        }
        return "{\"code\":\"0\",\"message\":\"姓名与身份证号不一致\"}";
    }

    private static Map<String, String> parse(String query, boolean decode) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                params.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return params;
    }

    private static String encode(String text) throws IOException {
        return Base64.getEncoder().encodeToString(URLEncoder.encode(text, "UTF-8").getBytes(StandardCharsets.UTF_8));
    }

    private static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(OutputStream out, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
