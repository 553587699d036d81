package br.com.fenlerel.nearbee.controller.loader;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Interface to be implemented by the listener that will receive loader notifications
 *
 */
public interface LoaderListener {
	/**
	 * Receives the result untyped; callers cast to the type their loader produces, which may be
	 * null.
	 */
	public void onSuccess(Object object);
	/**
	 * Called instead of onSuccess when the business layer reported an error.
	 */
	public void onFailed(BusinessException.BusinessErrorCode errorCode);
}
