/*
 * Maps one row of the CallRecord table through the db library's @Table and @Column annotations,
 * each column named like its field. Times and the duration are stored as text, not numbers, so
 * ordering by start_time compares strings.
 */
package com.beltevia.pricloud.entity;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;

/**
 * 通话记录：one intercom call with a door unit, saved by the call screens and listed by
 * CallRecordActivity (by uid, ordered by start_time; missed ones have isAnswer "false").
 */
@Table(name = "CallRecord")
public class CallRecord {
    /**
     * The key column, marked by isId; no method here reads or writes it.
     */
    @Column(name = "id", isId = true)
    int id;
    @Column(name = "uid")
    String uid;//房屋Id
    @Column(name = "door_client")
    String door_client;//门口机通话账号
    @Column(name = "door_name")
    String door_name;
    @Column(name = "start_time")
    String start_time;
    @Column(name = "end_time")
    String end_time;
    /**
     * Stored as text; CallRecordAdapter prints it right after start_time, separated by two spaces.
     */
    @Column(name = "duration")
    String duration;
    /**
     * False for a missed call; CallRecordAdapter also uses it alone to pick the row colour.
     */
    @Column(name = "isAnswer")
    boolean isAnswer;
    @Column(name = "isCallOut")
    boolean isCallOut;//监视（呼出）
    /**
     * isVideo and isUnlock are stored but have only setters, so nothing here reads them back.
     */
    @Column(name = "isVideo")
    boolean isVideo;
    @Column(name = "isUnlock")
    boolean isUnlock;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDoor_client() {
        return door_client;
    }

    public void setDoor_client(String door_client) {
        this.door_client = door_client;
    }

    public String getDoor_name() {
        return door_name;
    }

    public void setDoor_name(String door_name) {
        this.door_name = door_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public boolean isCallOut() {
        return isCallOut;
    }

    public void setCallOut(boolean callOut) {
        isCallOut = callOut;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }
}
