package br.com.fenlerel.nearbee.business.user;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UserMedicalBOTest extends AppTest {

    @Test
    public void medicalDataSavedIsReadBack() throws Exception {
        signUp("Tati");
        WsUserMedicalInfo info = new WsUserMedicalInfo();
        info.setBloodType("O+");
        info.setIsAbleToUseApp(2);
        info.setResponsibleType(1);
        info.setResponsibleName("Ulisses");
        info.setResponsiblePhone("(11) 5555-0100");
        UserMedicalBO bo = new UserMedicalBO();
        bo.registerUserMedicalInfo(info, null);

        WsUserMedicalInfo read = bo.getUserMedicalInfo(null);
        assertEquals("O+", read.getBloodType());
        assertEquals(2, read.getIsAbleToUseApp());
        assertEquals(1, read.getResponsibleType());
        assertEquals("Ulisses", read.getResponsibleName());
        assertEquals("Tati", read.getName());

        info.setBloodType("A-");
        bo.registerUserMedicalInfo(info, null);
        assertEquals("A-", bo.getUserMedicalInfo(null).getBloodType());
        assertEquals(read.getId(), bo.getUserMedicalInfo(null).getId());
    }
}
