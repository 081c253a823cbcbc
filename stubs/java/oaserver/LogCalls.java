/* Part of the stand-in OA server (see OaServer): work logs (rizhi, list_rizhi, list_myrizhi, view_rizhi, view_myrizhi). */
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogCalls {
    private static final int PAGE_SIZE = 20;
    private final OaServer server;
    public final List<Log> logs = new ArrayList<>();

    /** One log as written, with its recipients and when each read it (userid -> epoch seconds). */
    public static class Log {
        public String id, userid, type, inputtime, gzneirong, gzzjie, gzjihua, xyxtybz, beizhu, zutu;
        public List<String> touserids = new ArrayList<>();
        public Map<String, String> reads = new LinkedHashMap<>();
    }

    public LogCalls(OaServer server) {
        this.server = server;
        server.on("rizhi", r -> {
            OaServer.Member m = r.member();
            String type = r.need("type", "请选择日志类型");
            if (!type.matches("[123]")) throw OaServer.Reply.fail("日志类型错误");
            String to = r.need("touserids", "请添加发送对象");
            Log log = new Log();
            if ("1".equals(r.p("ydquanxian")) || "all".equals(to)) {
                for (OaServer.Member o : server.members.values())
                    if (!o.userid.equals(m.userid)) log.touserids.add(o.userid);
            } else {
                for (String id : to.split(",")) {
                    if (!server.members.containsKey(id)) throw OaServer.Reply.fail("发送对象不存在");
                    log.touserids.add(id);
                }
            }
            log.id = String.valueOf(logs.size() + 1);
            log.userid = m.userid;
            log.type = type;
            log.inputtime = String.valueOf(System.currentTimeMillis() / 1000);
            log.gzneirong = text(r.p("gzneirong"));
            log.gzzjie = text(r.p("gzzjie"));
            log.gzjihua = text(r.p("gzjihua"));
            log.xyxtybz = text(r.p("xyxtybz"));
            log.beizhu = text(r.p("beizhu"));
            log.zutu = text(r.p("zutu"));
            logs.add(log);
            throw new OaServer.Reply("0", "发送成功", null);
        });
        server.on("list_rizhi", r -> {
            OaServer.Member m = r.member();
            String from = r.p("userid");
            long start = day(r.p("starttime"), 0), end = day(r.p("endtime"), 86400);
            List<Log> found = new ArrayList<>();
            for (Log log : logs) {
                long t = Long.parseLong(log.inputtime);
                if (log.touserids.contains(m.userid) && (empty(from) || from.equals(log.userid))
                        && t >= start && t < end) found.add(log);
            }
            return page(r, found, m, "fbr_");
        });
        server.on("list_myrizhi", r -> {
            OaServer.Member m = r.member();
            List<Log> found = new ArrayList<>();
            for (Log log : logs) if (log.userid.equals(m.userid)) found.add(log);
            return page(r, found, m, "user_");
        });
        server.on("view_rizhi", r -> {
            OaServer.Member m = r.member();
            Log log = find(r.need("id", "日志不存在"));
            if (!log.touserids.contains(m.userid)) throw OaServer.Reply.fail("日志不存在");
            if (!log.reads.containsKey(m.userid))
                log.reads.put(m.userid, String.valueOf(System.currentTimeMillis() / 1000));
            return json(log, m, "fbr_");
        });
        server.on("view_myrizhi", r -> {
            OaServer.Member m = r.member();
            Log log = find(r.need("id", "日志不存在"));
            if (!log.userid.equals(m.userid)) throw OaServer.Reply.fail("日志不存在");
            return json(log, m, "user_");
        });
    }

    private Log find(String id) {
        for (Log log : logs) if (log.id.equals(id)) return log;
        throw OaServer.Reply.fail("日志不存在");
    }

    /** Newest first, one page of the type asked for ("0" all); an empty page answers 暂无数据. */
    private JSONArray page(OaServer.Req r, List<Log> found, OaServer.Member viewer, String author) {
        String type = r.p("type");
        int page = empty(r.p("page")) ? 1 : Integer.parseInt(r.p("page"));
        JSONArray out = new JSONArray();
        for (int i = found.size() - 1, n = 0; i >= 0 && out.size() < PAGE_SIZE; i--) {
            Log log = found.get(i);
            if (!empty(type) && !"0".equals(type) && !type.equals(log.type)) continue;
            if (n++ >= (page - 1) * PAGE_SIZE) out.add(json(log, viewer, author));
        }
        if (out.isEmpty()) throw OaServer.Reply.fail("暂无数据");
        return out;
    }

    /** A log as the beans read it; author is "fbr_" for received logs and "user_" for sent ones. */
    private JSONObject json(Log log, OaServer.Member viewer, String author) {
        OaServer.Member writer = server.members.get(log.userid);
        JSONObject o = new JSONObject(true);
        o.put("id", log.id);
        o.put("userid", log.userid);
        o.put("type", log.type);
        o.put("inputtime", log.inputtime);
        o.put("gzneirong", log.gzneirong);
        o.put("gzzjie", log.gzzjie);
        o.put("gzjihua", log.gzjihua);
        o.put("xyxtybz", log.xyxtybz);
        o.put("beizhu", log.beizhu);
        o.put("zutu", log.zutu);
        o.put(author + "name", writer.name);
        o.put(author + "headimgurl", writer.headimgurl);
        o.put("user_headimgurl", writer.headimgurl);
        o.put("ydrenshu", String.valueOf(log.reads.size()));
        boolean writerViews = viewer.userid.equals(log.userid);
        String read = writerViews ? null : log.reads.get(viewer.userid);
        o.put("ydstatus", writerViews ? (log.reads.isEmpty() ? "0" : "1") : (read == null ? "0" : "1"));
        o.put("yuedutime", read == null ? "" : read);
        JSONArray readers = new JSONArray();
        for (Map.Entry<String, String> e : log.reads.entrySet()) {
            OaServer.Member who = server.members.get(e.getKey());
            JSONObject p = new JSONObject(true);
            p.put("headimgurl", who.headimgurl);
            p.put("name", who.name);
            p.put("yuedutime", e.getValue());
            readers.add(p);
        }
        o.put("ydrymeminfo", readers);
        return o;
    }

    /** Epoch seconds of the start of a yyyy-MM-dd day plus offset; no day gives no bound. */
    private static long day(String date, long offset) {
        if (empty(date)) return offset == 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000 + offset;
        } catch (ParseException e) {
            throw OaServer.Reply.fail("日期格式错误");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
