package com.en.battle.funescape;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.pokktsdk.PokktPackage;
import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;
import com.app.pokktsdk.util.VideoPrefs;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.AdServers;

/**
 * Starts the ad servers' stand-in and the game as Android would, and gives each test a fresh
 * process: the SDK's static state is reset, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * The game activity, built anew for each test after the SDK's static state is reset.
     */
    protected MyGame game;
    /** The video player a test opened; closed after the test, as leaving it would. */
    protected ActivityController<?> player;
    protected final List<String> admob = new ArrayList<>();
    /**
     * Records each callback as a string, such as "failed 3", so tests can compare the whole
     * sequence.
     */
    protected final CustomEventInterstitialListener admobListener = new CustomEventInterstitialListener() {
        public void onAdLoaded() { admob.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { admob.add("failed " + errorCode); }
        public void onAdOpened() { admob.add("opened"); }
        public void onAdClosed() { admob.add("closed"); }
    };
    private final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
    private PrintStream realErr;

    @Before
    public void startGame() throws Exception {
        // Servers start first, so requests the game makes while it is set up find them.
        AdServers.start();
        // Static state is cleared before the game is built, so its startup sees a new process.
        newProcess();
        realErr = System.err;
        // Stderr is captured before the game starts, so engine() also holds what startup printed.
        // Autoflush makes each println visible to engine() at once.
        System.setErr(new PrintStream(stderr, true));
        game = Robolectric.buildActivity(MyGame.class).setup().get();
    }

    @After
    public void stopServersAndRestoreStderr() {
        // The player is closed before the servers stop, so reports sent while it pauses and stops
        // can still reach them.
        if (player != null) {
            player.pause().stop().destroy();
        }
        // This also clears the recorded requests, so each test sees only its own.
        AdServers.stop();
        System.setErr(realErr);
        // The captured output is echoed to the real stderr, so it still shows in the test log.
        realErr.print(stderr);
    }

    /** What the engine stand-in printed so far. */
    protected String engine() {
        return stderr.toString();
    }

    /** Resets the SDK's static state, as a restart of the app's process would. */
    protected static void newProcess() throws Exception {
        // getDeclaredField throws if a name is missing, so the test fails instead of keeping stale
        // state.
        for (Object[] field : new Object[][]{{SessionManager.class, "_instance"}, {Settings.class, "store"},
                {VideoPrefs.class, "store"}, {PokktUtils.class, "_pendingTransactionRunner"}, {PokktPackage.class, "pokktPackage"},
                {DelegateFactory.class, "offerwallCampaignDelegate"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        PokktUtils.videoList = null;
        PokktUtils.isInProcess = false;
        PokktUtils.isVideoAvailable = false;
    }

    /** Runs the main looper, with its clock, until the condition holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time. Each round moves the looper clock 100 ms, then sleeps 20
        // ms so background threads can run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Requests an interstitial as AdMob would, for the given placement, and waits for the answer. */
    protected PokktCustomEventInterstitial requestAd(String screen) throws InterruptedException {
        // Only a callback after this request ends the wait, whether it is loaded or failed.
        int before = admob.size();
        PokktCustomEventInterstitial adapter = new PokktCustomEventInterstitial();
        adapter.requestInterstitialAd(game, admobListener, screen, null, null);
        waitUntil(() -> admob.size() > before);
        return adapter;
    }
}
