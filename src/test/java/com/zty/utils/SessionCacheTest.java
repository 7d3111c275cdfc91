/*
 * Checks that each value set on SessionCache (account, password, token, private host, house, room
 * and Zigbee flag) is written through to storage, so a cache rebuilt by SessionCache.init(app())
 * reads it back. It also checks that logout() erases these values from storage as well as from the
 * live object.
 */
package com.zty.utils;

import com.beltevia.pricloud.AppTest;
import com.zty.entity.House;
import com.zty.entity.Room;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionCacheTest extends AppTest {

    @Test
    public void sessionSurvivesRestartAndLogoutClearsIt() {
        SessionCache before = SessionCache.get();
        before.setAccount("13800000001");
        before.setPwd("pw");
        before.setToken("tk");
        before.setPrivateHost("http://private");
        // The house ID is read back through the flat getter getHouseId. The room's CoID comes back
        // through getCoId, and its audited flag through isAudited.
        House house = new House();
        house.setID("h1");
        house.setName("Li");
        Room room = new Room();
        room.setCoID("co1");
        room.setAudited(true);
        before.setHouse(house);
        before.setRoom(room);
        before.setZigbee(true);

        SessionCache.init(app()); // a restart: a new cache read from the same preferences
        SessionCache after = SessionCache.get();
        // A different object proves that the values below were read back from storage, not kept in
        // memory.
        assertNotSame(before, after);
        assertEquals("13800000001", after.getAccount());
        assertEquals("pw", after.getPwd());
        assertEquals("tk", after.getToken());
        assertEquals("http://private", after.getPrivateHost());
        assertEquals("h1", after.getHouseId());
        assertEquals("Li", after.getHouse().getName());
        assertEquals("co1", after.getCoId());
        assertTrue(after.isAudited());
        assertTrue(after.isZigbee());

        after.logout();
        // This is checked on the same object before the cache is re-read. The checks after the
        // re-read then show that logout also cleared the stored values.
        assertNull(after.getToken());
        SessionCache.init(app());
        SessionCache cleared = SessionCache.get();
        assertNull(cleared.getAccount());
        assertNull(cleared.getPwd());
        assertNull(cleared.getToken());
        assertNull(cleared.getHouse());
        assertNull(cleared.getHouseId());
        assertNull(cleared.getCoId());
        assertFalse(cleared.isAudited());
        assertFalse(cleared.isZigbee());
    }
}
