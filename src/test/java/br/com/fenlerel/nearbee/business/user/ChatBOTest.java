package br.com.fenlerel.nearbee.business.user;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatBOTest extends AppTest {

    @Test
    public void messagesReachTheOtherUserAndTheLastOneIsListed() throws Exception {
        User nina = signUp("Nina");
        User otto = signUp("Otto");
        ChatBO bo = new ChatBO();
        assertEquals(nina.getId(), bo.sendMessage(nina.getId(), null, "Oi").getUserId());

        new UserBO().saveUser(nina);
        bo.sendMessage(otto.getId(), null, "Tudo bem?");
        List<WsUserChat> messages = bo.getMessageList(otto.getId(), null);
        assertEquals(2, messages.size());
        assertEquals("Oi", messages.get(0).getMessage());
        assertEquals(otto.getId(), messages.get(0).getFromUserId());

        WsUserChat last = bo.getLastMessageList(null).get(0);
        assertEquals("Tudo bem?", last.getMessage());
        assertEquals("Otto", last.getToUserName());
    }
}
