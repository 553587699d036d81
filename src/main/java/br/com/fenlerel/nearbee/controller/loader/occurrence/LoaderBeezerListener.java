package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Beezer creation loader listener
 */
public interface LoaderBeezerListener {
	/**
	 * Method called when beezer creation is successful
	 */
	void onBeezerCreatedSuccess(Object result);
	/**
	 * Method called when beezer creation failed
	 */
	void onBeezerCreatedFailed(BusinessException.BusinessErrorCode response);
}
