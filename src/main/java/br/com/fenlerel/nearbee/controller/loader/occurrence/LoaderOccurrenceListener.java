/*
 * Declares success and failure callback pairs for five occurrence operations. Each success
 * callback receives the payload, and each failure callback receives a BusinessErrorCode.
 * onOccurrenceItemSuccess is the only success callback typed as WsOccurrence instead of Object.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

public interface LoaderOccurrenceListener {

	void onOccurrenceCreatedSuccess(Object response);

	void onOccurrenceCreatedFailed(BusinessErrorCode errorCode);

	void onOccurrenceItemSuccess(WsOccurrence response);

	void onOccurrenceItemFailed(BusinessErrorCode errorCode);

	void onOccurrenceDescriptionSuccess(Object response);

	void onOccurrenceDescriptiontFailed(BusinessErrorCode errorCode);

	void onOccurrenceAuthorityAlertSuccess(Object response);

	void onOccurrenceAuthorityAlertFailed(BusinessErrorCode errorCode);

	void onOccurrenceMediaUploadSuccess(Object response);

	void onOccurrenceMediaUploadFailed(BusinessErrorCode errorCode);
	
}
