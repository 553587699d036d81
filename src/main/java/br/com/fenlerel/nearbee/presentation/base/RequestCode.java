package br.com.fenlerel.nearbee.presentation.base;

/**
 * Request codes of screens started for a result; the code is the constant's ordinal, which stays
 * clear of the fixed codes used beside it (123, 5498, 8736 and Crop.REQUEST_CROP).
 */
public enum RequestCode {
    DIALER,
    LOGIN_ACTIVITY,
    REGISTER_MANDATORY,
    REGISTER_OPTIONAL,
    ADDRESS_PICKER
}
