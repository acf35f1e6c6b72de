/*
 * Checks the SDK's start-up: registering the user with the ad server, keeping sessions in the
 * serialized "savedPokktSession" file, uploading them at the next start, and building the
 * user-info string that counts returning and unique users. Some tests write a chosen
 * SessionDetails into that file before SessionManager.startSession to set up the user's history,
 * then read the string that start produced. newProcess is called between phases to clear the
 * static singletons, so the next start reads the file again as a fresh process would.
 */
package com.en.battle.funescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.session.SessionData;
import com.app.pokktsdk.session.SessionDetails;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.AdServers;

public class SdkStartTest extends GameTestBase {

    /**
     * One day in milliseconds, used to back-date the returning-user dates.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Reads back, by Java serialization, the SessionDetails the SDK keeps in the app's private
     * file.
     */
    private SessionDetails savedSessions() throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(game.openFileInput("savedPokktSession"))) {
            return (SessionDetails) in.readObject();
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, which replaces the file; the config has an application id but no
     * security key, and only the string built at start is read.
     */
    private String userInfoAfterStartWith(SessionDetails details) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(game.openFileOutput("savedPokktSession", 0))) {
            out.writeObject(details);
        }
        PokktConfig config = new PokktConfig();
        config.setApplicationId("app-1");
        SessionManager.startSession(game, config);
        return SessionManager.getInstance().getUserInfoRequestString();
    }

    @Test
    public void gameStartRegistersAndNextStartSendsTheFirstSession() throws Exception {
        // Registration is expected to carry the manifest's application id, the user id, the
        // package name and an empty advertising id, and to leave a non-empty access key.
        requestAd("main_menu");
        assertTrue(Logger.getShouldLog());
        String key = Settings.getInstance(game).getAccess_Key();
        Map<String, String> register = AdServers.received("/index.php/api/userInfo/register").get(0);
        assertEquals("YOUR_POKKT_APPLICATION_ID", register.get("appId"));
        assertEquals("1234567", register.get("third_party_user_id"));
        assertEquals("com.en.battle.funescape", register.get("app_bundle_name"));
        assertEquals("", register.get("advertising_id"));
        assertFalse(key.isEmpty());
        String firstSession = savedSessions().getSessions().get(0).getSessionId().toString();
        // Ending the session before the new process is expected to give it an end time, so the
        // next start uploads it without "s_et":-1 and then keeps only the new session.
        SessionManager.endSession();

        newProcess();
        requestAd("main_menu");
        waitUntil(() -> !AdServers.received("/index.php/api/sessionTracker/track").isEmpty());
        Map<String, String> track = AdServers.received("/index.php/api/sessionTracker/track").get(0);
        assertTrue(track.get("session").contains("\"s_id\":\"" + firstSession + "\""));
        assertFalse(track.get("session").contains("\"s_et\":-1"));
        waitUntil(() -> {
            try {
                List<SessionData> left = savedSessions().getSessions();
                return left.size() == 1 && !left.get(0).getSessionId().toString().equals(firstSession);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a read failure is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void newUserReportsRuZeroAndEveryUniqueUserValueOnceAPeriod() throws Exception {
        Calendar now = Calendar.getInstance();
        String first = userInfoAfterStartWith(new SessionDetails());
        // A new user is expected to get ru=0 and each unique-user flag set to 1 with its period:
        // uud_n is the fixed 1970-01-01 here, then the week of the year and the month, made
        // one-based because Calendar.MONTH starts at 0 (January gives 1).
        assertEquals("&ru=0&uud=1&uud_n=1970-01-01&uuw=1&uuw_n=" + now.get(Calendar.WEEK_OF_YEAR)
                + "&uum=1&uum_n=" + (now.get(Calendar.MONTH) + 1), first);
        // A second request in the same period is expected to send 0 for each unique-user flag.
        String again = SessionManager.getInstance().getUserInfoRequestString();
        assertTrue(again, again.startsWith("&ru=0&uud=0&uud_n=") && again.contains("&uuw=0&") && again.contains("&uum=0&"));
    }

    @Test
    public void returningUserAfterADayAndResetAfterNinetyDays() throws Exception {
        SessionDetails returning = new SessionDetails();
        // First seen 10 days ago and last seen 2 days ago is expected to count as a returning user
        // (ru=1).
        returning.setReturningUserInitialDate(new Date(System.currentTimeMillis() - 10 * DAY));
        returning.setLastReturningUserDate(new Date(System.currentTimeMillis() - 2 * DAY));
        assertTrue(userInfoAfterStartWith(returning).startsWith("&ru=1&"));

        newProcess();
        SessionDetails lapsed = new SessionDetails();
        // 200 and 100 days back still give ru=1 on this start.
        lapsed.setReturningUserInitialDate(new Date(System.currentTimeMillis() - 200 * DAY));
        lapsed.setLastReturningUserDate(new Date(System.currentTimeMillis() - 100 * DAY));
        assertTrue(userInfoAfterStartWith(lapsed).startsWith("&ru=1&"));
        // the initial date restarted now, so the next request is a new user's
        assertTrue(SessionManager.getInstance().getUserInfoRequestString().startsWith("&ru=0&"));
    }

    @Test
    public void registrationWithoutSecurityKeyIsRefused() throws Exception {
        PokktConfig config = new PokktConfig();
        config.setApplicationId("app-1");
        // With no security key the stub server refuses registration, so the callback must never
        // run and the access key stays empty; the test waits for the SDK's log line for the result
        // instead, with debug on so that the line is logged.
        PokktManager.initPokkt(game, config);
        PokktManager.setDebug(true);
        boolean[] registered = {false};
        PokktUtils.registerUser(game, config, () -> registered[0] = true);
        waitUntil(() -> ShadowLog.getLogsForTag("PokktSDK").stream().anyMatch(l -> l.msg.startsWith("SendUserInfoTask result")));
        assertFalse(registered[0]);
        assertEquals("", Settings.getInstance(game).getAccess_Key());
    }
}
