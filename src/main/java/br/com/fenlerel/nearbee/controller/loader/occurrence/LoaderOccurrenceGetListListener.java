/*
 * Receives the outcome of an occurrence-list load: the list as an Object, or a BusinessErrorCode.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;

public interface LoaderOccurrenceGetListListener {

	void onOccurrenceGetListSuccess(Object response);

	void onOccurrenceGetListFailed(BusinessErrorCode errorCode);

}
