/*
 * Stand-in for the app's OA server (oa.example / oa.company.example), which can't be had here.
 * It keeps real state in memory and answers the app's calls on app.php?a=... and api.php?op=...;
 * the JVM's http.proxyHost/http.proxyPort point the app at it. Each group of calls lives in a
 * class of its own that registers its handlers in the constructor.
 * Run alone: java oaserver.OaServer [port]
 */
package oaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
    private HttpServer http;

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
        return "http://oa.example/" + name;
    }

    public static OaServer start(int port) throws IOException {
        OaServer s = new OaServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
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

    public static void main(String[] args) throws IOException {
        OaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("OA stand-in server on 127.0.0.1:" + s.port());
    }
}
