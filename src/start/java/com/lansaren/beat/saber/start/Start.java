package com.lansaren.beat.saber.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Robolectric hosts the app as Android would, and Session plays Unity's part, reading
 * the game's calls from standard input. With the argument "pangle" it runs the README's example of
 * the Pangle class instead.
 */
public class Start {

    public static void main(String[] args) {
        Class<?> run = args.length > 0 && args[0].equals("pangle") ? PangleExample.class : Session.class;
        Result result = new JUnitCore().run(run);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
