/*
 * Runs the emergency report screen, from choosing who the report is for to handing the created
 * occurrence to OccurrenceViewActivity. onCreate chains a creator dialog into a visibility dialog.
 * Each onResume while still cancellable starts two countdowns: one that creates the occurrence
 * through LoaderOccurrence when it expires, and one that records a voice clip.
 * LoaderOccurrenceListener callbacks then update the buttons and send work that needed an
 * occurrence id: the audio upload, a deferred authority alert and, on pause or stop, the
 * description. The shared OccurrenceButtonMode field decides what the main button does, whether
 * the countdowns restart and whether the description is sent. If creation fails for lack of
 * connectivity, the same data goes out by SMS once SEND_SMS is granted.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrence;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceListener;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.audio.AudioManager;
import br.com.fenlerel.nearbee.mechanism.bluetooth.BluetoothService;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.RequestCode;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceCreated;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceCreator;
import br.com.fenlerel.nearbee.presentation.dialog.DialogOccurrenceVisibility;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OccurrenceReportActivity extends LocationActivity {
    private static final String TAG = OccurrenceReportActivity.class.getSimpleName();
    /**
     * Set true only in the audio countdown's onFinish. It tells creation success whether a
     * finished clip can be uploaded now, and it stops onResume from starting a second recording.
     */
    private boolean mAudioCountDownFinished = false;
    /**
     * Records an authority alert the user confirmed before an occurrence id or location existed.
     * Creation success sends the alert when this is set.
     */
    private boolean mAlertActivated = false;
    /**
     * Copied into the occurrence object before it is passed to OccurrenceViewActivity, so the view
     * can show that authorities were alerted.
     */
    private boolean mIsAuthorityAlerted = false;
    /**
     * Starts as the default type until a category is tapped. Its type code goes into creation, the
     * SMS and the alert, and it picks the number offered for dialing.
     */
    private OccurrenceType mOccurrenceType = OccurrenceType.EMERGENCY_DEFAULT;
    /**
     * Sent with creation and the SMS, and it picks the description prefix in
     * getCurrentDescription.
     */
    private boolean isOccurrenceForOther = false;
    /**
     * PRIVATE unless the visibility dialog picks PUBLIC or the test choice sets TEST.
     */
    private VisibilityType mVisibilityType = VisibilityType.PRIVATE;
    /**
     * Null until onCreate sets CANCEL. onResume, onBackPressed, the cancel button and
     * sendOccurrenceDescription all branch on it.
     */
    private OccurrenceButtonMode mOccurrenceButomMode;
    private CountDownTimer mOccurrenceCreateCountdownTimer;
    private CountDownTimer mAudioCountDown;
    private AudioManager mAudioManager;
    private LoaderOccurrence mLoaderOccurrence;
    private DialogOccurrenceCreator mDialogOccurrenceCreator;
    private DialogOccurrenceVisibility mDialogOccurrenceVisibility;
    private DialogOccurrenceCreated mDialogOccurrenceCreated;
    private WsOccurrence mCurrentOccurrence;
    private String mRecordAudioFilePath;
    /**
     * Closes the screen when the cancel broadcast arrives. It is registered in onResume and
     * unregistered in onPause, so it only acts while the screen is in the foreground.
     */
    private BroadcastReceiver mOccurrenceCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Puts the play icon back when playback ends on its own, undoing the stop icon that
     * onPlayClickListener shows while playing.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mOccurrenceImageIndicator.setImageResource(R.drawable.ic_occurrence_play);
        }
    };
    /**
     * Receives every server result from mLoaderOccurrence. Only the creation callbacks change
     * screen state; the others log and, on success, replace the stored occurrence.
     */
    private LoaderOccurrenceListener mOccurrenceListener = new LoaderOccurrenceListener() {
        @Override
        public void onOccurrenceCreatedSuccess(Object message) {
            // The instanceof test also rejects null, so a payload of any other type is ignored and
            // the screen stays in CREATING.
            if (message != null && message instanceof WsOccurrence)
            {
                Log.d(TAG, "Occurrence created success ");
                // From here on mCurrentOccurrence holds the server id that the audio, alert and
                // description requests need.
                mCurrentOccurrence = (WsOccurrence) message;
                Util.printOccurrence(TAG, mCurrentOccurrence);

                mOccurrenceCancel.setBackgroundResource(R.drawable.button_rounded_yellow_selector);
                mOccurrenceCancel.setTextColor(getResources().getColor(android.R.color.black));
                mOccurrenceCancel.setText(R.string.occurrence_open);
                mOccurrenceDescription.setText(R.string.occurrence_description_creating_completed);

                // When the clip finished before creation, it is uploaded here. Otherwise the audio
                // countdown's onFinish uploads it, because by then the mode is CREATED.
                if (mAudioCountDownFinished)
                {
                    mLoaderOccurrence.sendAudio(mCurrentOccurrence.getId(), mRecordAudioFilePath, MediaType.VOICE, mCurrentLocation);
                }
                // Sends an alert the user confirmed while the occurrence was still being created.
                if (mAlertActivated)
                {
                    mLoaderOccurrence.sendAuthorityAlert(mCurrentOccurrence.getId(), mOccurrenceType.getTypeCode(),  mCurrentLocation);
                }

                // CREATED turns the main button into "open occurrence" and lets
                // sendOccurrenceDescription send. The category listeners are removed because the
                // type code has already been sent.
                mOccurrenceButomMode = OccurrenceButtonMode.CREATED;
                mOccurrenceCrime.setOnClickListener(null);
                mOccurrenceHealth.setOnClickListener(null);
                mOccurrenceDisaster.setOnClickListener(null);
                mOccurrenceSupport.setOnClickListener(null);

                // Creation can finish while the creator or visibility dialog is still open. Each
                // dialog is dismissed only if it is showing, so it cannot stay over the created
                // dialog.
                if (mDialogOccurrenceCreator != null && mDialogOccurrenceCreator.getDialog() != null && mDialogOccurrenceCreator.getDialog().isShowing())
                    mDialogOccurrenceCreator.dismiss();

                if (mDialogOccurrenceVisibility != null && mDialogOccurrenceVisibility.getDialog() != null && mDialogOccurrenceVisibility.getDialog().isShowing())
                    mDialogOccurrenceVisibility.dismiss();

                showOccurrenceCreatedDialog();
            }
        }

        @Override
        public void onOccurrenceCreatedFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            Log.d(TAG, "Occurrence created failed");
            // FAILED makes the main button retry creation with the same type, location, visibility
            // and creator values.
            mOccurrenceButomMode = OccurrenceButtonMode.FAILED;
            mOccurrenceCancel.setText(R.string.occurrence_error);
            mOccurrenceDescription.setText(R.string.occurrence_description_creating_error);

            // Only a missing connection triggers the SMS fallback; other error codes just show the
            // error text. The WithCheck call asks for SEND_SMS first and may show the rationale
            // dialog.
            if (businessErrorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE))
            {
                OccurrenceReportActivityPermissionsDispatcher.sendOfflineOccurrenceWithCheck(OccurrenceReportActivity.this);
            }

        }

        @Override
        public void onOccurrenceMediaUploadSuccess(Object message) {
            if (message != null && message instanceof WsOccurrence)
            {
                Log.d(TAG, "Media upload success ");
                mCurrentOccurrence = (WsOccurrence) message;
                Util.printOccurrence(TAG, mCurrentOccurrence);
            }
        }

        @Override
        public void onOccurrenceMediaUploadFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            Log.e(TAG, "Media upload failed");
        }

        @Override
        public void onOccurrenceAuthorityAlertSuccess(Object message) {
            if (message != null && message instanceof WsOccurrence)
            {
                Log.d(TAG, "Alert signal success ");
                mCurrentOccurrence = (WsOccurrence) message;
                Util.printOccurrence(TAG, mCurrentOccurrence);
            }
        }

        @Override
        public void onOccurrenceAuthorityAlertFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            Log.e(TAG, "Alert signal failed");
        }


        @Override
        public void onOccurrenceDescriptionSuccess(Object message) {
            Log.e(TAG, "Description send success");
        }


        @Override
        public void onOccurrenceDescriptiontFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            {
                Log.e(TAG, "Description send error");
            }
        }

        @Override
        public void onOccurrenceItemSuccess(WsOccurrence occurrence) {
            Log.e(TAG, "Description item success");
        }

        @Override
        public void onOccurrenceItemFailed(BusinessException.BusinessErrorCode businessErrorCode) {
            {
                Log.e(TAG, "Description item error");
            }
        }
    };

    @BindView(R.id.occurrence_timer)
    protected TextView mOccurrenceTimer;

    @BindView(R.id.occurrence_crime)
    protected LinearLayout mOccurrenceCrime;

    @BindView(R.id.occurrence_disaster)
    protected LinearLayout mOccurrenceDisaster;

    @BindView(R.id.occurrence_health)
    protected LinearLayout mOccurrenceHealth;

    @BindView(R.id.occurrence_support)
    protected LinearLayout mOccurrenceSupport;

    @BindView(R.id.occurrence_cancel)
    protected Button mOccurrenceCancel;

    @BindView(R.id.occurrence_call)
    protected Button mOccurrenceCall;

    @BindView(R.id.occurrence_progress)
    protected ProgressBar mOccurrenceProgress;

    @BindView(R.id.occurrence_image_indicator)
    protected ImageView mOccurrenceImageIndicator;

    @BindView(R.id.occurrence_description)
    protected TextView mOccurrenceDescription;

    @BindView(R.id.beezer_description_field)
    protected EditText mOccurrenceDescriptionField;

    @BindView(R.id.occurrence_toolbar)
    protected Toolbar mToolbar;


    /**
     * Builds one comma-separated line in this order: a fixed leading marker, user id, type code,
     * latitude, longitude, visibility value, creator flag, description. For example, latitude
     * -23.5 and longitude -46.6 appear as ",-23.5,-46.6,". The free-text description is placed
     * last.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    protected void sendOfflineOccurrence()
    {

        String userId =String.valueOf(getCurrentUser().getId());
        String typeOccurrence = String.valueOf(mOccurrenceType.getTypeCode());
        String latitude = String.valueOf(mCurrentLocation.getLatitude());
        String longitude = String.valueOf(mCurrentLocation.getLongitude());
        String visibility = String.valueOf(mVisibilityType.getValue());
        String creatorMode = String.valueOf(isOccurrenceForOther);
        String description = mOccurrenceDescriptionField.getText().toString();

        SmsManager smsManager = SmsManager.getDefault();
        String dataSMS =
                "nearbee" + "," +
                userId + "," +
                typeOccurrence + "," +
                latitude + "," +
                longitude  + "," +
                visibility + "," +
                creatorMode + "," +
                description;

        String phone = getString(R.string.app_contact_central_phone);
        // divideMessage splits text longer than one SMS into parts, and sendMultipartTextMessage
        // sends them to the configured central number as one multipart message. No sent or
        // delivery intents are passed, so the outcome is never reported back.
        ArrayList<String> parts = smsManager.divideMessage(dataSMS);

        SmsManager.getDefault().sendMultipartTextMessage(phone, null, parts, null, null);
    }

    /**
     * Shown when the platform says a rationale is due. Only the positive button calls
     * request.proceed() to ask again; the negative button just closes, so no SMS is sent.
     */
    @OnShowRationale(Manifest.permission.SEND_SMS)
    protected void showRationaleSMS(final PermissionRequest request)
    {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sms_permission_rationale_title)
                .setMessage(R.string.sms_permission_rationale_message)
                .setPositiveButton(R.string.sms_permission_rationale_activate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.sms_permission_rationale_cancel, null)
                .show();
    }

    /**
     * After a denial only a toast appears; the offline report is not sent.
     */
    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    protected void showDeniedForSMS()
    {
        Toast.makeText(this, R.string.sms_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs before the first onResume, which reads mOccurrenceButomMode and starts timers that use
     * mLoaderOccurrence. Both are therefore assigned here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_occurrence_report);
        // Binding has to come before initializeActionBar, which uses mToolbar, and before any
        // timer touches the bound views.
        ButterKnife.bind(this);

        // These flags let the screen appear over the lock screen, turn the display on and keep it
        // on while the countdowns run.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        initializeAudio();
        initializeActionBar();
        mOccurrenceButomMode = OccurrenceButtonMode.CANCEL;
        mLoaderOccurrence = new LoaderOccurrence(mOccurrenceListener);
        showOccurrenceChooseCreator();
    }

    /**
     * Both the mine and other choices set the creator flag and open the visibility dialog. The
     * test choice sets TEST visibility and opens no further dialog. Cancel opens the visibility
     * dialog and leaves the creator flag as it was.
     */
    private void showOccurrenceChooseCreator()
    {
        mDialogOccurrenceCreator = DialogOccurrenceCreator.newInstance();
        mDialogOccurrenceCreator.setDialogListener(new DialogOccurrenceCreator.DialogListener() {

            @Override
            public void onSelectedMine() {
                isOccurrenceForOther = false;
                showOccurrenceVisibility();
            }

            @Override
            public void onSelectedOther() {
                isOccurrenceForOther = true;
                showOccurrenceVisibility();
            }

            @Override
            public void onSelectedTest() {
                isOccurrenceForOther = false;
                mVisibilityType = VisibilityType.TEST;
            }

            @Override
            public void onCancel() {
                showOccurrenceVisibility();
            }
        });
        mDialogOccurrenceCreator.show(getSupportFragmentManager(), DialogOccurrenceCreator.class.getSimpleName());
    }

    /**
     * If this dialog closes without a pick, mVisibilityType keeps its earlier value, which is
     * PRIVATE unless changed elsewhere.
     */
    private void showOccurrenceVisibility()
    {
        mDialogOccurrenceVisibility = DialogOccurrenceVisibility.newInstance();
        mDialogOccurrenceVisibility.setDialogListener(new DialogOccurrenceVisibility.DialogListener() {
            @Override
            public void onSelectedPrivate() {
                mVisibilityType = VisibilityType.PRIVATE;
            }

            @Override
            public void onSelectedPublic() {
                mVisibilityType = VisibilityType.PUBLIC;
            }
        });
        mDialogOccurrenceVisibility.show(getSupportFragmentManager(), DialogOccurrenceVisibility.class.getSimpleName());
    }

    /**
     * Called from creation success. The message text differs for TEST visibility, and the created
     * dialog gets the visibility value.
     */
    private void showOccurrenceCreatedDialog()
    {
        if (mVisibilityType.equals(VisibilityType.TEST))
        {
            mOccurrenceDescription.setText(R.string.occurrence_created_dialog_message_test);
        }
        else
        {
            mOccurrenceDescription.setText(R.string.occurrence_created_dialog_message);
        }

        mDialogOccurrenceCreated = DialogOccurrenceCreated.newInstance(mVisibilityType.getValue());
        mDialogOccurrenceCreated.setDialogListener(new DialogOccurrenceCreated.DialogListener() {
            @Override
            public void onFollow()
            {
                //Finaliza a gravação se ainda não tiver finalizado
                if (!mAudioCountDownFinished && mAudioCountDown != null) {
                    mAudioCountDown.cancel();
                    // Calling onFinish right after cancel runs the end-of-recording steps at once:
                    // it stops the recorder and sets the finished flag. Because the mode is
                    // already CREATED, it also uploads the clip.
                    mAudioCountDown.onFinish();
                }

                //Atualiza a URL do audio no objeto de ocorrencia para exibição local
                mCurrentOccurrence.setAuthorityAlerted(mIsAuthorityAlerted);
                // The voice path is the local recording file, so the view can play it before the
                // upload finishes.
                mCurrentOccurrence.setVoiceMessage(mRecordAudioFilePath);
                mCurrentOccurrence.setDescription(mOccurrenceDescriptionField.getText().toString());

                Intent intent = new Intent(OccurrenceReportActivity.this, OccurrenceViewActivity.class);
                intent.putExtra("key_occurrence", mCurrentOccurrence);
                // NEW_TASK with CLEAR_TOP lets the view start as a fresh top entry, and this
                // screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
                finish();
            }
        });

        // isDestroyed needs API 17, so the check is gated on it. The dialog is shown only while
        // the activity is neither finishing nor destroyed, because a fragment dialog cannot be
        // shown on a dead activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isFinishing() && !isDestroyed()) {
                mDialogOccurrenceCreated.show(getSupportFragmentManager(), DialogOccurrenceVisibility.class.getSimpleName());
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow closes the screen. The event still goes to the superclass.
        if (id == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");

        // The dialer is started with the DIALER ordinal as request code. Coming back from it,
        // whatever the resultCode, leads to the question of whether authorities were alerted.
        if (requestCode == RequestCode.DIALER.ordinal())
        {
            showAlertQuestionDialog();
        }
    }

    protected void initializeAudio()
    {
        // The recording lives in the external cache, so the system may clear it.
        mRecordAudioFilePath = getExternalCacheDir() + "/NearBee/temp_sound.m4a";
        File outfile = new File(mRecordAudioFilePath);
        // mkdirs on the file path creates the parent folders and a folder with the file's own
        // name. exists() is then true, so delete removes that empty folder (or an earlier
        // recording), leaving the path free for the recorder.
        outfile.mkdirs();
        if (outfile.exists())
            outfile.delete();

        mAudioManager = new AudioManager();
        mAudioManager.configureAudioRecorder(mRecordAudioFilePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantResults, @NonNull int[] result) {
        // Passes results to the dispatcher so a granted SEND_SMS runs sendOfflineOccurrence and a
        // denial runs showDeniedForSMS.
        OccurrenceReportActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, result);
    }

    private void registerOccurrenceCancelReceiver() {
        try {
            IntentFilter filter = new IntentFilter(BluetoothService.INTENT_ACTION_ALFABEE_OCCURRENCE_CANCEL);
            // Failures here are only logged. The screen then just does not react to the cancel
            // broadcast.
            registerReceiver(mOccurrenceCancelReceiver, filter);
        }
        catch (Exception ex) {
            Log.e(TAG, "Error registering receiver");
        }
    }

    private void unregisterOccurrenceCancelReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch keeps onPause going after a failed registration.
            unregisterReceiver(mOccurrenceCancelReceiver);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Error unregistering receiver");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Only a countdown cut short by onPause starts again: once creation began it must not run
        // twice, and a recording ended there stays ended, its recorder released.
        if (mOccurrenceButomMode.equals(OccurrenceButtonMode.CANCEL)) {
            if (!mAudioCountDownFinished) startAudioRecordTimer();
            startOccurrenceTimer();
        }
        // Registered on every resume, paired with the unregister in onPause.
        registerOccurrenceCancelReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (mAudioManager != null){
            mAudioManager.release();
        }

        // Stops the creation countdown so no occurrence is created while the screen is hidden. If
        // the mode is still CANCEL, onResume starts it again from the full duration.
        mOccurrenceCreateCountdownTimer.cancel();

        //Finaliza a gravação se ainda não tiver finalizado
        if (!mAudioCountDownFinished && mAudioCountDown != null)
        {
            // A recording cut short by pausing is ended, not resumed. onFinish sets the finished
            // flag, and onResume skips recording when it sees that flag.
            mAudioCountDown.cancel();
            mAudioCountDown.onFinish();
        }

        //Envia a descrição caso não envie
        sendOccurrenceDescription();

        // The receiver is removed last, after the description has been queued.
        unregisterOccurrenceCancelReceiver();
    }

    @Override
    protected void onStop() {
        // The description is sent again here. sendOccurrenceDescription only sends in CREATED, so
        // text typed between pause and stop is included.
        super.onStop();
        Log.e(TAG, "onStop");

        //Envia novamente a descrição
        sendOccurrenceDescription();
    }

    @Override
    public void onBackPressed() {
        // Cancelling the countdown stops an occurrence from being created after the user leaves
        // with back. In other modes leaving does not undo anything already sent.
        if (mOccurrenceButomMode.equals(OccurrenceButtonMode.CANCEL) && mOccurrenceCreateCountdownTimer != null)
        {
            mOccurrenceCreateCountdownTimer.cancel();
        }
        super.onBackPressed();
    }

    /**
     * The prefix is chosen in this order: TEST visibility first, then creator mode. For example,
     * an empty field with "for me" gives just the prefix and a space.
     */
    private String getCurrentDescription()
    {
        String description = mOccurrenceDescriptionField.getText().toString();

        if (mVisibilityType.equals(VisibilityType.TEST))
            description = "[TESTE] " + description;
        else if (isOccurrenceForOther)
            description = "[Para outra pessoa] " + description;
        else
            description = "[Para mim] " + description;

        return description;
    }
    /**
     * The id of mCurrentOccurrence is needed, so this only sends in CREATED. Since both onPause
     * and onStop call it, one pause-and-stop can send the description twice.
     */
    private void sendOccurrenceDescription()
    {
        String description = getCurrentDescription();
        if (!description.isEmpty() && mOccurrenceButomMode.equals(OccurrenceButtonMode.CREATED))
        {
            mLoaderOccurrence.sendDescription(
                    mCurrentOccurrence.getId(),
                    description,
                    mCurrentLocation);
        }
    }

    @OnClick(R.id.occurrence_cancel)
    protected  void onCancelOccurrenceClickListener()
    {
        // CREATING has no case, so taps while a request is in flight do nothing.
        switch (mOccurrenceButomMode)
        {
            case CANCEL:
                // The timer may still be null if no onResume has run yet.
                if (mOccurrenceCreateCountdownTimer != null)
                {
                    mOccurrenceCreateCountdownTimer.cancel();
                }
                finish();
                break;
            // Unlike onFollow, this opens the view without NEW_TASK or CLEAR_TOP flags, after
            // copying the same local state into the occurrence.
            case CREATED:
                //Finaliza a gravação se ainda não tiver finalizado
                if (!mAudioCountDownFinished && mAudioCountDown != null) {
                    mAudioCountDown.cancel();
                    mAudioCountDown.onFinish();
                }

                mCurrentOccurrence.setAuthorityAlerted(mIsAuthorityAlerted);
                mCurrentOccurrence.setVoiceMessage(mRecordAudioFilePath);
                mCurrentOccurrence.setDescription(mOccurrenceDescriptionField.getText().toString());

                //Visualizar atual ocorrencia
                Intent intent = new Intent(OccurrenceReportActivity.this, OccurrenceViewActivity.class);
                intent.putExtra("key_occurrence", mCurrentOccurrence);
                startActivity(intent);
                finish();
                break;
            case FAILED:
                // Setting CREATING first makes further taps do nothing until the retry's callback
                // sets CREATED or FAILED again.
                mOccurrenceButomMode = OccurrenceButtonMode.CREATING;
                mLoaderOccurrence.createOccurrence(mOccurrenceType.getTypeCode(), mCurrentLocation, mVisibilityType, isOccurrenceForOther);
                break;
        }
    }

    @OnClick(R.id.occurrence_image_indicator)
    protected void onPlayClickListener()
    {
        // Play and stop work only when not recording. The icon shows the action that a tap will
        // take next: stop while playing, play when idle.
        if (mAudioManager != null && !mAudioManager.isRecording())
        {
            if (!mAudioManager.isPlaying())
            {
                mOccurrenceImageIndicator.setImageResource(R.drawable.ic_occurrence_stop);
                mAudioManager.playSound(mRecordAudioFilePath, mOnCompletionListener);
            }
            else
            {
                mOccurrenceImageIndicator.setImageResource(R.drawable.ic_occurrence_play);
                mAudioManager.stopSound();
            }
        }
    }

    /**
     * Needs mToolbar bound. setStatusBarColor exists only from API 21, hence the Lollipop check.
     */
    private void initializeActionBar()
    {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.occurrence_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.occurrence_status_bg));
    }

    private void startOccurrenceTimer()
    {
        // The resource holds seconds; times 1000 gives milliseconds. For example, 10 gives 10000
        // ms.
        final int OCCURRENCE_DURATION = getResources().getInteger(R.integer.occurrence_sent_timer) * 1000;
        // Resetting to CANCEL keeps the main button in cancel mode while the new countdown runs.
        mOccurrenceButomMode = OccurrenceButtonMode.CANCEL;

        // Replacing any earlier timer means a repeated onResume never leaves two countdowns that
        // could each create an occurrence.
        if (mOccurrenceCreateCountdownTimer != null)
        {
            mOccurrenceCreateCountdownTimer.cancel();
            mOccurrenceCreateCountdownTimer = null;
        }

        // A 1 ms interval asks for ticks as often as the main thread delivers them. Each tick
        // shows whole seconds left as two digits: 9500 ms gives 9, shown as "09".
        mOccurrenceCreateCountdownTimer = new CountDownTimer(OCCURRENCE_DURATION, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                String secondsLeft = String.format("%02d", (int)millisUntilFinished/1000);
                mOccurrenceTimer.setText("" + secondsLeft);
            }

            @Override
            public void onFinish() {
                // The mode changes before the request is sent, so an onResume during the request
                // does not start a new countdown.
                mOccurrenceButomMode = OccurrenceButtonMode.CREATING;
                mOccurrenceTimer.setVisibility(View.GONE);
                mOccurrenceDescription.setText(R.string.occurrence_description_creating);
                mOccurrenceCancel.setBackgroundResource(R.drawable.button_rounded_grey_selector);
                mOccurrenceCancel.setTextColor(getResources().getColor(android.R.color.white));
                mOccurrenceCancel.setText(R.string.occurrence_creating);
                mLoaderOccurrence.createOccurrence(mOccurrenceType.getTypeCode(), mCurrentLocation, mVisibilityType, isOccurrenceForOther);
            }
        }.start();
    }

    private void startAudioRecordTimer()
    {
        // Without the audio permission nothing is recorded. The finished flag then stays false,
        // and no audio upload is ever requested.
        if (this.hasAudioPermission()) {
            final int OCCURRENCE_AUDIO_DURATION = getResources().getInteger(R.integer.occurrence_audio_timer) * 1000;
            // The progress bar works in milliseconds. With 30 s, the max is 30000, and a tick with
            // 12000 ms left shows 18000.
            mOccurrenceProgress.setMax(OCCURRENCE_AUDIO_DURATION);

            // onPause released the manager, but the field keeps that object, so a new one is set
            // up only when the field is null.
            if (mAudioManager == null) {
                initializeAudio();
            }

            mAudioManager.startRecording();

            if (mAudioCountDown != null) {
                mAudioCountDown.cancel();
                mAudioCountDown = null;
            }

            mAudioCountDown = new CountDownTimer(OCCURRENCE_AUDIO_DURATION, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mOccurrenceProgress.setProgress(OCCURRENCE_AUDIO_DURATION - (int) millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    mAudioCountDownFinished = true;
                    mOccurrenceDescriptionField.setHint(R.string.occurrence_hint_description);
                    mOccurrenceProgress.setProgress(OCCURRENCE_AUDIO_DURATION);
                    mAudioManager.stopRecord();
                    mOccurrenceImageIndicator.setImageResource(R.drawable.ic_occurrence_play);

                    // If creation has not succeeded yet, the upload is left to
                    // onOccurrenceCreatedSuccess, which checks the finished flag.
                    if (mOccurrenceButomMode.equals(OccurrenceButtonMode.CREATED)) {
                        mLoaderOccurrence.sendAudio(mCurrentOccurrence.getId(), mRecordAudioFilePath, MediaType.VOICE, mCurrentLocation);
                    }

                }
            }.start();
        }
        else
        {
            Log.e(TAG, "Audio permission disabled");
        }

    }

    /**
     * The four category handlers each select one tile and clear the other three. The chosen type
     * is used when the countdown creates the occurrence. Creation success removes these listeners.
     */
    @OnClick(R.id.occurrence_crime)
    protected void onCrimeOccurrenceClickListener()
    {
        mOccurrenceCrime.setSelected(true);
        mOccurrenceHealth.setSelected(false);
        mOccurrenceDisaster.setSelected(false);
        mOccurrenceSupport.setSelected(false);
        mOccurrenceType = OccurrenceType.EMERGENCY_CRIME;
    }

    @OnClick(R.id.occurrence_health)
    protected void onHealthOccurrenceClickListener()
    {
        mOccurrenceCrime.setSelected(false);
        mOccurrenceHealth.setSelected(true);
        mOccurrenceDisaster.setSelected(false);
        mOccurrenceSupport.setSelected(false);
        mOccurrenceType = OccurrenceType.EMERGENCY_HEALTH;
    }

    @OnClick(R.id.occurrence_disaster)
    protected void onDisasterOccurrenceClickListener()
    {
        mOccurrenceCrime.setSelected(false);
        mOccurrenceHealth.setSelected(false);
        mOccurrenceDisaster.setSelected(true);
        mOccurrenceSupport.setSelected(false);
        mOccurrenceType = OccurrenceType.EMERGENCY_DISASTER;
    }

    @OnClick(R.id.occurrence_support)
    protected void onSupportOccurrenceClickListener()
    {
        mOccurrenceCrime.setSelected(false);
        mOccurrenceHealth.setSelected(false);
        mOccurrenceDisaster.setSelected(false);
        mOccurrenceSupport.setSelected(true);
        mOccurrenceType = OccurrenceType.EMERGENCY_SUPPORT;
    }

    @OnClick(R.id.occurrence_call)
    protected void onOccurrenceCallClickListener()
    {
        showDialDialog();

    }

    /**
     * Maps the selected type to its number resource; the default number is both the starting value
     * and the EMERGENCY_DEFAULT case.
     */
    private void showDialDialog()
    {
        String emergencyNumberStr = getString(R.string.number_default);
        switch (mOccurrenceType)
        {
            case EMERGENCY_CRIME:
                emergencyNumberStr = getString(R.string.number_crime);
                break;
            case EMERGENCY_HEALTH:
                emergencyNumberStr = getString(R.string.number_health);
                break;
            case EMERGENCY_DISASTER:
                emergencyNumberStr = getString(R.string.number_disaster);
                break;
            case EMERGENCY_SUPPORT:
                emergencyNumberStr = getString(R.string.number_support);
                break;
            case EMERGENCY_DEFAULT:
                emergencyNumberStr = getString(R.string.number_default);
                break;
        }

        final String emergencyNumberToDial = emergencyNumberStr;

        new MaterialDialog.Builder(this)
                .title(R.string.alert_occurrence_call_title)
                .content(getString(R.string.alert_occurrence_call_message, emergencyNumberToDial))
                .positiveText(R.string.alert_occurrence_call_option_enable)
                .negativeText(R.string.alert_occurrence_call_option_exit)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + emergencyNumberToDial));
                        // ACTION_DIAL only fills in the dialer, so the user still places the call.
                        // It is started for a result, so returning from it reaches
                        // onActivityResult and the alert question.
                        startActivityForResult(intent, RequestCode.DIALER.ordinal());
                    }

                })
                .cancelable(true)
                .show();
    }

    /**
     * Asks whether authorities were contacted after the user comes back from the dialer. A
     * negative answer just closes the dialog and changes no state.
     */
    private void showAlertQuestionDialog()
    {
        new MaterialDialog.Builder(this)
                .title(R.string.alert_occurrence_alert_title)
                .content(getString(R.string.alert_occurrence_alert_message))
                .positiveText(R.string.alert_occurrence_alert_option_positive)
                .negativeText(R.string.alert_occurrence_alert_option_negative)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        mIsAuthorityAlerted = true;
                        // With an id and a location the alert goes out at once. Otherwise it waits
                        // in mAlertActivated and is sent from creation success, which means an
                        // alert cannot be sent this way after a failed creation.
                        if (mCurrentOccurrence != null && mCurrentLocation != null) {
                            mLoaderOccurrence.sendAuthorityAlert(mCurrentOccurrence.getId(), mOccurrenceType.getTypeCode(), mCurrentLocation);
                        } else {
                            mAlertActivated = true;
                        }
                        // The call button is restyled as alerted whether the alert was sent now or
                        // deferred.
                        mOccurrenceCall.setBackgroundResource(R.color.occurrence_view_map_alerted_background);
                        mOccurrenceCall.setText(R.string.occurrence_view_tab_map_alerted);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }

    /**
     * Four phases of the main button: CANCEL while the countdown runs and a tap closes the screen,
     * CREATING while a request is in flight and taps do nothing, CREATED when a tap opens the
     * occurrence, and FAILED when a tap retries creation.
     */
    public enum OccurrenceButtonMode {
        CANCEL,
        CREATING,
        CREATED,
        FAILED
    }
}
