package com.beltevia.pricloud.entity;

import java.io.Serializable;

/**
 * A way to pay an order (zid "2" Alipay, "3" WeChat) and whether it is the chosen one.
 */
public class PayWayInfo implements Serializable {
    private String zid;
    private String name;
    private boolean isChecked;

    public String getZid() {
        return zid;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
