/*
 * Opens the occurrence view screen with key_occurrence and checks each tab and action against the
 * server AppTest provides. setUp publishes one fixed location through LocationHelper, and each
 * test builds its data with OccurrenceBO as a freshly signed-up user. Most tests then sign up
 * another user before opening the screen; the owner test stays signed in as the creator. open()
 * and loaded() wait until the progress container is gone, and tab() finds the info, map, chat and
 * image fragments among the activity's fragments. Clicks idle the main looper, answers are awaited
 * with settled() or waitUntil, and server() reads results back as whoever signed up last, so the
 * order of signUp calls decides who acts.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;
import br.com.fenlerel.nearbee.presentation.dialog.DialogBeezerEvaluation;
import br.com.fenlerel.nearbee.presentation.dialog.DialogUserDescription;
import br.com.fenlerel.nearbee.presentation.myactivities.MyActivitiesActivity;
import br.com.fenlerel.nearbee.presentation.photo.PhotoActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The occurrence screen opened as its callers open it (a pin, a feed row, a notification, a new
 * report: with key_occurrence), each tab and action against the replacement server.
 */
public class OccurrenceViewActivityTest extends AppTest {

    /**
     * One fixed position used for every create, description, media, comment, follow and read in
     * these tests.
     */
    private Location mHere;

    @Before
    public void setUp() {
        mHere = new Location("gps");
        mHere.setLatitude(-23.55);
        mHere.setLongitude(-46.63);
        mHere.setTime(System.currentTimeMillis());
        // Published before any screen opens, so code reading LocationHelper finds this position.
        LocationHelper.updateLocation(mHere);
    }

    /** A public crime emergency of a new user, who stays signed in. */
    private WsOccurrence emergency(String owner, String description) throws Exception {
        // The new owner stays signed in, so the create and description calls below are made as
        // that user; tests sign up someone else afterwards to view it as another person.
        signUp(owner);
        WsOccurrence occurrence = new OccurrenceBO().createOccurrence(OccurrenceType.EMERGENCY_CRIME.getTypeCode(), mHere, VisibilityType.PUBLIC, false);
        new OccurrenceBO().sendDescription(occurrence.getId(), description, mHere);
        return occurrence;
    }

    /**
     * Creates or overwrites the file with the UTF-8 bytes of content; an empty string leaves an
     * empty file.
     */
    private static void write(File file, String content) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    private void sendMedia(WsOccurrence occurrence, String name, MediaType type) throws Exception {
        // The file is named after the media and holds its own name as content, so "voice.m4a"
        // becomes a nine-byte file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        write(file, name);
        new OccurrenceBO().sendOccurrenceMedia(occurrence.getId(), file.getPath(), type, mHere);
    }

    /** The occurrence as the signed-in user reads it from the server. */
    private WsOccurrence server(WsOccurrence occurrence) throws Exception {
        // Reads as whichever user is signed in at the time of the call, with the fixed location.
        return new OccurrenceBO().getOccurrenceFull(occurrence.getId(), mHere);
    }

    /** Opens the screen as its callers do, with key_occurrence, and waits for the full load. */
    private static OccurrenceViewActivity open(WsOccurrence occurrence) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OccurrenceViewActivity.class);
        intent.putExtra("key_occurrence", occurrence);
        // The activity is built and run to resumed, then handed to loaded() so callers only see it
        // once the occurrence has loaded.
        return loaded(Robolectric.buildActivity(OccurrenceViewActivity.class, intent).setup().get());
    }

    private static OccurrenceViewActivity loaded(final OccurrenceViewActivity activity) {
        waitUntil("the full occurrence", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress container going to GONE is the sign this test relies on that the
                // full occurrence has been loaded.
                return activity.findViewById(R.id.occurrence_view_progress_container).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    private static <T extends Fragment> T tab(OccurrenceViewActivity activity, Class<T> type) {
        // Returns the first fragment of that class; a missing tab throws an AssertionError naming
        // it instead of a NullPointerException later.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks and lets the main looper run, which also lets ButterKnife take the next click. */
    private static void click(View view) {
        view.performClick();
        // idle() runs the messages already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(DialogAction action) {
        // Presses a button on the most recently shown dialog, which must be a MaterialDialog.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action));
    }

    /** Waits until the screen's progress dialog is gone. */
    private static void settled(final OccurrenceViewActivity activity) {
        waitUntil("the action's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A progress dialog that was never made counts as settled, as does one no longer
                // showing.
                return activity.getProgressDialog() == null || !activity.getProgressDialog().isShowing();
            }
        });
    }

    /** Sends a comment from the chat tab. */
    private static void comment(OccurrenceViewActivity activity, String text) {
        // The chat tab's own view holds the message field and send button.
        View chat = tab(activity, OccurrenceChatFragment.class).getView();
        ((TextView) chat.findViewById(R.id.occurrence_chat_message_text)).setText(text);
        click(chat.findViewById(R.id.occurrence_chat_message_send));
        // Waits for the progress dialog the send brings up to go away before the caller checks the
        // list or the server.
        settled(activity);
    }

    /** Calls the authority from the map tab, confirms the alert and waits until the server has it. */
    private void alertAuthority(OccurrenceViewActivity activity, final WsOccurrence occurrence) {
        // The first positive confirms calling, which starts a dial for result.
        click(tab(activity, OccurrenceMapFragment.class).getView().findViewById(R.id.occurrence_map_alert_authority));
        press(DialogAction.POSITIVE);
        ShadowActivity.IntentForResult dial = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DIAL, dial.intent.getAction());
        // RESULT_OK comes back for the dial, and the second positive confirms alerting the
        // authority.
        shadowOf(activity).receiveResult(dial.intent, Activity.RESULT_OK, null);
        press(DialogAction.POSITIVE);
        waitUntil("the authority alerted", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server as the signed-in viewer until it reports the authority alerted.
                return server(occurrence).isAuthorityAlerted();
            }
        });
    }

    /** Waits for the evaluation, likes the occurrence, sends it and waits for the screen to close. */
    private static void evaluate(final OccurrenceViewActivity activity) {
        // A one-slot array lets the poll hand the found dialog fragment out to the clicks below.
        final DialogBeezerEvaluation[] shown = new DialogBeezerEvaluation[1];
        waitUntil("the evaluation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The evaluation dialog is looked up by its class's simple name used as the
                // fragment tag, which stays null until it is shown.
                shown[0] = (DialogBeezerEvaluation) activity.getSupportFragmentManager()
                        .findFragmentByTag(DialogBeezerEvaluation.class.getSimpleName());
                return shown[0] != null;
            }
        });
        Dialog dialog = shown[0].getDialog();
        // Likes first, then finishes; the finish tap is what the test expects to close the screen.
        click(dialog.findViewById(R.id.beezer_evaluation_like));
        click(dialog.findViewById(R.id.beezer_evaluation_finish));
        // The screen finishing is the signal that the evaluation has been sent.
        waitUntil("the screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void infoShowsDetailsOwnerAndFollowersAndOpensAProfile() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Car stolen");
        // The follower signs up and follows while the owner's occurrence exists, then the viewer
        // signs up to open it as a third user.
        signUp("Caio Follower");
        new OccurrenceBO().follow(occurrence.getId(), mHere);
        signUp("Bia Viewer");

        OccurrenceViewActivity activity = open(occurrence);
        View info = tab(activity, OccurrenceInfoFragment.class).getView();

        assertEquals("Car stolen", text(info, R.id.occurrence_info_desc));
        assertEquals("Ana Owner", text(info, R.id.occurrence_info_user_name));
        // The followers line is the string resource formatted with a count of one.
        assertEquals(activity.getString(R.string.occurrence_view_tab_info_followers, 1), text(info, R.id.occurrence_info_followers_text));
        // The first child of the followers container is the follower's entry; clicking it is
        // expected to show DialogUserDescription, tagged with its class's simple name.
        click(((LinearLayout) info.findViewById(R.id.occurrence_info_followers_container)).getChildAt(0));
        DialogUserDescription profile = (DialogUserDescription) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogUserDescription.class.getSimpleName());
        // The profile name is read from the dialog's decor view, where the dialog's layout sits.
        assertEquals("Caio Follower", text(profile.getDialog().getWindow().getDecorView(), R.id.user_details_profile_name));
    }

    @Test
    public void mapShowsThePinPlaysTheVoiceAndAlertsTheAuthority() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Help");
        sendMedia(occurrence, "voice.m4a", MediaType.VOICE);
        signUp("Bia Viewer");
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a duration of 2000 ms and no preparation delay, so a player
        // can start as soon as it is told to.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        // Records every shadow player created, so the one the play button made can be picked out
        // later.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });

        OccurrenceViewActivity activity = open(occurrence);
        OccurrenceMapFragment map = tab(activity, OccurrenceMapFragment.class);
        // A one-slot array receives the map from the callback so it can be checked after the
        // looper runs.
        final GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.occurrence_map_fragment))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        shown[0] = googleMap;
                    }
                });
        // Idling delivers onMapReady, after which shown[0] holds the map.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0].getMarkers().size());
        // The single marker sits at the occurrence's latitude, compared within 1e-6 degrees.
        assertEquals(mHere.getLatitude(), shown[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        click(map.getView().findViewById(R.id.occurrence_map_play));
        // The last player created is taken as the one started by the play tap.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The player plays whatever the loaded occurrence gives as its voice message.
        assertEquals(DataSource.toDataSource(activity.getCurrentOccurrence().getVoiceMessage()), player.getDataSource());

        alertAuthority(activity, occurrence);
        // After the alert reaches the server, the map tab's button shows the alerted text.
        assertEquals(activity.getString(R.string.occurrence_view_tab_map_alerted), text(map.getView(), R.id.occurrence_map_alert_authority));
    }

    @Test
    public void aVoiceThatCannotBeSavedKeepsTheServerAddress() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Help");
        sendMedia(occurrence, "voice.m4a", MediaType.VOICE);
        // A file where the voice's folder should be, so the download cannot be written.
        write(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Nearbee"), "");

        // The voice message read from the server still starts with the server's base URL.
        assertTrue(server(occurrence).getVoiceMessage().startsWith(sServer.getBaseUrl()));
    }

    @Test
    public void chatListsTheCommentsAndKeepsASentOne() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Help");
        // The owner comments before the viewer signs up, so the chat opens with exactly one entry.
        new OccurrenceBO().comment(occurrence.getId(), mHere, "Anyone near?");
        signUp("Bia Viewer");

        OccurrenceViewActivity activity = open(occurrence);
        ListView list = (ListView) tab(activity, OccurrenceChatFragment.class).getView().findViewById(R.id.occurrence_chat_list);
        assertEquals(1, list.getAdapter().getCount());

        // comment() sends as the viewer and waits for the progress dialog to close.
        comment(activity, "On my way");

        // The list grows to two without reopening the screen.
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is the second comment on the server, the one just sent.
        assertEquals("On my way", server(occurrence).getComments().get(1).getComment());
    }

    @Test
    public void imagesShowThePhotosAddOneThroughTheCropAndOpenOneFullScreen() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Fire");
        sendMedia(occurrence, "first.jpg", MediaType.PHOTO);
        signUp("Bia Viewer");

        OccurrenceViewActivity activity = open(occurrence);
        OccurrenceImageFragment images = tab(activity, OccurrenceImageFragment.class);
        View picture = images.getView().findViewById(R.id.occurrence_current_picture);
        // The shown picture's tag holds the first photo's address.
        assertEquals(activity.getCurrentOccurrence().getPhotoList().get(0), picture.getTag());

        click(images.getView().findViewById(R.id.occurrence_image_send_image));
        // The negative button of the source choice is the one the test expects to start the camera
        // capture.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File cache = activity.getExternalCacheDir();
        // The captured file is written at the configured path before the result arrives, where the
        // screen is expected to read it.
        write(new File(cache, activity.getString(R.string.config_user_image_path_name)), "taken");
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Crop is started as CropImageActivity after the camera result.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        // The cropped file is written at the configured edited path before the crop result is
        // delivered.
        write(new File(cache, activity.getString(R.string.config_user_edited_image_path_name)), "cropped");
        // The crop result carries the crop's own output Uri under EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Crop.getOutput(crop.intent)));
        settled(activity);

        List<String> photos = server(occurrence).getPhotoList();
        // Two photos now; the one just added is at index 1 and is the one shown.
        assertEquals(2, photos.size());
        assertEquals(photos.get(1), picture.getTag());

        // Tapping the shown picture opens PhotoActivity with that photo's address in EXTRA_URL.
        click(picture);
        PhotoActivity photo = nextActivity(activity, PhotoActivity.class);
        assertEquals(photos.get(1), photo.getIntent().getStringExtra(PhotoActivity.EXTRA_URL));
    }

    @Test
    public void aFailedRefreshKeepsTheAlertTheSentCommentAndThePhotoOrder() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Flood");
        sendMedia(occurrence, "one.jpg", MediaType.PHOTO);
        sendMedia(occurrence, "two.jpg", MediaType.PHOTO);
        signUp("Bia Viewer");
        OccurrenceViewActivity activity = open(occurrence);
        View map = tab(activity, OccurrenceMapFragment.class).getView();
        View picture = tab(activity, OccurrenceImageFragment.class).getView().findViewById(R.id.occurrence_current_picture);
        // The tag before any action is the picture shown on load, compared again after the failed
        // refresh.
        Object newest = picture.getTag();
        alertAuthority(activity, occurrence);
        // The viewer's own comment is the only entry in the chat after this.
        comment(activity, "Water rising");

        // Offline, the map tab's refresh (an emergency with no voice message) fails and redraws the tabs.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final View refresh = map.findViewById(R.id.occurrence_map_play);
        click(refresh);
        waitUntil("the refresh failed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refresh button's animation is cleared when the refresh ends, which is taken
                // as the sign it failed.
                return refresh.getAnimation() == null;
            }
        });

        // After the failed refresh, the alert label, the single sent comment and the picture shown
        // before all remain.
        assertEquals(activity.getString(R.string.occurrence_view_tab_map_alerted), text(map, R.id.occurrence_map_alert_authority));
        assertEquals(1, ((ListView) tab(activity, OccurrenceChatFragment.class).getView().findViewById(R.id.occurrence_chat_list)).getAdapter().getCount());
        assertEquals(newest, picture.getTag());
    }

    @Test
    public void reinforcingReachesTheServerAndMakesTheViewerAFollower() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Help");
        signUp("Bia Viewer");

        OccurrenceViewActivity activity = open(occurrence);
        click(activity.findViewById(R.id.occurrence_view_action_reforce));
        settled(activity);

        // Exactly one reinforcement is recorded on the server for this viewer.
        assertEquals(Integer.valueOf(1), server(occurrence).getReinforcements());
        assertEquals(activity.getString(R.string.occurrence_view_increase_success), ShadowToast.getTextOfLatestToast());
        // The followers line counts one, the viewer who reinforced.
        assertEquals(activity.getString(R.string.occurrence_view_tab_info_followers, 1),
                text(tab(activity, OccurrenceInfoFragment.class).getView(), R.id.occurrence_info_followers_text));
    }

    @Test
    public void silencingReachesTheServerAndTakesTheActionAway() throws Exception {
        WsOccurrence occurrence = emergency("Ana Owner", "Help");
        signUp("Bia Viewer");

        OccurrenceViewActivity activity = open(occurrence);
        click(activity.findViewById(R.id.occurrence_view_action_silent));
        settled(activity);

        // The server reports the occurrence silenced for the viewer, and the silence action is
        // disabled.
        assertTrue(server(occurrence).isSilented());
        assertFalse(activity.findViewById(R.id.occurrence_view_action_silent).isEnabled());
    }

    @Test
    public void theOwnerFinishesWithAReasonAndEvaluates() throws Exception {
        // The owner stays signed in, so the screen opens as the occurrence's owner.
        WsOccurrence occurrence = emergency("Ana Owner", "Help");

        OccurrenceViewActivity activity = open(occurrence);
        click(activity.findViewById(R.id.occurrence_view_action_finish));
        MaterialDialog reasons = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the second reason directly through the list dialog's selection callback, with a
        // placeholder view.
        reasons.onItemSelected(reasons, new View(activity), 1, reasons.getItems().get(1), false);
        evaluate(activity);

        WsOccurrence finished = server(occurrence);
        // Finishing as the owner leaves the occurrence finished and reported on the server.
        assertTrue(finished.isFinished());
        assertTrue(finished.isOccurrenceReported());
    }

    @Test
    public void aFeedRowFollowsAndTheFinishActionUnfollows() throws Exception {
        final WsOccurrence occurrence = emergency("Ana Owner", "Help");
        signUp("Bia Follower");
        // The feed is built as the follower who signed up last.
        MyActivitiesActivity feed = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        final ListView list = (ListView) feed.findViewById(R.id.around_list_view);
        waitUntil("the feed row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper 20 ms on, so the feed's load and list updates
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                // Waits until the adapter exists, has rows, and the first row is this occurrence.
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && occurrence.getId().equals(((WsOccurrence) list.getAdapter().getItem(0)).getId());
            }
        });
        // Clicks row 0 with a freshly made row view, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        OccurrenceViewActivity activity = loaded(nextActivity(feed, OccurrenceViewActivity.class));
        // Opening the occurrence from the feed row made the viewer a follower on the server.
        assertTrue(server(occurrence).isInOccurrence());
        assertEquals(activity.getString(R.string.occurrence_view_tab_info_followers, 1),
                text(tab(activity, OccurrenceInfoFragment.class).getView(), R.id.occurrence_info_followers_text));
        // For a follower the finish action goes straight to the evaluation, with no reasons list.
        click(activity.findViewById(R.id.occurrence_view_action_finish));
        evaluate(activity);

        WsOccurrence left = server(occurrence);
        // After finishing, the follower is no longer in the occurrence, and it is marked reported.
        assertFalse(left.isInOccurrence());
        assertTrue(left.isOccurrenceReported());
    }
}
