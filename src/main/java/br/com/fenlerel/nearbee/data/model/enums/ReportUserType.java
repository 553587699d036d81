/*
 * Lists three reasons for reporting a user, each exposing a fixed number through getValue.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum ReportUserType {
    FAKE (1),
    SPAM (2),
    OFFENSIVE (3);

    private int value;

    ReportUserType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
