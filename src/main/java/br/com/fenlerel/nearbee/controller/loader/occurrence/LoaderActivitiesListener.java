package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Loader listener
 */
public interface LoaderActivitiesListener {
	/**
	 * Method called when manager list successfully
	 */
	void onManagerListSuccess(Object result);
	/**
	 * Method called when manager list failed
	 */
	void onManagerListFailed(BusinessException.BusinessErrorCode response);
}
