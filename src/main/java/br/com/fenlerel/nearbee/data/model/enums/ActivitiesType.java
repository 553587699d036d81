/*
 * Maps numeric activity codes to constants, each carrying a string resource id for its display
 * text; getNotificationType turns a stored code back into a constant.
 */
package br.com.fenlerel.nearbee.data.model.enums;

import br.com.fenlerel.nearbee.R;

public enum ActivitiesType {
    OWNER(1,R.string.notifications_type_follow),
    FOLLOW(2,R.string.notifications_type_reinforce);

    private int value;
    private int textId;

    ActivitiesType(int value,int textId){
        this.value = value;
        this.textId = textId;
    }

    public int getValue() {
        return value;
    }

    public int getTextId(){return textId;}

    public static ActivitiesType getNotificationType(int type){
        switch (type){
            case 1:
                return OWNER;
            case 2:
                return FOLLOW;
            // Codes other than 1 and 2 yield null, so callers must check before use.
            default:
                return null;
        }
    }
}
