// Stand-in for Google Play services' maps com.google.android.gms.maps.CameraUpdate: a camera move
// made by CameraUpdateFactory, to a new target and, if given, a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng mTarget;
    /**
     * Null keeps the zoom the camera has.
     */
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    /**
     * The camera position after this move from the given one.
     */
    CameraPosition applyTo(CameraPosition position) {
        return CameraPosition.fromLatLngZoom(mTarget, mZoom != null ? mZoom : position.zoom);
    }
}
