/*
 * Drives the sign tab of MainActivity and the screens it opens under Robolectric, against an
 * OaServer started fresh for each test. AMap's geocoding and input-tip searches are shadowed so
 * that nothing leaves the test. A location fix is handed straight to
 * SignFragment.onLocationChanged, and the place AMap would answer is then pushed through the
 * listener the shadow captured. So regeocoded and ShadowInputtips.listener only work after app
 * code has registered a listener. Each flow must begin with signTab, and signHere expects a place
 * already shown on the tab; the static listeners and the server's sign records are the state the
 * steps share.
 */
package com.jaldevo.pingyumanagementsystem.fragment;

import static com.jaldevo.pingyumanagementsystem.TestSupport.click;
import static com.jaldevo.pingyumanagementsystem.TestSupport.follow;
import static com.jaldevo.pingyumanagementsystem.TestSupport.image;
import static com.jaldevo.pingyumanagementsystem.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.jaldevo.pingyumanagementsystem.MainActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.TestSupport;
import com.jaldevo.pingyumanagementsystem.activity.AttendanceDayActivity;
import com.jaldevo.pingyumanagementsystem.activity.LocationAdjustmentActivity;
import com.jaldevo.pingyumanagementsystem.activity.LocationSearchActivity;
import com.jaldevo.pingyumanagementsystem.activity.SignActivity;
import com.jaldevo.pingyumanagementsystem.activity.SignDetailsActivity;
import com.jaldevo.pingyumanagementsystem.activity.SignRecordActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with location: AMap's fixes and answers are handed in through the listeners the app registers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SignTest.ShadowGeocodeSearch.class, SignTest.ShadowInputtips.class},
        instrumentedPackages = {"com.amap.api.services.geocoder", "com.amap.api.services.help"})
public class SignTest {

    /** Keeps the listener of the last GeocodeSearch; AMap's servers are not asked. */
    @Implements(GeocodeSearch.class)
    public static class ShadowGeocodeSearch {
        /**
         * Static, so it always holds the listener of whichever GeocodeSearch set one last, the
         * fragment or the adjustment screen; nothing here clears it between tests.
         */
        static GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            listener = l;
        }

        /**
         * Does nothing, so no answer arrives until the test calls regeocoded.
         */
        @Implementation
        protected void getFromLocationAsyn(com.amap.api.services.geocoder.RegeocodeQuery q) {
        }
    }

    /** Keeps the listener of the last Inputtips; AMap's servers are not asked. */
    @Implements(Inputtips.class)
    public static class ShadowInputtips {
        /**
         * Same rule as the geocode listener: the last Inputtips to register one wins.
         */
        static Inputtips.InputtipsListener listener;

        @Implementation
        protected void setInputtipsListener(Inputtips.InputtipsListener l) {
            listener = l;
        }

        /**
         * No request goes out; tips arrive only when a test calls onGetInputtips on the kept
         * listener itself.
         */
        @Implementation
        protected void requestInputtipsAsyn() {
        }
    }

    // A new server per test, started in setUp and stopped in tearDown, so each test starts from
    // the records a fresh server holds.
    private OaServer server;
    // The logged-in member; signIn() uses its userid for records added straight on the server.
    private OaServer.Member me;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        me = TestSupport.loggedIn(app, server, "13800000008", "李四");
        // Location is allowed by default; the permission test denies it again before it builds the
        // tab.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The tests pass error code 0 for a usable fix and a nonzero code for the failure case, which
    // must show the failed-location text.
    private static AMapLocation fix(double lat, double lng, int error) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setErrorCode(error);
        return l;
    }

    /** The answer AMap would give for the place of a fix. */
    private static void regeocoded(String poi, String address) {
        // Province, city and district are fixed; the city is what the adjustment screen later
        // hands to the search as its city extra.
        RegeocodeAddress a = new RegeocodeAddress();
        a.setFormatAddress(address);
        a.setProvince("浙江省");
        a.setCity("杭州市");
        a.setDistrict("西湖区");
        // One POI: the tab shows its name as the place, while the details screen shows the format
        // address as the address.
        a.setPois(Collections.singletonList(new PoiItem("p1", new LatLonPoint(0, 0), poi, address)));
        a.setStreetNumber(new StreetNumber());
        // Answers whichever screen registered last; if none has, listener is null and this throws
        // NullPointerException.
        ShadowGeocodeSearch.listener.onRegeocodeSearched(new RegeocodeResult(null, a), 1000);
    }

    private MainActivity signTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        click(main, R.id.tv_sign);
        return main;
    }

    private static SignFragment fragment(MainActivity main) {
        // Reads whatever fills frameLayout, so the cast only holds while the sign tab is the one
        // shown.
        return (SignFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Sends the sign-in from the sign screen as shown, with an optional picture. */
    private void signHere(MainActivity main, File picture) {
        click(main, R.id.ll_sign);
        SignActivity sign = follow(main, SignActivity.class);
        assertEquals("示例单位", text(sign, R.id.tv_company));
        // The sign screen must show the same place as the tab, so a place has to be on the tab
        // before this is called.
        assertEquals(text(main, R.id.tv_location), text(sign, R.id.tv_location));
        if (picture != null) {
            // The picker's answer is fed back by hand, as RESULT_CODE_ITEMS with one ImageItem
            // pointing at the file, so ImageGridActivity never runs.
            click(sign, R.id.ll_add_image);
            Intent picker = shadowOf(sign).getNextStartedActivity();
            ImageItem item = new ImageItem();
            item.path = picture.getPath();
            ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(item));
            shadowOf(sign).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                    new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
            TestSupport.settle();
            assertEquals(1, ((GridView) sign.findViewById(R.id.add_image_gridView)).getCount());
        }
        click(sign, R.id.tv_sign);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());
        // Settling after the screen finishes lets the tab refresh its count before callers assert
        // on it.
        TestSupport.settle();
    }

    @Test
    public void signInAtTwoPlacesCountsThemAndListsThemWithTheirPlaces() throws Exception {
        MainActivity main = signTab();
        SignFragment f = fragment(main);
        // Before any fix, the tab shows today's date and the not-yet-signed text.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(main, R.id.tv_date));
        assertEquals("今日未签到", text(main, R.id.tv_today_sign));

        // The fix goes in directly, as the location client's callback would deliver it; the place
        // only appears once regeocoded answers.
        f.onLocationChanged(fix(30.28, 120.15, 0));
        regeocoded("甲大厦", "浙江省杭州市西湖区文三路1号");
        assertEquals("甲大厦", text(main, R.id.tv_location));
        // The adjustment link shows once a place is known; after a failed fix it stays GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_location_adjustment).getVisibility());
        signHere(main, image("photo.jpg"));
        // The count grows by one for each sign-in made today, read back from the server.
        assertEquals("  今日签到1次", text(main, R.id.tv_today_sign));

        // A second fix and answer replace the shown place, so the second record is told apart from
        // the first.
        f.onLocationChanged(fix(30.30, 120.20, 0));
        regeocoded("乙园区", "浙江省杭州市西湖区文二路9号");
        signHere(main, null);
        assertEquals("  今日签到2次", text(main, R.id.tv_today_sign));

        click(main, R.id.tv_sign_record);
        SignRecordActivity records = follow(main, SignRecordActivity.class);
        ListView list = records.findViewById(R.id.myListView);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds the first sign-in, so the list shows the newest at the top.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("甲大厦", ((TextView) first.findViewById(R.id.tv_location)).getText().toString());

        shadowOf(list).performItemClick(1);
        SignDetailsActivity details = follow(records, SignDetailsActivity.class);
        assertEquals("甲大厦", text(details, R.id.tv_location));
        assertEquals("浙江省杭州市西湖区文三路1号", text(details, R.id.tv_address));
        // Only the first ten characters, the date, are compared, since the time of day changes
        // from run to run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(details, R.id.tv_time).substring(0, 10));
        assertEquals(1, ((GridView) details.findViewById(R.id.image_gridView)).getCount());

        // Attendance counts days, not sign-ins: two sign-ins today give one day.
        AttendanceDayActivity attendance = Robolectric.buildActivity(AttendanceDayActivity.class).setup().get();
        TestSupport.settle();
        assertEquals("1天", text(attendance, R.id.tv_chuqin_num));
    }

    @Test
    public void aPlacePickedInTheAdjustmentReplacesTheShownOne() {
        MainActivity main = signTab();
        fragment(main).onLocationChanged(fix(30.28, 120.15, 0));
        regeocoded("甲大厦", "浙江省杭州市西湖区文三路1号");

        click(main, R.id.tv_location_adjustment);
        // peek leaves the intent queued; it is kept so the adjustment's result can be handed back
        // through it at the end.
        Intent toAdjust = shadowOf(main).peekNextStartedActivity();
        // The adjustment starts from the fix's latitude, 30.28.
        assertEquals(30.28, toAdjust.getDoubleExtra("latitude", 0), 1e-9);
        LocationAdjustmentActivity adjust = follow(main, LocationAdjustmentActivity.class);
        // The adjustment screen's GeocodeSearch now holds the static listener, so this answer
        // reaches it and not the fragment.
        regeocoded("甲大厦", "浙江省杭州市西湖区文三路1号");
        assertEquals("甲大厦", text(adjust, R.id.tv_location));

        click(adjust, R.id.ll_search);
        Intent toSearch = shadowOf(adjust).peekNextStartedActivity();
        // The city is the one regeocoded gave, passed on by the adjustment screen.
        assertEquals("杭州市", toSearch.getStringExtra("city"));
        LocationSearchActivity search = follow(adjust, LocationSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("丙");
        click(search, R.id.tv_search);
        // An empty tip list shows the no-data message.
        ShadowInputtips.listener.onGetInputtips(new ArrayList<Tip>(), 1000);
        assertEquals("您搜索的地点不存在!", text(search, R.id.null_data));

        click(search, R.id.tv_search);
        // A tip with only a name and no position, like the typed keyword, cannot be picked:
        // clicking it leaves the search open, while the full tip at position 1 closes it.
        Tip keyword = new Tip();
        keyword.setName("丙");
        Tip tip = new Tip();
        tip.setName("丙中心");
        tip.setDistrict("浙江省杭州市西湖区");
        tip.setAddress("天目山路5号");
        tip.setPostion(new LatLonPoint(30.26, 120.12));
        ShadowInputtips.listener.onGetInputtips(Arrays.asList(keyword, tip), 1000);
        ListView tips = search.findViewById(R.id.listView);
        assertEquals(View.GONE, search.findViewById(R.id.rl_no_data).getVisibility());
        shadowOf(tips).performItemClick(0);
        assertFalse(search.isFinishing());
        shadowOf(tips).performItemClick(1);
        assertTrue(search.isFinishing());

        // Results are handed back by hand, search to adjustment and then adjustment to tab, each
        // with the intent that opened that screen.
        shadowOf(adjust).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(adjust.isFinishing());
        shadowOf(main).receiveResult(toAdjust, shadowOf(adjust).getResultCode(), shadowOf(adjust).getResultIntent());
        assertEquals("丙中心", text(main, R.id.tv_location));

        signHere(main, null);
        click(main, R.id.tv_sign_record);
        SignRecordActivity records = follow(main, SignRecordActivity.class);
        // This test makes only one sign-in, so it sits at position 0.
        shadowOf((ListView) records.findViewById(R.id.myListView)).performItemClick(0);
        Intent toDetails = shadowOf(records).peekNextStartedActivity();
        // The record carries the picked tip, not the regeocoded place. Its name goes under the
        // extra address; district and address joined, 浙江省杭州市西湖区 plus 天目山路5号, go under location;
        // and its latitude goes as the text 30.26.
        assertEquals("丙中心", toDetails.getStringExtra("address"));
        assertEquals("浙江省杭州市西湖区天目山路5号", toDetails.getStringExtra("location"));
        assertEquals("30.26", toDetails.getStringExtra("lat"));
    }

    @Test
    public void aFailedFixOrNoPlaceCannotSignAndTheTimerRefreshesTheCount() throws Exception {
        MainActivity main = signTab();
        SignFragment f = fragment(main);
        // With a nonzero error code the tab shows the failure text and hides the adjustment link.
        f.onLocationChanged(fix(0, 0, 12));
        assertEquals("位置获取失败...", text(main, R.id.tv_location));
        assertEquals(View.GONE, main.findViewById(R.id.tv_location_adjustment).getVisibility());

        click(main, R.id.ll_sign);
        SignActivity sign = follow(main, SignActivity.class);
        // With no place, the sign-in is refused with a toast, the screen stays open and the server
        // records nothing.
        click(sign, R.id.tv_sign);
        assertEquals("未获取到签到地点", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        assertTrue(server.sign.signInTimes(me.userid).isEmpty());

        click(main, R.id.tv_sign_record);
        SignRecordActivity records = follow(main, SignRecordActivity.class);
        // With no records, the list's no-data view shows.
        assertEquals(View.VISIBLE, records.findViewById(R.id.rl_no_data).getVisibility());

        // a sign-in from elsewhere shows when the timer next fires
        server.sign.signIns.add(signIn());
        // Kept to check that the timer's run replaces the location client.
        AMapLocationClient before = f.mLocationClient;
        // The private TimerTask is run directly by reflection instead of waiting for the Timer;
        // TimerTask implements Runnable, so the cast holds.
        Field task = SignFragment.class.getDeclaredField("mTimerTask");
        task.setAccessible(true);
        ((Runnable) task.get(f)).run();
        // Idling the main looper runs what the task posted there, before settle.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.settle();
        assertEquals("  今日签到1次", text(main, R.id.tv_today_sign));
        // Each run stops the old client and starts a new one, besides refreshing the count from
        // the server.
        assertFalse(before.isStarted());
        assertTrue(f.mLocationClient.isStarted());
    }

    @Test
    public void theSignViewBuiltAgainOnTheSameFragmentDropsTheOldTimerAndSubscription() throws Exception {
        MainActivity main = signTab();
        SignFragment f = fragment(main);
        // The timer is private, so reflection reads the one made for the first view.
        Field timer = SignFragment.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        Timer before = (Timer) timer.get(f);
        // Detaching and attaching the same fragment destroys and rebuilds its view without a new
        // instance.
        main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        TestSupport.settle();
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
            // the AssertionError means the old timer was left running.
            before.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            throw new AssertionError("the old timer still runs");
        } catch (IllegalStateException cancelled) {
            // cancelled with the old view
        }
        // A record added straight on the server, followed by the sign event, checks that the
        // rebuilt view still answers that event.
        server.sign.signIns.add(signIn());
        EventBus.getDefault().post("sign");
        TestSupport.settle();
        assertEquals("  今日签到1次", text(main, R.id.tv_today_sign));
    }

    @Test
    public void leavingTheSignTabBeforeItsCountComesIsNoCrash() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // Plain performClick with no settle, so the sign tab's count request is still outstanding
        // when the work tab replaces it.
        main.findViewById(R.id.tv_sign).performClick();
        TestSupport.unblockClicks();
        main.findViewById(R.id.tv_work).performClick();
        TestSupport.settle();
        // The test passes if the switch completes and nothing throws during settle.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof WorkFragment);
    }

    private oaserver.SignCalls.SignIn signIn() {
        oaserver.SignCalls.SignIn s = new oaserver.SignCalls.SignIn();
        s.userid = me.userid;
        // Seconds since the epoch as text, taken now, so the record falls on today.
        s.inputtime = String.valueOf(System.currentTimeMillis() / 1000);
        return s;
    }

    @Test
    public void withoutTheLocationPermissionTheDialogOpensTheAppSettings() {
        // Denied before the tab is built, so opening the tab shows the permission dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = signTab();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_perssimion),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Confirming opens the app's page in system settings, addressed by a package: URI, and
        // dismisses the dialog.
        dialog.findViewById(R.id.sure).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }
}
