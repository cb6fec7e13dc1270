/*
 * Checks the saved-login store on a Robolectric application: an empty table, saving, finding and
 * deleting by name, and which account counts as the latest. Each test reaches the store through
 * getInstance and then uses only its public methods.
 */
package com.game.sdk.db.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.domain.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginInfodaoTest {
    private UserLoginInfodao dao;

    @Before
    public void setUp() {
        // The application context is used because no Activity is built in these tests.
        dao = UserLoginInfodao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emptyTableHasNoAccounts() {
        assertFalse(dao.findUserLoginInfoByName("alice"));
        assertNull(dao.getUserInfoLast());
        // An empty store gives null for the last account but a non-null empty list, so the list
        // can be looped over without a null check.
        assertTrue(dao.getUserLoginInfo().isEmpty());
    }

    @Test
    public void saveFindAndDelete() {
        dao.saveUserLoginInfo("alice", "pw1");
        assertTrue(dao.findUserLoginInfoByName("alice"));
        assertFalse(dao.findUserLoginInfoByName("bob"));
        // a name is a value, not SQL
        assertFalse(dao.findUserLoginInfoByName("x' or '1'='1"));

        dao.deleteUserLoginByName("alice");
        assertFalse(dao.findUserLoginInfoByName("alice"));
    }

    @Test
    public void lastAndListFollowTheLatestSave() {
        dao.saveUserLoginInfo("alice", "pw1");
        dao.saveUserLoginInfo("bob", "pw2");
        // After alice and then bob, bob is the latest save, so his name and password come back.
        UserInfo last = dao.getUserInfoLast();
        assertEquals("bob", last.username);
        assertEquals("pw2", last.password);

        // saving an existing name updates it and makes it the last one, without a second row
        dao.saveUserLoginInfo("alice", "");
        List<UserInfo> list = dao.getUserLoginInfo();
        // There are still two rows after the resave: alice at index 0 with the empty password that
        // replaced pw1, and bob at index 1.
        assertEquals(2, list.size());
        assertEquals("alice", list.get(0).username);
        assertEquals("", list.get(0).password);
        assertEquals("bob", list.get(1).username);
        assertEquals("alice", dao.getUserInfoLast().username);
    }
}
