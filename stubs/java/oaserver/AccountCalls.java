/* Part of the stand-in OA server (see OaServer). */
package oaserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountCalls {
    private final OaServer server;

    public AccountCalls(OaServer server) {
        this.server = server;
        server.on("login", r -> {
            OaServer.Member m = server.byMobile(r.need("mobile", "手机号不能为空"));
            if (m == null || !m.password.equals(r.need("password", "密码不能为空"))) {
                throw OaServer.Reply.fail("手机号或密码错误");
            }
            return loginData(m);
        });
        server.on("public_bdmobile", r -> {
            String mobile = r.need("mobile", "手机号不能为空");
            String code = r.need("mobilecode", "验证码不能为空");
            String password = r.need("password", "密码不能为空");
            String name = r.need("name", "姓名不能为空");
            if (server.byMobile(mobile) != null) throw OaServer.Reply.fail("该手机号已注册");
            if (!server.takeSmsCode(mobile, code)) throw OaServer.Reply.fail("验证码错误");
            server.addMember(mobile, password, name);
            throw new OaServer.Reply("0", "注册成功", null);
        });
        server.on("public_get_password", r -> {
            OaServer.Member m = known(r.need("mobile", "手机号不能为空"));
            String code = r.need("mobile_verify", "验证码不能为空");
            String password = r.need("password", "密码不能为空");
            if (!server.takeSmsCode(m.mobile, code)) throw OaServer.Reply.fail("验证码错误");
            m.password = password;
            throw new OaServer.Reply("0", "密码已重置", null);
        });
        // The WeChat mobile check: the SMS code of a member's mobile logs that member in.
        server.on("public_mobile_login", r -> {
            OaServer.Member m = known(r.need("mobile", "手机号不能为空"));
            if (!server.takeSmsCode(m.mobile, r.need("mobilecode", "验证码不能为空"))) {
                throw OaServer.Reply.fail("验证码错误");
            }
            return loginData(m);
        });
    }

    private OaServer.Member known(String mobile) {
        OaServer.Member m = server.byMobile(mobile);
        if (m == null) throw OaServer.Reply.fail("该手机号未注册");
        return m;
    }

    private Map<String, Object> loginData(OaServer.Member m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("auth", server.newAuth(m));
        data.put("userid", m.userid);
        data.put("mobile", m.mobile);
        data.put("name", m.name);
        data.put("headimgurl", m.headimgurl);
        data.put("xingbie", m.xingbie);
        return data;
    }
}
