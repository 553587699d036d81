/*
 * Runs a subclass's onBackground work on an AsyncTask worker thread and reports the outcome on the
 * main thread to an optional ControllerListener. A BusinessException thrown in the background
 * becomes a stored error code and a null result. onPostExecute then calls onError when that code
 * is set, and onSuccess with the result otherwise.
 */
package br.com.fenlerel.nearbee.controller.loader.base;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;

public abstract class BaseController<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    private BusinessException.BusinessErrorCode mErrorCode = null;
    private ControllerListener mControllerListener = null;

    public BaseController(@Nullable ControllerListener controllerListener) {
        this.mControllerListener = controllerListener;
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return this.onBackground();
        } catch (BusinessException e) {
            mErrorCode = e.getErrorCode();
            return null;
        }
    }

    protected abstract Result onBackground() throws BusinessException;

    @Override
    protected void onPostExecute(Object object) {

        if (this.mControllerListener != null) {
            if (mErrorCode == null) {
                this.mControllerListener.onSuccess(object);
            } else {
                this.mControllerListener.onError(this.mErrorCode);
            }
        }
    }
}
