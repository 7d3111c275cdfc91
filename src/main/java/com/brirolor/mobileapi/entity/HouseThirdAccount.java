package com.brirolor.mobileapi.entity;

/**
 * A third-party account of the house; AccountJson holds the call-service account.
 */
public class HouseThirdAccount {
    private String ThirdType;
    private String AccountJson;

    public String getAccountJson() {
        return AccountJson;
    }

    @Override
    public String toString() {
        return "HouseThirdAccount{" + "ThirdType=" + ThirdType + ", AccountJson=" + AccountJson + "}";
    }
}
