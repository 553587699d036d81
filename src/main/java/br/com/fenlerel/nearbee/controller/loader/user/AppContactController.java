/*
 * Starts two contact-list requests on the shared thread pool and hands their outcome to a
 * ControllerListener. Each public method wraps its work in a BaseController subclass, and that
 * subclass's onBackground calls ContactBO. GetContactListTask fetches the contact list and
 * SendContactListTask uploads the given one. Failures while starting a task are reported to the
 * same listener as GENERIC_ERROR. Errors inside onBackground never reach these catch blocks,
 * because it runs later on a worker thread.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.ContactBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsContact;

import java.util.List;

public class AppContactController {

    /**
     * Request user agenda
     *
     * @param pController controller to inform server's response
     */
    public synchronized void requestAgendaContacts(ControllerListener<List<WsContact>> pController) {
        try {
            GetContactListTask task = new GetContactListTask(pController);
            // executeOnExecutor can throw, for example RejectedExecutionException when the pool
            // refuses work. The catch turns this into GENERIC_ERROR, and it is skipped when
            // pController is null.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            if (pController != null) {
                pController.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    /**
     * Send user agenda
     *
     * @param pContactList user agenda
     * @param pController controller to inform server's response
     */
    public synchronized void requestSendContactList(@NonNull List<WsContact> pContactList, ControllerListener<Boolean> pController) {
        try {
            // The list is handed over as given. It is read only when onBackground runs on the
            // worker thread.
            SendContactListTask task = new SendContactListTask(pContactList, pController);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            if (pController != null) {
                pController.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }


    // --------------------------------------------------------------------
    // Requests
    // --------------------------------------------
    private class GetContactListTask extends BaseController<Void, Void, List<WsContact>> {

        public GetContactListTask(@NonNull ControllerListener pController) {
            super(pController);
        }

        @Override
        protected List<WsContact> onBackground() throws BusinessException {
            return new ContactBO().getContactList();
        }
    }

    private class SendContactListTask extends BaseController<Void, Void, Boolean> {

        /**
         * Set once in the constructor and read only by onBackground.
         */
        private final List<WsContact> mContactList;

        SendContactListTask(@NonNull List<WsContact> pContactList, @NonNull ControllerListener pController) {
            super(pController);

            mContactList = pContactList;
        }

        @Override
        protected Boolean onBackground() throws BusinessException {
            // ContactBO's Boolean becomes the task result, which matches the
            // ControllerListener<Boolean> the caller passed in.
            return new ContactBO().sendAgendaContacts(mContactList);
        }
    }

}
