/*
 * Reports an AsyncTask's outcome on the main thread to a ControllerListener: onError with
 * mErrorCode when a failure was recorded, otherwise onSuccess with the result. Subclasses write
 * doInBackground themselves and signal a failure by assigning the protected mErrorCode before it
 * returns.
 */
package br.com.fenlerel.nearbee.controller.loader.base;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;

public abstract class BaseLoader<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    protected BusinessException.BusinessErrorCode mErrorCode = null;
    protected ControllerListener mControllerListener = null;

    public BaseLoader(@NonNull ControllerListener controllerListener) {
        this.mControllerListener = controllerListener;
    }

    @Override
    protected void onPostExecute(Object object) {

        // Checked even though the constructor expects a non-null listener; with a null listener
        // the result is dropped.
        if (this.mControllerListener != null) {
            if (mErrorCode == null) {
                this.mControllerListener.onSuccess(object);
            } else {
                this.mControllerListener.onError(this.mErrorCode);
            }
        }
    }
}
