/*
 * Sends one chat message in the background and reports the returned WsUser to a LoaderListener.
 * sendChatMessage packs userId, location and message as untyped AsyncTask params for a new
 * SendChatMessageTask on the thread pool. doInBackground casts them back by position and calls
 * ChatBO.sendMessage. onPostExecute then calls onSuccess, or onFailed with the recorded
 * BusinessException code.
 */
package br.com.fenlerel.nearbee.controller.loader.chat;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.ChatBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

public class LoaderSendMessage {

    private static final String TAG = LoaderSendMessage.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private SendChatMessageTask mSendChatMessageTask = null;

    public LoaderSendMessage(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void sendChatMessage(long userId, Location location, String message) {
        Log.d(TAG, "Request to send chat message");

        // Replacing the field means stopTask cancels only the latest send; a message already
        // handed to an earlier task is not stopped.
        this.mSendChatMessageTask = new SendChatMessageTask();
        this.mSendChatMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, location, message);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mSendChatMessageTask != null) {
            this.mSendChatMessageTask.cancel(true);
        }
    }

    private class SendChatMessageTask
            extends AsyncTask<Object, Long, WsUser> {

        /**
         * Per-task field, so concurrent sends do not overwrite each other's error. It is set on
         * the worker thread and read in onPostExecute.
         */
        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsUser doInBackground(Object... params) {

            // Positions must match sendChatMessage: 0 userId, 1 Location, 2 message.
            long userId = (Long) params[0];
            Location location = (Location) params[1];
            String message = (String) params[2];

            try {
                return new ChatBO().sendMessage(userId, location, message);

            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(WsUser user) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(user);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
