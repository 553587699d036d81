/*
 * Receives the outcome of a follow request: the returned payload as an Object, or a
 * BusinessErrorCode.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;

public interface LoaderOccurrenceFollowListener {

	void onOccurrenceFollowSuccess(Object response);

	void onOccurrenceFollowFailed(BusinessErrorCode errorCode);
	
}
