/* Part of the stand-in OA server (see OaServer): sign-ins (qiandao, qiandao_before, list_qiandao). */
package oaserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers three handlers sharing the signIns list: qiandao appends the member's record, numbered
 * by list size and stamped in epoch seconds; qiandao_before counts that member's records since
 * local midnight; list_qiandao pages their records newest first, twenty at a time.
 */
public class SignCalls {
    /** One sign-in, shaped as SignRecordBean.SignRecord reads it. */
    public static class SignIn {
        public String id;
        public String userid;
        public String inputtime;
        public String dizhi;
        public String address;
        public String lat;
        public String lng;
        public String beizhu;
        public String qdzutu;
    }

    static final int PAGE_SIZE = 20;
    private final OaServer server;
    public final List<SignIn> signIns = new ArrayList<>();

    public SignCalls(OaServer server) {
        this.server = server;
        server.on("qiandao", r -> {
            OaServer.Member m = r.member();
            SignIn s = new SignIn();
            s.dizhi = r.need("dizhi", "未获取到签到地点");
            s.lat = r.need("lat", "未获取到签到地点");
            s.lng = r.need("lng", "未获取到签到地点");
            s.address = r.p("address") == null ? "" : r.p("address");
            s.beizhu = r.p("beizhu") == null ? "" : r.p("beizhu");
            s.qdzutu = r.p("qdzutu") == null ? "" : r.p("qdzutu");
            s.id = String.valueOf(signIns.size() + 1);
            s.userid = m.userid;
            s.inputtime = String.valueOf(System.currentTimeMillis() / 1000);
            signIns.add(s);
            throw new OaServer.Reply("0", "签到成功", null);
        });
        server.on("qiandao_before", r -> {
            OaServer.Member m = r.member();
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            int n = 0;
            for (long t : signInTimes(m.userid)) if (t >= today && t < today + 86400) n++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("qdnum", String.valueOf(n));
            return data;
        });
        server.on("list_qiandao", r -> {
            OaServer.Member m = r.member();
            int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
            List<SignIn> mine = new ArrayList<>();
            for (int i = signIns.size() - 1; i >= 0; i--) if (signIns.get(i).userid.equals(m.userid)) mine.add(signIns.get(i));
            int from = Math.max(0, (page - 1) * PAGE_SIZE);
            if (from >= mine.size()) throw new OaServer.Reply("1", "暂无数据", null);
            return mine.subList(from, Math.min(mine.size(), from + PAGE_SIZE));
        });
    }

    /** The epoch seconds of this member's sign-ins, oldest first. */
    public List<Long> signInTimes(String userid) {
        List<Long> times = new ArrayList<>();
        synchronized (server) {
            for (SignIn s : signIns) if (s.userid.equals(userid)) times.add(Long.parseLong(s.inputtime));
        }
        return times;
    }
}
