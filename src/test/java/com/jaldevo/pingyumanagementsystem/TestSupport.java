/*
 * Shared helpers for the Robolectric tests. startServer must run first in every test: it starts an
 * OA server on a free local port, sends the app's HTTPS traffic to it as a proxy and trusts its
 * certificate. It also resets the static click guards and the list of opened screens. settle is
 * the wait used after each action. It pumps the main looper until OkHttp has no calls left, so
 * click, clickItem, open and follow return only once the server's answers have been handled. The
 * remaining helpers find views, read texts and check toasts.
 */
package com.jaldevo.pingyumanagementsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.utils.ButtonUtils;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import oaserver.OaServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in OA server for a test, waits for the app's calls to it, and acts on screens as a user. */
public class TestSupport {
    /**
     * Static, so it survives across tests; startServer clears it and closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * A fresh server on a free port; the app's requests reach it as their proxy, and its certificate
     * is trusted. Also lets clicks
     * through again that an earlier test's last click left blocked, and forgets the activities an
     * earlier test opened but did not close.
     */
    public static OaServer startServer() throws Exception {
        unblockClicks();
        opened.clear();
        int port;
        // Binding to port 0 lets the system choose a free port. The socket is closed right away so
        // the server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        OaServer server = OaServer.start(port);
        // Routing through a proxy sends every HTTPS host the app names to the local server, which
        // answers with a certificate from oa.p12.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", new File(OaServer.class.getResource("oa.p12").toURI()).getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "oaserver");
        // Drops pooled connections that may still point at an earlier test's server port.
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
        return server;
    }

    /** Lets clicks through that the last one blocked: ButterKnife's debouncing and ButtonUtils' two-second window. */
    public static void unblockClicks() throws Exception {
        // ButterKnife's DebouncingOnClickListener holds a static enabled flag. It is turned off on
        // a click and turned back on by a posted frame, which may never run under the test looper.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        endClickWindow();
    }

    /** Ends ButtonUtils' two-second window after the last click. */
    public static void endClickWindow() throws Exception {
        Field lastClick = ButtonUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With the last click time at 0, any current time is far more than two seconds later, so
        // the next click passes.
        lastClick.setLong(null, 0);
    }

    /** Adds a member and saves its auth as a login does. */
    public static OaServer.Member loggedIn(Context context, OaServer server, String mobile, String name) {
        OaServer.Member m = server.addMember(mobile, "abc123", name);
        // newAuth gives the token the server will accept; storing it under auth is what the app
        // reads for its calls.
        SharedPreferencesUtils.saveString(context, "auth", server.newAuth(m));
        return m;
    }

    /** Saves the auth of a member that already has one, so the app acts as that member. */
    public static void loginAs(OaServer.Member m) {
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "auth", m.auth);
    }

    /** Runs the main looper until every HTTP call has been answered and handled. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // 15 seconds is the most the whole wait may take; after that the test fails rather than
        // hanging.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Both counts at zero means every response has arrived. The second idle runs the
            // callbacks those responses posted, and if one of them started a new call that is now
            // running, the loop goes on.
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() == 0) return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
        throw new AssertionError("the app's HTTP calls did not finish");
    }

    /** Opens the screen as the intent starts it and waits for its calls; closeAll ends it. */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        // The controller is remembered so closeAll can later take the screen down through its
        // lifecycle.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Pauses, stops and destroys every screen that open started since the test began. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** The intent of the screen that from started last, checked to be of class c. */
    public static Intent started(Activity from, Class<?> c) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen that the last click in from started. */
    public static <T extends Activity> T follow(Activity from, Class<T> c) {
        return open(c, started(from, c));
    }

    /** Clicks the view and waits for the server. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** Clicks the item at position of the list and waits for the server. */
    public static void clickItem(AdapterView<?> list, int position) {
        // The row view is made fresh by the adapter, so listeners that read the clicked view get
        // one built for that position.
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    /** Clicks the item at position of the activity's list with the id and waits for the server. */
    public static void clickItem(Activity a, int id, int position) {
        clickItem((AdapterView<?>) a.findViewById(id), position);
    }

    /** The view the list's adapter makes for position. */
    public static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The number of rows of the list R.id.listView under root; none while it has no adapter. */
    public static int rows(View root) {
        AdapterView<?> list = root.findViewById(R.id.listView);
        // A list without an adapter yet counts as 0 rows rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The number of rows of the activity's list R.id.listView. */
    public static int rows(Activity a) {
        return rows(a.getWindow().getDecorView());
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the dialog's TextView with the id. */
    public static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** The first view of the type in v and its children, depth first. */
    public static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        // The loop only runs for ViewGroups; a leaf view that is not of the type gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the item at position in the list dialog that a click on the row opens. */
    public static void pick(Activity a, int row, int position) {
        click(a, row);
        clickItem((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.listView), position);
    }

    /** Sets the day (month from 1) in the date picker that a click on the row opens. */
    public static void pickDay(Activity a, int row, int year, int month, int day) {
        click(a, row);
        Dialog d = ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0, so a month of 3 is passed as 2.
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        // The first Button found depth first in the dialog's tree is clicked to confirm the day.
        find(d.getWindow().getDecorView(), Button.class).performClick();
    }

    /** Sets the day in the date picker that a click on the row opens. */
    public static void pickDay(Activity a, int row, Calendar day) {
        // Calendar months also start at 0, so 1 is added here and taken off again in the overload
        // above; March (MONTH 2) goes in as 3 and reaches updateDate as 2.
        pickDay(a, row, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /** A 40 x 30 JPEG of the name in the app's cache. */
    public static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40 by 30 bitmap compressed at quality 90 gives a small, valid JPEG for
            // upload tests.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The last toast said text. */
    public static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The last toast said the string of the activity's resources. */
    public static void assertToast(Activity a, int string) {
        assertToast(a.getString(string));
    }
}
