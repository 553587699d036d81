/*
 * Catalogues every occurrence kind the app knows and pairs each one with the resources used to
 * show it: category and type labels, a light and a dark colour, an enabled and a disabled pin
 * drawable, an optional beezer drawable and a description string. Each constant carries two
 * numeric codes: a category code shared by its group and a type code unique to it.
 * getOccurrenceByCode turns a numeric type code back into a constant, so numbers from outside can
 * be mapped to these resources. All state is fixed at construction and is read only through
 * getters.
 */
package br.com.fenlerel.nearbee.data.model.enums;

import br.com.fenlerel.nearbee.R;

/**
 * Constructor arguments are positional, so each row must list its ten values in exactly the
 * constructor's order. Swapping two R.string or R.drawable ids still compiles, because every slot
 * is an int.
 */
public enum OccurrenceType {
    /**
     * Category 1000 groups the emergency kinds. Every row with this category code repeats the same
     * category name and colours; only the type code, type name, pins and description vary.
     * Emergency rows pass -1 for the beezer drawable.
     */
    EMERGENCY_DEFAULT (1000, 1001, R.string.category_emergency, R.string.category_emergency_default, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1001, R.drawable.ic_pin_1001_disabled, -1, R.string.occurrence_desc_emergency_default),
    EMERGENCY_CRIME (1000, 1002, R.string.category_emergency, R.string.category_emergency_crime, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1002, R.drawable.ic_pin_1002_disabled, -1, R.string.occurrence_desc_emergency_crime),
    EMERGENCY_HEALTH (1000, 1003, R.string.category_emergency, R.string.category_emergency_health, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1003, R.drawable.ic_pin_1003_disabled, -1, R.string.occurrence_desc_emergency_health),
    EMERGENCY_DISASTER (1000, 1004, R.string.category_emergency, R.string.category_emergency_disaster, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1004, R.drawable.ic_pin_1004_disabled, -1, R.string.occurrence_desc_emergency_disaster),
    EMERGENCY_SUPPORT (1000, 1005, R.string.category_emergency, R.string.category_emergency_support, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1005, R.drawable.ic_pin_1005_disabled, -1, R.string.occurrence_desc_emergency_support),
    EMERGENCY_ALFABEE (1000, 1006, R.string.category_emergency, R.string.category_emergency_alfabee, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1006, R.drawable.ic_pin_1006_disabled, -1, R.string.occurrence_desc_emergency_alfabee),

    /**
     * Type code 1999 sits outside the 1001–1006 run of the other emergency kinds and reuses the
     * 1001 pin drawables, so on a map it looks the same as EMERGENCY_DEFAULT. Only its type name
     * and description differ.
     */
    EMERGENCY_SIMULATION (1000, 1999, R.string.category_emergency, R.string.category_emergency_simulation, R.color.category_emergency, R.color.category_emergency_dark, R.drawable.ic_pin_1001, R.drawable.ic_pin_1001_disabled, -1, R.string.occurrence_desc_emergency_simulation),

    /**
     * Alert rows are the first to carry a beezer drawable. ALERT_DENOUNCE below reuses this row's
     * 2001 pins and beezer, so only the labels tell the two apart.
     */
    ALERT_DEFAULT (2000, 2001, R.string.category_alert, R.string.category_alert_default, R.color.category_alert, R.color.category_alert_dark, R.drawable.ic_pin_2001, R.drawable.ic_pin_2001_disabled, R.drawable.ic_beezer_2001, R.string.occurrence_desc_alert_default),
    ALERT_DENOUNCE (2000, 2002, R.string.category_alert, R.string.category_alert_denounce, R.color.category_alert, R.color.category_alert_dark, R.drawable.ic_pin_2001, R.drawable.ic_pin_2001_disabled, R.drawable.ic_beezer_2001, R.string.occurrence_desc_alert_denounce),
    ALERT_URGENT (2000, 2003, R.string.category_alert, R.string.category_alert_urgent, R.color.category_alert, R.color.category_alert_dark, R.drawable.ic_pin_2003, R.drawable.ic_pin_2003_disabled, R.drawable.ic_beezer_2003, R.string.occurrence_desc_alert_urgent),
    ALERT_PROBLEMS (2000, 2004, R.string.category_alert, R.string.category_alert_problem, R.color.category_alert, R.color.category_alert_dark, R.drawable.ic_pin_2004, R.drawable.ic_pin_2004_disabled, R.drawable.ic_beezer_2004, R.string.occurrence_desc_alert_problem),
    ALERT_COOL (2000, 2005, R.string.category_alert, R.string.category_alert_cool, R.color.category_alert, R.color.category_alert_dark, R.drawable.ic_pin_2005, R.drawable.ic_pin_2005_disabled, R.drawable.ic_beezer_2005, R.string.occurrence_desc_alert_cool),

    /**
     * HELP_DEFAULT has no beezer drawable, while every other help type has one, so a help
     * constant's beezer id cannot be assumed valid from its category alone.
     */
    HELP_DEFAULT (3000, 3001, R.string.category_help, R.string.category_help_default, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3001, R.drawable.ic_pin_3001_disabled, -1, R.string.occurrence_desc_help_default),
    HELP_BORROW (3000, 3002, R.string.category_help, R.string.category_help_borrow, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3002, R.drawable.ic_pin_3002_disabled, R.drawable.ic_beezer_3002, R.string.occurrence_desc_help_borrow),
    HELP_LOST (3000, 3003, R.string.category_help, R.string.category_help_lost, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3003, R.drawable.ic_pin_3003_disabled, R.drawable.ic_beezer_3003, R.string.occurrence_desc_help_lost),
    HELP_DONATE (3000, 3004, R.string.category_help, R.string.category_help_donate, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3004, R.drawable.ic_pin_3004_disabled, R.drawable.ic_beezer_3004, R.string.occurrence_desc_help_donate),
    HELP_HAND (3000, 3005, R.string.category_help, R.string.category_help_hand, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3005, R.drawable.ic_pin_3005_disabled, R.drawable.ic_beezer_3005, R.string.occurrence_desc_help_hand),
    HELP_QUESTION (3000, 3006, R.string.category_help, R.string.category_help_question, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3006, R.drawable.ic_pin_3006_disabled, R.drawable.ic_beezer_3006, R.string.occurrence_desc_help_question),
    HELP_SOCIAL (3000, 3007, R.string.category_help, R.string.category_help_social, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3007, R.drawable.ic_pin_3007_disabled, R.drawable.ic_beezer_3007, R.string.occurrence_desc_help_social),
    HELP_TAXI (3000, 3008, R.string.category_help, R.string.category_help_taxi, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3008, R.drawable.ic_pin_3008_disabled, R.drawable.ic_beezer_3008, R.string.occurrence_desc_help_taxi),
    HELP_CHIP_IN (3000, 3009, R.string.category_help, R.string.category_help_chip_in, R.color.category_help, R.color.category_help_dark, R.drawable.ic_pin_3009, R.drawable.ic_pin_3009_disabled, R.drawable.ic_beezer_3009, R.string.occurrence_desc_help_chip_in),

    INTERACT_DEFAULT (4000, 4001, R.string.category_interact, R.string.category_interact_default, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4001, R.drawable.ic_pin_4001_disabled, -1, R.string.occurrence_desc_interact_default),
    INTERACT_SPORT (4000, 4002, R.string.category_interact, R.string.category_interact_sport, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4002, R.drawable.ic_pin_4002_disabled, R.drawable.ic_beezer_4002, R.string.occurrence_desc_interact_sport),
    INTERACT_TALK (4000, 4003, R.string.category_interact, R.string.category_interact_talk, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4003, R.drawable.ic_pin_4003_disabled, R.drawable.ic_beezer_4003, R.string.occurrence_desc_interact_talk),
    INTERACT_COMPANY (4000, 4004, R.string.category_interact, R.string.category_interact_company, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4004, R.drawable.ic_pin_4004_disabled, R.drawable.ic_beezer_4004, R.string.occurrence_desc_interact_company),
    /**
     * INTERACT_DEFAULT, INTERACT_MATCH_ME, INTERACT_CULT and INTERACT_GAME are the interact types
     * that pass -1 as beezer; their neighbours pass a real drawable.
     */
    INTERACT_MATCH_ME (4000, 4005, R.string.category_interact, R.string.category_interact_match_me, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4005, R.drawable.ic_pin_4005_disabled, -1, R.string.occurrence_desc_interact_match_me),
    INTERACT_TURIST (4000, 4006, R.string.category_interact, R.string.category_interact_turist, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4006, R.drawable.ic_pin_4006_disabled, R.drawable.ic_beezer_4006, R.string.occurrence_desc_interact_turist),
    /**
     * Its category code is 4000 like the other interact rows, but it takes its category name and
     * colours from the chat and beezer resources. Grouping by getCategoryCode and grouping by
     * getCategoryName or colour therefore place this row differently.
     */
    INTERACT_MAP_CHAT (4000, 4007, R.string.category_chat, R.string.category_interact_map_chat, R.color.category_beezer, R.color.category_beezer_dark, R.drawable.ic_pin_beezer, R.drawable.ic_pin_beezer_disabled, R.drawable.ic_beezer_4007, R.string.occurrence_desc_interact_map_chat),
    INTERACT_CULT (4000, 4008, R.string.category_interact, R.string.category_interact_cult, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4008, R.drawable.ic_pin_4008_disabled, -1, R.string.occurrence_desc_interact_cult),
    INTERACT_INVITE (4000, 4009, R.string.category_interact, R.string.category_interact_invite, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4009, R.drawable.ic_pin_4009_disabled, R.drawable.ic_beezer_4009, R.string.occurrence_desc_interact_invite),
    INTERACT_GAME (4000, 4010, R.string.category_interact, R.string.category_interact_game, R.color.category_interact, R.color.category_interact_dark, R.drawable.ic_pin_4010, R.drawable.ic_pin_4010_disabled, -1, R.string.occurrence_desc_interact_game),

    /**
     * The buy, sell, rent and exchange rows all share the 5001 pin and beezer drawables. The two
     * service rows share the 5005 pins and the 5002 beezer, so pins here separate goods from
     * services rather than individual types.
     */
    INTERACTIONS_SELL (5000, 5001, R.string.category_interactions, R.string.category_interactions_sell, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5001, R.drawable.ic_pin_5001_disabled, R.drawable.ic_beezer_5001, R.string.occurrence_desc_interactions_sell),
    INTERACTIONS_BUY (5000, 5002, R.string.category_interactions, R.string.category_interactions_buy, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5001, R.drawable.ic_pin_5001_disabled, R.drawable.ic_beezer_5001, R.string.occurrence_desc_interactions_buy),
    INTERACTIONS_RENT (5000, 5003, R.string.category_interactions, R.string.category_interactions_rent, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5001, R.drawable.ic_pin_5001_disabled, R.drawable.ic_beezer_5001, R.string.occurrence_desc_interactions_rent),
    INTERACTIONS_EXCHANGE (5000, 5004, R.string.category_interactions, R.string.category_interactions_exchange, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5001, R.drawable.ic_pin_5001_disabled, R.drawable.ic_beezer_5001, R.string.occurrence_desc_interactions_exchange),
    INTERACTIONS_OFFERT_SERVICE (5000, 5005, R.string.category_interactions, R.string.category_interactions_offert_service, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5005, R.drawable.ic_pin_5005_disabled, R.drawable.ic_beezer_5002, R.string.occurrence_desc_interactions_offert_service),
    INTERACTIONS_REQUEST_SERVICE (5000, 5006, R.string.category_interactions, R.string.category_interactions_request_service, R.color.category_interactions, R.color.category_interactions_dark, R.drawable.ic_pin_5005, R.drawable.ic_pin_5005_disabled, R.drawable.ic_beezer_5002, R.string.occurrence_desc_interactions_request_service),

    /**
     * Places rows pass the same string id as both category name and type name, so getCategoryName
     * and getTypeName return equal ids for them. None of them has a beezer drawable.
     */
    PLACES_FIND_PRIVATE (6000, 6001, R.string.category_places_find_private, R.string.category_places_find_private, R.color.category_places, R.color.category_places_dark, R.drawable.ic_pin_6001, R.drawable.ic_pin_6001_disabled, -1, R.string.occurrence_desc_places_find_private),
    PLACES_FIND (6000, 6002, R.string.category_places_find_place, R.string.category_places_find_place, R.color.category_places, R.color.category_places_dark, R.drawable.ic_pin_6002, R.drawable.ic_pin_6002_disabled, -1, R.string.occurrence_desc_places_find_place),
    PLACES_TURISM (6000, 6003, R.string.category_places_turism, R.string.category_places_turism, R.color.category_places, R.color.category_places_dark, R.drawable.ic_pin_6003, R.drawable.ic_pin_6003_disabled, -1, R.string.occurrence_desc_places_turism),
    PLACES_EVENT (6000, 6004, R.string.category_places_event, R.string.category_places_event, R.color.category_places, R.color.category_places_dark, R.drawable.ic_pin_6004, R.drawable.ic_pin_6004_disabled, -1, R.string.occurrence_desc_places_event),

    /**
     * Category code 9000 is used by this row only. It borrows the places-event labels and the
     * places colours, and passes the same extra drawable for both the enabled and the disabled
     * pin, so its pin looks the same in both states.
     */
    EXTRA_PIN (9000, 9001, R.string.category_places_event, R.string.category_places_event, R.color.category_places, R.color.category_places_dark, R.drawable.ic_beezer_extra, R.drawable.ic_beezer_extra, -1, R.string.occurrence_desc_extra);

    /**
     * Shared by every constant in a group (1000, 2000 … 6000, 9000). getOccurrenceByCode never
     * matches on it, so it identifies a group but never a single constant.
     */
    private int categoryCode;
    /**
     * Unique per constant and always inside its category's thousand band, e.g. 3004 under 3000.
     * This is the key that getOccurrenceByCode matches.
     */
    private int typeCode;
    /**
     * This field and the fields below it hold Android resource ids generated in R, not display
     * values. They must be resolved through Resources before being shown.
     */
    private int categoryName;
    private int typeName;
    private int categoryColor;
    private int categoryColorDark;
    private int categoryPin;
    private int categoryPinDisabled;
    /**
     * Holds -1 for rows with no beezer drawable, and -1 is not a resource id, so code reading
     * getCategoryBeezer must check for -1 before looking it up.
     */
    private int categoryBeezer;
    private int typeDesc;

    /**
     * Several parameter names differ from the fields they fill (name, color, pin, pinDisabled,
     * beezer), but the assignments pair parameters and fields one to one in order.
     */
    private OccurrenceType(int categoryCode, int typeCode, int name, int typeName, int color, int categoryColorDark, int pin, int pinDisabled, int beezer, int typeDesc){
        this.categoryCode = categoryCode;
        this.typeCode = typeCode;
        this.categoryName = name;
        this.typeName = typeName;
        this.categoryColor = color;
        this.categoryColorDark = categoryColorDark;
        this.categoryPin = pin;
        this.categoryPinDisabled = pinDisabled;
        this.categoryBeezer = beezer;
        this.typeDesc = typeDesc;
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public int getTypeName() {
        return typeName;
    }

    public int getTypeDesc() {
        return typeDesc;
    }

    public int getCategoryName() {
        return categoryName;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public int getCategoryColorDark() {
        return categoryColorDark;
    }

    public int getCategoryPin() {
        return categoryPin;
    }

    public int getCategoryPinDisabled() {
        return categoryPinDisabled;
    }

    public int getCategoryBeezer() {
        return categoryBeezer;
    }

    /**
     * Maps a type code back to its constant with an explicit switch rather than a scan of
     * values(), so a new constant cannot be reached here until a matching case is added. Category
     * codes are not type codes: getOccurrenceByCode(1000) falls through and returns null, as any
     * unknown number does.
     */
    public static OccurrenceType getOccurrenceByCode(int code) {
        switch(code) {
            // Emergency Typetype
            case 1001: return EMERGENCY_DEFAULT;
            case 1002: return EMERGENCY_CRIME;
            case 1003: return EMERGENCY_HEALTH;
            case 1004: return EMERGENCY_DISASTER;
            case 1005: return EMERGENCY_SUPPORT;
            case 1006: return EMERGENCY_ALFABEE;
            // Simulation Typetype
            case 1999: return EMERGENCY_SIMULATION;
            // Alert Typetype
            case 2001: return ALERT_DEFAULT;
            case 2002: return ALERT_DENOUNCE;
            case 2003: return ALERT_URGENT;
            case 2004: return ALERT_PROBLEMS;
            case 2005: return ALERT_COOL;
            // Help Typetype
            case 3001: return HELP_DEFAULT;
            case 3002: return HELP_BORROW;
            case 3003: return HELP_LOST;
            case 3004: return HELP_DONATE;
            case 3005: return HELP_HAND;
            case 3006: return HELP_QUESTION;
            case 3007: return HELP_SOCIAL;
            case 3008: return HELP_TAXI;
            case 3009: return HELP_CHIP_IN;
            // Interactions Typetype
            case 4001: return INTERACT_DEFAULT;
            case 4002: return INTERACT_SPORT;
            case 4003: return INTERACT_TALK;
            case 4004: return INTERACT_COMPANY;
            case 4005: return INTERACT_MATCH_ME;
            case 4006: return INTERACT_TURIST;
            case 4007: return INTERACT_MAP_CHAT;
            case 4008: return INTERACT_CULT;
            case 4009: return INTERACT_INVITE;
            case 4010: return INTERACT_GAME;

            // Codes 5001–5006 return the INTERACTIONS constants, which are separate from the
            // 4000-band INTERACT constants despite the similar names.
            case 5001: return INTERACTIONS_SELL;
            case 5002: return INTERACTIONS_BUY;
            case 5003: return INTERACTIONS_RENT;
            case 5004: return INTERACTIONS_EXCHANGE;
            case 5005: return INTERACTIONS_OFFERT_SERVICE;
            case 5006: return INTERACTIONS_REQUEST_SERVICE;

            case 6001: return PLACES_FIND_PRIVATE;
            case 6002: return PLACES_FIND;
            case 6003: return PLACES_TURISM;
            case 6004: return PLACES_EVENT;

            // 9001 is the only code above the 6000 band that resolves; 9002, for example, reaches
            // the final return and yields null.
            case 9001: return EXTRA_PIN;
        }
        // Reached for every code without a case, including 0 and negative values. Unlike the
        // TipType and VisibilityType lookups, there is no fallback constant, so callers get null.
        return null;
    }
}
