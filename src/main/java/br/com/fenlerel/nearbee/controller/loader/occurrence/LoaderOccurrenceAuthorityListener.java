package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

/**
 * Occurrence loader listener
 */
public interface LoaderOccurrenceAuthorityListener {
	/**
	 * Called when send authority alert action was executed successfully
	 */
	void onOccurrenceAuthorityAlertSuccess(Object result);
	/**
	 * Called when send authority alert action failed
	 */
	void onOccurrenceAuthorityAlertFailed(BusinessException.BusinessErrorCode response);
}
