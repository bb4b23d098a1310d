/*
 * Multidex application class whose onCreate only runs the superclass setup.
 */
package com.lansaren.beat.saber;

import androidx.multidex.MultiDexApplication;

public class EyuApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
