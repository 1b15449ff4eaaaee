package com.aldevio.android.models;

import java.io.Serializable;

/**
 * A kind of history item, e.g. 1 "Driving" or 2 "Stopped"; an item's status is its id.
 */
public class HistoryItemClass implements Serializable {
    public int id;
    public String hint;
}
