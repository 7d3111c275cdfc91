/*
 * Plain holder of the house's id, name, account and head image; ID and Name have setters, while
 * Account and HeadImage can only be read.
 */
package com.zty.entity;

/** The user's house as the login answer carries it (o2oInfo2.data.house). */
public class House {
    private String ID;
    private String Name;
    private String Account;
    private String HeadImage;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccount() {
        return Account;
    }

    public String getHeadImage() {
        return HeadImage;
    }
}
