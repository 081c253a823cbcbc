/*
 * Drives the leave screens under Robolectric against an in-process OaServer and checks both what
 * the app shows and what the server stored in server.leave.leaves. Each test gets a fresh server
 * with an approver registered and an asker logged in. The asker fills and submits LeaveActivity,
 * and the approver sees the leave in the tabs of WaitForMeApprovalActivity. The approver decides
 * through ApprovalDetailsActivity and ApprovalOpinionActivity, and the asker then sees the outcome
 * in LeaveRecordActivity and AttendanceDayActivity. The remaining tests cover validation order,
 * picture handling, server refusals and an activity destroyed before its data arrives.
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
import static com.jaldevo.pingyumanagementsystem.TestSupport.rows;
import static com.jaldevo.pingyumanagementsystem.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.TestSupport;
import com.jaldevo.pingyumanagementsystem.utils.ViewUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import oaserver.LeaveCalls;
import oaserver.OaServer;
import oaserver.SignCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    /**
     * The Robolectric application, used for the login in setUp and as the source of every Intent
     * the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same yyyy-MM-dd form the date fields show, so fill can split it and the detail
     * screens can be compared with it as plain text.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    private OaServer server;
    /**
     * asker is the member logged in to the app, and approver is the colleague the approval picker
     * offers at index 0, shown as 李四.
     */
    private OaServer.Member asker, approver;

    /**
     * The approver is registered and given an auth on the server, but only the asker is logged in
     * to the app, so every test starts as the asker and switches with loginAs.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        approver = server.addMember("13800000002", "abc123", "李四");
        server.newAuth(approver);
        asker = TestSupport.loggedIn(context, server, "13800000001", "张三");
    }

    /**
     * Open activities are closed before the server stops, and setUp builds a new server for the
     * next test, so no stored leave or upload number carries over.
     */
    @After
    public void tearDown() {
        TestSupport.closeAll();
        server.stop();
    }

    /**
     * Splits each yyyy-MM-dd date into year, month and day for pickDay, for example "2030-05-03"
     * into 2030, 5 and 3. Dates go through the pickers rather than setText so the activity's own
     * date state is set; the day count and reason are always "1" and "看病".
     */
    private void fill(LeaveActivity a, String begin, String end) {
        String[] b = begin.split("-"), e = end.split("-");
        pickDay(a, R.id.ll_begin_time, Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
        pickDay(a, R.id.ll_end_time, Integer.parseInt(e[0]), Integer.parseInt(e[1]), Integer.parseInt(e[2]));
        ((EditText) a.findViewById(R.id.et_days)).setText("1");
        ((EditText) a.findViewById(R.id.et_leave_reason)).setText("看病");
    }

    /** The asker asks for a leave of the type at typeIndex for today, with the approver. */
    private LeaveCalls.Leave askLeave(int typeIndex) {
        // Opens with a null intent, so LeaveActivity is started with no extras.
        LeaveActivity a = open(LeaveActivity.class, null);
        pick(a, R.id.ll_leave_type, typeIndex);
        fill(a, today, today);
        pick(a, R.id.tv_add_approval, 0);
        click(a, R.id.tv_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The server appends each new leave, so the last entry is the one just submitted. Callers
        // keep the server's own record: the later change to l.status is what makes the server
        // refuse the opinion.
        return server.leave.leaves.get(server.leave.leaves.size() - 1);
    }

    /**
     * Matches fragments by their "type" argument, "1" for pending and "2" for decided in the
     * approval test, and fails the test when no tab matches. It assumes every fragment in the
     * manager has arguments.
     */
    private static View tab(WaitForMeApprovalActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.equals(f.getArguments().getString("type"))) return f.getView();
        throw new AssertionError("no tab " + type);
    }

    /**
     * An empty tab must both show rl_no_data and carry the "暂无数据" text; visibility alone does not
     * pass.
     */
    private static boolean noData(View tab) {
        return tab.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE
                && text(tab, R.id.null_data).equals("暂无数据");
    }

    @Test
    public void askForLeaveWithPicturesAndSeeItInTheRecords() throws Exception {
        LeaveActivity a = open(LeaveActivity.class, null);
        // Opening the records before any leave exists must toast the no_data string, and the test
        // then goes on with the same activity.
        click(a, R.id.tv_application_record);
        follow(a, LeaveRecordActivity.class);
        assertEquals(context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        pick(a, R.id.ll_leave_type, 1);
        assertEquals("病假", text(a.getWindow().getDecorView(), R.id.tv_leave_type));
        fill(a, today, today);
        assertEquals(today, text(a.getWindow().getDecorView(), R.id.tv_begin_time));
        pick(a, R.id.tv_add_approval, 0);
        assertEquals("李四", text(a.getWindow().getDecorView(), R.id.tv_add_approval));

        click(a, R.id.ll_add_image);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened with a limit of five images.
        assertEquals(5, ImagePicker.getInstance().getSelectLimit());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = image(name).getPath();
            items.add(item);
        }
        // Feeds two picked images back as the picker's result. settle lets the grid update before
        // it is read.
        shadowOf(a).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        TestSupport.settle();
        AdapterView<?> grid = a.findViewById(R.id.add_image_gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_delete).getVisibility());
        // Deleting the first of the two images leaves one, so exactly one uploaded URL is expected
        // in zutu below.
        first.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        click(a, R.id.tv_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        LeaveCalls.Leave l = server.leave.leaves.get(0);
        assertEquals("2", l.type);
        assertEquals(approver.userid, l.touserid);
        assertEquals("看病", l.qjshiyou);
        // The regex accepts a single upload URL with no comma, which confirms the deleted picture
        // was not sent.
        assertTrue(l.zutu, l.zutu.matches("https://oa\\.example/uploadfile/\\d+\\.jpg"));

        LeaveActivity again = open(LeaveActivity.class, null);
        click(again, R.id.tv_application_record);
        LeaveRecordActivity r = follow(again, LeaveRecordActivity.class);
        AdapterView<?> records = r.findViewById(R.id.listView);
        assertEquals("待审批", text(records.getAdapter().getView(0, null, records), R.id.tv_status));
        clickItem(records, 0);
        ApprovalDetailsActivity d = follow(r, ApprovalDetailsActivity.class);
        assertEquals("病假", text(d.getWindow().getDecorView(), R.id.tv_leave_type));
        assertEquals(View.GONE, d.findViewById(R.id.ll).getVisibility());
        AdapterView<?> images = d.findViewById(R.id.image_gridView);
        assertEquals(1, images.getAdapter().getCount());
        // Tapping the only image opens a dialog whose banner ViewPager has a single page, one per
        // image of the leave.
        clickItem(images, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewGroup banner = ShadowDialog.getLatestDialog().findViewById(R.id.banner);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void eachMissingFieldAndAStartAfterTheEndToast() {
        LeaveActivity a = open(LeaveActivity.class, null);
        // The toasts are listed in the order the submit check reports them, each only once every
        // field before it is valid.
        String[] toasts = {"请选择请假类型！", "请选择开始时间！", "请选择结束时间！", "开始时间不能大于结束时间！",
                "请假天数不能为空！", "请假事由不能为空！", "请添加审批人！"};
        // Each round submits, expects the toast for the first missing field, then fills exactly
        // that field so the next submit moves one step on. At i=2 the end is set to 2030-05-02,
        // before the 2030-05-03 start, which gives the start-after-end toast; i=3 moves the end
        // back to 05-03.
        for (int i = 0; i < toasts.length; i++) {
            click(a, R.id.tv_submit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) pick(a, R.id.ll_leave_type, 0);
            if (i == 1) pickDay(a, R.id.ll_begin_time, 2030, 5, 3);
            if (i == 2) pickDay(a, R.id.ll_end_time, 2030, 5, 2);
            if (i == 3) pickDay(a, R.id.ll_end_time, 2030, 5, 3);
            if (i == 4) ((EditText) a.findViewById(R.id.et_days)).setText("1");
            if (i == 5) ((EditText) a.findViewById(R.id.et_leave_reason)).setText("事");
        }
        pick(a, R.id.tv_add_approval, 0);
        // Removing the only picked approver counts as none picked, so the submit still toasts and
        // nothing reaches the server.
        a.findViewById(R.id.iv_delete).performClick();
        click(a, R.id.tv_submit);
        assertEquals("请添加审批人！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.leave.leaves.isEmpty());
    }

    @Test
    public void approverAgreesOrRefusesAndTheAskerSeesIt() {
        // Type index 0 shows as 事假 and index 2 as 年假. The lists show the newest leave first, which
        // is why 事假 is row 1 of the pending list.
        LeaveCalls.Leave agreed = askLeave(0);
        LeaveCalls.Leave refused = askLeave(2);
        // Adds a sign-in for the asker at 10:00 today, stored as epoch seconds, which the
        // attendance screen at the end counts in tv_chidao_num.
        Calendar at10 = Calendar.getInstance();
        at10.set(Calendar.HOUR_OF_DAY, 10);
        SignCalls.SignIn s = new SignCalls.SignIn();
        s.userid = asker.userid;
        s.inputtime = String.valueOf(at10.getTimeInMillis() / 1000);
        server.sign.signIns.add(s);

        loginAs(approver);
        WaitForMeApprovalActivity w = open(WaitForMeApprovalActivity.class, null);
        assertEquals(2, rows(tab(w, "1")));
        assertTrue(noData(tab(w, "2")));
        AdapterView<?> pending = tab(w, "1").findViewById(R.id.listView);
        View row = pending.getAdapter().getView(1, null, pending);
        assertEquals("张三的请假", text(row, R.id.tv_name));
        assertEquals("事假", text(row, R.id.tv_type));

        // Each round opens the last pending row, the oldest leave. Round 0 agrees to the 事假 leave
        // with "好", and round 1 refuses the remaining 年假 leave with "不行".
        for (int i = 0; i < 2; i++) {
            pending = tab(w, "1").findViewById(R.id.listView);
            clickItem(pending, pending.getAdapter().getCount() - 1);
            ApprovalDetailsActivity d = follow(w, ApprovalDetailsActivity.class);
            View v = d.getWindow().getDecorView();
            assertEquals("张三", text(v, R.id.tv_name));
            assertEquals("待审批", text(v, R.id.tv_status));
            assertEquals(today, text(v, R.id.tv_begin_time));
            assertEquals("看病", text(v, R.id.tv_leave_reason));
            assertEquals(View.VISIBLE, v.findViewById(R.id.ll).getVisibility());
            assertEquals(View.GONE, v.findViewById(R.id.ll_image).getVisibility());
            click(d, i == 0 ? R.id.tv_agree : R.id.tv_refuse);
            ApprovalOpinionActivity o = follow(d, ApprovalOpinionActivity.class);
            ((EditText) o.findViewById(R.id.et_reason)).setText(i == 0 ? "好" : "不行");
            click(o, R.id.tv_submit);
            assertTrue(o.isFinishing());
            // v was read before the opinion screen opened, so this checks that the same details
            // screen updates its status and hides the action layout once the opinion is sent.
            assertEquals(i == 0 ? "已同意" : "已拒绝", text(v, R.id.tv_status));
            assertEquals(View.GONE, v.findViewById(R.id.ll).getVisibility());
            // The decided tab grows by one each round and its empty state is hidden from the first
            // decision on.
            assertEquals(i + 1, rows(tab(w, "2")));
            assertEquals(View.GONE, tab(w, "2").findViewById(R.id.rl_no_data).getVisibility());
        }
        assertEquals(0, rows(tab(w, "1")));
        assertTrue(noData(tab(w, "1")));
        assertEquals("好", agreed.spbeizhu);
        // A refused leave is stored with status "3", and the agreed one keeps the approver's
        // remark in spbeizhu.
        assertEquals("3", refused.status);

        loginAs(asker);
        LeaveRecordActivity r = open(LeaveRecordActivity.class, null);
        AdapterView<?> records = r.findViewById(R.id.listView);
        assertEquals("年假", text(records.getAdapter().getView(0, null, records), R.id.tv_type));
        assertEquals("已拒绝", text(records.getAdapter().getView(0, null, records), R.id.tv_status));
        assertEquals("已同意", text(records.getAdapter().getView(1, null, records), R.id.tv_status));
        clickItem(records, 1);
        ApprovalDetailsActivity mine = follow(r, ApprovalDetailsActivity.class);
        assertEquals("张三的请假", text(mine.getWindow().getDecorView(), R.id.header_title));
        assertEquals("事假", text(mine.getWindow().getDecorView(), R.id.tv_leave_type));

        AttendanceDayActivity t = open(AttendanceDayActivity.class, null);
        assertEquals("1次", text(t.getWindow().getDecorView(), R.id.tv_qignjia_num));
        assertEquals("1天", text(t.getWindow().getDecorView(), R.id.tv_chuqin_num));
        assertEquals("1次", text(t.getWindow().getDecorView(), R.id.tv_chidao_num));
        // The expected rest days are the day of the month minus one; on the 15th, for example,
        // "14天" is expected.
        int rest = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(rest + "天", text(t.getWindow().getDecorView(), R.id.tv_xiuxi_num));
    }

    @Test
    public void anOpinionOnADecidedLeaveToastsTheServersMessage() {
        // The leave is marked "2" on the server before the approver sends an opinion, so the
        // server answers with its own message instead of saving.
        LeaveCalls.Leave l = askLeave(0);
        l.status = "2";
        loginAs(approver);
        ApprovalOpinionActivity o = open(ApprovalOpinionActivity.class,
                new Intent(context, ApprovalOpinionActivity.class).putExtra("id", l.id).putExtra("tag", 0));
        click(o, R.id.tv_submit);
        assertEquals("该请假已审批", ShadowToast.getTextOfLatestToast());
        // On that refusal the opinion screen stays open and the loading dialog must be dismissed.
        assertFalse(o.isFinishing());
        assertFalse(ViewUtils.loadingDialog.isShowing());
    }

    @Test
    public void picturesPickedTwiceAreEachSentOnceInTheirOrder() throws Exception {
        LeaveActivity a = open(LeaveActivity.class, null);
        // Two separate picker rounds of one image each must add to the grid rather than replace
        // it.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            click(a, R.id.ll_add_image);
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(new ImageItem());
            items.get(0).path = image(name).getPath();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                    ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
            TestSupport.settle();
        }
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.add_image_gridView)).getAdapter().getCount());
        pick(a, R.id.ll_leave_type, 0);
        fill(a, today, today);
        pick(a, R.id.tv_add_approval, 0);
        click(a, R.id.tv_submit);
        // A fresh server numbers uploads from 1, so both pictures are sent once, in pick order,
        // joined by a comma.
        assertEquals("https://oa.example/uploadfile/1.jpg,https://oa.example/uploadfile/2.jpg",
                server.leave.leaves.get(0).zutu);
    }

    @Test
    public void aRefusedDetailsLoadToastsAndEndsTheLoading() {
        // A fresh server has no leave with id "9", so the details load is refused. The server's
        // message must be toasted and the loading dialog closed.
        open(ApprovalDetailsActivity.class, new Intent(context, ApprovalDetailsActivity.class).putExtra("id", "9"));
        assertEquals("请假不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ViewUtils.loadingDialog.isShowing());
    }

    @Test
    public void leavingTheApprovalsBeforeTheirListComesIsNoCrash() {
        // The activity is destroyed right after setup. settle then lets its list request finish
        // after the destroy, and the test passes as long as nothing throws.
        Robolectric.buildActivity(WaitForMeApprovalActivity.class).setup().pause().stop().destroy();
        TestSupport.settle();
    }
}
