package br.com.fenlerel.nearbee.business.monitorbee;

import android.location.Location;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MonitorbeeBOTest extends AppTest {

    @Test
    public void anArmedAlarmRunsUntilDisarmed() throws Exception {
        signUp("Vera");
        Location here = new Location("test");
        here.setLatitude(-3.7);
        here.setLongitude(-38.5);
        MonitorbeeBO bo = new MonitorbeeBO();

        WsPreventiveAlarm alarm = bo.alarm(here, 15);
        assertEquals(Integer.valueOf(15), alarm.getExpiration());
        assertEquals(-3.7, alarm.getLatitude(), 0.0001);
        assertEquals(alarm.getPreventiveId(), bo.get(null).getPreventiveId());
        assertFalse(bo.get(null).getFinished());

        assertTrue(bo.disarm(null).getFinished());
        try {
            bo.get(null);
            fail("no alarm is kept after disarming");
        } catch (BusinessException e) {
            assertEquals(BusinessErrorCode.MONITORBEE_INVALID_ID, e.getErrorCode());
        }
    }
}
