package com.beltevia.pricloud.entity;

/**
 * The call-service account of the house (the AccountJson of its third-party account).
 */
public class YZXAccount {
    private String account;
    private String passWord;

    public String getAccount() {
        return account;
    }

    public String getPassWord() {
        return passWord;
    }

    @Override
    public String toString() {
        return "YZXAccount{account=" + account + "}";
    }
}
