/*
 * Finish reasons, each paired with a numeric code from 1 to 4 that getValue returns.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum FinishReason {
    OLD(1),
    FAKE(2),
    ABUSE(3),
    NONE(4);

    private int value;

    FinishReason(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
