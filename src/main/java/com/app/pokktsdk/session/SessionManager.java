package com.app.pokktsdk.session;

import android.content.Context;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktPackage;
import com.app.pokktsdk.listeners.RegisterUserListener;
import com.app.pokktsdk.tasks.SendSessionDetailsTask;
import com.app.pokktsdk.util.AndroidDeviceInfo;
import com.app.pokktsdk.util.DateUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one process-wide session; getInstance returns null until startSession has run.
 */
public class SessionManager {
    private static SessionManager _instance;

    public static SessionManager getInstance() {
        return _instance;
    }

    public static void startSession(Context context, PokktConfig pokktConfig) {
        // Only the first call builds the manager, so later calls with a different context or
        // config have no effect.
        if (_instance == null) {
            _instance = new SessionManager(context, pokktConfig);
        }
    }

    public static void endSession() {
        // Throws a NullPointerException if called before startSession.
        _instance._activeSession.setEndTime(AndroidDeviceInfo.getTimestamp());
        _instance.saveCurrentSessionDetails();
    }

    public static boolean hasSessionStarted() {
        return _instance != null;
    }

    /**
     * platform will initialize returning-user time and if it goes more than this limit (in days),
     * it will be resetted.
     */
    protected final long RETURNING_USER_RESET_TIME = 90L;

    /**
     * name of file that will be used for storing session-details.
     */
    private final String SAVED_SESSION_FILE_NAME = "savedPokktSession";

    /**
     * contains all session related details.
     */
    private SessionDetails _sessionDetails = null;

    /**
     * details of currently active session.
     */
    private SessionData _activeSession = null;

    /**
     * android context.
     */
    private Context _context = null;

    /**
     * application-id.
     */
    private String _applicationId = null;

	
	/* CONSTRUCTORS */

    private SessionManager(Context context, PokktConfig pokktConfig) {
        Logger.d("starting session manager...");

        // assigning important details
        this._context = context;
        this._applicationId = pokktConfig.getApplicationId();

        // reading last session details
        readExistingSessionDetails();

        // creating new session details
        if (_sessionDetails == null) {
            Logger.d("creating new session details...");
            _sessionDetails = new SessionDetails();
        }

        // sending pending session details
        if (_sessionDetails.getSessions().size() > 0)
            sendSessionDataToServer(pokktConfig);

        // creating new session data
        Logger.d("creating new session data...");
        _activeSession = _sessionDetails.createNewSession();

        // saving new session details
        saveCurrentSessionDetails();
    }

	
	/* SERIALIZATION */

    /**
     * method will read saved session details and updated global variable {@code _sessionDetails}.
     */
    private void readExistingSessionDetails() {
        Logger.d("reading session-details...");

        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        // Reset first so that any read failure, including a missing file on first run, leaves null
        // and the constructor builds fresh details.
        _sessionDetails = null;

        try {
            fileIn = _context.openFileInput(SAVED_SESSION_FILE_NAME);
            objectIn = new ObjectInputStream(fileIn);
            _sessionDetails = (SessionDetails) objectIn.readObject();
        } catch (FileNotFoundException fileNotFound) {
            Logger.d("no existing session found!");
        } catch (Exception ex) {
            Logger.printStackTrace("Error reading saved session details! ", ex);
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * method will write session details to internal storage, will be used again in next session.
     */
    private void saveCurrentSessionDetails() {
        Logger.d("saving session-details...");

        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;

        try {
            // MODE_PRIVATE replaces the whole file, so each save writes out the full
            // SessionDetails.
            fileOut = _context.openFileOutput(SAVED_SESSION_FILE_NAME, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(_sessionDetails);
            objectOut.flush();
            fileOut.getFD().sync(); // so that file is written completely
        } catch (Exception ex) {
            Logger.printStackTrace("Error saving session-details! ", ex);
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            } else if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (Exception ex) {
                    Logger.printStackTrace(ex);
                }
            }
        }
    }

	
	/* SESSION DATA */

    /**
     * method will send session details to server in background.
     */
    private void sendSessionDataToServer(PokktConfig pokktConfig) {
        Logger.d("sending session data...");
        Logger.d("total sessions to send: " + _sessionDetails.getSessions().size());

        if (_sessionDetails.getSessions().size() == 0)
            return;

        for (SessionData session : _sessionDetails.getSessions()) {
            sendSingleSession(session, pokktConfig);
        }
    }

    /**
     * method will send a single session-detail to server.
     *
     * @param session non-null session-details to be send.
     */
    private void sendSingleSession(final SessionData session, final PokktConfig pokktConfig) {
        // active session is not sent
        if (session == _activeSession)
            return;

        // getting access-token
        String accessKey = "";
        if (Settings.getInstance(_context).getAccess_Key() != null) {
            accessKey = Settings.getInstance(_context).getAccess_Key().trim();
        }
        final String allParams = PokktPackage.getPokktPackage().getAsRequestString(pokktConfig);

        // With no access key the user is registered first and the session is sent from the
        // callback. allParams was built before prepare ran, so it does not reflect that call.
        if (PokktUtils.hasValue(accessKey)) {
            //send session data
            SendSessionDetailsTask detailsTask = new SendSessionDetailsTask("http://tracker.example/index.php/api/sessionTracker/track", session, _context);
            detailsTask.execute(allParams);
        } else {
            PokktPackage.getPokktPackage().prepare(_context, pokktConfig, false);
            //register with listener
            PokktUtils.registerUser(_context, pokktConfig, new RegisterUserListener() {
                @Override
                public void onUserRegistered() {
                    //send session data after user is registered
                    SendSessionDetailsTask detailsTask = new SendSessionDetailsTask("http://tracker.example/index.php/api/sessionTracker/track", session, _context);
                    detailsTask.execute(allParams);
                }
            });
        }
    }

    /**
     * method will remove given session data from session-details file.
     *
     * @param session session-data to be removed.
     */
    public void removeSessionData(SessionData session) {
        Logger.d("removing session with id: " + session.getSessionId());

        // Relies on SessionData equality to find the entry; the file is rewritten so the removed
        // session is not sent again.
        _sessionDetails.getSessions().remove(session);
        saveCurrentSessionDetails();
    }

	
	/* SESSION METRICS */

    /**
     * method will check and update returning-user's value and return a boolean based on it.
     *
     * @return 1 if its a returning user else 0
     */
    public int checkRU() {
        int result = 1;
        // The gap is measured between the initial date and the previous visit, before that visit
        // date is updated to now. A zero-day gap counts as a new user; 90 days or more restarts
        // the initial date but still reports 1.
        int days = DateUtils.diffInDays(_sessionDetails.getReturningUserInitialDate(), _sessionDetails.getLastReturningUserDate());
        _sessionDetails.setLastReturningUserDate(new Date());

        if (days == 0) {
            Logger.d("its a non-returning(new) user!");
            result = 0;
        } else if (days >= RETURNING_USER_RESET_TIME) {
            _sessionDetails.setReturningUserInitialDate(new Date());
            Logger.d("returning-user value reset to: " + _sessionDetails.getReturningUserInitialDate());
        } else {
            Logger.d("its a returning user!");
        }

        return result;
    }

    /**
     * method will check and update unique-user -daily value and return a boolean based on it.
     *
     * @return 1 if daily unique user else 0
     */
    public int checkUUD() {
        int result = 1;

        // Reports 1 at most once per calendar-day gap. For example, a last send 1 or more days ago
        // gives 1 and moves the stored date to now.
        int days = DateUtils.diffInDays(_sessionDetails.getUniqueUserForDayInfoSentOn(), new Date());
        if (days >= 1) {
            _sessionDetails.setUniqueUserForDayInfoSentOn(new Date());
            Logger.d("daily-unique-user value reset to: " + _sessionDetails.getUniqueUserForDayInfoSentOn());
        } else
            result = 0;

        return result;
    }

    /**
     * method will check and update unique-user -weekly value and return a boolean based on it.
     *
     * @return 1 if weekly unique user else 0
     */
    public int checkUUW() {
        int result = 0;
        int[] diffInParts = DateUtils.diffInParts(_sessionDetails.getUniqueUserForWeekInfoSentOn(), new Date());
        int currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        int lastRecordedWeek = _sessionDetails.getUniqueUserForWeekInfo();

        boolean shouldResetForWeek = false;
        // A gap in the first or second part of diffInParts, or a higher week-of-year number,
        // resets the week. The week number alone never resets across a year change when it
        // decreases, for example from 52 to 1; the first two parts must cover that case.
        if (diffInParts[0] > 0 || diffInParts[1] > 0)
            shouldResetForWeek = true;
        else if (currentWeek > lastRecordedWeek)
            shouldResetForWeek = true;

        if (shouldResetForWeek) {
            _sessionDetails.setUniqueUserForWeekInfo(currentWeek);
            _sessionDetails.setUniqueUserForWeekInfoSentOn(new Date());
            Logger.d("weekly-unique-user value reset to: " + _sessionDetails.getUniqueUserForWeekInfoSentOn());
            result = 1;
        }

        return result;
    }

    /**
     * method will check and update unique-user-monthly value and return a boolean based on it.
     *
     * @return 1 if monthly unique user else 0
     */
    public int checkUUM() {
        int result = 0;
        int[] diffInParts = DateUtils.diffInParts(_sessionDetails.getUniqueUserForMonthInfoSentOn(), new Date());
        // Calendar.MONTH is zero-based, so 1 is added: March gives 3.
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int lastRecordedMonth = _sessionDetails.getUniqueUserForMonthInfo();

        boolean shouldResetForMonth = false;
        // Unlike the weekly check, the second part must exceed 1 before it alone forces a reset.
        if (diffInParts[0] > 0 || diffInParts[1] > 1)
            shouldResetForMonth = true;
        else if (currentMonth > lastRecordedMonth)
            shouldResetForMonth = true;

        if (shouldResetForMonth) {
            _sessionDetails.setUniqueUserForMonthInfo(currentMonth);
            _sessionDetails.setUniqueUserForMonthInfoSentOn(new Date());
            Logger.d("weekly-unique-user value reset to: " + _sessionDetails.getUniqueUserForMonthInfoSentOn());
            result = 1;
        }

        return result;
    }

    public void increaseVideoWatchedCount() {
        Logger.d("increasing video watched count...");

        _activeSession.setTotalVideoWatchedCount(_activeSession.getTotalVideoWatchedCount() + 1);
        _activeSession.setLastActivityTime(AndroidDeviceInfo.getTimestamp());

        saveCurrentSessionDetails();
    }

    public void updateTotalRevenue(float points) {
        Logger.d("updating total revenue by : " + points + "...");

        _activeSession.setTotalPointsEarned(_activeSession.getTotalPointsEarned() + points);
        _activeSession.setLastActivityTime(AndroidDeviceInfo.getTimestamp());

        saveCurrentSessionDetails();
    }


    /**
     * increments the count of the event at the given index in the active session.
     */
    public void logEventCount(int eventType) {
        Logger.d("logging event : " + eventType + "...");

        // eventType must be a valid index into the events array; any other value throws
        // ArrayIndexOutOfBoundsException. Each event is saved to disk at once.
        _activeSession.getAllEventsCount()[eventType] += 1L;
        _activeSession.setLastActivityTime(AndroidDeviceInfo.getTimestamp());

        saveCurrentSessionDetails();
    }

	
	/* HELPERS */

    /**
     * method will generate request-string that should be appended to querystring in
     * package-params.
     * params: ru, uud, uud_n, uuw, uuw_n, uum, uum_n
     *
     * @return request string that will be appended at last.
     */
    public String getUserInfoRequestString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // uud_n is formatted before checkUUD runs, so it carries the previous send date, not the
        // new one.
        String uudString = sdf.format(_sessionDetails.getUniqueUserForDayInfoSentOn());
        String requestString = "";

        // ru
        requestString += "&ru=" + checkRU();

        // uud & uud_n
        requestString += "&uud=" + checkUUD() + "&uud_n=" + uudString;

        // uuw & uuw_n
        requestString += "&uuw=" + checkUUW() + "&uuw_n=" + _sessionDetails.getUniqueUserForWeekInfo();

        // uum & uum_n
        requestString += "&uum=" + checkUUM() + "&uum_n=" + _sessionDetails.getUniqueUserForMonthInfo();

        return requestString;
    }


    /**
     * generated data of a given session to a JSON-object.
     */
    public static JSONObject getSessionDataJSON(SessionData session) {
        JSONObject jo = new JSONObject();

        try {
            // end/last-activity
            long endOrLastActivity = (session.getEndTime() != -1) ? session.getEndTime() : session.getLastActivityTime();

            // session details
            jo.put("s_id", session.getSessionId().toString());
            jo.put("s_ct", session.getCreationTime());
            jo.put("s_lt", session.getLastActivityTime());
            jo.put("s_et", session.getEndTime());
            jo.put("s_d", endOrLastActivity - session.getCreationTime());
            jo.put("s_tvc", session.getTotalVideoWatchedCount());
            jo.put("s_pe", session.getTotalPointsEarned());

            // event details
            JSONObject joe = new JSONObject();
            // Exactly ten event slots, 0 to 9, are sent, so the counts array must hold at least
            // ten entries.
            joe.put("0", session.getAllEventsCount()[0]);
            joe.put("1", session.getAllEventsCount()[1]);
            joe.put("2", session.getAllEventsCount()[2]);
            joe.put("3", session.getAllEventsCount()[3]);
            joe.put("4", session.getAllEventsCount()[4]);
            joe.put("5", session.getAllEventsCount()[5]);
            joe.put("6", session.getAllEventsCount()[6]);
            joe.put("7", session.getAllEventsCount()[7]);
            joe.put("8", session.getAllEventsCount()[8]);
            joe.put("9", session.getAllEventsCount()[9]);

            jo.put("s_ec", joe);
        } catch (JSONException ex) {
            Logger.printStackTrace(ex);
        }

        return jo;
    }
}
