/*
 * Tests the SDK's video player activity after AdapterTest.showPreparedVideo has loaded and opened
 * a "main_menu" video, covering the skip countdown, the skip dialog, a banner click, the back key
 * and a player error. Results are read from the view tree, from the admob listener log, from the
 * engine text captured from stderr, and from the requests the stub server recorded. Status reports
 * reach the server later than the UI action, so those checks wait on the received count with
 * waitUntil.
 */
package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.pokktsdk.PlayVideoCampaignActivity;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.AdServers;

public class PlaybackTest extends GameTestBase {

    @Test
    public void progressCountsDownToTheSkipButton() throws Exception {
        PlayVideoCampaignActivity activity = AdapterTest.showPreparedVideo(this, "main_menu").get();
        // At 2000 of 20000 ms the countdown is expected to read 3 seconds (so skipping opens at 5
        // s), the remaining time 18 s, and the progress bar 10, i.e. 2000/20000 as a percentage.
        activity.onProgressUpdate(2000, 20000);
        TextView skipText = activity.findViewById(R.id.id_skiptext);
        assertEquals("You can skip video in 3 seconds", skipText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_btn_skip).getVisibility());
        assertEquals("18", ((TextView) activity.findViewById(R.id.id_tvduration)).getText().toString());
        assertEquals(10, ((ProgressBar) activity.findViewById(R.id.id_progress_bar)).getProgress());

        // At 5000 ms the countdown text is expected to hide, and the skip button and incentive
        // text to appear.
        activity.onProgressUpdate(5000, 20000);
        assertEquals(View.GONE, skipText.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_btn_skip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_incent_text).getVisibility());
    }

    @Test
    public void skipAskedThenDeclinedResumesAndConfirmedClosesWithoutReward() throws Exception {
        ActivityController<PlayVideoCampaignActivity> player = AdapterTest.showPreparedVideo(this, "main_menu");
        View skip = player.get().findViewById(R.id.id_btn_skip);

        // Skip pauses the video and opens a confirmation dialog; the main looper is idled after
        // answering it so that the posted work runs before playback is checked.
        skip.performClick();
        assertFalse(((VideoView) player.get().findViewById(R.id.id_videoview)).isPlaying());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((VideoView) player.get().findViewById(R.id.id_videoview)).isPlaying());

        skip.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skipping this video will earn you NO rewards. Are you sure?", shadowOf(ask).getMessage().toString());
        // Confirming is expected to stop the video and close the ad without a reward: the engine
        // reports onPlayPokktAd(1), never 0, and AdMob gets closed.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((VideoView) player.get().findViewById(R.id.id_videoview)).isPlaying());
        assertTrue(engine().contains("engine: onPlayPokktAd(1)"));
        assertFalse(engine().contains("engine: onPlayPokktAd(0)"));
        assertEquals(List.of("loaded", "opened", "closed"), admob);
        assertTrue(player.get().isFinishing());
        // Pausing runs the activity's pause step; the second getVideoStatus report is expected to
        // carry status 2.
        player.pause();
        waitUntil(() -> AdServers.received("/index.php/api/getVideoStatus").size() == 2);
        assertEquals("2", AdServers.received("/index.php/api/getVideoStatus").get(1).get("status"));
    }

    @Test
    public void bannerClickOpensItsPageAndReportsTheClick() throws Exception {
        ActivityController<PlayVideoCampaignActivity> player = AdapterTest.showPreparedVideo(this, "main_menu");
        // The completion listener is called by hand, as the player would call it at the end of the
        // video; after that a banner click is expected to open the campaign's banner URL and send
        // a third status report with event_type 8.
        AdapterTest.video(player).getOnCompletionListener().onCompletion(AdapterTest.device(player));
        player.get().findViewById(R.id.id_imageview).performClick();
        Intent opened = shadowOf(player.get()).getNextStartedActivity();
        assertEquals("http://www.offers.example/banner/41", opened.getDataString());
        assertTrue(player.get().isFinishing());
        waitUntil(() -> AdServers.received("/index.php/api/getVideoStatus").size() == 3);
        assertEquals("8", AdServers.received("/index.php/api/getVideoStatus").get(2).get("event_type"));
    }

    @Test
    public void backClosesWithoutRewardAndAStatusTheServerMissedIsResent() throws Exception {
        ActivityController<PlayVideoCampaignActivity> player = AdapterTest.showPreparedVideo(this, "main_menu");
        // With the server down, the status report sent on back cannot arrive and is expected to be
        // kept in Settings with status=0 until it is resent.
        AdServers.stop();
        player.get().onBackPressed();
        assertEquals(List.of("loaded", "opened", "closed"), admob);
        assertFalse(engine().contains("engine: onPlayPokktAd(0)"));
        assertTrue(player.get().isFinishing());
        Settings settings = Settings.getInstance(game);
        waitUntil(() -> settings.getPending_Success_Param().contains("&status=0&"));

        // AdServers.stop() cleared the received list, so get(0) below is the resent report, which
        // caching the campaign again is expected to send.
        AdServers.start();
        PokktManager.cacheVideoCampaign(game, OfferwallTest.config());
        waitUntil(() -> settings.getPending_Success_Param().isEmpty());
        assertEquals("0", AdServers.received("/index.php/api/getVideoStatus").get(0).get("status"));
    }

    @Test
    public void playerErrorDeletesTheVideoAndCloses() throws Exception {
        ActivityController<PlayVideoCampaignActivity> player = AdapterTest.showPreparedVideo(this, "main_menu");
        // An error with what=1 and extra=0 is expected to delete every cached file in the app's
        // video folder and close the ad.
        AdapterTest.video(player).getOnErrorListener().onError(AdapterTest.device(player), 1, 0);
        assertEquals(List.of(), PokktUtils.getAllFiles(game, PokktUtils.getVideoFolderName(CachingTest.APP_ID)));
        assertEquals(List.of("loaded", "opened", "closed"), admob);
        assertTrue(player.get().isFinishing());
    }
}
