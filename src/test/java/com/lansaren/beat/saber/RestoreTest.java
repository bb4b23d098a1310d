/*
 * Checks that start() restores a completed Google login: dave's uid stays signed in, the game
 * hears OnInitLoginState and then OnRetrievedUserData, and the saved master document reaches
 * DataManager.
 */
package com.lansaren.beat.saber;

import static com.lansaren.beat.saber.login.LoginManager.LOGIN_STEP_LOGIN_SUCCESS;
import static com.lansaren.beat.saber.login.LoginManager.LOGIN_TYPE_GOOGLE;
import static org.junit.Assert.assertEquals;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lansaren.beat.saber.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The restore runs on the process's first auth-state callback only: one test per class. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest extends GameTestBase {

    @Test
    public void completedGoogleLoginIsRestoredWithItsSavedData() {
        String dave = googleUser("dave");
        FirebaseFirestore.getInstance().document("users/" + dave + "/masters/master").set(Map.of("level", Map.of("n", "2")));
        storeLogin(LOGIN_TYPE_GOOGLE, LOGIN_STEP_LOGIN_SUCCESS);
        start();
        assertEquals(dave, uid());
        assertEquals(List.of("OnInitLoginState", "OnRetrievedUserData"), heard());
        // The message carries the whole master document as JSON, while DataManager holds each
        // key's value as JSON text, so level gives {"n":"2"}.
        assertEquals("{\"level\":{\"n\":\"2\"}}", heard("OnRetrievedUserData").get(0));
        assertEquals("{\"n\":\"2\"}", DataManager.getDataWithKey("level"));
        assertEquals(LOGIN_TYPE_GOOGLE, LoginManager.getLoginType());
    }
}
