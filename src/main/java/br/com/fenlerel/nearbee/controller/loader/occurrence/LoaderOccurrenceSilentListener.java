/*
 * Callback pair through which LoaderOccurrenceSilent reports either the request's result or its
 * business error code.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

public interface LoaderOccurrenceSilentListener {
    void onOccurrenceSilentSuccess(Object pResult);
    void onOccurrenceSilentFailed(BusinessException.BusinessErrorCode pErrorCode);
}
