/*
 * from wraps a stream, and readString drains it to the end in 8 KB chunks, then decodes all bytes
 * once as UTF-8.
 */
package core.shared.base.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream into a string (UTF-8) and closes it.
 */
public class StreamReader {

    private final InputStream inputStream;

    private StreamReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public static StreamReader from(InputStream inputStream) {
        return new StreamReader(inputStream);
    }

    public String readString() throws IOException {
        // Closes the stream even if reading throws, so each reader can read only once.
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once avoids splitting a multi-byte character at a chunk edge.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
