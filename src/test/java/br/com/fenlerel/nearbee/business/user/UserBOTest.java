package br.com.fenlerel.nearbee.business.user;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GrantType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class UserBOTest extends AppTest {

    @Test
    public void signedInUserIsKeptReadBackAndCleared() throws Exception {
        UserBO userBO = new UserBO();
        User user = new User();
        user.setId(7L);
        user.setToken("token");
        user.setName("Ana");
        user.setGrantType(GrantType.EMAIL.getValue());
        userBO.saveUser(user);

        User read = userBO.getAuthenticatedUser();
        assertEquals(Long.valueOf(7), read.getId());
        assertEquals("Ana", read.getName());
        assertEquals("token", read.getToken());

        userBO.logout();
        try {
            userBO.getAuthenticatedUser();
            fail("nobody is signed in after logout");
        } catch (BusinessException e) {
            assertNotNull(e.getErrorCode());
        }
    }
}
