/*
 * Builds an IMA AdsLoader from the SDK factory, the context, the settings and a display container
 * made from the view group and ad player. It then attaches the given error and loaded listeners
 * before returning the loader. The static method keeps no state, so each call yields a fresh
 * loader with its own display container.
 */
package com.jwplayer.ima.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.ima.ImaVideoAdPlayer;

public final class AdsLoaderFactory {
    public static AdsLoader createAdsLoader(ImaSdkFactory imaSdkFactory,
                                                  ViewGroup container,
                                                  ImaVideoAdPlayer displayContainer,
                                                  Context context,
                                                  ImaSdkSettings imaSdkSettings,
                                                  AdErrorEvent.AdErrorListener errorListener,
                                                  AdsLoader.AdsLoadedListener adsLoadedListener) {
        AdsLoader adsLoader = imaSdkFactory.createAdsLoader(context, imaSdkSettings, ImaSdkFactory.createAdDisplayContainer(container, displayContainer));
        // Both listeners are attached before the loader reaches the caller, so any ad request the
        // caller makes later reports to them.
        adsLoader.addAdErrorListener(errorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);
        return adsLoader;
    }
}
