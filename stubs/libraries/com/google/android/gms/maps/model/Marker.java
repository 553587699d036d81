// Stand-in for Google Play services' maps com.google.android.gms.maps.model.Marker: a marker on a
// GoogleMap, with the object the code tags it with.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private Object mTag;

    /**
     * Made by the stand-in GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /**
     * The stand-in's own: the image the marker was added with.
     */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
