package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.app.pokktsdk.AppInstallBroadcastReceiver;

import com.app.pokktsdk.tasks.CheckCampaignAvailableTask;
import com.app.pokktsdk.util.DbManager;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.AdServers;

public class CampaignCheckTest extends GameTestBase {

    /**
     * Each test starts with no recorded wallet calls, and with meta-data naming Wallet as the
     * delegate that receives availability results.
     */
    @Before
    public void appNamesItsOfferwallDelegate() {
        OfferwallTest.Wallet.calls.clear();
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("offerwallDelegate", OfferwallTest.Wallet.class.getName());
    }

    @Test
    public void campaignsAreAvailableUntilEveryOfferIsInstalled() throws Exception {
        // With one of the four offered apps installed, campaigns are still available.
        OfferwallTest.install(game, "com.example.puzzle");
        new CheckCampaignAvailableTask(game, OfferwallTest.config()).execute();
        waitUntil(() -> OfferwallTest.Wallet.calls.size() == 1);
        Map<String, String> asked = AdServers.received("/mobile/userInfo").get(0);
        assertEquals("json", asked.get("res_type"));
        assertEquals("app-7", asked.get("appId"));
        // The request carries a non-empty advertising id.
        assertFalse(asked.get("advertising_id").isEmpty());

        // Once every offered app is installed, the same check reports no campaign available.
        for (String offer : new String[]{"com.example.racer", "com.example.runner", "com.example.quiz"}) {
            OfferwallTest.install(game, offer);
        }
        new CheckCampaignAvailableTask(game, OfferwallTest.config()).execute();
        waitUntil(() -> OfferwallTest.Wallet.calls.size() == 2);
        assertEquals(List.of("available true", "available false"), OfferwallTest.Wallet.calls);
    }

    @Test
    public void installingTheOffersAppIsReportedAndMarksItsOffer() throws Exception {
        // Registering stores the access key that the install report needs.
        PokktUtils.registerUser(game, OfferwallTest.config(), null);
        waitUntil(() -> !Settings.getInstance(game).getAccess_Key().isEmpty());
        Settings settings = Settings.getInstance(game);
        settings.setApplicationId("app-7");
        settings.setT_id("9001");
        settings.setPoints("50");
        settings.setAppInstall(true);
        settings.setPackage_install("com.example.puzzle");
        // The stored row starts with status "0".
        DbManager.add(game, settings, "0");

        OfferwallTest.install(game, "com.example.puzzle");
        // Android hands PACKAGE_ADDED to the receiver the manifest registers for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzle"));
        List<ResolveInfo> receivers = game.getPackageManager().queryBroadcastReceivers(added, 0);
        // Confirms the manifest routes PACKAGE_ADDED to this receiver before calling it directly.
        assertEquals(AppInstallBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new AppInstallBroadcastReceiver().onReceive(game, added);
        waitUntil(() -> !AdServers.received("/index.php/api/userInfo/appInstall").isEmpty());
        Map<String, String> report = AdServers.received("/index.php/api/userInfo/appInstall").get(0);
        assertEquals("com.example.puzzle", report.get("packages"));
        assertEquals("app-7", report.get("appId"));
        assertEquals("Launch Puzzle and run for 30 seconds to receive your reward.", ShadowToast.getTextOfLatestToast());
        // The pending package is cleared once its install is reported.
        assertEquals("", settings.getPackage_install());
        // Row columns in table order: t_id, points, type ("0" for an app install), empty
        // app_install_type, package_name, and a status moved from "0" to "1".
        assertEquals(List.of("9001,50,0,,com.example.puzzle,1"), OfferwallTest.rows(game));
    }
}
