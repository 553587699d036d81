/*
 * Kind of device the app runs on, sent at login and registration as its number.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum DeviceType {
    ANDROID(1);

    private int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
