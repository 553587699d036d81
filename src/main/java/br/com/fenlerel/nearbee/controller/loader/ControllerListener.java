package br.com.fenlerel.nearbee.controller.loader;

import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Typed result callback for BaseController tasks; onSuccess is declared to receive a non-null
 * value.
 */
public interface ControllerListener<T> {

    /**
     * Success, return the value
     *
     * @param value Returned value
     */
    void onSuccess(@NonNull T value);

    /**
     * Error loading, return the error code
     *
     * @param errorCode Error code
     */
    void onError(BusinessException.BusinessErrorCode errorCode);

    /**
     * Variant for operations that report only success or failure, with no value or error code.
     */
    interface Simple {
        void onSuccess();
        void onError();
    }
}
