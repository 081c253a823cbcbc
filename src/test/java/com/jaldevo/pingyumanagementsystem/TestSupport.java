package com.jaldevo.pingyumanagementsystem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jaldevo.pingyumanagementsystem.utils.ButtonUtils;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import oaserver.OaServer;

/** Starts the stand-in OA server for a test and waits for the app's calls to it. */
public class TestSupport {

    /**
     * A fresh server on a free port; the app's requests reach it as their proxy. Also lets clicks
     * through again that an earlier test's last click left blocked (ButterKnife's debouncing and
     * ButtonUtils' two-second window).
     */
    public static OaServer startServer() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field lastClick = ButtonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        OaServer server = OaServer.start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        return server;
    }

    /** Adds a member and saves its auth as a login does. */
    public static OaServer.Member loggedIn(Context context, OaServer server, String mobile, String name) {
        OaServer.Member m = server.addMember(mobile, "abc123", name);
        SharedPreferencesUtils.saveString(context, "auth", server.newAuth(m));
        return m;
    }

    /** Runs the main looper until every HTTP call has been answered and handled. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() == 0) return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("the app's HTTP calls did not finish");
    }
}
