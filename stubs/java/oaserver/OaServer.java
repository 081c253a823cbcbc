/*
 * Stand-in for the app's OA server (oa.example / oa.company.example), which can't be had here.
 * It keeps real state in memory and answers the app's calls on app.php?a=... and api.php?op=...
 * over HTTPS, with the certificate in oa.p12 (for both hosts, trusted by the tests). It is reached
 * as a proxy: the JVM's https.proxyHost/https.proxyPort point the app at port(), whose CONNECT
 * tunnels lead to the HTTPS server. Each group of calls lives in a
 * class of its own that registers its handlers in the constructor.
 * Run alone: java oaserver.OaServer [port]
 */
package oaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OaServer {

    /** One call's work: returns the reply's data, or throws a Reply for another status. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A member of the office. */
    public static class Member {
        public String userid;
        public String mobile;
        public String password;
        public String name;
        public String xingbie = "男";
        public String headimgurl = "";
        public String auth;
    }

    /** A reply with a status other than "0" (or a success with its own msg). */
    public static class Reply extends RuntimeException {
        public final String status;
        public final Object data;

        public Reply(String status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }

        public static Reply fail(String msg) {
            return new Reply("1", msg, null);
        }
    }

    /** The parameters of one request: query and form together, in order. */
    public class Req {
        public final Map<String, List<String>> params = new LinkedHashMap<>();

        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The parameter, or a fail reply with msg when it is missing or empty. */
        public String need(String name, String msg) {
            String v = p(name);
            if (v == null || v.trim().isEmpty()) throw Reply.fail(msg);
            return v;
        }

        /** The member whose auth this request carries. */
        public Member member() {
            String auth = p("auth");
            Member m = auth == null ? null : byAuth(auth);
            if (m == null) throw new Reply("-1", "请先登录", null);
            return m;
        }
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpsServer https;
    private ServerSocket proxy;

    public final AccountCalls account;
    public final MainCalls main;
    public final LeaveCalls leave;
    public final LogCalls log;
    public final SignCalls sign;

    public OaServer() {
        on("sms", r -> {
            String mobile = r.need("mobile", "手机号不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            throw new Reply("0", "验证码已发送", null);
        });
        account = new AccountCalls(this);
        main = new MainCalls(this);
        leave = new LeaveCalls(this);
        log = new LogCalls(this);
        sign = new SignCalls(this);
    }

    /** Registers the handler of app.php?a=name (or api.php?op=name). */
    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** The last SMS code sent to this mobile, as the phone would show it. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks and uses up the SMS code of a mobile. */
    public boolean takeSmsCode(String mobile, String code) {
        return code != null && smsCodes.remove(mobile, code);
    }

    public synchronized Member byMobile(String mobile) {
        for (Member m : members.values()) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    public synchronized Member byAuth(String auth) {
        for (Member m : members.values()) if (auth.equals(m.auth)) return m;
        return null;
    }

    public synchronized Member addMember(String mobile, String password, String name) {
        Member m = new Member();
        m.userid = String.valueOf(members.size() + 1);
        m.mobile = mobile;
        m.password = password;
        m.name = name;
        members.put(m.userid, m);
        return m;
    }

    /** Gives the member a new auth token. */
    public String newAuth(Member m) {
        m.auth = UUID.randomUUID().toString().replace("-", "");
        return m.auth;
    }

    /** Stores a file and returns the URL under which this server serves it. */
    public String saveFile(byte[] data, String ext) {
        String name = "uploadfile/" + (files.size() + 1) + "." + ext;
        files.put("/" + name, data);
        return "https://oa.example/" + name;
    }

    public static OaServer start(int port) throws Exception {
        OaServer s = new OaServer();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "oaserver".toCharArray();
        try (InputStream in = OaServer.class.getResourceAsStream("oa.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.https.createContext("/", s::serve);
        s.https.start();
        s.proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(s::acceptTunnels, "oa-proxy").start();
        return s;
    }

    /** Answers each CONNECT with 200 and then passes the bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                for (int c, matched = 0; matched < 4 && (c = in.read()) >= 0; )
                    matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
                client.setTcpNoDelay(true);
                server.setTcpNoDelay(true);
                pipe(in, server.getOutputStream(), server);
                pipe(server.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                if (!proxy.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closing) {
        new Thread(() -> {
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = from.read(buf)) > 0; to.flush()) to.write(buf, 0, n);
            } catch (IOException ignored) {
                // the other side closed the tunnel
            }
            try {
                closing.close();
            } catch (IOException ignored) {
                // already closed
            }
        }, "oa-tunnel").start();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
        https.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        String path = ex.getRequestURI().getPath();
        byte[] file = files.get(path);
        if (file != null) {
            out = file;
            type = "image/jpeg";
        } else {
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r);
            out = JSON.toJSONString(answer(r)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(Req r) {
        String name = r.p("a") != null ? r.p("a") : r.p("op");
        Handler h = name == null ? null : handlers.get(name);
        JSONObject reply = new JSONObject(true);
        try {
            if (h == null) throw Reply.fail("未知的调用");
            Object data;
            synchronized (this) {
                data = h.handle(r);
            }
            reply.put("status", "0");
            reply.put("msg", "成功");
            reply.put("data", data);
        } catch (Reply e) {
            reply.put("status", e.status);
            reply.put("msg", e.getMessage());
            reply.put("data", e.data);
        }
        return reply;
    }

    private static void parse(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            r.params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        OaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("OA stand-in server on 127.0.0.1:" + s.port());
    }
}
