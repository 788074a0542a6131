/*
 * Immutable record of the quality level being shown, whether selection is automatic or manual, and
 * the reason for the change, all fixed by the constructor.
 */
package com.longtailvideo.jwplayer.media.adaptive;

import androidx.annotation.NonNull;

public final class VisualQuality {

    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    public VisualQuality(Mode mode, Reason reason, @NonNull QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    public final Mode getMode() {
        return mode;
    }

    @NonNull
    public final QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public final Reason getReason() {
        return reason;
    }

    public enum Mode {
        AUTO, MANUAL
    }

    public enum Reason {
        INITIAL, AUTO, API, UNKNOWN
    }
}
