package br.com.fenlerel.nearbee.business.alfabee;

import android.location.Location;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlfabeeBOTest extends AppTest {

    @Test
    public void lostPositionsAreListedUntilTheTagConnects() throws Exception {
        signUp("Wagner");
        AlfabeeBO bo = new AlfabeeBO();
        Location lost = new Location("test");
        lost.setLatitude(-25.4);
        lost.setLongitude(-49.3);

        assertEquals("Wagner", bo.alfabeeLostConnection(lost).getName());
        assertTrue(bo.alfabeeBroke(lost));
        List<WsLocation> positions = bo.getAlfabeeLostConnection();
        assertEquals(2, positions.size());
        assertEquals(-25.4, positions.get(0).getLatitude(), 0.0001);

        assertTrue(bo.alfabeeConnect(null));
        assertTrue(bo.getAlfabeeLostConnection().isEmpty());
        assertTrue(bo.alfabeeDisconnect(null));
    }
}
