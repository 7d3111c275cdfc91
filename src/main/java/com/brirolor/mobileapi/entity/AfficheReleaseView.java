/*
 * Holds a notice's id, title and content as read from the service's answer; only toString reads
 * them.
 */
package com.brirolor.mobileapi.entity;

/**
 * A notice of the community.
 */
public class AfficheReleaseView {
    private String ID;
    private String Title;
    private String Content;

    @Override
    public String toString() {
        return "AfficheReleaseView{" + "ID=" + ID + ", Title=" + Title + ", Content=" + Content + "}";
    }
}
