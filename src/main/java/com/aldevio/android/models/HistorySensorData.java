package com.aldevio.android.models;

import java.io.Serializable;

/**
 * The value of one sensor at one coordinate point.
 */
public class HistorySensorData implements Serializable {
    public double value;
}
