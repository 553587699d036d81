/*
 * Gender constants with numeric codes, which can be resolved from either text or a code.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum  GenderType {


    NONE(0),
    MALE(1),
    FEMALE(2);

    private static final String STR_MALE = "male";
    private static final String STR_FEMALE = "female";


    private int value;

    GenderType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matching ignores case, so "MALE" gives MALE; unmatched text returns null rather than NONE,
     * and a null argument throws NullPointerException.
     */
    public static GenderType getTypeValue(String value){
        GenderType type = null;

        if (value.equalsIgnoreCase(STR_MALE)){
            type = MALE;
        }else if (value.equalsIgnoreCase(STR_FEMALE)){
            type = FEMALE;
        }

        return type;
    }

    public static GenderType getTypeValue(int value) {
        // Starts as NONE, so codes other than 1 and 2, including 0, fall back to NONE.
        GenderType type = NONE;

        if (value == 1) {
            type = MALE;
        } else if (value == 2) {
            type = FEMALE;
        }

        return type;
    }

}
