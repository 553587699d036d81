/*
 * Group categories, each binding a numeric code to a name string resource and an icon drawable
 * resource. getCategoryType resolves a stored code to a constant, and getCategoryTypeListNames
 * builds localized names through a Context, in code order, for display lists.
 */
package br.com.fenlerel.nearbee.data.model.enums;

import android.content.Context;

import br.com.fenlerel.nearbee.R;

import java.util.ArrayList;
import java.util.List;

public enum GroupCategoryType {


    GENERAL(1, R.string.group_type_1_geral,R.drawable.ic_group_type_general),
    SPORT(2, R.string.group_type_2_sport,R.drawable.ic_group_type_sports),
    COLLEGE(3, R.string.group_type_3_college,R.drawable.ic_group_type_college),
    ENTERPRISE(4, R.string.group_type_4_enterprise,R.drawable.ic_group_type_enterprise),
    GYM(5, R.string.group_type_5_gym,R.drawable.ic_group_type_academy),
    CONDOMINIUM(6, R.string.group_type_6_condominium,R.drawable.ic_group_type_condominium);

    private int value;
    private int nameRes;
    private int imageRes;

    GroupCategoryType(int value, int nameRes, int imageRes) {
        this.value = value;
        this.nameRes = nameRes;
        this.imageRes = imageRes;
    }

    public int getValue() {
        return value;
    }
    public int getNameRes() {
        return nameRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Resolves codes 1 to 6; any other value, for example 0 or 7, falls back to GENERAL instead of
     * null, so the result is never null.
     */
    public static GroupCategoryType getCategoryType(int type) {
        GroupCategoryType t;
        switch (type) {
            case 1:
                t = GENERAL;
                break;
            case 2:
                t = SPORT;
                break;
            case 3:
                t = COLLEGE;
                break;
            case 4:
                t = ENTERPRISE;
                break;
            case 5:
                t = GYM;
                break;
            case 6:
                t = CONDOMINIUM;
                break;
            default:
                t = GENERAL;
                break;
        }

        return t;
    }

    /**
     * Entries are added in code order, so list index i matches code i + 1; for example, a picked
     * index of 3 maps through getCategoryType(4) to ENTERPRISE. A new constant must also be
     * appended here to appear in the list.
     */
    public static List<String> getCategoryTypeListNames(Context context) {
        List<String> listCategories = new ArrayList<>();
        listCategories.add(context.getString(GENERAL.getNameRes()));
        listCategories.add(context.getString(SPORT.getNameRes()));
        listCategories.add(context.getString(COLLEGE.getNameRes()));
        listCategories.add(context.getString(ENTERPRISE.getNameRes()));
        listCategories.add(context.getString(GYM.getNameRes()));
        listCategories.add(context.getString(CONDOMINIUM.getNameRes()));
        return listCategories;
    }

}
