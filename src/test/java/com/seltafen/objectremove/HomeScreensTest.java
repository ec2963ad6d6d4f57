/*
 * Robolectric tests for the splash, both home screens, the exit list, the privacy page and
 * HttpClient, each run against an HttpServer that the test starts on a free localhost port. Before
 * each test, startServer points AppConfig.baseUrl at that server and empties MainActivity1's
 * static lists. The server records every request as "METHOD path body". It answers /fail with {}
 * and status 500; any other path gets a list of appCount apps, named "Exit" plus index under
 * /exit_9/ and "App" plus index elsewhere. The activities fetch in the background, so waitFor
 * polls a condition and idles the main looper until the answer has reached the views.
 */
package com.seltafen.objectremove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.seltafen.objectremove.Activity.BackActivity;
import com.seltafen.objectremove.Activity.DEV_ST_MainActivity;
import com.seltafen.objectremove.Activity.MainActivity1;
import com.seltafen.objectremove.Activity.MainsplshActivity;
import com.seltafen.objectremove.Activity.SplashActivity;
import com.seltafen.objectremove.Activity.WebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import api.HttpClient;
import config.AppConfig;
import prefs.PreferenceStore;

/** Splash, home, exit and privacy screens against a promotion server of the test's own on localhost. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * A new server is made before every test and stopped after it; some tests stop it early to act
     * out a server that is down.
     */
    private HttpServer server;
    /**
     * The handler runs on the server's own thread while the test thread reads this list, so the
     * list is synchronized.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The handler reads this at each request, so a test can change it before starting an activity,
     * as the empty-list test does with 0.
     */
    private int appCount = 12;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A GET has an empty body, which leaves a trailing space, as in "GET
            // /main_9/objectremove ".
            requests.add(exchange.getRequestMethod() + " " + path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            String prefix = path.startsWith("/exit_9/") ? "Exit" : "App";
            // Only the exact path /fail gets the error; every other path gets a list, whatever its
            // prefix.
            byte[] body = (path.equals("/fail") ? "{}" : appsJson(prefix, appCount)).getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // The trailing slash lets the app add relative paths such as "main_9/objectremove"
        // straight on.
        AppConfig.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        // These lists are static and outlive each activity, so without clearing, one test's apps
        // would show up in the next.
        for (List<String> list : List.of(MainActivity1.imageUrls, MainActivity1.appNames, MainActivity1.appLinks, MainActivity1.bannerUrls)) {
            list.clear();
        }
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    static String appsJson(String prefix, int count) {
        StringBuilder json = new StringBuilder("{\"privacy_link\":\"http://localhost/policy\",\"data\":[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every entry but the first, which keeps the array valid; count 0
            // gives "data":[].
            json.append(i == 0 ? "" : ",").append("{\"application_name\":\"").append(prefix).append(i)
                    .append("\",\"application_link\":\"market://details?id=app").append(i)
                    .append("\",\"icon\":\"i.png\",\"banner\":\"b.png\"}");
        }
        return json.append("]}").toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so callbacks
        // posted from background threads run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        // If the condition never holds, the test fails here and does not hang.
        assertTrue(condition.getAsBoolean());
    }

    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static Intent next(Activity activity) {
        // Pops the next intent this activity started, or gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensHomeAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the looper's clock on 5000 ms runs the splash's delayed task, which opens the
        // home and finishes the splash.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity1.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeReportsNameOnceFillsGridFromServerAndOpensTappedApp() throws Exception {
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        GridView grid = home.findViewById(R.id.grid_More_Apps);
        // The home sends two requests: the POST that reports the app's name and the GET for the
        // list.
        waitFor(() -> grid.getAdapter() != null && requests.size() == 2);
        // The name report goes as a form-encoded body with app_name and package fields.
        assertTrue(requests.contains("POST /app_name app_name=ObjectRemove&package=com.seltafen.objectremove"));
        assertTrue(requests.contains("GET /main_9/objectremove "));
        assertEquals(12, grid.getAdapter().getCount());
        // The privacy_link from the response is copied into AppConfig for the privacy screen.
        assertEquals("http://localhost/policy", AppConfig.privacyPolicyUrl);

        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("App2", ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
        // Tapping position 2 opens that app's market link with ACTION_VIEW.
        grid.performItemClick(cell, 2, 2);
        Intent open = next(home);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=app2", open.getDataString());

        // A second launch within 6 h shows the cached list and sends nothing.
        requests.clear();
        MainActivity1 again = Robolectric.buildActivity(MainActivity1.class).setup().get();
        GridView cached = again.findViewById(R.id.grid_More_Apps);
        // The sleep and idle leave time for any fetch to happen, so an empty request list shows
        // the cache was used.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(12, cached.getAdapter().getCount());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void staleCacheIsFetchedAgain() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // A three-app cache saved 7 hours ago, in the same date format and keys the home reads, is
        // past the 6-hour window, so the home fetches again and shows 12.
        store.putString("splash1_json", appsJson("Old", 3));
        store.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 7 * 3600 * 1000L)));
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        GridView grid = home.findViewById(R.id.grid_More_Apps);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
        assertTrue(requests.contains("GET /main_9/objectremove "));
    }

    @Test
    public void emptyListFromTheServerIsFetchedOnceMore() throws Exception {
        appCount = 0;
        Robolectric.buildActivity(MainActivity1.class).setup();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // An empty list from the server gets one more GET and then no more, so there are two GETs
        // in all.
        assertEquals(2, requests.stream().filter(r -> r.startsWith("GET /main_9/")).count());
    }

    /** Waits for the home's own fetch, so that it does not end inside a later test. */
    private static MainActivity1 startHome() throws InterruptedException {
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        GridView grid = home.findViewById(R.id.grid_More_Apps);
        waitFor(() -> grid.getAdapter() != null);
        return home;
    }

    @Test
    public void tapToStartAsksForStorageThenOpensSecondHome() throws Exception {
        MainActivity1 home = startHome();
        click(home, R.id.tap_to_start);
        // The storage request uses request code 1, and the results below are sent back with that
        // code.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        // The shadow records the permission request as a started intent; popping it here lets the
        // next() checks below see only what the results start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        // Denied with "don't ask again": the system would deny a new request at once, so none is made.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial the home starts nothing and only shows the toast.
        assertNull(next(home));
        assertEquals("Allow storage in the app's settings to continue", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant under the same request code opens the second home.
        assertEquals(MainsplshActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void backOnlineOpensExitListWhoseDialogGoesBackOrCloses() throws Exception {
        MainActivity1 home = startHome();
        home.onBackPressed();
        // When online, back on the home opens the exit list.
        assertEquals(BackActivity.class.getName(), next(home).getComponent().getClassName());

        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        GridView grid = exit.findViewById(R.id.gvAppList);
        waitFor(() -> grid.getAdapter() != null);
        // The exit screen fetches from the exit_9 path, so its names carry the "Exit" prefix.
        assertTrue(requests.contains("GET /exit_9/objectremove "));
        assertEquals("Exit0", BackActivity.appNames.get(0));
        assertEquals(12, grid.getAdapter().getCount());

        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.smile_5).performClick();
        // smile_5 opens the store page of this app's own package.
        assertEquals("market://details?id=com.seltafen.objectremove", next(exit).getDataString());
        dialog.findViewById(R.id.btn_no).performClick();
        // btn_no goes back to the first home.
        assertEquals(MainActivity1.class.getName(), next(exit).getComponent().getClassName());

        BackActivity exit2 = Robolectric.buildActivity(BackActivity.class).setup().get();
        waitFor(() -> ((GridView) exit2.findViewById(R.id.gvAppList)).getAdapter() != null);
        exit2.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // btn_yes finishes the exit screen.
        assertTrue(exit2.isFinishing());
    }

    @Test
    public void offlineWithServerDownEveryScreenOpensEmpty() {
        // With the server stopped and no network, no screen fetches and no grid gets an adapter.
        server.stop(0);
        setOffline();
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
        assertNull(((GridView) home.findViewById(R.id.grid_More_Apps)).getAdapter());
        home.onBackPressed();
        // Offline, the first back only warns and the second one finishes the home.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        BackActivity exit = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertNull(((GridView) exit.findViewById(R.id.gvAppList)).getAdapter());
        MainsplshActivity second = Robolectric.buildActivity(MainsplshActivity.class).setup().get();
        // With the static lists empty, the second home hides its ad area.
        assertEquals(View.GONE, second.findViewById(R.id.llAd).getVisibility());
    }

    @Test
    public void secondHomeShowsOneAppAsItsAdAndOpensEachButtonsScreen() {
        // The static lists are filled by hand with ten apps, as though a fetch had already run.
        for (int i = 0; i < 10; i++) {
            MainActivity1.appNames.add("App" + i);
            MainActivity1.appLinks.add("market://details?id=app" + i);
            MainActivity1.imageUrls.add("http://localhost/i.png");
            MainActivity1.bannerUrls.add("http://localhost/b.png");
        }
        // The permissions asked for on creation are granted; read storage is taken back before Start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainsplshActivity second = Robolectric.buildActivity(MainsplshActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String name = ((TextView) second.findViewById(R.id.ad_appname)).getText().toString();
        // The ad shows one of the ten apps; its name "App" plus N gives N through substring(3),
        // and the store link must end in that N.
        assertTrue(MainActivity1.appNames.contains(name));
        click(second, R.id.ad_call_to_install);
        assertEquals("market://details?id=app" + name.substring(3), next(second).getDataString());

        click(second, R.id.Start);
        assertEquals(1, shadowOf(second).getLastRequestedPermission().requestCode);
        // The permission request's own intent is popped, so the next check looks only at what the
        // denial starts.
        next(second);
        second.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(second));
        assertEquals("Allow storage in the app's settings to continue", ShadowToast.getTextOfLatestToast());
        // Without storage the media store takes no picture, and the share says so.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        click(second, R.id.share);
        assertNull(next(second));
        assertEquals("Allow storage to share the app", ShadowToast.getTextOfLatestToast());
        second.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DEV_ST_MainActivity.class.getName(), next(second).getComponent().getClassName());

        click(second, R.id.pravicy);
        assertEquals(WebActivity.class.getName(), next(second).getComponent().getClassName());
        click(second, R.id.More);
        // More opens AppConfig.moreAppsUrl as the data of the started intent.
        assertEquals(AppConfig.moreAppsUrl, next(second).getDataString());
    }

    /** A media store that takes no picture, as without storage access. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * query and insert return null, and delete and update report 0 rows, so nothing is ever
         * stored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void privacyScreenLoadsTheConfiguredPage() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        // The web view loads whatever URL AppConfig holds when the screen is created.
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void httpClientReportsErrorStatusAndUnreachableServerAsFailure() {
        // Slot 0 keeps the status of the last failure and slot 1 counts successes; the asserts
        // right after each request expect the callback to have run by then.
        final int[] failures = new int[2];
        HttpClient.ResponseCallback callback = new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                failures[1]++;
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                failures[0] = statusCode;
            }
        };
        // The server answers /fail with 500, so onFailure gets 500.
        HttpClient.request("", "fail", false, callback);
        assertEquals(500, failures[0]);
        server.stop(0);
        HttpClient.request("", "main_9/x", false, callback);
        // With the server stopped there is no HTTP status, so the failure reports 0, and no call
        // ever succeeded.
        assertEquals(0, failures[0]);
        assertEquals(0, failures[1]);
    }
}
