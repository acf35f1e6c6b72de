/*
 * Drives the SDK's offerwall screen under Robolectric: each test opens ShowOfferwallActivity with
 * a fixed config, then feeds its WebView's JavaScript interface and URL handler directly. It
 * checks what follows in Settings, in the intents the activity starts, in the tbl_transaction rows
 * and in the calls made on the Wallet delegate. JUnit runs GameTestBase's @Before first, so the
 * game is already set up when Wallet is named in the package meta-data. Payments show up only on
 * later looper turns, so the tests poll with waitUntil instead of asserting at once.
 */
package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.webkit.WebView;

import com.app.pokktsdk.GetCoinScreen;
import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.ShowOfferwallActivity;
import com.app.pokktsdk.delegates.OfferwallCampaignDelegate;
import com.app.pokktsdk.util.DataBase;
import com.app.pokktsdk.util.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class OfferwallTest extends GameTestBase {

    /** The app's offerwall delegate, named in its offerwallDelegate meta-data. */
    public static class Wallet implements OfferwallCampaignDelegate {
        static final List<String> calls = new ArrayList<>();

        public void onOfferwallCampaignCheck(Context context, boolean isAvailable) { calls.add("available " + isAvailable); }
        public void earnedCoins(int coins) { calls.add("coins " + coins); }
        /**
         * The two overloads record different strings, so a test can tell which one was called: a
         * single return pays through the one-argument form, and pending offers paid at reopening
         * use the form with the transaction id.
         */
        public void earnedCoins(int coins, String transactionId) { calls.add("coins " + coins + " for " + transactionId); }
    }

    @Before
    public void appNamesItsOfferwallDelegate() {
        Wallet.calls.clear();
        // This edits the installed package's meta-data in Robolectric's package manager after the
        // game activity is already set up, so only reads made after this point see the delegate
        // name.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("offerwallDelegate", Wallet.class.getName());
    }

    /**
     * Registers a fake installed package with a plain label, which needs no resources; the filter
     * test uses it so that com.example.racer counts as already installed.
     */
    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Puzzle";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * The id and key reappear as appId and securityKey in the offerwall URL the first test checks,
     * and PlaybackTest reuses this config to cache videos again.
     */
    static PokktConfig config() {
        PokktConfig config = new PokktConfig();
        config.setApplicationId("app-7");
        config.setSecurityKey("secret-7");
        return config;
    }

    /**
     * Opens its own DataBase connection on each call and closes it, so waitUntil can poll it
     * repeatedly; columns 1 to 6 are joined with commas and column 0 is skipped, e.g.
     * "9001,50,0,appinstall,com.example.puzzle,0".
     */
    static List<String> rows(Context context) {
        DataBase db = new DataBase(context).open();
        Cursor c = db.fetchAllAlerts("tbl_transaction", 0);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getString(1) + "," + c.getString(2) + "," + c.getString(3) + "," + c.getString(4) + "," + c.getString(5) + "," + c.getString(6));
        }
        c.close();
        db.close();
        return rows;
    }

    /**
     * Kept so follow() can reach the WebView and tests can drive the activity's lifecycle (pause,
     * resume, destroy).
     */
    private ActivityController<ShowOfferwallActivity> offerwall;

    /**
     * setup() runs create, start and resume, so the first page load has already happened by the
     * time the shadow of the id_web WebView is returned.
     */
    private ShadowWebView openOfferwall() {
        Intent intent = new Intent(game, ShowOfferwallActivity.class).putExtra("pokktConfig", config());
        offerwall = Robolectric.buildActivity(ShowOfferwallActivity.class, intent).setup();
        return shadowOf((WebView) offerwall.get().findViewById(R.id.id_web));
    }

    /**
     * Calls the page's WebViewClient as WebView would on navigation; true means the client handled
     * the URL itself rather than letting the WebView load it.
     */
    private boolean follow(ShadowWebView page, String url) {
        return page.getWebViewClient().shouldOverrideUrlLoading((WebView) offerwall.get().findViewById(R.id.id_web), url);
    }

    @Test
    public void offersPageIsFilteredAndTakenOffersAreRecorded() {
        ShadowWebView page = openOfferwall();
        assertTrue(page.getLastLoadedUrl().startsWith(
                "https://www.offers.example/mobile/userInfo?&appId=app-7&securityKey=secret-7&app_bundle_name=com.en.battle.funescape&sdk_version=2.1.0"));

        // With racer installed, the list handed back to the page through the javascript: URL is
        // expected to keep only the puzzle campaign.
        install(game, "com.example.racer");
        ((GetCoinScreen.MyJavaScriptInterface) page.getJavascriptInterface("AndroidFunction")).getCampaignList(
                "{\"campaigns\":[{\"package_name\":\"com.example.puzzle\",\"t_id\":\"9001\"},{\"package_name\":\"com.example.racer\",\"t_id\":\"9002\"}]}");
        assertEquals("javascript:updateCampaignList({\"campaigns\":[{\"package_name\":\"com.example.puzzle\",\"t_id\":\"9001\"}]})",
                page.getLastLoadedUrl());

        // The proceed path carries points, t_id, package and kind (50, 9001, com.example.puzzle,
        // appinstall); these are expected in Settings, and the store page for the package is
        // expected as the next started activity.
        assertTrue(follow(page, "http://www.offers.example/mobile/proceed/50/9001/com.example.puzzle/appinstall"));
        Settings settings = Settings.getInstance(game);
        assertEquals("9001", settings.getT_id());
        assertEquals("com.example.puzzle", settings.getPackage_install());
        assertTrue(settings.getAppInstall());
        assertEquals("market://details?id=com.example.puzzle", shadowOf(offerwall.get()).getNextStartedActivity().getDataString());

        // In the webredirect form the package comes from the query; webdirect is expected to be
        // set, appInstall cleared, and the same URL opened as an intent.
        String web = "http://www.offers.example/mobile/proceed/30/9002/webredirect?package=com.example.racer";
        assertTrue(follow(page, web));
        assertEquals("9002", settings.getT_id());
        assertEquals("30", settings.getPoints());
        assertEquals("com.example.racer", settings.getPackage_install());
        assertTrue(settings.getWebdirect());
        assertFalse(settings.getAppInstall());
        assertEquals(web, shadowOf(offerwall.get()).getNextStartedActivity().getDataString());

        // The selfredirect link and a plain page on the offers site are left to the WebView, while
        // a foreign host is handed out as an intent.
        assertFalse(follow(page, "http://www.offers.example/mobile/proceed/10/9004/selfredirect"));
        assertFalse(follow(page, "https://www.offers.example/mobile/next"));
        assertTrue(follow(page, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(offerwall.get()).getNextStartedActivity().getDataString());
        // Each proceed link adds a row; the third column is 0 for the appinstall link and 1 for
        // the other two, and the 9004 row keeps com.example.racer, the package left in Settings by
        // the previous link, since its URL names none.
        assertEquals(List.of("9001,50,0,appinstall,com.example.puzzle,0", "9002,30,1,appinstall,com.example.racer,0",
                "9004,10,1,appinstall,com.example.racer,0"), rows(game));
    }

    @Test
    public void malformedOfferLinkLeavesTheOfferUnsetAndAStoreLinkOpensTheStore() {
        ShadowWebView page = openOfferwall();
        // The return value is not checked: a link without the proceed segments is expected to set
        // no offer and start nothing.
        follow(page, "http://www.offers.example/appinstall");
        assertEquals("", Settings.getInstance(game).getT_id());
        assertFalse(Settings.getInstance(game).getAppInstall());
        assertNull(shadowOf(offerwall.get()).getNextStartedActivity());

        assertTrue(follow(page, "market://details?id=com.example.puzzle"));
        assertEquals("market://details?id=com.example.puzzle", shadowOf(offerwall.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void returningFromAnOfferPaysItsCoins() throws Exception {
        ShadowWebView page = openOfferwall();
        follow(page, "http://www.offers.example/mobile/proceed/50/9001/com.example.puzzle/appinstall");
        // Pausing and resuming stands for coming back from the offer; resuming is expected to pay
        // the recorded offer once and then drop its row.
        offerwall.pause().resume();
        waitUntil(() -> !Wallet.calls.isEmpty());
        waitUntil(() -> rows(game).isEmpty());
        assertEquals(List.of("coins 50"), Wallet.calls);
        assertEquals("", Settings.getInstance(game).getT_id());
        assertFalse(Settings.getInstance(game).getAppInstall());
    }

    @Test
    public void pendingOffersArePaidInTurn() throws Exception {
        ShadowWebView page = openOfferwall();
        follow(page, "http://www.offers.example/mobile/proceed/50/9001/com.example.puzzle/appinstall");
        follow(page, "http://www.offers.example/mobile/proceed/30/9002/selfredirect");
        // Destroying the activity leaves both rows stored; a newly opened offerwall is expected to
        // pay them in the order they were recorded.
        offerwall.pause().stop().destroy();

        openOfferwall();
        waitUntil(() -> Wallet.calls.size() == 2);
        assertEquals(List.of("coins 50 for 9001", "coins 30 for 9002"), Wallet.calls);
        waitUntil(() -> rows(game).isEmpty());
    }

    @Test
    public void reversedOfferIsDroppedAndDeclinedOfferKept() throws Exception {
        ShadowWebView page = openOfferwall();
        // The 9003 offer is expected to lose its row without any payment.
        follow(page, "http://www.offers.example/mobile/proceed/20/9003/webredirect");
        offerwall.pause().resume();
        waitUntil(() -> rows(game).isEmpty());

        follow(page, "http://www.offers.example/mobile/proceed/10/9004/webredirect");
        offerwall.pause().resume();
        // This waits on the cleared t_id because the kept 9004 row leaves the row count unchanged,
        // so there is no count change to wait for.
        waitUntil(() -> Settings.getInstance(game).getT_id().isEmpty());
        assertEquals(1, rows(game).size());
        assertEquals(List.of(), Wallet.calls);
    }
}
