/*
 * Starts chat requests on background threads and hands their results to the caller's
 * ControllerListener. Each public method builds a fresh BaseController subclass that holds its
 * arguments and submits it to AsyncTask.THREAD_POOL_EXECUTOR, so several requests can run at once.
 * The task's onBackground calls a new ChatBO, and BaseController routes the result or the
 * BusinessException code back on the main thread. If creating or submitting the task throws, the
 * listener gets GENERIC_ERROR at once instead.
 */
package br.com.fenlerel.nearbee.controller.loader.chat;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.ChatBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import java.util.List;

public class AppConversationController {

    public AppConversationController() {
    }

    /**
     * synchronized on this instance only serializes task creation and submission. The network work
     * runs outside the lock, so the method returns before the result arrives.
     */
    public synchronized void requestMessageListWithUser(@NonNull final Long userId, @Nullable final Location location, ControllerListener<List<WsUserChat>> controllerListener) {

        try {

            BaseController<Void, Void, List<WsUserChat>> messageListWithUsersTask =
                    new MessageListWithUserTask(userId, location, controllerListener);

            // THREAD_POOL_EXECUTOR, rather than execute(), lets this task run in parallel with
            // other AsyncTasks instead of queueing behind them on the serial executor.
            messageListWithUsersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener may be null, in which case the error is dropped, matching the check in
            // BaseController.
            if (controllerListener != null) {
                controllerListener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    public synchronized void requestLastMessageList(@Nullable final Location location, ControllerListener<List<WsUserChat>> controllerListener) {

        try {

            BaseController<Void, Void, List<WsUserChat>> lastMessageListTask =
                    new LastMessageListTask(location, controllerListener);

            lastMessageListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            if (controllerListener != null) {
                controllerListener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    public synchronized void sendMessageList(@NonNull final Long userId,
                                             @NonNull final String message,
                                             @Nullable final Location location,
                                             ControllerListener<WsUser> controllerListener) {

        try {

            BaseController<Void, Void, WsUser> sendMessageTask =
                    new SendMessageTask(userId, message, location, controllerListener);

            sendMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            if (controllerListener != null) {
                controllerListener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    /**
     * Inner task that captures its arguments as final fields, so the background thread reads the
     * values fixed at submission time.
     */
    private class MessageListWithUserTask extends BaseController<Void, Void, List<WsUserChat>> {

        private final Long mUserId;
        private final Location mLocation;

        MessageListWithUserTask(@NonNull final Long userId,
                                @Nullable final Location location,
                                @NonNull ControllerListener controllerListener) {

            super(controllerListener);
            this.mLocation = location;
            this.mUserId = userId;

        }

        @Override
        protected List<WsUserChat> onBackground() throws BusinessException {
            // A new ChatBO is created for every run; a null location is passed through as is.
            return new ChatBO().getMessageList(this.mUserId, this.mLocation);
        }
    }

    private class LastMessageListTask extends BaseController<Void, Void, List<WsUserChat>> {

        private final Location mLocation;

        LastMessageListTask(@Nullable final Location location,
                            @NonNull ControllerListener controllerListener) {

            super(controllerListener);
            this.mLocation = location;
        }

        @Override
        protected List<WsUserChat> onBackground() throws BusinessException {
            return new ChatBO().getLastMessageList(this.mLocation);
        }
    }

    private class SendMessageTask extends BaseController<Void, Void, WsUser> {

        private final String mMessage;
        private final Long mUserId;
        private final Location mLocation;

        SendMessageTask(@NonNull final Long userId,
                        @NonNull final String message,
                        @Nullable final Location location,
                        @NonNull ControllerListener controllerListener) {

            super(controllerListener);
            this.mLocation = location;
            this.mUserId = userId;
            this.mMessage = message;
        }

        @Override
        protected WsUser onBackground() throws BusinessException {
            // ChatBO.sendMessage takes location before message, unlike this task's constructor, so
            // keep the argument order when editing.
            return new ChatBO().sendMessage(this.mUserId, this.mLocation, this.mMessage);
        }
    }
}
