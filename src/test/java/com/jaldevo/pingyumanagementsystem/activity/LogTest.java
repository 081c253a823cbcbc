/*
 * Drives the log screens under Robolectric against an in-process OaServer, with a logged-in writer
 * and two colleagues, reader and other. DailyPaperActivity writes a day log (flag 1) or a week log
 * (flag 2) with texts, pictures and recipients, and the server stores it in server.log.logs.
 * LogActivity hosts the received list and the "my issue" list as fragments that lead to
 * LogDetailsActivity, where opening a log as a recipient records a read. The tests switch member
 * with loginAs to check the recipient's and the writer's view of the same log. They also cover
 * searching, validation order, server refusals, an ended session, recreation and failures after
 * the user has left.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import static com.jaldevo.pingyumanagementsystem.TestSupport.click;
import static com.jaldevo.pingyumanagementsystem.TestSupport.clickItem;
import static com.jaldevo.pingyumanagementsystem.TestSupport.follow;
import static com.jaldevo.pingyumanagementsystem.TestSupport.image;
import static com.jaldevo.pingyumanagementsystem.TestSupport.loginAs;
import static com.jaldevo.pingyumanagementsystem.TestSupport.open;
import static com.jaldevo.pingyumanagementsystem.TestSupport.pick;
import static com.jaldevo.pingyumanagementsystem.TestSupport.pickDay;
import static com.jaldevo.pingyumanagementsystem.TestSupport.row;
import static com.jaldevo.pingyumanagementsystem.TestSupport.rows;
import static com.jaldevo.pingyumanagementsystem.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.TestSupport;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import oaserver.LogCalls;
import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private OaServer server;
    /**
     * writer is logged in at the start, and reader and other are colleagues. In the recipient
     * picker the reader 李四 is at position 0.
     */
    private OaServer.Member writer, reader, other;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        reader = server.addMember("13800000002", "abc123", "李四");
        server.newAuth(reader);
        other = server.addMember("13800000003", "abc123", "王五");
        server.newAuth(other);
        writer = TestSupport.loggedIn(context, server, "13800000001", "张三");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    /** The logged-in member writes a week log to the colleague at position (李四 is 0). */
    private LogCalls.Log writeWeekLog(int position) {
        DailyPaperActivity d = open(DailyPaperActivity.class,
                new Intent(context, DailyPaperActivity.class).putExtra("flag", 2));
        ((EditText) d.findViewById(R.id.et_text1)).setText("写完接口");
        pick(d, R.id.tv_add_approval, position);
        click(d, R.id.tv_submit);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        return server.log.logs.get(server.log.logs.size() - 1);
    }

    @Test
    public void aWeekLogWrittenToOneColleagueIsReadAndTheWriterSeesTheReader() throws Exception {
        LogActivity a = open(LogActivity.class, null);
        assertEquals("日志", text(a, R.id.header_title));
        click(a, R.id.ll_week_paper);
        // The week-log entry passes flag 2, and the same flag is handed to open so the form shows
        // the week labels and the fourth text field.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("flag", 0));
        DailyPaperActivity d = open(DailyPaperActivity.class, next);
        assertEquals("周报", text(d, R.id.header_title));
        assertEquals("本周完成工作", text(d, R.id.tv_text1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_text4).getVisibility());
        String[] texts = {"写完接口", "进度正常", "联调", "需要测试机"};
        int[] ids = {R.id.et_text1, R.id.et_text2, R.id.et_text3, R.id.et_text4};
        for (int i = 0; i < 4; i++) ((EditText) d.findViewById(ids[i])).setText(texts[i]);
        ((EditText) d.findViewById(R.id.et_remarks)).setText("周五前");

        click(d, R.id.ll_add_image);
        Intent picker = shadowOf(d).getNextStartedActivityForResult().intent;
        File f = image("log.jpg");
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        shadowOf(d).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        TestSupport.settle();
        AdapterView<?> grid = d.findViewById(R.id.image_gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());

        pick(d, R.id.tv_add_approval, 0);
        assertEquals("李四", text(d, R.id.tv_add_approval));
        click(d, R.id.tv_submit);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        LogCalls.Log log = server.log.logs.get(0);
        // Only the picked colleague is a recipient, so touserids holds just the reader.
        assertEquals(Arrays.asList(reader.userid), log.touserids);
        assertTrue(log.zutu, log.zutu.matches("https://oa\\.example/uploadfile/\\d+\\.jpg"));

        loginAs(reader);
        LogActivity r = open(LogActivity.class, null);
        click(r, R.id.ll_look_log);
        AdapterView<?> received = r.findViewById(R.id.listView);
        assertEquals(1, received.getAdapter().getCount());
        View row = row(received, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("周报", text(row, R.id.tv_title));
        assertEquals("写完接口", text(row, R.id.tv_content));
        // The log is unread until the reader opens its details.
        assertEquals("未读", text(row, R.id.tv_status));
        clickItem(received, 0);
        LogDetailsActivity details = follow(r, LogDetailsActivity.class);
        assertEquals("周报", text(details, R.id.tv_title));
        int[] labels = {R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4};
        int[] contents = {R.id.tv_content1, R.id.tv_content2, R.id.tv_content3, R.id.tv_content4};
        String[] names = {"本周完成工作", "本周工作总结", "下周工作计划", "需协调与帮助"};
        // Each label and its content are checked in pairs, so the details screen must show the
        // week labels in the same order as the form fields.
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(details, labels[i]));
            assertEquals(texts[i], text(details, contents[i]));
        }
        assertEquals("张三", text(details, R.id.tv_name));
        ImageView head = details.findViewById(R.id.iv_head_image);
        // The writer has no head image, so the details fall back to the ic_no_head_image resource.
        assertEquals(R.mipmap.ic_no_head_image, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("周五前", text(details, R.id.tv_remarks));
        assertEquals(1, ((AdapterView<?>) details.findViewById(R.id.image_gridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_status).getVisibility());
        // Opening the details as a recipient records the read, so the count is already one on this
        // first view.
        assertEquals("1人", text(details, R.id.tv_read_num));

        loginAs(writer);
        LogActivity w = open(LogActivity.class, null);
        click(w, R.id.ll_look_log);
        click(w, R.id.rb_my_issue);
        AdapterView<?> sent = w.findViewById(R.id.listView);
        // The writer's list shows the read count in the row status, and the writer's own details
        // hide tv_status while still listing the readers.
        assertEquals("1人已读", text(row(sent, 0), R.id.tv_status));
        clickItem(sent, 0);
        LogDetailsActivity mine = follow(w, LogDetailsActivity.class);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.tv_status).getVisibility());
        assertEquals("1人", text(mine, R.id.tv_read_num));
        AdapterView<?> readers = mine.findViewById(R.id.read_gridView);
        assertEquals(1, readers.getAdapter().getCount());
        assertEquals("李四", text(row(readers, 0), R.id.tv_name));
    }

    @Test
    public void searchFindsReceivedLogsBySenderAndDays() {
        writeWeekLog(0);
        loginAs(reader);
        LogActivity a = open(LogActivity.class, null);
        click(a, R.id.ll_look_log);
        click(a, R.id.tv_search);
        SearchLogsActivity s = follow(a, SearchLogsActivity.class);
        // The search begins on today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
                text(s, R.id.tv_begin_time));
        // As the reader, the sender picker lists 王五 at 0 and 张三 at 1. Only 张三 has sent a log, so
        // 王五 gives an empty result and a toast.
        pick(s, R.id.ll_userName, 0);
        assertEquals("王五", text(s, R.id.tv_username));
        click(s, R.id.tv_sure);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(s));

        pick(s, R.id.ll_userName, 1);
        assertEquals("张三", text(s, R.id.tv_username));
        click(s, R.id.tv_sure);
        assertEquals(1, rows(s));
        clickItem((AdapterView<?>) s.findViewById(R.id.listView), 0);
        LogDetailsActivity d = follow(s, LogDetailsActivity.class);
        assertEquals("写完接口", text(d, R.id.tv_content1));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Moving the end to yesterday while the begin is still today must fail the order check
        // before any search.
        pickDay(s, R.id.ll_end_time, yesterday);
        click(s, R.id.tv_sure);
        assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
        // With both ends on yesterday the range leaves out today's log, so the result is empty
        // again.
        pickDay(s, R.id.ll_begin_time, yesterday);
        click(s, R.id.tv_sure);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(s));
    }

    @Test
    public void aDayLogNeedsATextAndARecipientAndMayGoToAll() {
        DailyPaperActivity d = open(DailyPaperActivity.class,
                new Intent(context, DailyPaperActivity.class).putExtra("flag", 1));
        assertEquals("日报", text(d, R.id.header_title));
        // The day form (flag 1) hides the fourth text field, unlike the week form.
        assertEquals(View.GONE, d.findViewById(R.id.ll_text4).getVisibility());
        click(d, R.id.tv_submit);
        assertEquals("至少输入一项内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_text3)).setText("排期");
        click(d, R.id.tv_submit);
        assertEquals("请添加发送对象", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.tv_add_approval, 0);
        // Deleting the only picked recipient counts as none, so the send is refused and nothing is
        // stored.
        d.findViewById(R.id.iv_delete).performClick();
        click(d, R.id.tv_submit);
        assertEquals("请添加发送对象", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log.logs.isEmpty());

        click(d, R.id.tv_add_approval);
        // The dialog's tv_all choice picks every colleague: the field shows 全部 and touserids lists
        // reader then other.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_all).performClick();
        assertEquals("全部", text(d, R.id.tv_add_approval));
        click(d, R.id.tv_submit);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(reader.userid, other.userid), server.log.logs.get(0).touserids);
        loginAs(other);
        LogActivity a = open(LogActivity.class, null);
        click(a, R.id.ll_look_log);
        assertEquals("日报", text(row((AdapterView<?>) a.findViewById(R.id.listView), 0), R.id.tv_title));
    }

    @Test
    public void emptyListsAndALogOfOthersToastTheServersAnswer() {
        LogActivity a = open(LogActivity.class, null);
        click(a, R.id.ll_look_log);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        // Clears the earlier toast so the next assertion proves the "my issue" list toasts again
        // rather than matching the old one.
        ShadowToast.reset();
        click(a, R.id.rb_my_issue);
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());

        LogCalls.Log log = writeWeekLog(0);
        loginAs(other);
        // The log was sent only to the reader, so other is refused with the server's message and
        // no read is recorded.
        open(LogDetailsActivity.class, new Intent(context, LogDetailsActivity.class)
                .putExtra("flag", 1).putExtra("id", log.id).putExtra("type", "2"));
        assertEquals("日志不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(log.reads.isEmpty());
    }

    /**
     * Adds one picture through a single picker round and waits with settle for its upload to end.
     */
    private void pickImage(DailyPaperActivity d, String name) throws Exception {
        ImageItem item = new ImageItem();
        item.path = image(name).getPath();
        click(d, R.id.ll_add_image);
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item))));
        TestSupport.settle();
    }

    @Test
    public void anEndedSessionClosesTheSpinnerAndAFailedPictureCanBeDeleted() throws Exception {
        DailyPaperActivity d = open(DailyPaperActivity.class, null);
        pickImage(d, "a.jpg");
        // A new auth for the writer ends the app's session between the two pictures, so the second
        // upload runs without a valid login.
        server.newAuth(writer);
        pickImage(d, "b.jpg");
        AdapterView<?> grid = d.findViewById(R.id.image_gridView);
        // Both pictures stay in the grid, and deleting one still works, leaving one.
        row(grid, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        open(DailyPaperActivity.class, null);
        // Screens opened after the session ended toast the login request and must not leave the
        // loading dialog showing.
        TestSupport.assertToast("请先登录");
        assertFalse(ViewUtils.loadingDialog.isShowing());
        ShadowToast.reset();
        open(SearchLogsActivity.class, null);
        TestSupport.assertToast("请先登录");
        assertFalse(ViewUtils.loadingDialog.isShowing());
    }

    @Test
    public void aRecreatedLogScreenShowsEachListOnce() {
        // Recreating the screen, before and after switching to the list, must leave exactly one
        // fragment in frameLayout and one in the nested frameLayout, so no copies stack up.
        ActivityController<LogActivity> c = Robolectric.buildActivity(LogActivity.class).setup();
        c.recreate();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frameLayout)).getChildCount());
        click(c.get(), R.id.ll_look_log);
        c.recreate();
        TestSupport.settle();
        ViewGroup outer = c.get().findViewById(R.id.frameLayout);
        assertEquals(1, outer.getChildCount());
        assertEquals(1, ((ViewGroup) outer.getChildAt(0).findViewById(R.id.frameLayout)).getChildCount());
        c.pause().stop().destroy();
    }

    @Test
    public void aLogWithoutARemarkShowsItsReaders() {
        LogCalls.Log log = writeWeekLog(0);
        // Clearing the remark on the server's record makes the details hide ll_beizhu, while the
        // reader's own read still fills the read grid.
        log.beizhu = null;
        loginAs(reader);
        LogDetailsActivity d = open(LogDetailsActivity.class, new Intent(context, LogDetailsActivity.class)
                .putExtra("flag", 1).putExtra("id", log.id).putExtra("type", "2"));
        assertEquals(View.GONE, d.findViewById(R.id.ll_beizhu).getVisibility());
        assertEquals(1, ((AdapterView<?>) d.findViewById(R.id.read_gridView)).getAdapter().getCount());
    }

    @Test
    public void listsThatFailAfterTheUserLeftDoNotCrash() throws Exception {
        LogActivity a = open(LogActivity.class, null);
        // With the server stopped every list call fails. Clicks use performClick and pending
        // transactions are run by hand, so fragments are created without TestSupport's settling.
        server.stop();
        FragmentManager fm = a.getSupportFragmentManager();
        a.findViewById(R.id.ll_look_log).performClick();
        fm.executePendingTransactions();
        a.findViewById(R.id.rb_my_issue).performClick();
        fm.findFragmentById(R.id.frameLayout).getChildFragmentManager().executePendingTransactions();
        // Clicks are unblocked before the third click, which would otherwise follow the two before
        // it at once. settle then lets the failed calls come back after the fragments have been
        // replaced, and the test passes as long as nothing throws.
        TestSupport.unblockClicks();
        a.findViewById(R.id.ll_write_log).performClick();
        fm.executePendingTransactions();
        TestSupport.settle();
    }
}
