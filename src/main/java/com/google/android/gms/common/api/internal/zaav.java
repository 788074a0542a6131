/*
 * Adapts a zaaw to the client event-state interface, reading connection status live from it and
 * never supplying a connection hint.
 */
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

import com.google.android.gms.common.internal.GmsClientEventManager;

final class zaav implements GmsClientEventManager.GmsClientEventState {
    private final zaaw zagv;

    public zaav(zaaw conn) {
        this.zagv = conn;
    }

    @Override
    public final Bundle getConnectionHint() {
        // Callers of this state must accept a null hint bundle.
        return null;
    }

    @Override
    public final boolean isConnected() {
        return this.zagv.isConnected();
    }
}
