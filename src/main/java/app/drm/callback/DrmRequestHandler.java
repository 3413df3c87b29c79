/*
 * Declares a Parcelable callback that takes a DRM scheme UUID and an ExoMediaDrm provisioning or
 * key request, and returns response bytes or throws.
 */
package app.drm.callback;

import android.annotation.TargetApi;
import android.os.Parcelable;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.util.UUID;

@TargetApi(18)
public interface DrmRequestHandler extends Parcelable {

    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
            throws Exception;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
            throws Exception;
}
