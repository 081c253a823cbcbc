/* Part of the stand-in OA server (see OaServer): colleagues, leave and its approval, pictures, the month's attendance. */
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeaveCalls {
    private static final int PAGE_SIZE = 20;
    /** The types in the order of LeaveActivity's list: type i is TYPES[i - 1]. */
    private static final String[] TYPES = {"事假", "病假", "年假", "调休", "婚假", "产假", "陪产假", "路途假", "其他"};
    private final OaServer server;
    public final List<Leave> leaves = new ArrayList<>();

    /** One leave; times are epoch seconds; status 1 pending, 2 agreed, 3 refused. */
    public static class Leave {
        public String id, userid, type, starttime, endtime, qjtianshu, qjshiyou, zutu, touserid, inputtime;
        public String status = "1", spbeizhu = "";
    }

    public LeaveCalls(OaServer server) {
        this.server = server;
        server.on("qingjia_before", r -> {
            OaServer.Member m = r.member();
            JSONArray users = new JSONArray();
            for (OaServer.Member o : server.members.values()) {
                if (o.userid.equals(m.userid)) continue;
                JSONObject u = new JSONObject(true);
                u.put("userid", o.userid);
                u.put("name", o.name);
                users.add(u);
            }
            JSONObject data = new JSONObject();
            data.put("spuserinfo", users);
            return data;
        });
        server.on("qingjia", r -> {
            OaServer.Member m = r.member();
            String type = r.need("type", "请选择请假类型！");
            if (!type.matches("[1-9]")) throw OaServer.Reply.fail("请假类型错误");
            long start = day(r.need("starttime", "请选择开始时间！"));
            long end = day(r.need("endtime", "请选择结束时间！"));
            if (start > end) throw OaServer.Reply.fail("开始时间不能大于结束时间！");
            Leave l = new Leave();
            l.qjtianshu = r.need("qjtianshu", "请假天数不能为空！");
            l.qjshiyou = r.need("qjshiyou", "请假事由不能为空！");
            l.touserid = r.need("touserid", "请添加审批人！");
            if (!server.members.containsKey(l.touserid) || l.touserid.equals(m.userid))
                throw OaServer.Reply.fail("审批人不存在");
            l.id = String.valueOf(leaves.size() + 1);
            l.userid = m.userid;
            l.type = type;
            l.starttime = String.valueOf(start);
            l.endtime = String.valueOf(end);
            l.zutu = r.p("zutu") == null ? "" : r.p("zutu");
            l.inputtime = String.valueOf(System.currentTimeMillis() / 1000);
            leaves.add(l);
            throw new OaServer.Reply("0", "提交成功", null);
        });
        server.on("uploadimg", r -> {
            r.member();
            try {
                return server.saveFile(Base64.getMimeDecoder().decode(r.need("tudata", "图片不能为空")), "jpg");
            } catch (IllegalArgumentException e) {
                throw OaServer.Reply.fail("图片格式错误");
            }
        });
        // The app always sends status=1 here; the records show every state, so it is not a filter.
        server.on("list_qingjia", r -> {
            OaServer.Member m = r.member();
            List<Leave> found = new ArrayList<>();
            for (Leave l : leaves) if (l.userid.equals(m.userid)) found.add(l);
            return page(r, found);
        });
        server.on("view_qingjia", r -> {
            OaServer.Member m = r.member();
            Leave l = find(r.need("id", "请假不存在"));
            if (!l.userid.equals(m.userid) && !l.touserid.equals(m.userid)) throw OaServer.Reply.fail("请假不存在");
            JSONObject o = json(l);
            o.put("qjtianshu", l.qjtianshu);
            o.put("qjshiyou", l.qjshiyou);
            o.put("zutu", l.zutu);
            o.put("spbeizhu", l.spbeizhu);
            return o;
        });
        server.on("list_dwspi", r -> {
            OaServer.Member m = r.member();
            String status = r.need("status", "状态错误");
            List<Leave> found = new ArrayList<>();
            for (Leave l : leaves)
                if (l.touserid.equals(m.userid) && status.equals("1") == l.status.equals("1")) found.add(l);
            return page(r, found);
        });
        server.on("shenpi_dwspi", r -> {
            OaServer.Member m = r.member();
            Leave l = find(r.need("id", "请假不存在"));
            if (!l.touserid.equals(m.userid)) throw OaServer.Reply.fail("您不是该请假的审批人");
            if (!l.status.equals("1")) throw OaServer.Reply.fail("该请假已审批");
            String status = r.need("status", "审批状态错误");
            if (!status.matches("[01]")) throw OaServer.Reply.fail("审批状态错误");
            l.status = status.equals("1") ? "2" : "3";
            l.spbeizhu = r.p("spbeizhu") == null ? "" : r.p("spbeizhu");
            throw new OaServer.Reply("0", "审批成功", null);
        });
        server.on("grtongji", r -> attendance(r.member()));
    }

    /**
     * This month up to today: chuqin the days with a sign-in; qingjianum the agreed leaves that
     * touch the month; xxts the days with neither; chidao the days whose first sign-in is after
     * 9:00; zaotui the days signed more than once whose last sign-in is before 18:00.
     */
    private JSONObject attendance(OaServer.Member m) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = midnight(c.getTimeInMillis() / 1000);
        c.add(Calendar.MONTH, 1);
        long monthEnd = midnight(c.getTimeInMillis() / 1000);
        int[] first = new int[32], last = new int[32], count = new int[32];
        for (long t : server.sign.signInTimes(m.userid)) {
            if (t < monthStart || t >= monthEnd) continue;
            c.setTimeInMillis(t * 1000);
            int d = c.get(Calendar.DAY_OF_MONTH), minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            first[d] = count[d] == 0 ? minute : Math.min(first[d], minute);
            last[d] = Math.max(last[d], minute);
            count[d]++;
        }
        int leaveNum = 0;
        Set<Integer> leaveDays = new HashSet<>();
        for (Leave l : leaves) {
            long s = Long.parseLong(l.starttime), e = Long.parseLong(l.endtime);
            if (!l.userid.equals(m.userid) || !l.status.equals("2") || e < monthStart || s >= monthEnd) continue;
            leaveNum++;
            for (c.setTimeInMillis(Math.max(s, monthStart) * 1000); c.getTimeInMillis() / 1000 <= e
                    && c.getTimeInMillis() / 1000 < monthEnd; c.add(Calendar.DAY_OF_MONTH, 1))
                leaveDays.add(c.get(Calendar.DAY_OF_MONTH));
        }
        int chuqin = 0, xxts = 0, chidao = 0, zaotui = 0;
        for (int d = 1; d <= today; d++) {
            if (count[d] == 0) {
                if (!leaveDays.contains(d)) xxts++;
                continue;
            }
            chuqin++;
            if (first[d] > 9 * 60) chidao++;
            if (count[d] > 1 && last[d] < 18 * 60) zaotui++;
        }
        JSONObject o = new JSONObject(true);
        o.put("chuqin", String.valueOf(chuqin));
        o.put("qingjianum", String.valueOf(leaveNum));
        o.put("xxts", String.valueOf(xxts));
        o.put("chidao", String.valueOf(chidao));
        o.put("zaotui", String.valueOf(zaotui));
        return o;
    }

    private Leave find(String id) {
        for (Leave l : leaves) if (l.id.equals(id)) return l;
        throw OaServer.Reply.fail("请假不存在");
    }

    /** Newest first, one page; an empty page answers 暂无数据. */
    private JSONArray page(OaServer.Req r, List<Leave> found) {
        int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
        JSONArray out = new JSONArray();
        for (int i = found.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && out.size() < PAGE_SIZE; i--)
            out.add(json(found.get(i)));
        if (out.isEmpty()) throw OaServer.Reply.fail("暂无数据");
        return out;
    }

    /** A leave as the list beans read it: its asker as user_ (own records) and fbr_ (approvals). */
    private JSONObject json(Leave l) {
        OaServer.Member asker = server.members.get(l.userid);
        JSONObject o = new JSONObject(true);
        o.put("id", l.id);
        o.put("user_name", asker.name);
        o.put("fbr_name", asker.name);
        o.put("fbr_headimgurl", asker.headimgurl);
        o.put("type_nm", TYPES[Integer.parseInt(l.type) - 1]);
        o.put("starttime", l.starttime);
        o.put("endtime", l.endtime);
        o.put("status", l.status);
        o.put("status_nm", l.status.equals("1") ? "待审批" : l.status.equals("2") ? "已同意" : "已拒绝");
        return o;
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            throw OaServer.Reply.fail("日期格式错误");
        }
    }

    private static long midnight(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
