/*
 * Sends a comment for an occurrence off the UI thread and reports the outcome through a
 * LoaderOccurrenceCommentListener. sendComment boxes its arguments into an OccurrenceCommentTask,
 * whose doInBackground calls OccurrenceBO.comment on a pool thread. onPostExecute then picks the
 * success or failure callback on the UI thread. stopTask cancels the most recently started task,
 * and a cancelled task reports nothing.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.response.WsComment;

public class LoaderOccurrenceComment {

	private static final String TAG = LoaderOccurrenceComment.class.getSimpleName();

	private LoaderOccurrenceCommentListener mLoaderOccurrenceListener = null;
	private OccurrenceCommentTask mOccurrenceCommentTask = null;

	public LoaderOccurrenceComment(LoaderOccurrenceCommentListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	public synchronized void sendComment(long uid, Location location, String comment) {
		Log.d(TAG, "Request to send comment");
		// Each call needs a fresh task because an AsyncTask instance executes only once; the field
		// is overwritten, so stopTask can reach only this latest one.
		mOccurrenceCommentTask = new OccurrenceCommentTask();
		// The thread pool lets this run alongside other loaders' tasks; the argument order uid,
		// location, comment must match the casts in doInBackground.
		mOccurrenceCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location, comment);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceCommentTask != null) {
			mOccurrenceCommentTask.cancel(true);
		}
	}

	private class OccurrenceCommentTask extends AsyncTask<Object, Long, WsComment> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected WsComment doInBackground(Object... params) {
			long uid = (Long) params[0];
			Location location = (Location) params[1];
			String comment = (String) params[2];
			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.comment(uid, location, comment);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(WsComment comment) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceCommentSuccess(comment);
				} else {
					mLoaderOccurrenceListener.onOccurrenceCommentFailed(mErrorCode);
				}
			}
		}

	}

}
