package br.com.fenlerel.nearbee.presentation.base;

/**
 * Result codes set by screens, as the constant's ordinal.
 */
public enum ResultCode {
    /**
     * Ordinal 0, the value of Activity.RESULT_CANCELED that Back and Up give, so CLOSE never
     * shares it.
     */
    CANCELED,
    /**
     * The flow is done: the screens beneath close too.
     */
    CLOSE
}
