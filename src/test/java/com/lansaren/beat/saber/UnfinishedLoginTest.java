/*
 * Checks that a Google login stored at LOGIN_STEP_AUTH_SUCCESS, not yet at
 * LOGIN_STEP_LOGIN_SUCCESS, is not restored: start() drops erin's user and signs in a new
 * anonymous one.
 */
package com.lansaren.beat.saber;

import static com.lansaren.beat.saber.login.LoginManager.LOGIN_STEP_AUTH_SUCCESS;
import static com.lansaren.beat.saber.login.LoginManager.LOGIN_TYPE_ANONYMOUSLY;
import static com.lansaren.beat.saber.login.LoginManager.LOGIN_TYPE_GOOGLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lansaren.beat.saber.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnfinishedLoginTest extends GameTestBase {

    @Test
    public void loginStoppedBeforeConfirmIsSignedOut() {
        String erin = googleUser("erin");
        // Auth finished but confirmLogin never ran, so this is the unfinished state.
        storeLogin(LOGIN_TYPE_GOOGLE, LOGIN_STEP_AUTH_SUCCESS);
        start();
        assertNotEquals(erin, uid());
        // Only the anonymous message is heard, carrying the new uid; no login success is reported.
        assertEquals(List.of("OnUserLoginAnonymously"), heard());
        assertEquals(List.of(uid()), heard("OnUserLoginAnonymously"));
        assertEquals(LOGIN_TYPE_ANONYMOUSLY, LoginManager.getLoginType());
    }
}
