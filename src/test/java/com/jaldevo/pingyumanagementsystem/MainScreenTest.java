/*
 * Drives the app's main screen under Robolectric against a local OA server that each test starts
 * fresh, with one member already logged in before any screen opens. Each test builds MainActivity
 * through main(), which also waits for every HTTP call the screen starts. It then clicks through
 * tabs and the screens they lead to with TestSupport's helpers, and checks both the views and what
 * the server recorded. comeBack replays returning to the screen so that loading done in onResume
 * runs again. It drives the controller that main() sets, so main() must come first.
 */
package com.jaldevo.pingyumanagementsystem;

import static com.jaldevo.pingyumanagementsystem.TestSupport.assertToast;
import static com.jaldevo.pingyumanagementsystem.TestSupport.click;
import static com.jaldevo.pingyumanagementsystem.TestSupport.clickItem;
import static com.jaldevo.pingyumanagementsystem.TestSupport.endClickWindow;
import static com.jaldevo.pingyumanagementsystem.TestSupport.follow;
import static com.jaldevo.pingyumanagementsystem.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaldevo.pingyumanagementsystem.activity.*;
import com.jaldevo.pingyumanagementsystem.fragment.MyFragment;
import com.jaldevo.pingyumanagementsystem.fragment.NoticeFragment;
import com.jaldevo.pingyumanagementsystem.fragment.SignFragment;
import com.jaldevo.pingyumanagementsystem.fragment.WorkFragment;
import com.jaldevo.pingyumanagementsystem.model.WaitApprovalNum;
import com.jaldevo.pingyumanagementsystem.utils.AppUtils;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;
import com.jaldevo.pingyumanagementsystem.utils.StringUtils;

import java.io.File;
import java.nio.file.Files;

import oaserver.LeaveCalls;
import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's four tabs and what the work, notice and personal pages lead to. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Fresh for each test. Tests put leaves and versions into it directly, and read back what the
     * app sent, such as notice reads and feedbacks.
     */
    private OaServer server;
    /**
     * The member that setUp logs in. Its userid marks reads and approvals, and its password shows
     * whether a change reached the server.
     */
    private OaServer.Member me;
    /**
     * Set by main() to the MainActivity built last; comeBack drives only this one.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server must run before loggedIn, which registers the member on it and stores the
        // member's auth in the app's preferences, so every later call is made as that member.
        server = TestSupport.startServer();
        me = TestSupport.loggedIn(RuntimeEnvironment.getApplication(), server, "13800000021", "李明");
    }

    @After
    public void tearDown() {
        // Stopping frees the port; the next test's startServer picks a new free one.
        server.stop();
    }

    private MainActivity main() {
        // setup() takes the activity through create, start and resume. settle then waits until the
        // calls made there are answered and their callbacks have run, so the assertions see loaded
        // data.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        return controller.get();
    }

    /** Leaves the main screen for another and comes back, as onResume then runs again. */
    private void comeBack() {
        // This is the order Android uses when another screen covers this one and then closes.
        // settle waits for the calls that the repeated onResume sends.
        controller.pause().stop().restart().start().resume();
        TestSupport.settle();
    }

    private static Fragment shown(MainActivity a) {
        // Tab clicks commit fragment transactions that run later. Running the pending ones first
        // makes findFragmentById return the page just chosen, not the one before it.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private LeaveCalls.Leave leaveFor(OaServer.Member approver) {
        // A second member is needed as the one asking, so that the leave shows as waiting for the
        // approver's decision.
        OaServer.Member asker = server.addMember("13800000022", "abc123", "王五");
        LeaveCalls.Leave l = new LeaveCalls.Leave();
        l.id = "1";
        l.userid = asker.userid;
        l.touserid = approver.userid;
        l.type = "1";
        l.starttime = l.endtime = l.inputtime = "1730419200";
        // The leave goes straight into the server's list, so no request is needed. The caller
        // keeps the same object, so changing its status later changes what the server reports.
        server.leave.leaves.add(l);
        return l;
    }

    @Test
    public void workHomeShowsCountsAndItsShortcutsSwitchTabs() {
        // One leave waiting for this member makes the first grid entry's count 1. The notice
        // badge's 3 comes from the notices the server holds from the start, since the test adds
        // none.
        LeaveCalls.Leave pending = leaveFor(me);
        MainActivity a = main();
        assertTrue(shown(a) instanceof WorkFragment);
        assertEquals("李明", SharedPreferencesUtils.getString(a, "name", ""));
        assertEquals("13800000021", SharedPreferencesUtils.getString(a, "mobile", ""));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_notice_num).getVisibility());
        assertEquals("3", text(a, R.id.tv_notice_num));
        AdapterView<?> grid = a.findViewById(R.id.gridView);
        assertEquals("1", ((WaitApprovalNum) grid.getAdapter().getItem(0)).getNum());

        Class<?>[] opens = {WaitForMeApprovalActivity.class, AttendanceDayActivity.class,
                LeaveActivity.class, DailyPaperActivity.class};
        // Grid positions 0 to 3 each start one screen. getNextStartedActivity removes the intent
        // it returns, so each pass checks only the screen started by its own click.
        for (int i = 0; i < opens.length; i++) {
            grid.performItemClick(null, i, i);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
        }
        click(a, R.id.ll_log);
        assertEquals(LogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the page's view made anew keeps its four entries
        Fragment work = shown(a);
        // Detaching and attaching again rebuilds the page's view but keeps the fragment. A count
        // of 4 afterwards shows the entries are neither lost nor added a second time.
        a.getSupportFragmentManager().beginTransaction().detach(work).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(work).commitNow();
        TestSupport.settle();
        grid = a.findViewById(R.id.gridView);
        assertEquals(4, grid.getCount());

        // once the leave is approved, the count drops when the page shows again
        pending.status = "2";
        comeBack();
        assertEquals("0", ((WaitApprovalNum) grid.getAdapter().getItem(0)).getNum());

        click(a, R.id.ll_notice);
        assertTrue(shown(a) instanceof NoticeFragment);
        assertEquals("3", text(a, R.id.tv_num));
        // The sign shortcut lives only on the work page, so that page is shown again first.
        click(a, R.id.tv_work);
        click(a, R.id.ll_sign);
        assertTrue(shown(a) instanceof SignFragment);
        click(a, R.id.tv_my);
        assertTrue(shown(a) instanceof MyFragment);
    }

    @Test
    public void readingANoticeDropsTheUnreadCount() {
        MainActivity a = main();
        click(a, R.id.tv_notice);
        assertEquals("3", text(a, R.id.tv_num));
        assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.listView)).getCount());
        // The first row is the notice with id 3 on the server. Once its details load, the server's
        // read list for that notice contains this member.
        clickItem(a, R.id.listView, 0);
        NoticeDetailsActivity details = follow(a, NoticeDetailsActivity.class);
        assertEquals("公告详情", text(details, R.id.header_title));
        assertEquals("关于国庆节放假安排的通知", text(details, R.id.tv_title));
        assertEquals(StringUtils.getStrTime("1727308800"), text(details, R.id.tv_time));
        assertTrue(text(details, R.id.tv_content).startsWith("根据国家规定"));
        assertTrue(server.main.reads.get("3").contains(me.userid));

        comeBack();
        // After the return, both the notice tab and the work page's badge show one unread fewer, 2
        // instead of 3.
        assertEquals("2", text(a, R.id.tv_num));
        click(a, R.id.tv_work);
        assertEquals("2", text(a, R.id.tv_notice_num));
    }

    @Test
    public void aNoticeUnknownToTheServerOrAnUnknownLoginToastsTheServersMsg() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class)
                .putExtra("flag", 1).putExtra("aid", "99");
        Robolectric.buildActivity(NoticeDetailsActivity.class, intent).setup();
        TestSupport.settle();
        assertToast("公告不存在");

        // An auth the server does not recognise leaves the notice list empty with a count of 0.
        // The toast carries the server's message, and no empty toast is shown.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "auth", "unknown");
        MainActivity a = main();
        // Clears toasts from main() so only those caused by the tab click are checked.
        ShadowToast.reset();
        click(a, R.id.tv_notice);
        assertEquals("0", text(a, R.id.tv_num));
        assertEquals(0, ((AdapterView<?>) a.findViewById(R.id.listView)).getCount());
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertFalse(ShadowToast.showedToast(""));
    }

    @Test
    public void leavingNoticesBeforeTheirCallsFailDoesNotCrash() throws Exception {
        MainActivity a = main();
        // With the server down, the notice page's calls fail. The raw performClick skips settle,
        // so the page is left before the failures come back. The second click needs unblockClicks
        // because the first left ButterKnife's guard and ButtonUtils' window closed. The settle
        // that follows delivers the failures after the notice page is gone, and only the no_net
        // toast may result.
        server.stop();
        a.findViewById(R.id.tv_notice).performClick();
        assertTrue(shown(a) instanceof NoticeFragment);
        TestSupport.unblockClicks();
        a.findViewById(R.id.tv_work).performClick();
        assertTrue(shown(a) instanceof WorkFragment);
        TestSupport.settle();
        assertToast(a, R.string.no_net);
    }

    @Test
    public void newsOpenFromWorkAndShowWithoutCountingAsRead() {
        MainActivity a = main();
        click(a, R.id.ll_news);
        NewsListActivity news = follow(a, NewsListActivity.class);
        assertEquals(2, ((AdapterView<?>) news.findViewById(R.id.listView)).getCount());
        // The news list has two rows; the second opens the same details screen under the news
        // header.
        clickItem(news, R.id.listView, 1);
        NoticeDetailsActivity details = follow(news, NoticeDetailsActivity.class);
        assertEquals("新闻详情", text(details, R.id.header_title));
        assertEquals("县政务服务中心开展便民服务月活动", text(details, R.id.tv_title));
        // Opening news must record no read, so the server's read map stays empty.
        assertTrue(server.main.reads.isEmpty());
    }

    @Test
    public void myPageShowsTheMemberAndItsDialogs() throws Exception {
        MainActivity a = main();
        click(a, R.id.tv_my);
        assertEquals("李明", text(a, R.id.tv_name));
        click(a, R.id.ll_person_data);
        PersonInformationActivity person = follow(a, PersonInformationActivity.class);
        assertEquals("李明", text(person, R.id.tv_name));
        assertEquals("13800000021", text(person, R.id.tv_mobile));
        // Name, mobile and sex come from the member's profile as the server returns it.
        assertEquals("男", text(person, R.id.tv_sex));

        click(a, R.id.ll_company);
        assertEquals("平舆县政府", text(ShadowDialog.getLatestDialog(), R.id.content));
        clickItem(a, R.id.listView, 0);
        AboutOurActivity about = follow(a, AboutOurActivity.class);
        assertTrue(text(about, R.id.tv_version).endsWith(AppUtils.getVersionName(about)));

        // Emptying the cache first means only the two files written here count. Their sizes are
        // 1536 + 512 = 2048 bytes, shown as 2.00KB. The file in the images folder shows that
        // nested folders are counted too.
        File cache = a.getCacheDir();
        for (File f : cache.listFiles()) f.delete();
        File sub = new File(cache, "images");
        sub.mkdirs();
        Files.write(new File(sub, "a.jpg").toPath(), new byte[1536]);
        Files.write(new File(cache, "b.tmp").toPath(), new byte[512]);
        clickItem(a, R.id.listView, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存数据吗？\n2.00KB", text(d, R.id.content));
        d.findViewById(R.id.sure).performClick();
        assertToast("清除缓存成功！");
        // Clearing removes the images folder as well, so nothing is left in the cache.
        assertEquals(0, cache.listFiles().length);

        // Row 5 asks for confirmation. Confirming empties the saved auth, starts the login screen
        // and finishes the main screen.
        clickItem(a, R.id.listView, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("", SharedPreferencesUtils.getString(a, "auth", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackIsCheckedCutAtTwoHundredAndSent() {
        MainActivity a = main();
        click(a, R.id.tv_my);
        clickItem(a, R.id.listView, 3);
        FeedBackActivity feedback = follow(a, FeedBackActivity.class);
        click(feedback, R.id.tv_feedback);
        assertToast("内容不能为空！");

        EditText et = feedback.findViewById(R.id.et_content);
        // The text starts at exactly 200 characters. Inserting one more at the end is refused with
        // a toast, and the length stays 200.
        et.setText(new String(new char[200]).replace('\0', '字'));
        et.setSelection(200);
        et.getText().insert(200, "多");
        assertToast("您输入的字数已经超过了限制！");
        assertEquals(200, et.getText().length());
        et.setText("");
        // Pasting 1000 characters at once is cut to the first 200, with the cursor placed at the
        // end of what remains.
        et.getText().insert(0, new String(new char[1000]).replace('\0', '贴'));
        assertEquals(200, et.getText().length());
        assertEquals(200, et.getSelectionStart());

        et.setText("会议室的空调坏了");
        click(feedback, R.id.tv_feedback);
        assertToast("提交成功，感谢您的反馈");
        assertEquals("会议室的空调坏了", server.main.feedbacks.get(0).get("content"));
        // The feedback is sent together with the mobile saved at login, not one typed on the
        // screen.
        assertEquals("13800000021", server.main.feedbacks.get(0).get("mobile"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void passwordChangeIsCheckedAndTheNewOneLogsIn() throws Exception {
        MainActivity a = main();
        click(a, R.id.tv_my);
        clickItem(a, R.id.listView, 4);
        ModifyPasswordActivity modify = follow(a, ModifyPasswordActivity.class);
        EditText old = modify.findViewById(R.id.et_old_password);
        EditText fresh = modify.findViewById(R.id.et_new_password);
        // Each case fails at the first check it reaches, in the order old empty, new empty, new
        // with characters other than letters and digits, and old wrong. The last one is rejected
        // by the server, not on the screen.
        String[][] cases = {{"", "", "原密码不能为空"}, {"abc123", "", "新密码不能为空"},
                {"abc123", "new pw!", "密码只能由字母和数字组成"}, {"wrong1", "xyz789", "原密码错误"}};
        for (String[] c : cases) {
            old.setText(c[0]);
            fresh.setText(c[1]);
            click(modify, R.id.tv_sure);
            assertToast(c[2]);
        }
        // The server still holds the first password, so none of the failed attempts changed it.
        assertEquals("abc123", me.password);
        // The new field still holds xyz789 from the last case, so only the old password needs
        // correcting.
        old.setText("abc123");
        click(modify, R.id.tv_sure);
        assertToast("密码修改成功");
        assertTrue(modify.isFinishing());

        // Cleared preferences hold no auth, so the login screen shows its form instead of going
        // straight to the main screen.
        SharedPreferencesUtils.clear(a);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNum)).setText("13800000021");
        ((EditText) login.findViewById(R.id.et_password)).setText("xyz789");
        // The earlier submit opened ButtonUtils' two-second window, which would otherwise swallow
        // this login click.
        endClickWindow();
        click(login, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyANewerPublishedVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // With no version published, or only 0.9.0, opening the main screen offers no update.
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.main.publishVersion("0.9.0", new byte[10], "旧版本");
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The last byte is set apart from zero, so comparing the saved file with the published one
        // also catches a download that stops short.
        byte[] apk = new byte[50000];
        apk[49999] = 7;
        server.main.publishVersion("1.0.10", apk, "修复了若干问题");
        MainActivity a = main();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        Intent install = null;
        // The download runs off the main looper, so the test polls for up to ten seconds. Between
        // naps it idles the main looper so progress updates and the install intent can arrive.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(a).getNextStartedActivity();
        }
        assertEquals("100%", text(progress, R.id.tv_progress));
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI for the saved update.apk and the Android
        // package MIME type.
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(apk, Files.readAllBytes(new File(a.getCacheDir(), "update.apk").toPath()));
    }
}
