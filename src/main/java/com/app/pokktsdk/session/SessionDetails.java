/*
 * A serializable record of the sessions not yet reported, plus the dates used for the
 * returning-user and unique-user values. createNewSession appends a fresh SessionData to the list.
 * SendSessionDetailsTask posts a session and has SessionManager remove it once the post succeeds.
 * No logic here compares the dates; they are only read and written through the accessors.
 */
package com.app.pokktsdk.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sessions not yet sent and the dates behind the returning-user and unique-user values.
 */
public class SessionDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, and handed out by reference through getSessions, so changes made by callers alter
     * what gets serialized.
     */
    private final List<SessionData> sessions = new ArrayList<SessionData>();

    /**
     * A new user starts and last returns now, so the first request reports ru=0.
     */
    private Date returningUserInitialDate = new Date();
    /**
     * Starts as the very same Date object as returningUserInitialDate; the setters replace
     * references and do not mutate the dates.
     */
    private Date lastReturningUserDate = returningUserInitialDate;

    /**
     * Never sent before, so the first request reports uud=1, uuw=1 and uum=1.
     */
    private Date uniqueUserForDayInfoSentOn = new Date(0);
    /**
     * Like the day field, new Date(0) is the epoch, earlier than any real send time.
     */
    private Date uniqueUserForWeekInfoSentOn = new Date(0);
    /**
     * A counter starting at 0; no range is checked.
     */
    private int uniqueUserForWeekInfo = 0;
    private Date uniqueUserForMonthInfoSentOn = new Date(0);
    private int uniqueUserForMonthInfo = 0;

    public List<SessionData> getSessions() {
        return sessions;
    }

    /**
     * Adds to the end, so the list keeps sessions in creation order.
     */
    public SessionData createNewSession() {
        SessionData session = new SessionData();
        sessions.add(session);
        return session;
    }

    public Date getReturningUserInitialDate() {
        return returningUserInitialDate;
    }

    public void setReturningUserInitialDate(Date returningUserInitialDate) {
        this.returningUserInitialDate = returningUserInitialDate;
    }

    public Date getLastReturningUserDate() {
        return lastReturningUserDate;
    }

    public void setLastReturningUserDate(Date lastReturningUserDate) {
        this.lastReturningUserDate = lastReturningUserDate;
    }

    public Date getUniqueUserForDayInfoSentOn() {
        return uniqueUserForDayInfoSentOn;
    }

    public void setUniqueUserForDayInfoSentOn(Date uniqueUserForDayInfoSentOn) {
        this.uniqueUserForDayInfoSentOn = uniqueUserForDayInfoSentOn;
    }

    public Date getUniqueUserForWeekInfoSentOn() {
        return uniqueUserForWeekInfoSentOn;
    }

    public void setUniqueUserForWeekInfoSentOn(Date uniqueUserForWeekInfoSentOn) {
        this.uniqueUserForWeekInfoSentOn = uniqueUserForWeekInfoSentOn;
    }

    public int getUniqueUserForWeekInfo() {
        return uniqueUserForWeekInfo;
    }

    public void setUniqueUserForWeekInfo(int uniqueUserForWeekInfo) {
        this.uniqueUserForWeekInfo = uniqueUserForWeekInfo;
    }

    public Date getUniqueUserForMonthInfoSentOn() {
        return uniqueUserForMonthInfoSentOn;
    }

    public void setUniqueUserForMonthInfoSentOn(Date uniqueUserForMonthInfoSentOn) {
        this.uniqueUserForMonthInfoSentOn = uniqueUserForMonthInfoSentOn;
    }

    public int getUniqueUserForMonthInfo() {
        return uniqueUserForMonthInfo;
    }

    public void setUniqueUserForMonthInfo(int uniqueUserForMonthInfo) {
        this.uniqueUserForMonthInfo = uniqueUserForMonthInfo;
    }
}
