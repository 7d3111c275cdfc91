/*
 * Stores one push message as a row of the "PushMsg" table through the db annotations, with each
 * annotated field as a column and id as the key. Type and action are kept as text in exType and
 * exAction. getType and getAction parse that text to int and return 0 when it is empty, while
 * setType and setAction write the decimal text back. The int constants name the type and action
 * codes that those parsed values can be matched against.
 */
package com.cymenia.cloudparking.entity.push;

import android.text.TextUtils;

import com.brirolor.db.annotation.Column;
import com.brirolor.db.annotation.Table;

import java.io.Serializable;

@Table(name = "PushMsg")
public class Extras implements Serializable{
    /**
     * Fixed value, so serialized instances keep matching this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -3201258597749072230L;

    /* --ExType-- */
    public static final int TYPE_ORDER = 1;
    /**
     * Type codes for exType. An empty exType reads as 0 through getType, which matches neither
     * code.
     */
    public static final int TYPE_NOTIFY = 2;

    /* --Action-- */
    //无
    public static final int ACTION_NULL = 0;

    //订场 --(type = 1)
    //订场成功+进场状态返回+车位锁打开
    public static final int ACTION_CP_BOOKING_PAY = 101;
    //下场进场状态返回+出场自助支付(最终、或中间)+车位锁打开
    public static final int ACTION_CP_OUTBOUND_PAY = 102;
    //出场支付结果返回+车位锁打开
    public static final int ACTION_CP_PAY_RESULT = 103;
    //车位锁状态变更
    public static final int ACTION_CP_CAR_LOCK = 104;
    //刷卡支付结果
    public static final int ACTION_CP_CARD_PAY = 105;

    //固定车位
    //固定车位入场状态返回+车位锁打开
    public static final int ACTION_CP_INBOUND_STATE = 106;

    //O2O订场 --(type = 1)
    //O2O订场+进场状态返回+车位锁打开
    public static final int ACTION_o2o_BOOKING_PAY = 202;
    //O2O下场进场状态返回+出场自助支付(最终、或中间)+车位锁打开
    public static final int ACTION_o2o_OUTBOUND_PAY = 203;
    //O2O出场支付结果返回+车位锁打开
    public static final int ACTION_o2o_PAY_RESULT = 204;


    //寻车 --(type = 1)
    //常规寻车
    //寻车改向
    public static final int ACTION_RE_UOT = 205;
    //寻车分配
    public static final int ACTION_RE_FENPAI = 206;

    //高效寻车
    //高效寻车确认
    public static final int ACTION_RE_QUEREN = 207;
    //寻车出场
    public static final int ACTION_RE_RESULT = 208;


    //道闸
    public static final int ACTION_FE_RESULT = 209;

    //广播寻车
    //广播处理
    public static final int ACTION_FE_CHULI = 210;

    //广播回应
    public static final int ACTION_FE_WAIT = 211;

    /**
     * Key column: isId = true makes this message id the identifier of the stored row.
     */
    @Column(name = "id", isId = true)
    String id;//消息Id
    @Column(name = "title")
    String title;
    @Column(name = "content")
    String content;
    /**
     * Held as text. setType and setExType both write this same field, and getType parses it.
     */
    @Column(name = "exType")
    String exType;
    @Column(name = "exTypeName")
    String exTypeName;
    /**
     * Held as text, like exType. getAction and setAction convert it to and from the ACTION_ codes.
     */
    @Column(name = "exAction")
    String exAction;
    @Column(name = "exActionValue")
    String exActionValue;
    @Column(name = "receptionTime")
    String receptionTime;
    @Column(name = "uid")
    String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Null or empty exType gives 0. Any other text goes to Integer.parseInt, so a value that is
     * not a decimal integer throws NumberFormatException.
     */
    public int getType() {
        return TextUtils.isEmpty(exType) ? 0 : Integer.parseInt(exType);
    }

    /**
     * Stores the decimal form, e.g. TYPE_NOTIFY becomes "2", which getType parses back to 2.
     */
    public void setType(int type) {
        this.exType = String.valueOf(type);
    }

    /**
     * Parsed like getType. The 0 returned for an empty exAction equals ACTION_NULL, so a message
     * with no action reads as no action.
     */
    public int getAction() {
        return TextUtils.isEmpty(exAction) ? 0 : Integer.parseInt(exAction);
    }

    /**
     * Stores the decimal form, e.g. ACTION_CP_CAR_LOCK becomes "104".
     */
    public void setAction(int action) {
        this.exAction = String.valueOf(action);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExType() {
        return exType;
    }

    public void setExType(String exType) {
        this.exType = exType;
    }

    public String getExTypeName() {
        return exTypeName;
    }

    public void setExTypeName(String exTypeName) {
        this.exTypeName = exTypeName;
    }

    public String getExAction() {
        return exAction;
    }

    public void setExAction(String exAction) {
        this.exAction = exAction;
    }

    public String getExActionValue() {
        return exActionValue;
    }

    public void setExActionValue(String exActionValue) {
        this.exActionValue = exActionValue;
    }

    public String getReceptionTime() {
        return receptionTime;
    }

    public void setReceptionTime(String receptionTime) {
        this.receptionTime = receptionTime;
    }

    @Override
    public String toString() {
        // Lists all nine column fields. A null field appears as the text null inside quotes.
        return "Extras{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", exType='" + exType + '\'' +
                ", exTypeName='" + exTypeName + '\'' +
                ", exAction='" + exAction + '\'' +
                ", exActionValue='" + exActionValue + '\'' +
                ", receptionTime='" + receptionTime + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
