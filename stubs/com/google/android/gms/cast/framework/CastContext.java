// Stand-in for the cast framework's CastContext (com.google.android.gms:play-services-cast-framework
// 21.2.0 is served, but makes its CastContext only through Play services' dynamite module
// com.google.android.gms.cast.framework.dynamite, which can't be had under Robolectric). As the
// real one, the shared instance is made from the OptionsProvider that the application names in its
// meta-data (OPTIONS_PROVIDER_CLASS_NAME_KEY), and getSharedInstance throws IllegalStateException
// when none is named. One instance per application; the cast state follows the session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final Context application;
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final SessionManager sessionManager;
    private String receiverApplicationId;
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext(Context application, CastOptions options) {
        this.application = application;
        this.receiverApplicationId = options.getReceiverApplicationId();
        this.sessionManager = new SessionManager(this::updateCastState);
    }

    /**
     * Any thread may call this here, while the cast framework requires the main thread.
     */
    public static CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new instance replaces the old one whenever the application context differs, which the
        // cast framework, keeping a single shared instance, does not do.
        if (sharedInstance == null || sharedInstance.application != application) {
            sharedInstance = new CastContext(application, optionsProvider(application).getCastOptions(application));
        }
        return sharedInstance;
    }

    private static OptionsProvider optionsProvider(Context application) {
        Bundle metaData;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
        String name = metaData != null ? metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY) : null;
        if (name == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be"
                    + " provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        try {
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setReceiverApplicationId(String applicationId) {
        receiverApplicationId = applicationId;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    /** No device is found here; a session the host starts to a receiver connects one. */
    private void updateCastState() {
        Session session = sessionManager.getCurrentSession();
        int state = session == null ? CastState.NO_DEVICES_AVAILABLE
                : session.isConnected() ? CastState.CONNECTED : CastState.CONNECTING;
        if (state != castState) {
            castState = state;
            for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
                listener.onCastStateChanged(state);
            }
        }
    }
}
