// Stand-in for every server the app talks to (the master SDK's, the game SDK's, the chat server, the ad counter):
// one plain server on 127.0.0.1 that is also the JVM's HTTP and HTTPS proxy (http(s).proxyHost/proxyPort), so no
// request leaves the machine. It answers plain requests itself and ends TLS for CONNECT with the key in stub.jks,
// whose certificate names every host the code names. Answers are computed from the requests; state is in memory only.
// Each area adds its endpoints in a routes class of its own (see the register calls below).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Accepts each connection on a daemon thread of its own and hands it to serve, which reads the
 * request line and headers, turns a CONNECT into a TLS server socket over the same connection and
 * serves that under the tunnel's host, and otherwise builds a Request, adds it to received and
 * writes back the Response that dispatch picks from routes by host plus path, trying the "*" host
 * when the exact host has none.
 */
public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18765);

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Every request the stand-in received, in order, for a run or a test to read. */
    public static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static SSLContext tls;
    private static boolean started;

    private StubServer() {
    }

    /** Starts the stand-in once per JVM (the tests and the start command call it). */
    public static synchronized void start() {
        if (started) return;
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server/stub.jks"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(() -> serve(s, null), "stub-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-server");
            t.setDaemon(true);
            t.start();
            AdRoutes.register();
            ChatRoutes.register();
            MasterRoutes.register();
            CsRoutes.register();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** An endpoint: host (or "*" for any host) and path, e.g. route("sdkapi.example", "/user/combineLogin", h); answers the one it replaces. */
    public static synchronized Handler route(String host, String path, Handler handler) {
        return routes.put(host + path, handler);
    }

    /** The requests received so far on a path. */
    public static List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    private static void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
                }
                // A CONNECT is answered 200 for any host and port without a connection being
                // opened to it; the tunnel's TLS ends here, and its requests are answered from
                // routes under the host the CONNECT named.
                if ("CONNECT".equals(parts[0])) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    String host = parts[1].split(":")[0];
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    serve(ssl, host);
                    return;
                }
                byte[] body = readBody(in, headers);
                Request req = new Request(parts[0], parts[1], tunnelHost, headers, body);
                received.add(req);
                Response res = dispatch(req);
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Any status other than 200 carries the reason phrase Status rather than the
                // standard phrase for its code.
                StringBuilder sb = new StringBuilder("HTTP/1.1 " + res.status + " " + (res.status == 200 ? "OK" : "Status") + "\r\n");
                sb.append("Content-Type: ").append(res.contentType).append("\r\n");
                sb.append("Content-Length: ").append(res.body.length).append("\r\n");
                for (String[] h : res.headers) sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
                // Each connection carries one request: the answer always says Connection: close
                // and serve returns once it is written, where an HTTP/1.1 server would keep the
                // connection open for further requests.
                sb.append("Connection: close\r\n\r\n");
                head.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                head.write(res.body);
                out.write(head.toByteArray());
                out.flush();
                return;
            }
        } catch (Exception e) {
            // a client that went away
        }
    }

    private static Response dispatch(Request req) {
        Handler h;
        synchronized (StubServer.class) {
            h = routes.get(req.host + req.path);
            if (h == null) h = routes.get("*" + req.path);
        }
        if (h == null) {
            System.out.println("[stub] no endpoint for " + req.method + " " + req.host + req.path);
            return Response.status(404, "{\"code\":0,\"msg\":\"no such endpoint\"}");
        }
        try {
            return h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            return Response.status(500, "{\"code\":0,\"msg\":\"" + e + "\"}");
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                b.write(readFully(in, n));
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            b.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return b.toByteArray();
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(buf, off, n - off);
            if (r < 0) throw new IOException("short body");
            off += r;
        }
        return buf;
    }

    /** A request as the stand-in saw it: host, path, and the query and form fields in one map. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> headers;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** multipart file parts: field name to content */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String target, String tunnelHost, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
            String host = tunnelHost;
            if (target.startsWith("http://") || target.startsWith("https://")) {
                String rest = target.substring(target.indexOf("//") + 2);
                int slash = rest.indexOf('/');
                host = slash < 0 ? rest : rest.substring(0, slash);
                target = slash < 0 ? "/" : rest.substring(slash);
            }
            if (host == null) host = headers.getOrDefault("host", "");
            this.host = host.split(":")[0];
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) parseForm(target.substring(q + 1));
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0 && !type.contains("json")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String key) {
            return params.get(key);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private void parseForm(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                String value = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2));
                int n = head.indexOf("name=\"");
                if (n < 0) continue;
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(name, bytes);
                else params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // sent without encoding
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final List<String[]> headers = new ArrayList<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object value) {
            return json(com.alibaba.fastjson.JSON.toJSONString(value));
        }

        public static Response status(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }
}
