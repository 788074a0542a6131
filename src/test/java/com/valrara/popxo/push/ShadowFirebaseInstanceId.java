package com.valrara.popxo.push;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the token lookup of Firebase Instance ID, which asks Play services (not here): hands the app the
 * registration token that FCM issued to this device (the one a test gives the app through onNewToken).
 */
@Implements(className = "com.google.firebase.iid.FirebaseInstanceId")
public class ShadowFirebaseInstanceId {
    static volatile String issuedToken;

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        String token = issuedToken;
        if (token == null) return Tasks.forException(new java.io.IOException("SERVICE_NOT_AVAILABLE"));
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "fid-" + token.hashCode();
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
