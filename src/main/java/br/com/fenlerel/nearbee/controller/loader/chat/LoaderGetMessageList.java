/*
 * Fetches the chat message list with one user in the background and reports it to a
 * LoaderListener. loadChatList passes userId and location as untyped AsyncTask params to a new
 * ChatListTask on the thread pool. Its doInBackground casts them back by position and calls
 * ChatBO. onPostExecute then calls onSuccess, or onFailed with the captured BusinessException
 * code.
 */
package br.com.fenlerel.nearbee.controller.loader.chat;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.ChatBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import java.util.List;

public class LoaderGetMessageList {

    private static final String TAG = LoaderGetMessageList.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private ChatListTask mChatListTask = null;

    public LoaderGetMessageList(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void loadChatList(long userId, Location location) {
        Log.d(TAG, "Request to get chat list");

        // Each call replaces the stored task, so stopTask can cancel only the latest one; earlier
        // tasks that are still running keep going and still report.
        this.mChatListTask = new ChatListTask();
        this.mChatListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, location);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mChatListTask != null) {
            // cancel(true) interrupts the worker thread and makes AsyncTask call onCancelled
            // instead of onPostExecute, so the listener hears nothing.
            this.mChatListTask.cancel(true);
        }
    }

    private class ChatListTask
            extends AsyncTask<Object, Long, List<WsUserChat>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected List<WsUserChat> doInBackground(Object... params) {

            // The order must match loadChatList: index 0 is the boxed userId and index 1 is the
            // Location.
            long userId = (Long) params[0];
            Location location = (Location) params[1];

            try {
                return new ChatBO().getMessageList(userId, location);

            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(List<WsUserChat> userChatList) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(userChatList);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
