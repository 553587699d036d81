// Stand-in for Google Play services' maps com.google.android.gms.maps.UiSettings: the map's
// gestures and on-map controls. The stand-in map draws nothing and takes no gestures, so these
// switches have nothing to turn on or off.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
