package com.aldevio.android.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One coordinate point of a history item, with its time and its sensors' values.
 */
public class HistoryItemCoord implements Serializable {
    public String lat;
    public String lng;
    /**
     * The point's time, "yyyy-MM-dd HH:mm:ss".
     */
    public String raw_time;
    public double altitude;
    public double speed;
    public ArrayList<HistorySensorData> sensors_data;
    /**
     * getTimestamp's answer, kept so that sorting parses each raw_time once.
     */
    private transient Long mTimestamp;

    /**
     * raw_time in milliseconds, 0 when it can't be read.
     */
    public long getTimestamp() {
        if (mTimestamp == null) {
            try {
                mTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(raw_time).getTime();
            } catch (ParseException | NullPointerException e) {
                mTimestamp = 0L;
            }
        }
        return mTimestamp;
    }
}
