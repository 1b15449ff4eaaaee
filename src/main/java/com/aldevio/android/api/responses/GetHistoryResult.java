package com.aldevio.android.api.responses;

import com.aldevio.android.models.HistoryItem;
import com.aldevio.android.models.HistoryItemClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answer of a history search: the route items, the item classes, the image URL of each item
 * status (keyed by the status as text) and the sensor names.
 */
public class GetHistoryResult implements Serializable {
    public ArrayList<HistoryItem> items;
    public ArrayList<HistoryItemClass> item_class;
    public HashMap<String, String> images;
    public ArrayList<String> sensors;
}
