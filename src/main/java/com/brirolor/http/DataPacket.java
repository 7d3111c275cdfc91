package com.brirolor.http;

import java.util.List;

/**
 * One page of a list: the total count and the items of the page.
 */
public class DataPacket<T> {
    private int count;
    private List<T> list;

    public int getCount() {
        return count;
    }

    public List<T> getList() {
        return list;
    }
}
