/*
 * Presents the preventive alarm for SecurityCenterActivity by loading, registering and cancelling
 * it through a new AppPreventiveController for each request. Each request has its own listener
 * field, which translates the outcome into one of the view's show methods. A successful register
 * also schedules a local notification for when the alarm expires, and a successful cancel removes
 * that notification. The load path works out whether a returned alarm has already expired before
 * handing it to the view.
 */
package br.com.fenlerel.nearbee.presentation.security.presenter;

import android.location.Location;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.monitorbee.AppPreventiveController;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.mechanism.bluetooth.PreventiveScheduler;
import br.com.fenlerel.nearbee.presentation.base.presenter.BasePresenter;
import br.com.fenlerel.nearbee.presentation.security.SecurityCenterActivity;

import java.util.Calendar;
import java.util.Date;

public class SecurityCenterPresenter extends BasePresenter {
    private static final String TAG = SecurityCenterPresenter.class.getSimpleName();

    private final SecurityCenterActivity mView;

    public SecurityCenterPresenter(@NonNull SecurityCenterActivity view){
        mView = view;
    }

    public void loadAlarm(Location location) {
        new AppPreventiveController().requestLoadAlarm(location, mLoadAlarmListener);
    }

    /**
     * Field initializers run before the constructor body, so all three listeners exist before any
     * request method can be called.
     */
    private ControllerListener<WsPreventiveAlarm> mLoadAlarmListener = new ControllerListener<WsPreventiveAlarm>() {
        @Override
        public void onSuccess(@NonNull WsPreventiveAlarm result) {
            // An alarm counts as finished once creation time plus expiration minutes is at or
            // before now. For example, created 10:00 with 30 minutes ends at 10:30; at 10:31 the
            // difference is negative, so finished is true, and at exactly 10:30 it is also true.
            Calendar updatedTime = Calendar.getInstance();
            updatedTime.setTime(new Date());
            Calendar finalTime = Calendar.getInstance();
            finalTime.setTime(result.getCreationDate());
            finalTime.add(Calendar.MINUTE, result.getExpiration());
            result.setFinished(finalTime.getTimeInMillis() - updatedTime.getTimeInMillis() <= 0 ? true : false);

            // A finished alarm is still passed to the "activated" view method, carrying the flag
            // just set.
            mView.showPreventiveAlarmActivated(result);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode result) {
            // Any load error is shown as "no active alarm" rather than as a failure.
            mView.showPreventiveAlarmDeactivated();
        }
    };

    public void registerAlarm(Location location, Integer expiration) {
        new AppPreventiveController().requestRegisterAlarm(location, expiration, mRegisterAlarmListener);
    }

    private ControllerListener<WsPreventiveAlarm> mRegisterAlarmListener = new ControllerListener<WsPreventiveAlarm>() {
        @Override
        public void onSuccess(@NonNull WsPreventiveAlarm result) {
            mView.showPreventiveAlarmActivated(result);
            // Converts expiration minutes to milliseconds, e.g. 15 gives 900000. The product is
            // int arithmetic, so it stays correct only up to 35791 minutes.
            PreventiveScheduler.scheduleNotification((result.getExpiration() * 60) * 1000);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode result) {
            mView.showPreventiveAlarmError();
        }
    };

    public void cancelAlarm(Location location) {
        new AppPreventiveController().requestCancelAlarm(location, mCancelAlarmListener);
    }

    private ControllerListener<WsPreventiveAlarm> mCancelAlarmListener = new ControllerListener<WsPreventiveAlarm>() {
        @Override
        public void onSuccess(@NonNull WsPreventiveAlarm result) {
            // The view is updated first, then the scheduled expiry notification is cancelled,
            // matching the one set in register.
            mView.showPreventiveAlarmDeactivated();
            PreventiveScheduler.cancelPreventiveNotification();
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode result) {
            mView.showPreventiveDisarmAlarmError();
        }
    };
}
