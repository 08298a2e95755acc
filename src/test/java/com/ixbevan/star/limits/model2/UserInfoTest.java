package com.ixbevan.star.limits.model2;

import com.ixbevan.star.limits.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.model.KeyData;
import com.ixbevan.star.limits.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** A session and a licence as a login and a successful licence check leave them. */
    private static void signInAndLicense() {
        UserInfo user = UserInfo.getInstance();
        user.setAuthToken("token-1");
        user.setEmail("a@example.com");
        UserInfo.saveCurrentUser();
        KeyData key = new KeyData();
        key.key = "key-1";
        key.stepKey = "step-1";
        key.expireIn = 3600;
        UserInfo.setAuthKey(key);
    }

    @Test
    public void sessionAndLicenceSurviveReload() {
        signInAndLicense();
        UserProfile profile = new UserProfile();
        profile.userName = "nick";
        UserInfo.updateFromResponse(profile);
        UserInfo before = UserInfo.getInstance();

        UserInfo.reload();

        assertTrue(before != UserInfo.getInstance());
        assertTrue(UserInfo.isLoggedIn());
        assertEquals("token-1", UserInfo.getAuthToken());
        assertEquals("a@example.com", UserInfo.getEmail());
        assertEquals("nick", UserInfo.getInstance().getDisplayName());
        assertTrue(UserInfo.isActivated());
        assertTrue(UserInfo.isVip());
        assertEquals("key-1", UserInfo.getAuthKey());
        assertEquals("step-1", UserInfo.getInstance().getStepKey());
        assertFalse(UserInfo.getInstance().isExpired());
    }

    @Test
    public void logoutClearsSessionButKeepsActivation() {
        signInAndLicense();

        UserInfo.clearSession();
        UserInfo.reload();

        assertFalse(UserInfo.isLoggedIn());
        assertNull(UserInfo.getEmail());
        assertTrue(UserInfo.isActivated());
        assertEquals("key-1", UserInfo.getAuthKey());
    }

    @Test
    public void activationFlagAloneIsNoLicence() {
        // code/active succeeded, but no licence check has returned a key yet
        UserInfo.getInstance().setActivate(true);
        UserInfo.saveCurrentUser();

        assertFalse(UserInfo.isActivated());
        assertTrue(UserInfo.getInstance().isExpired());
    }

    @Test
    public void refusedLicenceLeavesAppUnactivated() {
        StandInServer server = TestSupport.startServer();
        try {
            UserInfo.getInstance().setActivate(true);
            UserInfo.saveCurrentUser();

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
