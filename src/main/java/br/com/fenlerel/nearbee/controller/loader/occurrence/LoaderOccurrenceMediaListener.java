/*
 * Receives the outcome of a media upload: the returned payload as an Object, or a
 * BusinessErrorCode.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;

public interface LoaderOccurrenceMediaListener {

	void onOccurrenceMediaUploadSuccess(Object response);
	
	void onOccurrenceMediaUploadFailed(BusinessErrorCode errorCode);
	
}
