/*
 * Checks that a completed anonymous login stored before start() is restored: start keeps the same
 * anonymous uid and announces it once with OnUserLoginAnonymously, with no other message.
 */
package com.lansaren.beat.saber;

import static com.lansaren.beat.saber.login.LoginManager.LOGIN_STEP_LOGIN_SUCCESS;
import static com.lansaren.beat.saber.login.LoginManager.LOGIN_TYPE_ANONYMOUSLY;
import static org.junit.Assert.assertEquals;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RestoreAnonymousTest extends GameTestBase {

    @Test
    public void completedAnonymousLoginIsRestored() {
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        String anon = uid();
        // Stored before start(), so the first auth-state callback finds it.
        storeLogin(LOGIN_TYPE_ANONYMOUSLY, LOGIN_STEP_LOGIN_SUCCESS);
        start();
        assertEquals(anon, uid());
        assertEquals(List.of("OnUserLoginAnonymously"), heard());
        assertEquals(List.of(anon), heard("OnUserLoginAnonymously"));
    }
}
