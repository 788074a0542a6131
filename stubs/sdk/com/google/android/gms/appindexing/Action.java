// Stand-in for the GMS App Indexing action, written from StoryCardDetailActivity's calls
// (Action.newAction(TYPE_VIEW, title, webUrl, appUri)). Equal values make equal actions, so an
// end() call with a freshly built action matches the one given to start().
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.Objects;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Action)) return false;
        Action a = (Action) o;
        return Objects.equals(type, a.type) && Objects.equals(title, a.title)
                && Objects.equals(webUrl, a.webUrl) && Objects.equals(appUri, a.appUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, title, webUrl, appUri);
    }

    @Override
    public String toString() {
        return "Action{" + type + ", " + title + ", " + webUrl + ", " + appUri + "}";
    }
}
