// Stand-in for Firebase App Indexing's user action, written from AmaDetailActivity's use
// (built by builders.Actions.newView, passed to FirebaseUserActions.start/end). Equal values
// make equal actions, so end() with a freshly built action matches the started one.
package com.google.firebase.appindexing;

import java.util.Objects;

public final class Action {
    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Action)) return false;
        Action a = (Action) o;
        return Objects.equals(type, a.type) && Objects.equals(name, a.name) && Objects.equals(url, a.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }

    @Override
    public String toString() {
        return "Action{" + type + ", " + name + ", " + url + "}";
    }
}
