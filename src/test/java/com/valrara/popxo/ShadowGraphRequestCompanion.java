package com.valrara.popxo;

import com.facebook.FacebookSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * The Graph API connection as on Android, for the JDK's HttpURLConnection that Robolectric uses: the SDK asks for
 * chunked streaming on every connection, which Android ignores for a GET but the JDK refuses, so the GET "me"
 * request could never be read. Everything else as the SDK does it. Registered in robolectric.properties.
 */
@Implements(className = "com.facebook.GraphRequest$Companion")
public class ShadowGraphRequestCompanion {
    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
