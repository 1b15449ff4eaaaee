package com.aldevio.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * One part of a route (a drive or a stop, told by its status) with its coordinate points.
 */
public class HistoryItem implements Serializable {
    public ArrayList<HistoryItemCoord> items;
    public int status;

    /**
     * The hint of the class whose id is this item's status, "" when there is none.
     */
    public String getHint(ArrayList<HistoryItemClass> itemClasses) {
        if (itemClasses != null) {
            for (HistoryItemClass itemClass : itemClasses) {
                if (itemClass.id == status) {
                    return itemClass.hint;
                }
            }
        }
        return "";
    }

    /**
     * The image URL given for this item's status, "" when there is none.
     */
    public String getImageUrl(Map<String, String> images) {
        String url = images == null ? null : images.get(String.valueOf(status));
        return url == null ? "" : url;
    }
}
