/*
 * Runs MainActivity's update check against an HttpServer on localhost whose URL is put in the
 * bmob.server system property; the server answers from the served map and counts requests to
 * RECORD. Each test sets the installed versionName and the served record, starts MainActivity, and
 * drives the looper clock so the delayed check fires and its answer is delivered. Accepting the
 * dialog starts DownloadApkService, which the tests run by hand to fetch an APK from the same
 * server and open the installer. The other tests check that dismissal, equal versions, a destroyed
 * activity, a missing record or stopped server, and a failed download all end with nothing shown
 * or sent.
 */
package com.lanrotor.certificate;

import static com.lanrotor.certificate.TestSupport.row;
import static com.lanrotor.certificate.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lanrotor.certificate.download.DownloadApkService;
import com.lanrotor.certificate.ui.activity.MainActivity;
import com.lanrotor.certificate.utils.SavePicUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The update check against a Bmob stand-in server on this machine, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Path of the update record; recordRequests counts only requests to this path.
     */
    private static final String RECORD = "/1/classes/AppUpdate/F9CY000A";
    /**
     * Arbitrary bytes served as both APKs; the download test compares the saved file against them
     * byte for byte.
     */
    private static final byte[] APK = "not really an apk, but its bytes".getBytes();

    /**
     * Maps request paths to response bodies; a path not in it is answered with 404.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Atomic because the server's thread increments it while the test thread reads it.
     */
    private final AtomicInteger recordRequests = new AtomicInteger();
    private HttpServer server;
    private String base;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetStorage();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, read back below to build base.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals(RECORD)) {
                // Counted before the lookup, so a request for a record that is not served still
                // counts.
                recordRequests.incrementAndGet();
            }
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body; for 200 the exact length is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            // Closing the body stream completes the exchange in both cases.
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // Set before any MainActivity is built, since the tests expect its record request to reach
        // this server.
        System.setProperty("bmob.server", base);
        served.put("/mi.apk", APK);
        served.put("/hw.apk", APK);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serveVersion(String version) {
        // The record carries version, update_msg and two APK URLs on this server: mi_apk_url, used
        // on the default device, and hw_apk_url, used when the manufacturer is HUAWEI.
        served.put(RECORD, ("{\"objectId\":\"F9CY000A\",\"version\":\"" + version + "\",\"update_msg\":\"1.新功能\","
                + "\"mi_apk_url\":\"" + base + "/mi.apk\",\"hw_apk_url\":\"" + base + "/hw.apk\"}").getBytes());
    }

    /** Starts MainActivity and lets its delayed update check answer. */
    private MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Two seconds of looper time let the delayed check fire; the real sleep gives the server
        // time to answer, and idle then delivers the answer on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Versions compare part by part as numbers: 1.10 is newer than 1.9. */
    private void installVersion(String version) {
        // Changes the versionName the package manager reports for this app, which the check
        // compares against the record's version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /** Waits, without running the main looper, until the server has answered n record requests. */
    private void awaitAnswers(int n) throws Exception {
        // No timeout: a check that never reaches the server hangs the test here.
        while (recordRequests.get() < n) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the answer be parsed and posted, where it waits because the main
        // looper is not run.
        Thread.sleep(300);
    }

    private Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was made or the latest one is closed, so a dismissed dialog
        // reads as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void newerVersionAtStartDownloadsAndInstalls() throws Exception {
        installVersion("1.9");
        // 1.10 against 1.9 must count as newer, which a plain string comparison would get wrong.
        serveVersion("1.10");
        MainActivity main = startMain();
        waitUntil(() -> updateDialog() != null);
        assertEquals("V1.10版本更新啦！", title(updateDialog()));
        assertEquals("1.新功能", ((TextView) updateDialog().findViewById(R.id.dialog_msg)).getText().toString());

        updateDialog().findViewById(R.id.btn_ok).performClick();
        // The shadow only records the service intent; the service is run by hand below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(base + "/mi.apk", download.getStringExtra("download_url"));
        assertEquals("1.10", download.getStringExtra("version_name"));

        // startCommand runs the download; the installer is started from main and polled with peek
        // so the intent stays queued for the read below.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI must come with a read grant so the installer can open it.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The APK is saved under FILE_PATH as APK_NAME with the served bytes unchanged.
        assertArrayEquals(APK, Files.readAllBytes(new File(SavePicUtils.FILE_PATH, DownloadApkService.APK_NAME).toPath()));
    }

    @Test
    public void laterIsRememberedForTheDay() throws Exception {
        serveVersion("1.1");
        startMain();
        waitUntil(() -> updateDialog() != null);
        // btn_cancel declines, so no download service starts.
        updateDialog().findViewById(R.id.btn_cancel).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, recordRequests.get());

        // A second start the same day must not even request the record: the count stays at one.
        startMain();
        Thread.sleep(500);
        assertEquals(1, recordRequests.get());
    }

    @Test
    public void checkInMyTabComparesVersionsAndUsesTheHuaweiUrl() throws Exception {
        installVersion("1.9");
        serveVersion("1.9");
        MainActivity main = startMain();
        // Equal versions: the startup check requests the record but shows no dialog.
        waitUntil(() -> recordRequests.get() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());

        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView entries = main.findViewById(R.id.setting_view);
        // Row 1 of setting_view is the manual check; unlike the startup check it toasts when
        // nothing is newer.
        row(entries, 1).performClick();
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        serveVersion("1.10");
        // With manufacturer HUAWEI the accepted update downloads hw_apk_url instead of mi_apk_url.
        ShadowBuild.setManufacturer("HUAWEI");
        row(entries, 1).performClick();
        waitUntil(() -> updateDialog() != null);
        assertEquals("V1.10版本更新啦！", title(updateDialog()));
        updateDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(base + "/hw.apk", shadowOf(app).getNextStartedService().getStringExtra("download_url"));
    }

    @Test
    public void leavingBeforeTheCheckOrItsAnswerShowsNothing() throws Exception {
        serveVersion("1.1");
        // Destroyed before the delay ran out: even after 3 s of looper time no request is sent.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        assertEquals(0, recordRequests.get());

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first answer is held in the queue by not running the looper, and the activity is
        // destroyed before it is delivered.
        awaitAnswers(1);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());

        // The third activity's startup check is request two and its manual check request three;
        // destroying it before the manual answer is delivered must leave no toast.
        serveVersion("1.0");
        MainActivity main = startMain();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        row(main.findViewById(R.id.setting_view), 1).performClick();
        awaitAnswers(3);
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingRecordOrServerShowsNothing() throws Exception {
        // No record is served, so the request gets 404 and nothing is shown.
        startMain();
        waitUntil(() -> recordRequests.get() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());

        // With the server stopped the request fails outright; the activity must neither show a
        // dialog nor finish.
        server.stop(0);
        MainActivity main = startMain();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(updateDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedDownloadSendsNothing() throws Exception {
        MainActivity main = startMain();
        // /gone.apk is not in served, so the download gets 404; this intent has no version_name.
        Intent download = new Intent(main, DownloadApkService.class).putExtra("download_url", base + "/gone.apk");
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither is the installer started nor an APK left under FILE_PATH.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(SavePicUtils.FILE_PATH, DownloadApkService.APK_NAME).exists());
    }
}
