/*
 * Robolectric tests that fill in the beezer report wizard from Home and then read back what the
 * backend stored. signIn pauses the choreographer, so frames don't run on their own. press and tap
 * then call settle around each tap, spacing taps one frame apart as a user would. Photos come from
 * the gallery or the camera and then pass through a simulated crop that copies the file and
 * answers OK. The place comes from a real BeezerAddressPickerActivity, whose result is fed back
 * with receiveResult. Each test reads the occurrence back through OccurrenceBO, using the id
 * passed to OccurrenceViewActivity.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import static br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivityTest.finished;
import static br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivityTest.lastStarted;
import static br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivityTest.openFromHome;
import static br.com.fenlerel.nearbee.presentation.beezer.OccurrenceReportActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BeezerReportActivityTest extends AppTest {

    /**
     * Long enough to pass the description check for neighbourhood news, which the shorter "Buraco
     * na rua" fails.
     */
    private static final String LONG_TEXT = "Perdi um cachorro caramelo perto da praça, atende por Bolinha e usa coleira azul.";

    /**
     * Runs before each test: pauses frames, grants the permissions for audio, location and reading
     * the gallery, and signs a user up.
     */
    @Before
    public void signIn() throws Exception {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        signUp("Caio");
    }

    @Test
    public void publishesABeezerWithPhotosAtAPlacePickedOnTheMap() throws Exception {
        BeezerReportActivity report = openFromHome(R.id.home_beezer_button, BeezerReportActivity.class).get();
        // The first category, whose sub-type strip includes HELP_LOST.
        press(report.findViewById(R.id.beezer_category_container1));
        subType(report, OccurrenceType.HELP_LOST);
        ((EditText) report.findViewById(R.id.beezer_description_field)).setText(LONG_TEXT);
        photoFromGallery(report, Color.RED);
        photoFromCamera(report, Color.BLUE);
        // Each accepted photo adds one thumbnail to the container.
        assertEquals(2, ((ViewGroup) report.findViewById(R.id.beezer_photo_container)).getChildCount());

        // The place: the map moved to it, then a second pick given up keeps it.
        pickPlace(report, new LatLng(-23.5610, -46.6560));
        assertEquals(report.getString(R.string.beezer_my_selected), label(report));
        // Passing null backs out of the picker, and the label keeps the earlier pick.
        pickPlace(report, null);
        assertEquals(report.getString(R.string.beezer_my_selected), label(report));

        press(report.findViewById(R.id.beezer_publish_button));
        // Steps through the wizard dialogs: one-day duration, public, anonymous, and then the
        // neighbourhood news dialog.
        tap(R.id.beezer_duration_1day);
        tap(R.id.beezer_visibility_public);
        tap(R.id.beezer_privacy_anonymous);
        Dialog news = ShadowDialog.getLatestDialog();
        ((CheckBox) news.findViewById(R.id.beezer_district_news_checkbox)).setChecked(true);
        ((EditText) news.findViewById(R.id.beezer_district_news_text)).setText("Cachorro perdido");
        tap(R.id.beezer_district_news_button);
        tap(R.id.create_info_beezer_button_create);

        finished(report);
        OccurrenceViewActivity view = nextActivity(report, OccurrenceViewActivity.class);
        // The view screen gets the created occurrence under "key_occurrence"; the server's full
        // copy is then fetched by its id.
        WsOccurrence created = (WsOccurrence) view.getIntent().getSerializableExtra("key_occurrence");
        WsOccurrence onServer = new OccurrenceBO().getOccurrenceFull(created.getId(), null);
        assertEquals(Integer.valueOf(3003), onServer.getItemId());
        // The stored place is the point picked on the map.
        assertEquals(-23.5610, onServer.getLatitude(), 1e-9);
        assertEquals(-46.6560, onServer.getLongitude(), 1e-9);
        assertEquals(LONG_TEXT, onServer.getDescription());
        assertEquals(Integer.valueOf(VisibilityType.PUBLIC.getValue()), onServer.getVisibilityType());
        assertTrue(onServer.isAnonymous());
        assertTrue(onServer.isDistrictNews());
        assertEquals("Cachorro perdido", onServer.getNewsTitle());
        long lifetime = onServer.getExpirationDate().getTime() - System.currentTimeMillis();
        // Created at T with a one-day duration, it expires at T+24h. Read back at T+δ, the
        // remaining time is 24h−δ, and the lower bound allows δ up to an hour.
        assertTrue(lifetime > 23 * 3600000L && lifetime <= 24 * 3600000L);
        assertEquals(2, onServer.getPhotoList().size());
        for (String photo : onServer.getPhotoList()) {
            // Every stored photo URL must return a non-empty body.
            assertTrue(download(photo).length > 0);
        }
    }

    @Test
    public void publishesABeezerToAGroupAtTheCurrentPlace() throws Exception {
        // The group is created before the wizard opens, so it is on the list the wizard loads; the
        // coordinates expected at the end match the ones used here.
        WsGroup group = new GroupBO().create(new LatLng(-23.55, -46.63), "Vizinhos da praça", "Rua das Flores",
                null, GroupCategoryType.GENERAL, GroupVisibilityType.PUBLIC, null);
        BeezerReportActivity report = openFromHome(R.id.home_beezer_button, BeezerReportActivity.class).get();
        press(report.findViewById(R.id.beezer_category_container3));
        ((EditText) report.findViewById(R.id.beezer_description_field)).setText("Alguém para conversar?");

        press(report.findViewById(R.id.beezer_publish_button));
        tap(R.id.beezer_duration_4hour);
        tap(R.id.beezer_visibility_group);
        // The group list comes from the server, so the dialog on top is polled until it is a
        // MaterialDialog with items.
        waitUntil("the list of groups", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog
                        && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null;
            }
        });
        settle();
        MaterialDialog groups = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vizinhos da praça", groups.getItems().get(0).toString());
        // Tapping the first row picks the group.
        groups.getRecyclerView().getChildAt(0).performClick();
        settle();
        // Identified, so the stored beezer is not anonymous.
        tap(R.id.beezer_privacy_identified);
        // A group's beezer skips the neighbourhood news and goes to the summary.
        tap(R.id.create_info_beezer_button_create);

        finished(report);
        OccurrenceViewActivity view = nextActivity(report, OccurrenceViewActivity.class);
        WsOccurrence created = (WsOccurrence) view.getIntent().getSerializableExtra("key_occurrence");
        WsOccurrence onServer = new OccurrenceBO().getOccurrenceFull(created.getId(), null);
        assertEquals(Integer.valueOf(OccurrenceType.INTERACT_MAP_CHAT.getTypeCode()), onServer.getItemId());
        assertEquals(group.getGroupId(), onServer.getGroupId());
        assertEquals(Integer.valueOf(VisibilityType.GROUP.getValue()), onServer.getVisibilityType());
        assertFalse(onServer.isAnonymous());
        assertEquals(-23.55, onServer.getLatitude(), 1e-9);
        assertEquals(-46.63, onServer.getLongitude(), 1e-9);
    }

    @Test
    public void neighbourhoodNewsTellsWhatIsMissingAndPhotosStopAtSix() throws Exception {
        BeezerReportActivity report = openFromHome(R.id.home_beezer_button, BeezerReportActivity.class).get();
        EditText description = (EditText) report.findViewById(R.id.beezer_description_field);
        description.setText("Buraco na rua");
        // The news checks come in order: first the short description, then the missing picture,
        // then the empty title once a photo exists.
        assertEquals(report.getString(R.string.beezer_wizard_districtnews_error_message), newsWithTitle(report, "Buraco"));
        description.setText(LONG_TEXT);
        assertEquals(report.getString(R.string.beezer_wizard_districtnews_error_picture), newsWithTitle(report, "Buraco"));
        photoFromGallery(report, Color.GREEN);
        assertEquals(report.getString(R.string.beezer_wizard_districtnews_error_title), newsWithTitle(report, ""));

        // Five more photos, for six in total.
        for (int i = 1; i < 6; i++) {
            photoFromGallery(report, Color.GREEN);
        }
        // A seventh attempt is refused with a toast, and the count stays at six.
        press(report.findViewById(R.id.beezer_photo_button));
        assertEquals(report.getString(R.string.beezer_limit_photos), ShadowToast.getTextOfLatestToast());
        assertEquals(6, ((ViewGroup) report.findViewById(R.id.beezer_photo_container)).getChildCount());
    }

    /**
     * Opens the address picker from the report's place label; with a point, the user moves the map
     * there and takes it, otherwise the user goes back. The picker's answer goes back to the report.
     */
    private static void pickPlace(BeezerReportActivity report, final LatLng point) {
        press(report.findViewById(R.id.beezer_location_text));
        // The same intent builds the picker and later serves as the request in receiveResult, so
        // the report gets the result under the request it made.
        Intent intent = lastStarted(report);
        BeezerAddressPickerActivity picker = Robolectric.buildActivity(BeezerAddressPickerActivity.class, intent).setup().get();
        // Lets the picker and its map finish loading before it is used.
        settle();
        if (point == null) {
            picker.onBackPressed();
        } else {
            SupportMapFragment map = (SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.beezer_address_map_fragment);
            // Moves the map camera to the point; the selected-location button then takes that
            // spot.
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
                }
            });
            settle();
            press(picker.findViewById(R.id.beezer_address_selected_location));
        }
        // Whether the user backs out or takes a place, the picker has finished by this point.
        assertTrue(picker.isFinishing());
        shadowOf(report).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String label(BeezerReportActivity report) {
        return ((TextView) report.findViewById(R.id.beezer_location_text)).getText().toString();
    }

    private static void subType(BeezerReportActivity report, OccurrenceType type) {
        ViewGroup strip = (ViewGroup) report.findViewById(R.id.beezer_horizontal_scroll_content);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Strip children carry their OccurrenceType as the view tag and are compared by
            // identity; if no child matches, the test fails.
            if (strip.getChildAt(i).getTag() == type) {
                strip.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sub-type " + type);
    }

    /**
     * Taps a view as a user does, a frame after the last tap (the bound buttons ignore a second tap
     * in the same frame).
     */
    private static void press(View view) {
        // Settling first puts the tap on a new frame; settling after runs what it set off.
        settle();
        view.performClick();
        settle();
    }

    /**
     * Taps a view of the dialog on top.
     */
    private static void tap(int id) {
        // Looks the id up only inside the dialog on top.
        press(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /**
     * Runs the wizard up to the neighbourhood news, asks for it with that title and tells the toast.
     */
    private static String newsWithTitle(BeezerReportActivity report, String title) {
        press(report.findViewById(R.id.beezer_publish_button));
        tap(R.id.beezer_duration_1hour);
        // One-hour duration, private and identified get the wizard to the news dialog without
        // publishing.
        tap(R.id.beezer_visibility_private);
        tap(R.id.beezer_privacy_identified);
        Dialog news = ShadowDialog.getLatestDialog();
        ((CheckBox) news.findViewById(R.id.beezer_district_news_checkbox)).setChecked(true);
        ((EditText) news.findViewById(R.id.beezer_district_news_text)).setText(title);
        tap(R.id.beezer_district_news_button);
        // Dismissing the dialog lets the next call start the wizard again from the report.
        news.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }

    private static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // A 64×48 bitmap of one colour, saved as a JPEG at quality 90; parent directories are
        // created first.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * The user picks a picture in the gallery, then accepts the crop screen.
     */
    private static void photoFromGallery(BeezerReportActivity report, int color) throws Exception {
        press(report.findViewById(R.id.beezer_photo_button));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent gallery = lastStarted(report);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery holds the picture.
        ContentValues values = new ContentValues();
        // A nanoTime name gives each gallery row its own file.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo" + System.nanoTime() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri picked = report.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The row's DATA column gives the file path, and the picture is written there before the
        // pick is returned.
        Cursor row = report.getContentResolver().query(picked, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        row.moveToFirst();
        picture(new File(row.getString(0)), color);
        row.close();
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        crop(report);
    }

    /**
     * The user takes a picture with the camera, then accepts the crop screen.
     */
    private static void photoFromCamera(BeezerReportActivity report, int color) throws Exception {
        press(report.findViewById(R.id.beezer_photo_button));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent camera = lastStarted(report);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The picture is written into the external cache directory under the output URI's last
        // segment, the file that the content URI is expected to point to.
        picture(new File(report.getExternalCacheDir(), output.getLastPathSegment()), color);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        crop(report);
    }

    /**
     * Plays the crop screen: it writes the picture where it was asked to and answers OK.
     */
    private static void crop(BeezerReportActivity report) throws Exception {
        Intent started = lastStarted(report);
        assertEquals(CropImageActivity.class.getName(), started.getComponent().getClassName());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the crop screen: it copies the input file to the requested output path,
        // then answers OK with that output.
        Files.copy(new File(started.getData().getPath()).toPath(), new File(output.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(report).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        settle();
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until read stops returning bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
