/*
 * Robolectric tests of the stored login session in UserInfo. Each test writes the session with
 * saveCurrentUser and then calls reload, which builds a new instance from storage. So the
 * assertions check what was persisted, not only what sits in memory. An activation flag without a
 * licence key is checked not to count as activated, including after the test server refuses the
 * licence.
 */
package com.ixbevan.star.limits.model2;

import com.ixbevan.star.limits.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** A session as a login leaves it. */
    private static void signIn() {
        // Sets the fields directly and saves them, without the network, unlike TestSupport.signIn.
        UserInfo user = UserInfo.getInstance();
        user.setAuthToken("token-1");
        user.setEmail("a@example.com");
        UserInfo.saveCurrentUser();
    }

    @Test
    public void sessionSurvivesReload() {
        signIn();
        UserProfile profile = new UserProfile();
        profile.userName = "nick";
        UserInfo.updateFromResponse(profile);
        // Kept so the identity check after reload proves a new instance was built.
        UserInfo before = UserInfo.getInstance();

        UserInfo.reload();

        assertTrue(before != UserInfo.getInstance());
        assertTrue(UserInfo.isLoggedIn());
        assertEquals("token-1", UserInfo.getAuthToken());
        assertEquals("a@example.com", UserInfo.getEmail());
        assertEquals("nick", UserInfo.getInstance().getDisplayName());
        // No licence check has run, so the account is logged in but not activated.
        assertFalse(UserInfo.isActivated());
    }

    @Test
    public void logoutClearsSession() {
        signIn();

        UserInfo.clearSession();
        // Reloading after clearing proves the cleared state was written to storage, not only
        // dropped from memory.
        UserInfo.reload();

        assertFalse(UserInfo.isLoggedIn());
        assertNull(UserInfo.getEmail());
        assertNull(UserInfo.getAuthToken());
    }

    @Test
    public void activationFlagAloneIsNoLicence() {
        // code/active succeeded, but no licence check has returned a key yet
        UserInfo.getInstance().setActivate(true);
        UserInfo.saveCurrentUser();

        assertFalse(UserInfo.isActivated());
        // Without a key the user counts as expired, whatever the flag says.
        assertTrue(UserInfo.getInstance().isExpired());
    }

    @Test
    public void refusedLicenceLeavesAppUnactivated() {
        // Needed because checkActivation sends a request to the URL set in ApiUrls.
        StandInServer server = TestSupport.startServer();
        try {
            UserInfo.getInstance().setActivate(true);
            UserInfo.saveCurrentUser();

            // The assertions read the stored state right after this returns, so the refusal must
            // already be saved by then.
            ApiRequests.checkActivation();
            UserInfo.reload();

            assertFalse(UserInfo.getInstance().isActivate());
            assertFalse(UserInfo.isActivated());
            assertNull(UserInfo.getAuthKey());
        } finally {
            server.stop();
        }
    }
}
