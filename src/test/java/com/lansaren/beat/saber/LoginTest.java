/*
 * Tests the LoginManager flows under Robolectric: anonymous sign-in, first and returning Facebook
 * or Google sign-in, cancel and logout. Every test starts from signInAnonymously, so each flow
 * begins from an anonymous user. Results are read from the messages the game hears, the signed-in
 * uid, Firestore documents, DataManager and LoginManager.getLoginType(). Any step that queues work
 * on the main looper needs idle() before its results are checked.
 */
package com.lansaren.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lansaren.beat.saber.login.LoginManager;

import ca.fuzzlesoft.JsonParse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Each test starts from a fresh anonymous user, whatever the tests before it left. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTestBase {

    @Before
    public void signInAnonymously() {
        start();
        // Cleared after start() so that anonymousLogin sees only the message of the explicit login
        // below, not one from startup.
        ShadowLog.clear();
        LoginManager.loginAnonymously();
        // Runs the queued sign-in callbacks, so each test body starts with the anonymous user in
        // place.
        idle();
    }

    @Test
    public void anonymousLogin() {
        assertEquals(List.of(uid()), heard("OnUserLoginAnonymously"));
    }

    @Test
    public void facebookFirstLoginLinksTheAnonymousUser() {
        // Kept to show that the first Facebook login links this anonymous account instead of
        // replacing it: the uid stays the same.
        String anon = uid();
        ShadowLog.clear();
        LoginManager.loginFacebook();
        idle();
        // The dialog shows while sign-in is pending; finishSignIn completes it as the named user,
        // and the dialog must then close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        finishSignIn("alice");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(anon, uid());
        assertEquals(List.of("OnLoginSuccess", "OnRetrievedUserData", "OnUserFirstLogin"), heard());
        // UserInfo joins the kept anonymous uid with the Facebook side, so uid3rd and name are
        // both alice.
        Map<String, Object> info = (Map<String, Object>) JsonParse.map(heard("OnRetrievedUserData").get(0)).get("UserInfo");
        assertEquals(anon, info.get("uid"));
        assertEquals("alice", info.get("uid3rd"));
        assertEquals("alice", info.get("name"));
        assertEquals(LoginManager.LOGIN_TYPE_FACEBOOK, LoginManager.getLoginType());
    }

    @Test
    public void googleReturningLoginSignsInToTheSavedUserAndConfirms() {
        // bob's Google account gets saved game data before the anonymous login below, so the
        // Google login that follows is a returning one.
        String bob = googleUser("bob");
        FirebaseFirestore.getInstance().document("users/" + bob + "/masters/master")
                .set(Map.of("level", Map.of("n", "7")));
        LoginManager.loginAnonymously();
        idle();
        ShadowLog.clear();
        LoginManager.loginGoogle();
        finishSignIn("bob");
        assertEquals(bob, uid());
        // A returning user hears OnRetrievedOldUserData instead of OnRetrievedUserData and
        // OnUserFirstLogin.
        assertEquals(List.of("OnLoginSuccess", "OnRetrievedOldUserData"), heard());
        String json = heard("OnRetrievedOldUserData").get(0);
        Map<String, Object> data = JsonParse.map(json);
        assertEquals(Map.of("n", "7"), data.get("level"));
        assertEquals("bob", ((Map<?, ?>) data.get("UserInfo")).get("name"));
        assertFalse(DataManager.getInstance().isNeedSyncData()); // nothing syncs until confirmed

        // Confirming with the JSON just heard applies it: DataManager then holds level as the JSON
        // text {"n":"7"}, and this device becomes the user's current one.
        LoginManager.confirmLogin(json);
        idle();
        assertEquals("{\"n\":\"7\"}", DataManager.getDataWithKey("level"));
        assertEquals(prefs("KEY_USER_DATA").getString("KEY_USER_UUID", null),
                doc("users/" + bob + "/masters/device").get("cur_device"));
        assertEquals(LoginManager.LOGIN_TYPE_GOOGLE, LoginManager.getLoginType());
    }

    @Test
    public void facebookReturningLoginSignsInToTheSavedUser() {
        // Creates frank's account with a Facebook credential, so his uid and saved data exist
        // before the anonymous login.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-frank"));
        idle();
        String frank = uid();
        FirebaseFirestore.getInstance().document("users/" + frank + "/masters/master").set(Map.of("level", Map.of("n", "4")));
        LoginManager.loginAnonymously();
        idle();
        ShadowLog.clear();
        LoginManager.loginFacebook();
        idle();
        finishSignIn("frank");
        assertEquals(frank, uid());
        assertEquals(List.of("OnLoginSuccess", "OnRetrievedOldUserData"), heard());
        Map<?, ?> info = (Map<?, ?>) JsonParse.map(heard("OnRetrievedOldUserData").get(0)).get("UserInfo");
        assertEquals("frank", info.get("uid3rd"));
    }

    @Test
    public void cancelledLoginFails() {
        ShadowLog.clear();
        LoginManager.loginFacebook();
        idle();
        // A null name finishes sign-in as cancelled: OnLoginFail carries "1", and the dialog still
        // closes.
        finishSignIn(null);
        assertEquals(List.of("1"), heard("OnLoginFail"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutSyncsPendingDataThenSignsOut() {
        LoginManager.loginFacebook();
        idle();
        finishSignIn("carol");
        String carol = uid();
        // This data is saved but not yet synced; logout writes it into carol's branch document
        // before signing out.
        DataManager.saveData("coins", "{\"n\":\"5\"}");
        ShadowLog.clear();
        LoginManager.logout();
        idle();
        assertEquals(List.of(""), heard("OnLogoutSuccess"));
        assertEquals(Map.of("n", "5"), doc(branch(carol)).get("coins"));
        assertNotEquals(carol, uid()); // signed out; the game goes on as a new anonymous user
    }
}
