/*
 * Fixed evaluation kinds, each tied to a numeric code (1, 2 or 3) read through getValue.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum EvaluationType {

    LIKE(1),
    UNLIKE(2),
    NOT_PARTICIPATED(3);

    private int value;

    EvaluationType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
