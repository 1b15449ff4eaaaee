// Stand-in for Google Maps (stubs/): it draws nothing, it keeps what it is given.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** An icon's image. */
public class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
