/*
 * Callback pair through which LoaderUserLogin reports the success or error code of both login and
 * token revalidation.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import br.com.fenlerel.nearbee.business.BusinessException;

public interface LoaderUserLoginListener {
    void onLoginSuccess();
    void onLoginFailed(BusinessException.BusinessErrorCode pErrorCode);
}
