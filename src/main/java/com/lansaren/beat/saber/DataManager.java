/*
 * Holds the player's saved data as a key-to-map store, kept in memory and persisted as one JSON
 * string in SharedPreferences, and mirrors it to Firestore. setup must run first, and setUser must
 * give a user id before any remote work; without a user every path getter returns null and loads,
 * syncs and listeners do nothing. saveData marks the store dirty, and syncData writes the whole
 * map to this device's branch document. A one-minute Handler timer repeats that sync and is
 * stopped on pause and restarted on resume. listenToUser watches a shared device document and
 * tells Unity when another device id takes over.
 */
package com.lansaren.beat.saber;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import ca.fuzzlesoft.JsonCompose;
import ca.fuzzlesoft.JsonParse;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DataManager {

    /**
     * Milliseconds between timed syncs: 60 * 1000 = 60000, one minute, which is also the delay
     * before the first timed sync.
     */
    public static int SyncDataInterval = 60 * 1000;
    /**
     * Serves both as the SharedPreferences file name in setup and as the key of the JSON string
     * inside it.
     */
    public static String KEY_USER_DATA = "KEY_USER_DATA";
    /**
     * The generated device UUID is stored under this key so deviceId stays the same across
     * launches.
     */
    public static String KEY_USER_UUID = "KEY_USER_UUID";

    public static String USERS_PATH = "users";
    public static String MASTERS_PATH = "masters";
    public static String BRANCHES_PATH = "branches";
    public static String DEVICE_PATH = "device";
    public static String CUR_DEVICE_PATH = "cur_device";

    /**
     * 单例对象实例
     */
    private static DataManager sInstance = null;
    private static String TAG = "DataManager";
    private static Activity sActivity;
    private String deviceId;
    private String userId;
    /**
     * While true, syncData writes nothing and isNeedSyncData reports false; setup resets it to
     * false.
     */
    private boolean waitLoginConfirm;
    private FirebaseFirestore fireStore;
    private SharedPreferences sharedPreferences;
    private Map<String, Object> userDataMap;
    /**
     * Set by a successful local save or a failed remote write, and cleared when a sync write
     * starts.
     */
    private boolean isDirty;
    /**
     * Lets onResume restart the timer only when onPause ran before it.
     */
    private boolean hasEnterBackground;
    /**
     * Non-null exactly while the timer is scheduled, so startSyncTimer can skip a second schedule.
     */
    private Handler timerHandler;
    private ListenerRegistration listenerReg;
    /**
     * Reposts itself after each sync, so it repeats every interval until stopSyncTimer removes it.
     */
    private Runnable syncDataRunnable = new Runnable() {
        @Override
        public void run() {
            syncData(null);
            timerHandler.postDelayed(this, SyncDataInterval);
        }
    };

    /**
     * Created lazily; setup must be called on it before the data methods, because the preferences
     * and the map are null until then.
     */
    public static DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * Shared by all devices of a user and holds the cur_device field, e.g. userId "u1" gives
     * "/users/u1/masters/device".
     */
    private String getDevicePath() {
        if (userId != null)
            return String.format("/%s/%s/%s/%s", USERS_PATH, userId, MASTERS_PATH, DEVICE_PATH);
        else return null;
    }

    /**
     * Each device writes its own document, e.g. "/users/u1/branches/<deviceId>", not the master
     * document it reads from.
     */
    private String getUserDataWritePath() {
        if (userId != null)
            return String.format("/%s/%s/%s/%s", USERS_PATH, userId, BRANCHES_PATH, deviceId);
        else return null;
    }

    private String getUserDataReadPath() {
        if (userId != null)
            return String.format("/%s/%s/%s/%s", USERS_PATH, userId, MASTERS_PATH, "master");
        else return null;
    }

    /**
     * Returns the stored UUID, or generates one and stores it with an asynchronous apply when none
     * is saved.
     */
    private String getUUID() {
        String uuid = sharedPreferences.getString(KEY_USER_UUID, null);
        if (uuid == null || uuid == "") {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(KEY_USER_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Preferences must be opened before getUUID, which reads them; a stored JSON that fails to
     * parse is logged, and the store starts empty.
     */
    public void setup(MainActivity context) {
        sActivity = context;
        sharedPreferences = sActivity.getSharedPreferences(KEY_USER_DATA, Context.MODE_PRIVATE);
        deviceId = getUUID();
        fireStore = FirebaseFirestore.getInstance();
        waitLoginConfirm = false;
        String json = sharedPreferences.getString(KEY_USER_DATA, null);
        if (json != null) {
            try {
                userDataMap = JsonParse.map(json);
            } catch (Exception e) {
                Log.w(TAG, "setup init userDataMap error", e);
            }
        }
        if (userDataMap == null)
            userDataMap = new HashMap<>();
    }

    /**
     * The entry is put before composing, so if composing fails the memory holds the new value
     * while the preferences and isDirty do not.
     */
    public void saveData(String key, Map<String, Object> data) {
        userDataMap.put(key, data);
        try {
            String json = JsonCompose.compose(userDataMap);
            sharedPreferences.edit().putString(KEY_USER_DATA, json).apply();
            isDirty = true;
        } catch (Exception e) {
            Log.w(TAG, "saveData error, e=", e);
        }
    }

    /**
     * A missing key gives null, and a value that is not a Map fails the cast and also returns null
     * after a log line.
     */
    public Map<String, Object> getData(String key) {
        try {
            return (Map<String, Object>) userDataMap.get(key);
        } catch (Exception e) {
            Log.w(TAG, "getData error, e=" + e);
            return null;
        }
    }

   /**
    * Keeps the given map itself as the store and leaves isDirty unchanged, so loaded server data
    * is not pushed back until the next saveData.
    */
   public void replaceUserData(Map<String, Object> data) {
        userDataMap = data;
        try {
            String json = JsonCompose.compose(userDataMap);
            sharedPreferences.edit().putString(KEY_USER_DATA, json).apply();
        } catch (Exception e) {
            Log.w(TAG, "replaceUserData error, e=", e);
        }
   }

    public Map<String, Object> getUserData() {
        return userDataMap;
    }

    /**
     * With no user it returns without calling the callback; for a document that does not exist,
     * getData gives null, so onSuccess receives null and nothing is replaced.
     */
    public void loadData(boolean isReplace, LoadDataCallback callback) {
        String path = getUserDataReadPath();
        if (path == null) {
            Log.d(TAG, "loadData, path = null");
            return;
        }
        fireStore.document(path).get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document != null) {
                    Map<String, Object> data = document.getData();
                    Log.d(TAG, String.format("loadData, path=%s, %s => %s", path, document.getId(), data));
                    if (isReplace && data != null) {
                        replaceUserData(data);
                    }
                    if (callback != null)
                        callback.onSuccess(data);
                }
            } else {
                if (callback != null)
                    callback.onFail(task.getException());
            }
        });
    }

    /**
     * Overwrites the branch document with the whole map; it returns without a callback when there
     * is no user, no change, an empty map, or a pending login confirm.
     */
    public void syncData(SyncDataCallback callback) {
        String path = getUserDataWritePath();
        if (path == null) {
            return;
        }
        if (!isDirty || userDataMap.isEmpty() || waitLoginConfirm)
            return;
        // Cleared when the write starts, so a save made while it runs stays to be synced.
        isDirty = false;
        fireStore.document(path).set(userDataMap).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(TAG, "syncData succ, path=" + path);
                if (callback != null)
                    callback.onSuccess();
            } else {
                // Restoring the flag lets the next timer tick retry the failed write.
                isDirty = true;
                Log.w(TAG, "syncData error, path=" + path + ", error=" + task.getException());
                if (callback != null)
                    callback.onFail(task.getException());
            }
        });
    }

    /**
     * Repeats syncData's guards, so it is true exactly when syncData would start a write.
     */
    public boolean isNeedSyncData() {
        return userId != null && isDirty && !userDataMap.isEmpty() && !waitLoginConfirm;
    }

    /**
     * The first timed sync runs one interval after this call, not at once; the no-argument Handler
     * binds to the calling thread's Looper.
     */
    public void startSyncTimer() {
        if (userId == null)
            return;
        if (timerHandler == null) {
            timerHandler = new Handler();
            timerHandler.postDelayed(syncDataRunnable, SyncDataInterval);
        }
    }

    public void stopSyncTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(syncDataRunnable);
            timerHandler = null;
        }
    }

    /**
     * Remote documents and isDirty are left as they are, but syncs then stop because the map is
     * empty.
     */
    public void cleanUserData() {
        userDataMap.clear();
        sharedPreferences.edit().remove(KEY_USER_DATA).apply();
    }

    /**
     * Overwrites the shared device document with this device's id, so listeners on other devices
     * see a different cur_device.
     */
    public void updateLoginDevice() {
        String path = getDevicePath();
        if (path == null) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>() {
            {
                put(DataManager.CUR_DEVICE_PATH, deviceId);
            }
        };
        fireStore.document(path).set(data);
    }

    public void setUser(String user) {
        userId = user;
    }

    /**
     * Errors, missing documents and snapshots from the local cache are ignored, so only
     * server-sourced values are compared with this deviceId; the sync timer starts after
     * registration.
     */
    public void listenToUser() {
        String path = getDevicePath();
        if (path == null)
            return;
        listenerReg = fireStore.document(path).addSnapshotListener((value, e) -> {
                    if (e != null) {
                        Log.w(TAG, "DataManager add snapshot listener errork", e);
                        return;
                    }
                    if (value == null || !value.exists()) {
                        return;
                    }
                    if (!value.getMetadata().isFromCache()) {
                        Map<String, Object> map = value.getData();
                        Object curDevice = map.get(CUR_DEVICE_PATH);
                        if (deviceId != null && !deviceId.equals(curDevice)) {
                            UnityPlayer.UnitySendMessage("GameController", "OnUserLoginDeviceChanged", "");
                        }
                    }
                });
        startSyncTimer();
    }

    /**
     * Clearing userId first makes every path getter return null, so later loads and syncs do
     * nothing.
     */
    public void stopListenToUser() {
        userId = null;
        if (listenerReg != null) {
            listenerReg.remove();
            listenerReg = null;
        }
        stopSyncTimer();
    }

    public void onResume() {
        if (hasEnterBackground) {
            hasEnterBackground = false;
            startSyncTimer();
        }
    }

    /**
     * Pushes pending changes once before the timer stops.
     */
    public void onPause() {
        hasEnterBackground = true;
        syncData(null);
        stopSyncTimer();
    }

    public void setWaitLoginConfirm(boolean b) { waitLoginConfirm = b; }

    public interface LoadDataCallback {
        void onSuccess(Map<String, Object> data);
        void onFail(Exception e);
    }

    public interface SyncDataCallback {
        void onSuccess();
        void onFail(Exception e);
    }

    /**
     * Parses a JSON object string and stores it under key; invalid JSON is logged and nothing
     * changes.
     */
    public static void saveData(String key, String value) {
        try {
            Map<String, Object> data = JsonParse.map(value);
            if (data != null) {
                getInstance().saveData(key, data);
            }
        } catch (Exception e) {
            Log.w(TAG, "saveData error, e=", e);
        }
    }

    /**
     * Returns the stored map as JSON, or null when the key is missing, the value is not a map, or
     * composing fails.
     */
    public static String getDataWithKey(String key) {
        Map<String, Object> data = getInstance().getData(key);
        if (data == null)
            return null;
        try {
            return JsonCompose.compose(data);
        } catch (Exception e) {
            Log.w(TAG, "getDataWithKey error, e=", e);
            return null;
        }
    }

    public static void cleanData() {
        getInstance().cleanUserData();
    }

}
