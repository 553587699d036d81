/*
 * Callback pair used by LoaderOccurrenceUnFollow to deliver the unfollow result or the business
 * error code that stopped it.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import br.com.fenlerel.nearbee.business.BusinessException;

public interface LoaderOccurrenceUnFollowListener {
    void onOccurrenceUnFollowSuccess(Object pResult);
    void onOccurrenceUnFollowFailed(BusinessException.BusinessErrorCode pErrorCode);
}
