// Stand-in for the cast framework's OptionsProvider (play-services-cast-framework; see CastContext):
// the embedding app names its implementation in its manifest's meta-data.
package com.google.android.gms.cast.framework;

import android.content.Context;

public interface OptionsProvider {
    /**
     * The cast framework's interface also declares getAdditionalSessionProviders.
     */
    CastOptions getCastOptions(Context context);
}
