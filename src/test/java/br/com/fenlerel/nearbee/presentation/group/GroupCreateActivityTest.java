/*
 * Drives group creation and editing through the create screen and checks the saved group on the
 * server through GroupBO. A picture goes through the screen's full picker chain. Tapping the image
 * opens a chooser dialog, the gallery or camera request started for a result gets a played answer,
 * and the crop request that follows gets one too. Before each answer the test writes a small JPEG
 * where the screen will look for it. Gallery takes MediaStore's place, so a gallery content Uri
 * resolves to that file. No location permission is granted, so the group's place comes from the
 * map's camera when created, and is kept as it was when edited.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.HERE;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.createGroup;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.openDetails;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.openGroups;
import static br.com.fenlerel.nearbee.presentation.group.GroupScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GroupCreateActivityTest extends AppTest {

    /**
     * Without the location permission (S6) the group is still placed where the map looks; the
     * category picked is the one saved (S4); the picture comes from the gallery through the crop.
     */
    @Test
    public void createsPrivateGroupWithGalleryPictureWhereTheMapLooks() throws Exception {
        signUp("Caio");
        // A picture in the app's cache dir that stands behind every gallery Uri the screen
        // queries.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writePicture(picked);
        // Registers Gallery under MediaStore's authority, so queries on media Uris return this
        // file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(picked));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        GroupsActivity groups = openGroups(false);
        groups.findViewById(R.id.groups_create).performClick();
        GroupCreateActivity create = nextActivity(groups, GroupCreateActivity.class);

        // The time suffix keeps the name unique, so myGroup finds this run's group and not an
        // earlier one.
        String name = "Night watch " + System.nanoTime();
        ((EditText) create.findViewById(R.id.group_create_name)).setText(name);
        ((EditText) create.findViewById(R.id.group_create_description)).setText("Our street");
        ((Spinner) create.findViewById(R.id.group_create_category)).setSelection(1);
        ((Switch) create.findViewById(R.id.group_create_visibility)).setChecked(true);
        ((EditText) create.findViewById(R.id.group_create_password)).setText("bee123");

        // The positive button picks the gallery, whose answer carries a media Uri with id 7;
        // Gallery ignores the id and returns the one file.
        pickPicture(create, DialogInterface.BUTTON_POSITIVE,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // A place distinct from HERE, so the saved coordinates show they come from the map's
        // camera.
        LatLng place = new LatLng(-22.9068, -43.1729);
        lookAt(create, place);

        create.findViewById(R.id.group_create_finish).performClick();
        waitForFinish(create);

        WsGroup group = myGroup(name);
        assertEquals(GroupCategoryType.SPORT.getValue(), (int) group.getCategoryType());
        assertEquals(GroupVisibilityType.PRIVATE.getValue(), (int) group.getVisibilityType());
        // Tolerance of 1e-6 degrees, well below the map's precision at zoom 15.
        assertEquals(place.latitude, group.getLatitude(), 1e-6);
        assertEquals(place.longitude, group.getLongitude(), 1e-6);
        assertNotNull(group.getPictureUrl());
    }

    /**
     * The owner's edit screen shows the group's own category (S4, back), takes a camera picture
     * and, without the location permission either, keeps the group where it was.
     */
    @Test
    public void ownerEditsGroupWithCameraPicture() throws Exception {
        signUp("Dora");
        String name = "Gym mates " + System.nanoTime();
        createGroup(name, GroupCategoryType.GYM, null);

        GroupsActivity groups = openGroups(false);
        // The details screen is opened from the group-list tab, where the owner's new group is
        // expected to show.
        GroupDetailsActivity details = openDetails(groups, tab(groups, GroupListFragment.class), name);
        details.findViewById(R.id.fab).performClick();
        GroupCreateActivity edit = nextActivity(details, GroupCreateActivity.class);

        Spinner category = (Spinner) edit.findViewById(R.id.group_create_category);
        // The edit screen must preselect the group's own category, shown by its name string.
        assertEquals(edit.getString(GroupCategoryType.GYM.getNameRes()), category.getSelectedItem());
        ((EditText) edit.findViewById(R.id.group_create_name)).setText(name + " 2");
        // The negative button picks the camera; a camera answer carries no data, so null is passed
        // and the picture is written to the output file instead.
        pickPicture(edit, DialogInterface.BUTTON_NEGATIVE, null);

        edit.findViewById(R.id.group_create_finish).performClick();
        waitForFinish(edit);

        WsGroup group = myGroup(name + " 2");
        assertEquals(GroupCategoryType.GYM.getValue(), (int) group.getCategoryType());
        // The group was created at HERE, and with no permission and no map move its place is
        // expected to stay there.
        assertEquals(HERE.latitude, group.getLatitude(), 1e-6);
        assertEquals(HERE.longitude, group.getLongitude(), 1e-6);
        assertNotNull(group.getPictureUrl());
    }

    /**
     * Taps the picture, picks the gallery or the camera, plays that app's answer, then the crop
     * screen's.
     */
    private static void pickPicture(Activity screen, int button, Intent answer) throws Exception {
        screen.findViewById(R.id.group_item_image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult picker = nextForResult(screen);
        if (answer == null) {
            // The camera writes to the file behind the app's FileProvider Uri, in the external cache.
            Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(screen.getPackageName() + ".provider", output.getAuthority());
            writePicture(new File(screen.getExternalCacheDir(), output.getLastPathSegment()));
        }
        // Delivers the result for the picker's own intent, so the screen handles it as the answer
        // to its request.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, answer);

        // Only after that answer does the screen start the crop, which must be CropImageActivity
        // with Crop.REQUEST_CROP.
        ShadowActivity.IntentForResult crop = nextForResult(screen);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop output is written at the Uri's path before the crop answers OK with an empty
        // intent, so the screen finds the cropped image there.
        writePicture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static ShadowActivity.IntentForResult nextForResult(final Activity screen) {
        // A one-element array lets the anonymous Callable hand back the intent it finds; the start
        // may come after asynchronous work, hence the polling.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil("a screen started for its result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(screen).getNextStartedActivityForResult();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The user moves the map until it looks at the place. */
    private static void lookAt(GroupCreateActivity create, final LatLng place) {
        // Set from the map callback, which runs only once the map is ready, so the test waits on
        // it.
        final boolean[] moved = {false};
        ((SupportMapFragment) create.getSupportFragmentManager().findFragmentById(R.id.group_create_map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        // Moves the camera at zoom 15, as a user panning the map would; the screen
                        // is expected to read the camera's target on finish.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
                        moved[0] = true;
                    }
                });
        waitUntil("the map to look at the place", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return moved[0];
            }
        });
    }

    private static void waitForFinish(final Activity screen) {
        waitUntil("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static WsGroup myGroup(String name) throws Exception {
        // Returns the first group with exactly this name, or fails the test if none matches.
        for (WsGroup group : new GroupBO().getList(null)) {
            if (name.equals(group.getName())) {
                return group;
            }
        }
        throw new AssertionError("no group " + name);
    }

    private static void writePicture(File file) throws Exception {
        // Parents are created first, since the external cache or crop folder may not exist yet.
        file.getParentFile().mkdirs();
        // A 64 by 48 RGB image, all black, encoded as JPEG through ImageIO on the JVM.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** The device's gallery: every picture it is asked about is the one file. */
    private static class Gallery extends ContentProvider {
        private final File mPicture;

        Gallery(File picture) {
            mPicture = picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DATA column holding the file path, one row, whatever uri or projection is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{mPicture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type, matching the written file.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
