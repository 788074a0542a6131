// Stand-in for the GMS App Indexing API interface, written from StoryCardDetailActivity's calls
// (AppIndex.AppIndexApi.start/end(GoogleApiClient, Action)).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {
    PendingResult<Status> start(GoogleApiClient client, Action action);

    PendingResult<Status> end(GoogleApiClient client, Action action);
}
