/*
 * Maps five visibility levels to numbers and back, turning unknown numbers into PUBLIC.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum VisibilityType {
    PUBLIC (1),
    FRIENDS (2),
    GROUP (3),
    PRIVATE (4),
    TEST (5);

    private int value;

    VisibilityType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static VisibilityType getVisibilityType(int value) {
        switch(value) {
            case 1: return PUBLIC;
            case 2: return FRIENDS;
            case 3: return GROUP;
            case 4: return PRIVATE;
            case 5: return TEST;
        }
        // Unmatched values such as 0 or 6 become PUBLIC, so the result is never null.
        return PUBLIC;
    }
}
