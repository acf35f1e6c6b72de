package com.en.battle.funescape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.enums.DownloadType;
import com.app.pokktsdk.tasks.DownloadTask;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;
import com.app.pokktsdk.util.VideoPrefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import stub.AdServers;

public class CachingTest extends GameTestBase {

    /**
     * Cached files go under the files directory in ".PV_" followed by this id.
     */
    static final String APP_ID = "YOUR_POKKT_APPLICATION_ID";

    static File cached(MyGame game, String url, String folder) {
        return new File(PokktUtils.getFileName(game, url, folder, false));
    }

    private boolean logged(String message) {
        return ShadowLog.getLogsForTag("POKKT").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void cachingStoresVideoAndBannerWhereThePlayerLooksThenFindsThemCached() throws Exception {
        requestAd("main_menu");
        assertEquals(List.of("loaded"), admob);
        // The campaign's 25.0 points are logged once it loads.
        assertTrue(logged("25.0"));
        assertTrue(PokktManager.isVideoAvailable());

        File video = cached(game, "https://vdo.videoads.example/media/escape_ad.mp4", PokktUtils.getVideoFolderName(APP_ID));
        File banner = cached(game, "https://vdo.videoads.example/media/escape_banner.png", PokktUtils.getImageFolderName(APP_ID));
        waitUntil(banner::exists);
        assertEquals(new File(game.getFilesDir(), ".PV_" + APP_ID), video.getParentFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/escape_ad.mp4")), Files.readAllBytes(video.toPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/media/escape_banner.png")), Files.readAllBytes(banner.toPath()));
        assertEquals("41", VideoPrefs.getInstance(game).getCampaign_Id());
        assertEquals(5, VideoPrefs.getInstance(game).getSkip());
        // The app-install report lists installed packages, the game's own among them.
        assertTrue(AdServers.received("/index.php/api/userInfo/appInstall").get(0).get("packages").contains("com.en.battle.funescape"));

        PokktConfig config = new PokktConfig();
        config.setApplicationId(APP_ID);
        // A second caching request finds the video already cached. The media is fetched only once
        // and the campaign list is asked with offerid "3".
        PokktManager.cacheVideoCampaign(game, config);
        waitUntil(() -> admob.size() == 2);
        assertEquals(List.of("loaded", "loaded"), admob);
        assertEquals(2, AdServers.received("/index.php/api/getVideoList/user").size());
        assertEquals(1, AdServers.received("/media/escape_ad.mp4").size());
        assertEquals("3", AdServers.received("/index.php/api/getVideoList/user").get(1).get("offerid"));

        // the cached video is gone: the offer falls back to 0
        assertTrue(video.delete());
        PokktManager.cacheVideoCampaign(game, config);
        waitUntil(() -> admob.size() == 3);
        assertEquals("0", AdServers.received("/index.php/api/getVideoList/user").get(2).get("offerid"));
    }

    @Test
    public void bannerDownloadKeepsTheVideoAvailableAndACancelledDownloadReleasesItsWakeLock() throws Exception {
        requestAd("main_menu");
        PokktConfig config = new PokktConfig();
        config.setApplicationId(APP_ID);
        // A banner-only download must not clear the video's availability.
        new DownloadTask(game, config, DownloadType.IMAGE_DOWNLOAD).execute("https://vdo.videoads.example/media/escape_banner.png", "701");
        assertTrue(PokktManager.isVideoAvailable());

        DownloadTask download = new DownloadTask(game, config, DownloadType.VIDEO_DOWNLOAD);
        download.execute("https://vdo.videoads.example/media/escape_ad.mp4", "701");
        // Cancelling mid-download must still release the wake lock the task holds.
        download.cancel(true);
        waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void campaignListRefusedFailsAndDeletesTheCachedVideo() throws Exception {
        requestAd("main_menu");
        File video = cached(game, "https://vdo.videoads.example/media/escape_ad.mp4", PokktUtils.getVideoFolderName(APP_ID));
        assertTrue(video.exists());

        // In a fresh process with an access key the server rejects, the list request fails.
        newProcess();
        Settings.getInstance(game).setAccess_Key("a-key-never-issued");
        requestAd("main_menu");
        assertEquals(List.of("loaded", "failed 3"), admob);
        assertTrue(logged("unknown key"));
        assertTrue(engine().contains("engine: startAdMob()"));
        // A refused list deletes the cached video and clears the stored campaign id.
        assertFalse(video.exists());
        assertFalse(PokktManager.isVideoAvailable());
        assertEquals("", VideoPrefs.getInstance(game).getCampaign_Id());
    }
}
