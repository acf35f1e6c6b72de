package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.VideoView;

import com.app.pokktsdk.PlayVideoCampaignActivity;
import com.app.pokktsdk.session.SessionData;
import com.app.pokktsdk.session.SessionDetails;
import com.app.pokktsdk.util.PokktUtils;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import stub.AdServers;

public class AdapterTest extends GameTestBase {

    /** Requests and shows an interstitial as AdMob would; the player is prepared as a device would. */
    static ActivityController<PlayVideoCampaignActivity> showPreparedVideo(GameTestBase test, String screen) throws Exception {
        PokktCustomEventInterstitial adapter = test.requestAd(screen);
        // The banner image is fetched after the video, and the end screen needs it.
        waitUntil(() -> !PokktUtils.getAllFiles(test.game, PokktUtils.getImageFolderName(CachingTest.APP_ID)).isEmpty());
        adapter.showInterstitial();
        // Robolectric records a started activity without launching it, so the test builds it from
        // the intent.
        Intent play = shadowOf(test.game).getNextStartedActivity();
        ActivityController<PlayVideoCampaignActivity> player = Robolectric.buildActivity(PlayVideoCampaignActivity.class, play).setup();
        test.player = player;
        video(player).getOnPreparedListener().onPrepared(device(player));
        return player;
    }

    /** The device's media player for the cached video, 20 s long. */
    static MediaPlayer device(ActivityController<PlayVideoCampaignActivity> player) throws Exception {
        String path = video(player).getVideoURIString();
        // ShadowMediaPlayer refuses a data source it has no info for. This one lasts 20000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaPlayer device = new MediaPlayer();
        device.setDataSource(path);
        return device;
    }

    static ShadowVideoView video(ActivityController<PlayVideoCampaignActivity> player) {
        return shadowOf((VideoView) player.get().findViewById(R.id.id_videoview));
    }

    @Test
    public void interstitialLoadsPlaysRewardsAndShowsTheBanner() throws Exception {
        ActivityController<PlayVideoCampaignActivity> player = showPreparedVideo(this, "main_menu");
        assertEquals(List.of("loaded", "opened"), admob);
        // 3 tells the game engine an ad is ready.
        assertTrue(engine().contains("engine: onPlayPokktAd(3)"));

        video(player).getOnCompletionListener().onCompletion(device(player));
        assertEquals(List.of("loaded", "opened", "closed"), admob);
        // Reaching completion earns the reward (0) and never reports a skip (1).
        assertTrue(engine().contains("engine: onPlayPokktAd(0)"));
        assertFalse(engine().contains("engine: onPlayPokktAd(1)"));

        ImageView banner = player.get().findViewById(R.id.id_imageview);
        assertNotNull(((BitmapDrawable) banner.getDrawable()).getBitmap());
        assertNotNull(player.get().findViewById(R.id.id_closebutton));

        // Two status reports are sent: first event type 6, then status 1 crediting 25.0 for
        // campaign 41.
        waitUntil(() -> AdServers.received("/index.php/api/getVideoStatus").size() == 2);
        List<Map<String, String>> statuses = AdServers.received("/index.php/api/getVideoStatus");
        assertEquals("6", statuses.get(0).get("event_type"));
        assertEquals("1", statuses.get(1).get("status"));
        assertEquals("25.0", statuses.get(1).get("vc"));
        assertEquals("41", statuses.get(1).get("campaign_id"));
        waitUntil(() -> true);
        try (ObjectInputStream in = new ObjectInputStream(game.openFileInput("savedPokktSession"))) {
            SessionData session = ((SessionDetails) in.readObject()).getSessions().get(0);
            assertEquals(1, session.getTotalVideoWatchedCount());
            assertEquals(25.0f, session.getTotalPointsEarned(), 0);
            // Slot 6 of the event counts matches event_type 6 sent to the server.
            assertEquals(1, session.getAllEventsCount()[6]);
        }
    }

    @Test
    public void failedDownloadFallsBackToAdMob() throws Exception {
        // The media for this screen cannot be fetched. The adapter fails with code 3 and the game
        // falls back to its AdMob ads.
        requestAd("missing_media");
        assertEquals(List.of("failed 3"), admob);
        assertTrue(engine().contains("engine: startAdMob()"));
        assertFalse(PokktUtils.isVideoAvailable);
        // The partly downloaded video is not kept.
        assertEquals(List.of(), PokktUtils.getAllFiles(game, PokktUtils.getVideoFolderName(CachingTest.APP_ID)));

        requestAd("main_menu");
        // A failed campaign does not block the next request.
        assertEquals(List.of("failed 3", "loaded"), admob);
    }
}
