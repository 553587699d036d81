/*
 * Callback pair through which LoadUserRecover reports a completed password recovery or its
 * business error code.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import br.com.fenlerel.nearbee.business.BusinessException;

public interface LoaderUserRecoverListener {
    void onRecoverSuccess();
    void onRecoverFailed(BusinessException.BusinessErrorCode pErrorCode);
}
