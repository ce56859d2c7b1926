/*
 * Drives the interstitial SDK against a local HttpServer whose /interstitial path serves the
 * current setting string and whose /report path queues each posted body. Each test builds a fresh
 * ad through load, which waits on the main looper until a listener records an event. It then
 * checks the recorded events, the intents started from the test activity, the report bodies,
 * Robolectric logs or Mediation's parsing and sort. The server handlers, listeners and test
 * methods share the fields, and setUp rebuilds the server and activity before every test.
 */
package com.galtator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalreza.common.Http;
import com.jalreza.legacyintersitial.AdstirLegacyInterstitial;
import com.jalreza.legacyintersitial.AdstirLegacyInterstitialActivity;
import com.jalreza.legacyintersitial.mediationadapter.AdapterBase;
import com.jalreza.legacyintersitial.mediationadapter.AdapterFactory;
import com.jalreza.videoreward.AdstirVideoRewardListener;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread sets it in load;
     * it stays empty until the first load.
     */
    private volatile String setting = "";
    /**
     * A blocking queue lets a test wait, with a timeout, for a report that the server receives on
     * its own thread.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    // Records what the SDK reports to its two listeners.
    private class Events implements AdstirLegacyInterstitial.AdstirLegacyInterstitialListener,
            AdstirLegacyInterstitial.AdstirLegacyInterstitialDialogListener, AdapterBase.AdapterListener {
        public void onReceiveSetting() { events.add("received"); }
        public void onFailedToReceiveSetting() { events.add("failed"); }
        public void onPositiveButtonClick() { events.add("positive"); }
        public void onNegativeButtonClick() { events.add("negative"); }
        public void onCancel() { events.add("cancel"); }
        public void onReceived() { events.add("adapter received"); }
        public void onFailed() { events.add("adapter failed"); }
        public void onClosed() { events.add("adapter closed"); }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/interstitial", exchange -> {
            // The body is read at request time, so each request serves whatever setting the latest
            // load stored.
            byte[] body = setting.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends no response body; the request body was already read in full so
            // tests can match it later.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Publishes the chosen port under Http.BASE_PROPERTY; tearDown clears it so no later test
        // in the same JVM sees a stopped server.
        System.setProperty(Http.BASE_PROPERTY, "http://localhost:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(Http.BASE_PROPERTY);
    }

    // Loads the setting from the local server and waits for the listener's answer.
    private AdstirLegacyInterstitial load(String body) throws InterruptedException {
        // The setting is stored and the events cleared first, so the wait loop below ends only on
        // this load's own answer.
        setting = body;
        events.clear();
        AdstirLegacyInterstitial ad = new AdstirLegacyInterstitial("MEDIA", 1);
        ad.setListener(new Events());
        ad.setDialoglistener(new Events());
        ad.load();
        // Waits at most 500 passes of 20 ms, about 10 seconds, idling the main looper each pass so
        // callbacks posted to it run; on a timeout the ad comes back with events still empty.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ad;
    }

    private Intent nextShown() {
        // Takes the next started intent off Robolectric's queue, so each intent is seen once and
        // null means nothing was started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Collects every TextView's text depth first, each followed by "|"; a view that is neither a
     * TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void installReferrerReachesBothTrackers() {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        // The package limits the broadcast to this app's receivers, and idling the looper delivers
        // it before the first log entry of each tag is read.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("referrer utm_source=test", ShadowLog.getLogsForTag("ReferrerReceiver").get(0).msg);
        assertEquals("referrer utm_source=test", ShadowLog.getLogsForTag("IgawReceiver").get(0).msg);
    }

    @Test
    public void loadReportsTheSettingOrAFailure() throws Exception {
        // A show object with limit 0 and rate 100 counts as received; text that isn't JSON, JSON
        // with no show object and a stopped server each give failed.
        load("{\"show\":{\"limit\":0,\"rate\":100}}");
        assertEquals("[received]", events.toString());
        load("not a setting");
        assertEquals("[failed]", events.toString());
        load("{\"full\":{\"media\":\"F\"}}");
        assertEquals("[failed]", events.toString());
        server.stop(0);
        load("{}");
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void showsFollowRateAndLimitAndOneScreenAtATime() throws Exception {
        // Trace with limit 1 and rate 100: the first showTypeA shows and uses up the limit, and
        // showTypeB starts nothing while that screen is open. After the screen closes, showTypeA
        // is refused, but showTypeB still opens a screen without webview extras.
        AdstirLegacyInterstitial ad = load("{\"show\":{\"limit\":1,\"rate\":100},"
                + "\"webview\":{\"media\":\"W\",\"spot\":3,\"width\":300,\"height\":250},\"icon\":{\"media\":\"I\",\"spot\":4}}");
        ad.setDialogText("広告です");
        ad.setNegativeButtonText("やめる");
        assertTrue(ad.showTypeA(activity));
        Intent first = nextShown();
        assertEquals("W", first.getStringExtra("wvMedia"));
        assertEquals(4, first.getIntExtra("iconSpot", 0));
        ad.showTypeB(activity);
        assertNull(nextShown());

        AdstirLegacyInterstitialActivity screen = Robolectric.buildActivity(AdstirLegacyInterstitialActivity.class, first).setup().get();
        View root = screen.findViewById(android.R.id.content);
        // Texts in layout order are the webview slot with its media, the dialog text, the close
        // button and the negative button; the click below takes child 3, the negative button, so
        // it depends on that order.
        assertEquals("AD W|広告です|Close|やめる|", texts(root));
        ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(3).performClick();
        assertTrue(screen.isFinishing());

        assertFalse(ad.showTypeA(activity));
        assertNull(nextShown());
        ad.showTypeB(activity);
        Intent plain = nextShown();
        assertFalse(plain.hasExtra("wvMedia"));
        Robolectric.buildActivity(AdstirLegacyInterstitialActivity.class, plain).setup().get().onBackPressed();
        assertTrue(events.toString().endsWith("negative, cancel]"));

        ad = load("{\"show\":{\"limit\":0,\"rate\":0}}");
        assertFalse(ad.showTypeA(activity));
        assertFalse(ad.showTypeC(activity));
        assertNull(nextShown());
    }

    @Test
    public void showTypeCPlaysVungleReportsTheImpressionAndCloses() throws Exception {
        AdstirLegacyInterstitial ad = load("{\"full\":{\"media\":\"F\",\"spot\":5,\"mediation\":["
                + "{\"class\":\"Vungle\",\"nid\":7,\"weight\":1,\"vungleAppId\":\"app\",\"placement\":\"p\"}]}}");
        // This setting has no show object, which the load test reports as failed, yet showTypeC
        // still plays its mediation.
        assertTrue(ad.showTypeC(activity));
        // The report is form-encoded: app_id and ad_spot_no come from the full object's media and
        // spot, and nid 7 appears as sdk_id in URI-encoded JSON.
        String report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(report, report.contains("app_id=F&ad_spot_no=5&"));
        assertTrue(report, report.contains(Http.encodeURIComponent("\"sdk_id\":7")));
        shadowOf(Looper.getMainLooper()).idle();
        // The Vungle play is logged with the entry's placement and no incentive; closing it
        // reports cancel, and the SDK starts no screen of its own.
        assertTrue(ShadowLog.getLogsForTag("VunglePub").get(0).msg.contains("placement=p incentivized=false"));
        assertTrue(events.toString().endsWith("cancel]"));
        assertNull(nextShown());
    }

    @Test
    public void showTypeCFallsBackToFullScreen() throws Exception {
        // An adapter class that doesn't exist makes showTypeC open the full-screen activity with
        // the full object's media and spot as extras; the last line only checks that this screen
        // builds.
        AdstirLegacyInterstitial ad = load("{\"full\":{\"media\":\"F\",\"spot\":5,\"mediation\":["
                + "{\"class\":\"NoSuchAdapter\",\"nid\":1,\"priority\":1}]}}");
        assertTrue(ad.showTypeC(activity));
        Intent full = nextShown();
        assertEquals("F", full.getStringExtra("fullMedia"));
        assertEquals(5, full.getIntExtra("fullSpot", 0));
        Robolectric.buildActivity(AdstirLegacyInterstitialActivity.class, full).setup();
    }

    @Test
    public void vungleFetchFailsWithoutAppIdOrManifestActivity() {
        HashMap<String, String> map = new HashMap<>();
        map.put("placement", "p");
        // The fetch fails without vungleAppId, and fails again with it once the Vungle activity is
        // removed from the manifest, giving two failures; getAdapter returns null for an unknown
        // class.
        AdapterFactory.getAdapter("com.jalreza.interstitial.mediationadapter.Vungle", map).fetch(activity, new Events());
        map.put("vungleAppId", "app");
        shadowOf(activity.getPackageManager()).removeActivity(
                new ComponentName(activity.getPackageName(), "com.vungle.publisher.FullScreenAdActivity"));
        AdapterFactory.getAdapter("com.jalreza.interstitial.mediationadapter.Vungle", map).fetch(activity, new Events());
        assertEquals("[adapter failed, adapter failed]", events.toString());
        assertNull(AdapterFactory.getAdapter("com.jalreza.interstitial.mediationadapter.NoSuchAdapter", map));
    }

    // A Vungle adapter set up as the SDK does, recording what it reports as "event spot".
    private com.jalreza.interstitial.mediationadapter.Vungle vungle(int spot, HashMap<String, String> map) {
        com.jalreza.interstitial.mediationadapter.Vungle adapter = new com.jalreza.interstitial.mediationadapter.Vungle();
        // Each callback is recorded with the spot it reports, so the lists below show which
        // adapter received it.
        adapter.setup(activity, "vrm", spot, map, new AdstirVideoRewardListener() {
            public void onLoad(int spot_no) { events.add("load " + spot_no); }
            public void onFailed(int spot_no) { events.add("failed " + spot_no); }
            public void onStart(int spot_no) { events.add("start " + spot_no); }
            public void onStartFailed(int spot_no) { events.add("start failed " + spot_no); }
            public void onFinished(int spot_no) { events.add("finished " + spot_no); }
            public void onReward(int spot_no) { events.add("reward " + spot_no); }
            public void onRewardCanceled(int spot_no) { events.add("canceled " + spot_no); }
            public void onClose(int spot_no) { events.add("close " + spot_no); }
        });
        return adapter;
    }

    @Test
    public void vungleReportsToTheAdapterThatFetchedLastAndSendsTheRewardOverHttps() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("vungleAppId", "app");
        // Two adapters fetch and the second shows: only spot 2 gets the playback callbacks, ending
        // in reward then close, so the last fetcher receives them.
        vungle(1, map).fetch(1);
        com.jalreza.interstitial.mediationadapter.Vungle second = vungle(2, map);
        second.fetch(2);
        second.show(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[load 1, load 2, start 2, finished 2, reward 2, close 2]", events.toString());

        second.destroy();
        events.clear();
        com.jalreza.interstitial.mediationadapter.Vungle third = vungle(3, map);
        third.fetch(3);
        third.show(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[load 3, start 3, finished 3, reward 3, close 3]", events.toString());
        String callback = null;
        // The reward callback is logged under the jalreza tag from another thread, so this scans
        // the logs for up to 500 passes of 10 ms and keeps the last matching message.
        for (int i = 0; i < 500 && callback == null; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jalreza")) {
                callback = item.msg.startsWith("reward callback ") ? item.msg : callback;
            }
        }
        assertTrue(callback, callback.startsWith("reward callback https://"));
    }

    @Test
    public void mediationSkipsBadEntriesAndSortsWeightedFirstThenByPriority() throws Exception {
        // build gives null for a null object, a missing class, a missing nid, neither weight nor
        // priority, and a nid that isn't a number.
        assertNull(AdstirLegacyInterstitial.Mediation.build(null));
        assertNull(AdstirLegacyInterstitial.Mediation.build(new JSONObject("{\"nid\":1,\"weight\":1}")));
        assertNull(AdstirLegacyInterstitial.Mediation.build(new JSONObject("{\"class\":\"A\",\"weight\":1}")));
        assertNull(AdstirLegacyInterstitial.Mediation.build(new JSONObject("{\"class\":\"A\",\"nid\":1}")));
        assertNull(AdstirLegacyInterstitial.Mediation.build(new JSONObject("{\"class\":\"A\",\"nid\":\"x\",\"weight\":1}")));
        // A valid entry gets the package prefixed to its class, and its other fields, nid
        // included, are kept in map as strings, e.g. nid 3 as "3".
        AdstirLegacyInterstitial.Mediation m = AdstirLegacyInterstitial.Mediation.build(new JSONObject("{\"class\":\"A\",\"nid\":3,\"priority\":2,\"key\":\"v\"}"));
        assertEquals("com.jalreza.interstitial.mediationadapter.A", m.className);
        assertEquals("v", m.map.get("key"));
        assertEquals("3", m.map.get("nid"));

        List<AdstirLegacyInterstitial.Mediation> list = new ArrayList<>();
        for (String entry : new String[]{"{\"class\":\"P0\",\"nid\":1,\"priority\":0}", "{\"class\":\"P2\",\"nid\":1,\"priority\":2}",
                "{\"class\":\"W5\",\"nid\":1,\"weight\":5}", "{\"class\":\"P1\",\"nid\":1,\"priority\":1}",
                "{\"class\":\"W3\",\"nid\":1,\"weight\":3}"}) {
            list.add(AdstirLegacyInterstitial.Mediation.build(new JSONObject(entry)));
        }
        AdstirLegacyInterstitial.Mediation.sort(list);
        StringBuilder order = new StringBuilder();
        for (AdstirLegacyInterstitial.Mediation e : list) {
            order.append(e.className.substring(e.className.lastIndexOf('.') + 1)).append(' ');
        }
        // Weighted entries come first in either order, since the regex accepts both, then
        // priorities 1 and 2 ascending, with priority 0 last.
        assertTrue(order.toString(), order.toString().matches("(W5 W3|W3 W5) P1 P2 P0 "));
    }
}
