package br.com.fenlerel.nearbee.business.occurrence;

import android.graphics.Bitmap;
import android.location.Location;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.notification.NotificationBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;
import br.com.fenlerel.nearbee.data.model.enums.FinishReason;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OccurrenceBOTest extends AppTest {

    @Test
    public void aCreatedOccurrenceIsFoundAroundItsPosition() throws Exception {
        signUp("Ivo");
        WsOccurrence created = new OccurrenceBO().createOccurrence(OccurrenceType.EMERGENCY_DEFAULT.getTypeCode(),
                at(-22.9, -43.2), VisibilityType.PUBLIC, false);

        assertTrue(ids(new OccurrenceBO().getOccurrenceList(5000, new LatLng(-22.91, -43.2))).contains(created.getId()));
        assertFalse(ids(new OccurrenceBO().getOccurrenceList(5000, new LatLng(-23.9, -43.2))).contains(created.getId()));
        assertEquals(created.getId(), new OccurrenceBO().getOccurrence(created.getId(), null).getId());
    }

    @Test
    public void aBeezerIsChangedFollowedCommentedEvaluatedAndFinished() throws Exception {
        User owner = signUp("Jo");
        OccurrenceBO bo = new OccurrenceBO();
        Beezer beezer = new Beezer(OccurrenceType.ALERT_DEFAULT, new LatLng(-8.05, -34.9), "Buraco", VisibilityType.PUBLIC,
                60, Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), null, false, false, null);
        WsOccurrence beezerMade = bo.createBeezer(beezer);
        long id = beezerMade.getId();
        assertTrue(beezerMade.getPhotoList().get(0).startsWith(sServer.getBaseUrl()));

        File voice = new File(DefaultApplication.getAppContext().getCacheDir(), "voice.m4a");
        byte[] sound = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(sound);
        }
        assertTrue(bo.sendOccurrenceMedia(id, voice.getPath(), MediaType.VOICE, null).getVoiceMessage().startsWith("http"));
        assertEquals("Buraco grande", bo.sendDescription(id, "Buraco grande", null).getDescription());
        assertEquals(Integer.valueOf(2002), bo.sendItemId(id, 2002, null).getItemId());
        assertTrue(bo.sendAuthorityAlert(id, 2002, null).isAuthorityAlerted());

        signUp("Kika");
        assertTrue(bo.follow(id, null));
        assertEquals("Cuidado", bo.comment(id, null, "Cuidado").getComment());
        assertEquals(Integer.valueOf(1), bo.increase(id, null).getReinforcements());
        assertTrue(bo.silent(id, null));
        assertTrue(bo.unFollow(id, null));
        assertTrue(bo.evaluate(id, null, "ok", EvaluationType.LIKE, Collections.singletonList(owner.getId()))
                .isOccurrenceReported());

        new UserBO().saveUser(owner);
        WsOccurrence full = bo.getOccurrenceFull(id, null);
        assertEquals("Cuidado", full.getComments().get(0).getComment());
        assertArrayEquals(sound, Files.readAllBytes(new File(full.getVoiceMessage()).toPath()));
        WsNotification notification = new NotificationBO().getNotificationList(null).get(0);
        assertEquals(Long.valueOf(id), notification.getOccurrenceId());
        assertEquals("Kika", notification.getName());
        WsActivity activity = new NotificationBO().getManagerList(null).get(0);
        assertEquals(Long.valueOf(id), activity.getOccurrenceId());
        assertEquals(Integer.valueOf(1), activity.getActivityType());

        assertTrue(bo.finish(id, null, FinishReason.NONE));
        assertTrue(new NotificationBO().getManagerList(null).get(0).getFinished());
        assertFalse(ids(bo.getOccurrenceList(5000, new LatLng(-8.05, -34.9))).contains(id));
    }

    private static List<Long> ids(List<WsOccurrence> occurrences) {
        List<Long> ids = new ArrayList<>();
        for (WsOccurrence occurrence : occurrences) {
            ids.add(occurrence.getId());
        }
        return ids;
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
