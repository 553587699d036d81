/*
 * Receives the outcome of a user register or update task; a failure carries the business error
 * code.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import br.com.fenlerel.nearbee.business.BusinessException;

public interface LoaderUserRegisterListener {
    public void onRegisterSuccess();
    public void onRegisterFailed(BusinessException.BusinessErrorCode errorCode);
}
