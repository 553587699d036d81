package br.com.fenlerel.nearbee.business.group;

import android.location.Location;

import br.com.fenlerel.nearbee.AppTest;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.mechanism.Util;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GroupBOTest extends AppTest {

    @Test
    public void aPrivateGroupIsJoinedWithItsPasswordKeptAndDeleted() throws Exception {
        User owner = signUp("Lia");
        String name = "Vizinhos " + System.nanoTime();
        GroupBO bo = new GroupBO();
        long id = bo.create(new LatLng(-15.8, -47.9), name, "Rua 1", Util.md5("1234"), GroupCategoryType.CONDOMINIUM,
                GroupVisibilityType.PRIVATE, null).getGroupId();

        User member = signUp("Max");
        Location near = new Location("test");
        near.setLatitude(-15.81);
        near.setLongitude(-47.9);
        assertEquals(Long.valueOf(id), bo.search(near, name).get(0).getGroupId());
        try {
            bo.join(null, id, Util.md5("4321"));
            fail("a wrong password must be refused");
        } catch (BusinessException e) {
            assertEquals(BusinessErrorCode.GROUP_JOIN_ERROR, e.getErrorCode());
        }
        assertEquals(Integer.valueOf(2), bo.join(null, id, Util.md5("1234")).getMembers());
        assertEquals(Long.valueOf(id), bo.getList(null).get(0).getGroupId());

        new UserBO().saveUser(owner);
        assertEquals("Vizinhos", bo.edit(id, new LatLng(-15.8, -47.9), "Vizinhos", "Rua 2", Util.md5("1234"),
                GroupCategoryType.CONDOMINIUM, GroupVisibilityType.PRIVATE, null).getName());
        assertEquals(2, bo.getFull(null, id).getMembersList().size());
        assertEquals(Integer.valueOf(1), bo.kickUser(null, id, member.getId()).getMembers());

        new UserBO().saveUser(member);
        bo.join(null, id, Util.md5("1234"));
        assertEquals(Integer.valueOf(1), bo.leave(null, id).getMembers());
        assertTrue(bo.getList(null).isEmpty());

        new UserBO().saveUser(owner);
        bo.delete(null, id);
        assertTrue(bo.getList(null).isEmpty());
    }
}
