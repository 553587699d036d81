package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Loader listener
 */
public interface LoaderBeezerEvaluationListener {
	/**
	 * Called when beezer evaluation action was executed successfully
	 */
	void onBeezerEvaluationSuccess(Object result);
	/**
	 * Called when beezer evaluation action failed
	 */
	void onBeezerEvaluationFailed(BusinessException.BusinessErrorCode response);
}
