/*
 * Gives the shape of a Firebase Analytics client, the type FirebaseTrack takes in its constructor,
 * with nested event and parameter name constants; logEvent has an empty body, so events passed to
 * it are dropped.
 */
package com.callevex.plugin;

import android.os.Bundle;

class FirebaseAnalytics {
    public FirebaseAnalytics() {
    }

    public void logEvent(String s, Bundle bundle) {
    }

    public static class Event {
        public static final String LEVEL_START = "";
        public static final String LEVEL_END = "";
    }

    public static class Param {
        public static final String LEVEL = "";
        public static final String LEVEL_NAME = "";
        public static final String SUCCESS = "";
        public static final String ITEM_NAME = "";
        public static final String QUANTITY = "";
    }
}
