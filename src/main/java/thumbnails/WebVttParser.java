/*
 * Turns WebVTT thumbnail text into ThumbnailCue objects. Each cue carries start and end times in
 * seconds, an optional sprite region, and an image URL made from the WebVTT URL's directory plus
 * the cue payload. parseCues finds each "-->" arrow, reads the timing line and the single payload
 * line after it, and converts both times with parseTimestamp.
 */
package thumbnails;

import androidx.constraintlayout.solver.widgets.Rectangle;

import java.util.List;

public final class WebVttParser {
    // Converts "hh:mm:ss.fff" or "mm:ss.fff" into seconds.
    private static double parseTimestamp(String timestamp) {
        String[] parts = timestamp.split(":");
        // A value with no colon, such as "05.000", throws; parseCues catches that and skips the
        // cue.
        if (parts.length < 2) {
            throw new NumberFormatException("Invalid timestamp: " + timestamp);
        }
        int index = 0;
        double seconds = 0.0;
        if (parts.length == 3) {
            seconds = 0.0 + Double.parseDouble(parts[0]) * 3600.0;
            index = 1;
        }
        // For example, "01:02:03.500" gives 3600 + 2 * 60 + 3.5 = 3723.5, and "02:03.5" gives
        // 123.5.
        return seconds + (Double.parseDouble(parts[index]) * 60.0 + Double.parseDouble(parts[index + 1]));
    }

    // Reads thumbnail cues; a "#xywh=" fragment marks a region inside a sprite image.
    static void parseCues(String data, String url, List<ThumbnailCue> cues) {
        String remaining = data;

        int arrowIndex;
        while ((arrowIndex = remaining.indexOf("-->")) != -1) {
            // The value 10 is the newline character. The start text begins at the newline before
            // the arrow, or at offset 0, and trim removes that newline.
            int lineStart = remaining.lastIndexOf(10, arrowIndex);
            if (lineStart == -1) {
                lineStart = 0;
            }

            // A timing line with no newline after it ends parsing, so a trailing cue without a
            // payload line is ignored.
            int lineEnd = remaining.indexOf(10, arrowIndex);
            if (lineEnd == -1) {
                break;
            }
            String startText = remaining.substring(lineStart, arrowIndex);
            arrowIndex += 3;
            String endText = remaining.substring(arrowIndex, lineEnd);
            String startTrimmed = startText.trim();
            String endTrimmed = endText.trim();
            // The payload is only the one line after the timing line, ending at the next newline
            // or at the end of the text.
            int payloadEnd = remaining.indexOf(10, lineEnd + 1);
            if (payloadEnd == -1) {
                payloadEnd = remaining.length();
            }

            // The substring starts on the newline that ends the timing line, and trim strips it.
            String payload = remaining.substring(lineEnd, payloadEnd).trim();
            try {
                double start = parseTimestamp(startTrimmed);
                double end = parseTimestamp(endTrimmed);
                int fragmentIndex = payload.indexOf("#xywh=");
                if (fragmentIndex == -1) {
                    // The value 47 is '/'. For example, url "a/b/thumbs.vtt" with payload
                    // "img1.jpg" gives "a/b/img1.jpg".
                    String imageUrl = url.substring(0, url.lastIndexOf(47)) + "/" + payload;
                    cues.add(new ThumbnailCue(start, end, (Rectangle) null, imageUrl));
                } else {
                    Rectangle region = new Rectangle();
                    int fragmentEnd = payload.indexOf(10, fragmentIndex);
                    if (fragmentEnd == -1) {
                        fragmentEnd = payload.length();
                    }

                    // Skipping six characters passes "#xywh=". For example,
                    // "sprite.jpg#xywh=0,90,160,90" gives x 0, y 90, width 160, height 90, and
                    // file "sprite.jpg".
                    String[] values = payload.substring(fragmentIndex + 6, fragmentEnd).split(",");
                    // With fewer than four values, the cue is dropped without error.
                    if (values.length >= 4) {
                        region.x = Integer.parseInt(values[0].trim());
                        region.y = Integer.parseInt(values[1].trim());
                        region.width = Integer.parseInt(values[2].trim());
                        region.height = Integer.parseInt(values[3].trim());
                        String beforeFragment = payload.substring(0, fragmentIndex);
                        // Because the payload is a single trimmed line, the newline search finds
                        // none, and the whole text before the fragment is taken as the file name.
                        String fileName = beforeFragment.substring(beforeFragment.lastIndexOf(10) + 1, fragmentIndex).trim();
                        String imageUrl = url.substring(0, url.lastIndexOf(47)) + "/" + fileName;
                        cues.add(new ThumbnailCue(start, end, region, imageUrl));
                    }
                }
            } catch (NumberFormatException e) {
                // A cue with unreadable timing or region values is skipped.
            }

            // The next search starts at the newline after this payload; once payloadEnd reaches
            // the end, the text is empty and the loop stops.
            remaining = remaining.substring(payloadEnd);
        }
    }
}
