// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2:extension-okhttp), which
// Maven Central does not serve. Only the constructor the project calls. The data sources it makes
// are ExoPlayer's own DefaultHttpDataSource with the given user agent and transfer listener; the
// OkHttp call factory is kept but requests do not go through it.
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

  private final Call.Factory callFactory;
  @Nullable private final String userAgent;
  @Nullable private final TransferListener listener;

  public OkHttpDataSourceFactory(
      Call.Factory callFactory, @Nullable String userAgent, @Nullable TransferListener listener) {
    this.callFactory = callFactory;
    this.userAgent = userAgent;
    this.listener = listener;
  }

  @Override
  protected HttpDataSource createDataSourceInternal(
      HttpDataSource.RequestProperties defaultRequestProperties) {
    DefaultHttpDataSource.Factory factory =
        new DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true);
    factory.setDefaultRequestProperties(defaultRequestProperties.getSnapshot());
    if (listener != null) {
      factory.setTransferListener(listener);
    }
    return factory.createDataSource();
  }
}
