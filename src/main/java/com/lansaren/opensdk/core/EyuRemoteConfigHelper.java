/*
 * Fills a shared static map from the bundled defaults XML when init runs, and answers lookups from
 * that map. Before init runs, or for entries it could not read, lookups find nothing and give the
 * empty string.
 */
package com.lansaren.opensdk.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lansaren.beat.saber.R;
import com.lansaren.opensdk.common.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config. Its values are the defaults that ship in res/xml/remote_config_defaults.xml
 * (Firebase defaults format), read by init() at start.
 */
public class EyuRemoteConfigHelper {
    private static final String TAG = "EyuRemoteConfigHelper";
    static final Map<String, String> sValues = new HashMap<>();

    public static void init(Context context) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            // tag is the name of the element now open. key holds the last key text until a value's
            // text pairs with it.
            String tag = null;
            String key = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.END_TAG) {
                    // Cleared at each end tag, so whitespace between elements is not taken as a
                    // key or a value.
                    tag = null;
                } else if (type == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (type == XmlPullParser.TEXT && "value".equals(tag)) {
                    // Example: <key>a</key><value>1</value> puts a→1. An empty value element sends
                    // no text, so its key gets no entry.
                    sValues.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "read defaults failed", e);
        }
    }

    /**
     * A key without a value gives "".
     */
    public static String getString(String key) {
        String value = sValues.get(key);
        return value == null ? "" : value;
    }
}
