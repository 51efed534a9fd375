// Stand-in for com.google.android.gms.appindexing (Firebase App Indexing), which no registry here serves:
// the members the app calls. Its API connects without Google Play services and records the views
// that are started and ended; nothing leaves the device.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.LocalApi;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApi.create("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    /** The views in progress; start adds one, end removes it. */
    public static final class AppIndexApi {
        final List<String> started = new ArrayList<>();

        public void start(GoogleApiClient client, Action action) {
            started.add(action.title);
        }

        public void end(GoogleApiClient client, Action action) {
            started.remove(action.title);
        }
    }
}
