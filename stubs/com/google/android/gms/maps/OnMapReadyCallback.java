// Stand-in for Google Maps (stubs/): it draws nothing, it keeps what it is given.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
