package com.beltevia.pricloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the main type: the items of the main screen's navigation bar.
 */
public class NavigationBar extends CodeResult<List<NavigationBar.Item>> {
    public static class Item implements Serializable {
        private String name;
        private String type;
        private String url;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        /** The item's page, a path on the h5 host. */
        public String getUrl() {
            return url;
        }
    }
}
