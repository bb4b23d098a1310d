/*
 * Checks that the first start signs in anonymously, sets the anonymous login type and records this
 * device in the user's device document.
 */
package com.lansaren.beat.saber;

import static org.junit.Assert.assertEquals;

import com.lansaren.beat.saber.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

    @Test
    public void firstResumeSignsInAnonymously() {
        start();
        // There is exactly one OnUserLoginAnonymously, and it carries the new uid.
        assertEquals(List.of(uid()), heard("OnUserLoginAnonymously"));
        assertEquals(LoginManager.LOGIN_TYPE_ANONYMOUSLY, LoginManager.getLoginType());
        // this device is recorded as the user's current one
        assertEquals(prefs("KEY_USER_DATA").getString("KEY_USER_UUID", null),
                doc("users/" + uid() + "/masters/device").get("cur_device"));
    }
}
