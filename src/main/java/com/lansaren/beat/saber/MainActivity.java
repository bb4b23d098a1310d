/*
 * Launcher activity that, when created, hands itself to the device, remote-config, analytics,
 * data, login and ad helpers in a fixed order. It then forwards resume and pause to the data and
 * login managers, and forwards activity results to the login manager.
 */
package com.lansaren.beat.saber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansaren.beat.saber.login.LoginManager;
import com.lansaren.opensdk.common.event.EventHelper;
import com.lansaren.opensdk.core.EyuRemoteConfigHelper;

/**
 * The launcher activity. Sets up the bridges the game's scripts call; Unity's player view belongs
 * to the engine and is not part of this layer.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is registered here before any of the other setups run.
        DeviceUtils.setMainActivity(this);
        EyuRemoteConfigHelper.init(this);
        EventHelper.getInstance().init(this);
        DataManager.getInstance().setup(this);
        LoginManager.getInstance().setup(this);
        AdHelper.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        // The platform's own resume runs first, then the managers are told in the same order as on
        // pause.
        super.onResume();
        DataManager.getInstance().onResume();
        LoginManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataManager.getInstance().onPause();
        LoginManager.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result reaches LoginManager only after the platform's handling, and no
        // other manager receives it.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
