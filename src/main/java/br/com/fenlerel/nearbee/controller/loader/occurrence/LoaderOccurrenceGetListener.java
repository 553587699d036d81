/*
 * Two callback pairs, one for the plain occurrence fetch and one for the full fetch; each success
 * passes the payload as an Object, each failure a BusinessErrorCode.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;

public interface LoaderOccurrenceGetListener {

	void onOccurrenceGetSuccess(Object response);

	void onOccurrenceGetFailed(BusinessErrorCode errorCode);
	
	void onOccurrenceGetFullSuccess(Object response);

	void onOccurrenceGetFullFailed(BusinessErrorCode errorCode);
	
}
