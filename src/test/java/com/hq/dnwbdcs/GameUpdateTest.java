package com.hq.dnwbdcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.ds.new2048.cs.yuexiao1.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game update at launch. */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {

    /**
     * The URL the game page is expected to load when no extra query is added.
     */
    private static final String GAME_URL = "https://s1.game-server.example/android/index.html?ADTAG=ds";
    private HttpServer servers;
    /**
     * Collects every AsyncTask runnable submitted during a test; none is ever run in this class.
     */
    private final List<Runnable> sdkTasks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHarness.resetSdk();
        // From here on, AsyncTask execution only appends to sdkTasks instead of running the task.
        ShadowPausedAsyncTask.overrideExecutor(sdkTasks::add);
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace delay; tests whose servers were already stopped leave the
        // field null.
        if (servers != null) servers.stop(0);
    }

    private static File preloadFolder() {
        // The folder mirrors scheme, host and path of the game URL:
        // preload/https/s1.game-server.example/android.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload/https/s1.game-server.example/android");
    }

    private static String keptVersion() {
        // "1.1.0" is returned when nothing is stored, so a test expecting it sees that no version
        // was kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ver", Context.MODE_PRIVATE).getString("version", "1.1.0");
    }

    /** A game folder for the game server whose vercheck.json names that version. */
    private static File gameFolder(String version) throws Exception {
        File root = Files.createTempDirectory("game").toFile();
        new File(root, "android/packages").mkdirs();
        // For version "1.3.0" this writes {"data":{"version":"1.3.0"}}; the packages folder stays
        // empty unless the test adds a zip.
        Files.write(new File(root, "android/vercheck.json").toPath(), ("{\"data\":{\"version\":\"" + version + "\"}}").getBytes());
        return root;
    }

    private static Activity enterGame() throws Exception {
        Activity activity = AppHarness.launch().get();
        // The game counts as entered once a BridgeWebView sits in the container, checked for up to
        // 10 seconds.
        assertTrue(AppHarness.runUntil(activity, 10000, () -> NActivityTest.webView(activity) != null));
        return activity;
    }

    @Test
    public void newVersionIsDownloadedUnzippedKeptAndTheGameEntered() throws Exception {
        servers = AppHarness.servers(null, null);
        Activity activity = AppHarness.launch().get();
        // The main looper runs only once the update thread has posted all its loading texts.
        for (int i = 0; i < 500 && (!keptVersion().equals("1.2.0") || new File(preloadFolder(), "game.zip").exists()); i++) Thread.sleep(20);
        // The poll above stops once 1.2.0 is kept and game.zip is gone, at most after 500 × 20 ms;
        // this extra half second gives the thread time for its last posts.
        Thread.sleep(500);
        assertTrue(AppHarness.runUntil(activity, 10000, () -> NActivityTest.webView(activity) != null));
        // Queued posts run in order when the looper idles, so the text left showing is the last
        // one posted, the unzip message.
        assertEquals(activity.getString(R.string.unzip_ok), ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
        assertTrue(new File(preloadFolder(), "index.html").isFile());
        assertFalse(new File(preloadFolder(), "game.zip").exists());
        assertEquals("1.2.0", keptVersion());
        assertEquals(GAME_URL, shadowOf(NActivityTest.webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void sameVersionEntersTheGameAtOnce() throws Exception {
        servers = AppHarness.servers(null, null);
        // Storing the server's own version before launch means no download, so the preload folder
        // is never created.
        RuntimeEnvironment.getApplication().getSharedPreferences("ver", Context.MODE_PRIVATE).edit().putString("version", "1.2.0").commit();
        enterGame();
        assertFalse(preloadFolder().exists());
    }

    @Test
    public void emptyVersionEntersTheGameIgnoringTheVersionConfig() throws Exception {
        servers = AppHarness.servers(null, gameFolder("").getPath());
        Activity activity = enterGame();
        // An empty version still enters the game, but with ignoreVersionConfig appended and no
        // version stored.
        assertEquals(GAME_URL + "&ignoreVersionConfig=true", shadowOf(NActivityTest.webView(activity)).getLastLoadedUrl());
        assertEquals("1.1.0", keptVersion());
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        File root = gameFolder("1.3.0");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "android/packages/1.3.0.zip")))) {
            // This name resolves two levels above the preload folder, to preload/https under the
            // files dir.
            zip.putNextEntry(new ZipEntry("../../escaped.txt"));
            zip.write("out".getBytes());
            zip.closeEntry();
        }
        servers = AppHarness.servers(null, root.getPath());
        enterGame();
        assertFalse(new File(preloadFolder(), "../../escaped.txt").exists());
        // The refused package is not recorded as kept, yet the game is still entered above.
        assertEquals("1.1.0", keptVersion());
    }

    @Test
    public void noServerRetriesQuietlyOnceThenTheNetworkDialogRetries() throws Exception {
        // Started so that taken is cleared, then stopped at once so every request fails; not kept
        // in the field, so tearDown skips it.
        AppHarness.servers(null, null).stop(0);
        Activity activity = AppHarness.launch().get();
        // The dialog is made and shown on the update's own thread, while the SDK shows its own.
        AlertDialog[] shown = new AlertDialog[1];
        // Besides the message, the dialog must be showing and have its positive button, since it
        // is built on another thread and may be only half set up.
        assertTrue(AppHarness.runUntil(activity, 10000, () -> (shown[0] = AppHarness.shownDialog("请确认连接网络后重试")) != null
                && shown[0].isShowing() && shown[0].getButton(AlertDialog.BUTTON_POSITIVE) != null));
        AlertDialog dialog = shown[0];
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        assertEquals(null, NActivityTest.webView(activity));

        // Servers are up again before the click, so the retry it starts can reach them; the field
        // now holds them for tearDown.
        servers = AppHarness.servers(null, null);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHarness.runUntil(activity, 10000, () -> NActivityTest.webView(activity) != null));
    }
}
