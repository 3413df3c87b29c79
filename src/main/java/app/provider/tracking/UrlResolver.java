package app.provider.tracking;

import androidx.annotation.NonNull;

public final class UrlResolver {
    @NonNull
    private String scheme = "https:";

    public String resolve(String url) {
        if (url == null) {
            return null;
        }

        if (url.startsWith("//")) {
            return scheme + url;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The +1 keeps the colon, so the stored scheme is "http:" or "https:".
            scheme = url.substring(0, url.indexOf("://") + 1);
        }
        return url;
    }
}
