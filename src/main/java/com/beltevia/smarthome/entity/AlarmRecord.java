/*
 * Copies one SOAP record into plain fields so it can travel between screens as a Serializable.
 * Every text property goes through text(), so callers see null rather than blanks. The picture
 * list is a nested SOAP object that becomes a String array, and it is only built when it has
 * entries.
 */
package com.beltevia.smarthome.entity;

import org.ksoap2.serialization.SoapObject;

import java.io.Serializable;

/**
 * One alarm of the security log, read from a SearchWarLog answer. Empty fields read as null.
 */
public class AlarmRecord implements Serializable {
    private String LogRoomAddress;
    private String LogDevName;
    private String LogDateTime;
    private String LogPhoneNo;
    private String LogMessage;
    private String LogVideoPath;
    private String[] LogPicturePath;

    public AlarmRecord(SoapObject soapObject) {
        LogRoomAddress = text(soapObject.getProperty("LogRoomAddress"));
        LogDevName = text(soapObject.getProperty("LogDevName"));
        LogDateTime = text(soapObject.getProperty("LogDateTime"));
        LogPhoneNo = text(soapObject.getProperty("LogPhoneNo"));
        LogMessage = text(soapObject.getProperty("LogMessage"));
        LogVideoPath = text(soapObject.getProperty("LogVideoPath"));
        Object pictures = soapObject.getProperty("LogPicturePath");
        // When the property is missing, not a SoapObject, or has no children, LogPicturePath stays
        // null rather than becoming an empty array.
        if (pictures instanceof SoapObject && ((SoapObject) pictures).getPropertyCount() > 0) {
            SoapObject list = (SoapObject) pictures;
            LogPicturePath = new String[list.getPropertyCount()];
            for (int i = 0; i < LogPicturePath.length; i++) {
                // Each entry is cleaned like the other fields, so single entries may be null.
                LogPicturePath[i] = text(list.getProperty(i));
            }
        }
    }

    private static String text(Object value) {
        // Only a String with at least one non-space character is kept. For example, " " and any
        // non-String value both give null.
        return value instanceof String && ((String) value).trim().length() > 0 ? (String) value : null;
    }

    public String getLogRoomAddress() {
        return LogRoomAddress;
    }

    public String getLogDevName() {
        return LogDevName;
    }

    public String getLogDateTime() {
        return LogDateTime;
    }

    public String getLogPhoneNo() {
        return LogPhoneNo;
    }

    public String getLogMessage() {
        return LogMessage;
    }

    public String getLogVideoPath() {
        return LogVideoPath;
    }

    /**
     * Returns the stored array itself, so changes by the caller show up in this record.
     */
    public String[] getLogPicturePath() {
        return LogPicturePath;
    }
}
