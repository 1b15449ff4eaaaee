// Stand-in for Google Maps (stubs/): it draws nothing, it keeps what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: bounds with padding, or a position. */
public class CameraUpdate {
    public final LatLngBounds bounds;
    public final int padding;
    public final CameraPosition position;

    CameraUpdate(LatLngBounds bounds, int padding, CameraPosition position) {
        this.bounds = bounds;
        this.padding = padding;
        this.position = position;
    }
}
