/*
 * Order details the game fills through setters and QYTXApi.pay carries to the checkout as a
 * Parcelable extra. All thirteen fields travel as one string array, so writeToParcel and the
 * Parcel constructor must list them in the same order, and a new field needs the same index in
 * both. A field left unset stays null and crosses the parcel as null.
 */
package com.pellaro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
    private String appid;
    private String appKey;
    private String agent;
    private String serverid;
    private String billno;
    private String amount;
    private String extrainfo;
    private String subject;
    private String uid;
    private String istest;
    private String rolename;
    private String rolelevel;
    private String roleid;

    /**
     * Empty object for the game to fill through the setters.
     */
    public PaymentInfo() {
    }

    /**
     * Reads back the array written by writeToParcel by position; for example values[5] is amount
     * because amount is the sixth element written there.
     */
    protected PaymentInfo(Parcel in) {
        String[] values = in.createStringArray();
        appid = values[0];
        appKey = values[1];
        agent = values[2];
        serverid = values[3];
        billno = values[4];
        amount = values[5];
        extrainfo = values[6];
        subject = values[7];
        uid = values[8];
        istest = values[9];
        rolename = values[10];
        rolelevel = values[11];
        roleid = values[12];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringArray keeps null elements, so unset fields come back as null rather than as
        // empty strings.
        dest.writeStringArray(new String[]{appid, appKey, agent, serverid, billno, amount, extrainfo,
                subject, uid, istest, rolename, rolelevel, roleid});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the object from the "pay_info" extra; newArray serves typed
     * arrays of it.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtrainfo() {
        return extrainfo;
    }

    public void setExtrainfo(String extrainfo) {
        this.extrainfo = extrainfo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIstest() {
        return istest;
    }

    public void setIstest(String istest) {
        this.istest = istest;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }
}
