/*
 * How the user signs in, sent as its number; e-mail is 1, as password recovery always sends.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum GrantType {
    EMAIL(1),
    FACEBOOK(2);

    private int value;

    GrantType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
