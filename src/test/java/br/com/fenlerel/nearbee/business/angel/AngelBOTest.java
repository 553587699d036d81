package br.com.fenlerel.nearbee.business.angel;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.database.vo.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AngelBOTest extends AppTest {

    @Test
    public void anAngelIsListedUntilRemoved() throws Exception {
        User angel = signUp("Paula");
        signUp("Quim");
        AngelBO bo = new AngelBO();

        assertEquals("Paula", bo.registerAngel(angel.getId(), null).getName());
        assertEquals(angel.getId(), bo.getAngelList(null).get(0).getUserId());
        bo.removeAngel(angel.getId(), null);
        assertTrue(bo.getAngelList(null).isEmpty());
    }
}
