/*
 * Robolectric tests of ServiceActivity against an HttpServer on a free local port. setUp clears
 * the static moreApps and featuredApps lists, points AppConfig.serverUrl at the server and builds
 * a JSON list of three apps whose icons are 8x8 PNGs served from /iconN.png. The handler counts
 * list requests, so a test can tell whether the activity fetched or used a saved list. Tests
 * expect App 0 as the banner entry and App 1 and App 2 in the grid. The static lists outlive an
 * activity, so they are cleared before each phase.
 */
package com.ralviria.xxvideos.movievideomaker.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.xxvideos.movievideomaker.R;
import com.ralviria.xxvideos.movievideomaker.activity.StartActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import obvevex.ChristmasPhotoVideoMaker.AppConfig;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more apps" screen against a list server that the test runs on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceActivityTest {
    private static final int[] ICON_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * PNG bytes for icon0 to icon2, indexed by the digit in the request path.
     */
    private final byte[][] icons = new byte[3][];
    /**
     * This is atomic because the handler runs on the server's thread, not on the test thread.
     */
    private final AtomicInteger listRequests = new AtomicInteger();
    private HttpServer server;
    /**
     * Body served for the list path; a test can replace it before opening the activity.
     */
    private String list;

    @Before
    public void setUp() throws Exception {
        ServiceActivity.moreApps.clear();
        ServiceActivity.featuredApps.clear();
        // The list task fetches on the thread that starts it; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port, which is then read back into serverUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/app_link/photo_tool_apps_splash")) {
                listRequests.incrementAndGet();
                body = list.getBytes("UTF-8");
            } else {
                // For /icon1.png, the character five places from the end is '1', so the request
                // gets icons[1].
                body = icons[path.charAt(path.length() - 5) - '0'];
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(ICON_COLORS[i]);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, png);
            icons[i] = png.toByteArray();
            // Each entry has a name, a link, an icon URL on this server and an install label, and
            // entries after the first are preceded by a comma.
            apps.append(i == 0 ? "" : ",").append("{\"name\":\"App ").append(i).append("\",\"link\":\"https://example.com/app").append(i)
                    .append("\",\"icon\":\"").append(AppConfig.serverUrl).append("/icon").append(i).append(".png\",\"install_btn\":\"Get\"}");
        }
        list = "{\"data\":[" + apps + "]}";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsBannerAppAndGridAndOpensLinks() throws Exception {
        ServiceActivity activity = open();
        // The grid lists App 1 and App 2, and App 0 is left for the banner.
        assertGridLists(activity, "App 1", "App 2");
        ImageView banner = (ImageView) activity.findViewById(R.id.img_banner);
        // The banner image can arrive only after real time passes, so the helper both idles and
        // sleeps until it is set.
        idleUntil(() -> banner.getDrawable() != null);
        Bitmap shown = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(shown));
        // The red centre pixel shows that icon0, the first app's icon, is displayed.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        activity.findViewById(R.id.install).performClick();
        // Install opens App 0's link, and grid child 1 opens App 2's link.
        assertView(activity, "https://example.com/app0");
        ((GridView) activity.findViewById(R.id.imgGrid)).getChildAt(1).performClick();
        assertView(activity, "https://example.com/app2");
    }

    @Test
    public void offlineShowsSavedListAndReturningNetworkLoads() throws Exception {
        // A first online visit fetches the list once; that activity is then destroyed and the
        // static lists are cleared.
        ActivityController<ServiceActivity> first = Robolectric.buildActivity(ServiceActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        first.destroy();
        ServiceActivity.moreApps.clear();
        ServiceActivity.featuredApps.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next visit start offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        ServiceActivity activity = open();
        // Still one request: the offline visit fetched nothing and still shows the list from the
        // first visit.
        assertEquals(1, listRequests.get());
        assertGridLists(activity, "App 1", "App 2");

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The connectivity broadcast announces the returned network, and five seconds of fake time
        // let the activity fetch again.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, listRequests.get());
        assertEquals("App 0", ServiceActivity.featuredApps.get(0).getName());
    }

    @Test
    public void backReturnsHome() {
        ServiceActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badOrMissingListLoadsNothing() {
        // The answers are an empty data array, broken JSON, an entry with only a name, and, for
        // null, a stopped server.
        for (String answer : new String[]{"{\"data\":[]}", "{not json", "{\"data\":[{\"name\":\"App 0\"}]}", null}) {
            if (answer == null) {
                server.stop(0);
            }
            list = answer;
            ServiceActivity activity = open();
            // None of these answers may close the screen or fill the grid or the featured list.
            assertFalse(activity.isFinishing());
            GridView grid = (GridView) activity.findViewById(R.id.imgGrid);
            // A grid with no adapter counts as empty too.
            assertTrue(grid.getAdapter() == null || grid.getAdapter().isEmpty());
            assertTrue(ServiceActivity.featuredApps.isEmpty());
        }
    }

    private ServiceActivity open() {
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // 100 ms of fake time is enough for the list result, posted to the main looper, to be
        // delivered.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void assertGridLists(ServiceActivity activity, String... names) {
        GridView grid = (GridView) activity.findViewById(R.id.imgGrid);
        // Laid-out child views are compared, not adapter items, so this checks what the grid
        // actually shows.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
    }

    private static void assertView(ServiceActivity activity, String link) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The helper tries up to 500 rounds of 20 ms fake time plus a 10 ms real sleep, about 5 s
        // of real waiting, before the final assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
