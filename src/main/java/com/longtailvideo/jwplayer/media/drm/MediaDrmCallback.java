/*
 * Performs DRM provisioning and key requests: each method receives the scheme UUID and the
 * platform request, then returns response bytes or throws.
 */
package com.longtailvideo.jwplayer.media.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import java.util.UUID;

@TargetApi(18)
public interface MediaDrmCallback {
    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}
