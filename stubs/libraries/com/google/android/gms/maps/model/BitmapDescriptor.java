// Stand-in for Google Play services' maps com.google.android.gms.maps.model.BitmapDescriptor: the
// image of a marker, here the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * The stand-in's own: the drawable this image was made from.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
