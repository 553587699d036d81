/*
 * Group visibility levels keyed by numeric codes 1 to 3, with getVisibilityType converting a
 * stored code back into a constant.
 */
package br.com.fenlerel.nearbee.data.model.enums;

public enum GroupVisibilityType {

    PRIVATE(1),
    PUBLIC(2),
    ONLY_FRIENDS(3);

    private int value;

    GroupVisibilityType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static GroupVisibilityType getVisibilityType(int value){
        GroupVisibilityType visibilityType;
        switch (value){
            case 1:
                visibilityType = PRIVATE;
                break;
            case 2:
                visibilityType = PUBLIC;
                break;
            case 3:
                visibilityType = ONLY_FRIENDS;
                break;
            // Unknown codes, such as 0 or 4, return null rather than a default level.
            default:
                visibilityType = null;
        }
        return visibilityType;
    }

}
