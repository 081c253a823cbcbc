/*
 * Part of the stand-in OA server (see OaServer): member info, notices and news (from notices.json
 * beside this class), who has read which notice, password change, feedback and the newest app version.
 */
package oaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainCalls {
    private static final int PAGE_SIZE = 20;
    private final OaServer server;
    public final JSONArray notices;
    public final JSONArray news;
    /** aid of a notice -> userids of the members who have read it. */
    public final Map<String, Set<String>> reads = new LinkedHashMap<>();
    /** The feedback received: userid, mobile, content. */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** The published app version: version, url of its apk, description; by default the app's own, with no apk. */
    private volatile Map<String, String> version;

    public MainCalls(OaServer server) {
        this.server = server;
        JSONObject file;
        try (InputStream in = MainCalls.class.getResourceAsStream("notices.json")) {
            file = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        notices = file.getJSONArray("notices");
        news = file.getJSONArray("news");
        publish("1.0.0", "", "");
        // The version check of MainActivity.
        server.on("get_version", r -> {
            r.member();
            return version;
        });
        server.on("get_memberinfo", r -> {
            OaServer.Member m = r.member();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userid", m.userid);
            data.put("mobile", m.mobile);
            data.put("name", m.name);
            data.put("headimgurl", m.headimgurl);
            data.put("xingbie", m.xingbie);
            return data;
        });
        server.on("announce", r -> {
            r.member();
            return page(notices, r.p("page"));
        });
        server.on("xinwen", r -> {
            r.member();
            return page(news, r.p("page"));
        });
        server.on("get_ggydqk", r -> {
            OaServer.Member m = r.member();
            int unread = 0;
            for (int i = 0; i < notices.size(); i++) {
                Set<String> who = reads.get(notices.getJSONObject(i).getString("aid"));
                if (who == null || !who.contains(m.userid)) unread++;
            }
            return unread;
        });
        // The notice read call of NoticeDetailsActivity.
        server.on("ggyd", r -> {
            OaServer.Member m = r.member();
            String aid = r.need("aid", "公告不存在");
            boolean known = false;
            for (int i = 0; i < notices.size(); i++) known |= aid.equals(notices.getJSONObject(i).getString("aid"));
            if (!known) throw OaServer.Reply.fail("公告不存在");
            reads.computeIfAbsent(aid, k -> new HashSet<>()).add(m.userid);
            return null;
        });
        // The password change of ModifyPasswordActivity.
        server.on("xgmima", r -> {
            OaServer.Member m = r.member();
            String old = r.need("oldpassword", "原密码不能为空");
            String password = r.need("password", "新密码不能为空");
            if (!m.password.equals(old)) throw OaServer.Reply.fail("原密码错误");
            m.password = password;
            throw new OaServer.Reply("0", "密码修改成功", null);
        });
        server.on("yjfankui", r -> {
            OaServer.Member m = r.member();
            Map<String, String> f = new LinkedHashMap<>();
            f.put("userid", m.userid);
            f.put("mobile", r.p("mobile"));
            f.put("content", r.need("content", "内容不能为空"));
            feedbacks.add(f);
            throw new OaServer.Reply("0", "提交成功，感谢您的反馈", null);
        });
    }

    /** Publishes an app version with its apk and update notes. */
    public void publishVersion(String name, byte[] apk, String description) {
        publish(name, server.saveFile(apk, "apk"), description);
    }

    private void publish(String name, String url, String description) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("version", name);
        v.put("url", url);
        v.put("description", description);
        version = v;
    }

    private static JSONArray page(JSONArray all, String page) {
        int p = page == null || !page.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(page));
        JSONArray out = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) out.add(all.get(i));
        return out;
    }
}
