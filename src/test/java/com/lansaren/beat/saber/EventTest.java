/*
 * Tests EventUtils and DebugUtils through the logs under the analytics and crash-report tags. One
 * event reaches both logs, and one error is recorded at most once a minute per message.
 */
package com.lansaren.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The app's classes are instrumented so System.currentTimeMillis follows the idled clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lansaren.beat.saber")
public class EventTest extends GameTestBase {

    @Before
    public void setUp() {
        start();
        ShadowLog.clear();
    }

    @Test
    public void eventReachesAnalyticsAndBreadcrumbs() {
        EventUtils.logEvent("level_up", "{\"level\":3,\"mode\":\"hard\"}");
        // Analytics gets the params as a map. The crash log keeps the raw JSON as a breadcrumb
        // after "E/" and the event name.
        assertEquals(List.of("logEvent level_up {level=3, mode=hard}"), logs("FirebaseAnalytics"));
        assertTrue(logs("FirebaseCrashlytics").contains("log E/level_up:{\"level\":3,\"mode\":\"hard\"}"));
    }

    @Test
    public void errorIsReportedOncePerMinute() {
        String trace = "Game.Update ()\nGame.Main ()";
        DebugUtils.reportError("NullReferenceException", trace);
        // A first report logs the trace's first line, the message and the whole trace, then
        // records a CustomException with the message and the trace.
        assertEquals(List.of("log Game.Update ()", "log NullReferenceException", "log " + trace,
                "recordException com.lansaren.beat.saber.CustomException: NullReferenceException\n" + trace),
                logs("FirebaseCrashlytics"));
        DebugUtils.reportError("NullReferenceException", trace);
        // The same message within the minute is not recorded again. After 61 seconds it is
        // recorded, and a new message is recorded at once.
        assertEquals(1, recorded());
        idleSeconds(61);
        DebugUtils.reportError("NullReferenceException", trace);
        assertEquals(2, recorded());
        DebugUtils.reportError("IndexOutOfRangeException", trace);
        assertEquals(3, recorded());
    }

    private static long recorded() {
        // Counts only recordException lines, not the breadcrumbs.
        return logs("FirebaseCrashlytics").stream().filter(m -> m.startsWith("recordException")).count();
    }
}
