/*
 * Converts media metadata between JSON and MediaFormat. The JSON holds a video object, an audio
 * object and an id3 array. parse copies the video and audio values into a MediaFormat.Builder and
 * turns each id3 entry into an ExoPlayer ID3 frame. toJson writes the same keys back from the
 * MediaFormat fields and encodes each frame according to its class, with binary payloads carried
 * as Base64 text in both directions.
 */
package com.jwplayer.api;

import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

import app.media.format.MediaFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaMetadataJsonParser {

    public MediaFormat parse(String metadataString) throws JSONException {
        // Malformed text throws JSONException here, while errors inside the nested members are
        // caught by the other overload.
        JSONObject mediaMetadataJson = new JSONObject(metadataString);
        return parse(mediaMetadataJson);
    }

    public MediaFormat parse(JSONObject jsonObject) throws JSONException {
        final MediaFormat.Builder builder = new MediaFormat.Builder();
        // A missing video, audio or id3 member, or a malformed id3 entry, aborts the whole parse:
        // the exception is printed and null is returned instead of a partly built format.
        try {
            final JSONObject videoMetadata = jsonObject.getJSONObject("video");
            // Numeric fields default to -1 when missing and string fields default to an empty
            // string through optString, so every setter is called even for sparse input.
            builder.setIndex(videoMetadata.optInt("bitrate", -1));
            builder.setName(videoMetadata.optString("mimeType"));
            // frameRate is read as a double and narrowed to float; a missing value becomes -1.0f.
            builder.setDuration((float) videoMetadata.optDouble("frameRate", -1));
            builder.setBandwidth(videoMetadata.optInt("droppedFrames", -1));
            builder.setLanguage(videoMetadata.optString("id"));
            builder.setWidth(videoMetadata.optInt("width", -1));
            builder.setHeight(videoMetadata.optInt("height", -1));

            // audio is read only after every video value has been set, so a missing video object
            // leaves audio unread.
            final JSONObject audioMetadata = jsonObject.getJSONObject("audio");
            builder.setChannelCount(audioMetadata.optInt("channels", -1));
            builder.setRotation(audioMetadata.optInt("bitrate", -1));
            builder.setSampleRate(audioMetadata.optInt("samplingRate", -1));
            builder.setUri(audioMetadata.optString("mimeType"));
            builder.setMimeType(audioMetadata.optString("id"));
            builder.setCodecs(audioMetadata.optString("language"));

            final List<Id3Frame> frames = new ArrayList<>();
            final JSONArray id3JsonArray = jsonObject.getJSONArray("id3");
            for (int i = 0; i < id3JsonArray.length(); i++) {
                JSONObject id3Json = id3JsonArray.getJSONObject(i);
                String type = id3Json.getString("type");
                // The type string is first mapped to an index (TIF 0, PRIV 1, GEOB 2, BYTE_ARRAY
                // 3, anything else -1), and the second switch builds the frame for that index. For
                // example, "PRIV" selects 1 and reads owner and privateData. The match is
                // case-sensitive, so "priv" falls to -1.
                int typeIndex;
                switch (type) {
                    case "BYTE_ARRAY":
                        typeIndex = 3;
                        break;
                    case "TIF":
                        typeIndex = 0;
                        break;
                    case "GEOB":
                        typeIndex = 2;
                        break;
                    case "PRIV":
                        typeIndex = 1;
                        break;
                    default:
                        typeIndex = -1;
                        break;
                }
                switch (typeIndex) {
                    case 0: {
                        // Each field of a frame is read with getString, so a missing field throws
                        // and the whole parse returns null.
                        final String description = id3Json.getString("description");
                        final String value = id3Json.getString("value");
                        String id = id3Json.getString("id");
                        frames.add(new TextInformationFrame(id, description, value));
                        break;
                    }
                    case 1: {
                        String owner = id3Json.getString("owner");
                        // Flag 0 is Base64.DEFAULT; text that is not valid Base64 makes decode
                        // throw IllegalArgumentException, which the JSONException handler does not
                        // catch.
                        final byte[] privateData = Base64.decode(id3Json.getString("privateData"), 0);
                        frames.add(new PrivFrame(owner, privateData));
                        break;
                    }
                    case 2: {
                        String mimeType = id3Json.getString("mimeType");
                        String filename = id3Json.getString("filename");
                        String description = id3Json.getString("description");
                        byte[] data = Base64.decode(id3Json.getString("data"), 0);
                        frames.add(new GeobFrame(mimeType, filename, description, data));
                        break;
                    }
                    case 3: {
                        String id = id3Json.getString("id");
                        byte[] data = Base64.decode(id3Json.getString("data"), 0);
                        frames.add(new BinaryFrame(id, data));
                        break;
                    }
                    // Unknown types are logged under the "Metadata" tag and skipped, so the frame
                    // list can hold fewer entries than the array.
                    default:
                        Log.e("Metadata", "Unsupported metadata type: " + type);
                        break;
                }
            }
            // Frames are set only after every entry has been handled, and build runs only when
            // nothing threw.
            builder.setFrames(frames);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return builder.build();
    }

    public JSONObject toJson(MediaFormat mediaFormat) {

        final JSONObject mediaMetadataJson = new JSONObject();
        // A JSONException is printed, and the object is returned with the sections added before
        // it.
        try {
            final JSONObject videoMetadataJson = new JSONObject();
            // Each key pairs with the builder setter parse feeds from it, for example bitrate with
            // index, mimeType with name and frameRate with duration, so the two directions use the
            // same mapping.
            videoMetadataJson.put("bitrate", mediaFormat.index);
            videoMetadataJson.put("mimeType", mediaFormat.name);
            videoMetadataJson.put("id", mediaFormat.language);
            videoMetadataJson.put("frameRate", mediaFormat.duration);
            videoMetadataJson.put("droppedFrames", mediaFormat.bandwidth);
            videoMetadataJson.put("width", mediaFormat.width);
            videoMetadataJson.put("height", mediaFormat.height);
            mediaMetadataJson.put("video", videoMetadataJson);

            final JSONObject audioMetadataJson = new JSONObject();
            // The audio keys follow the same pairing as in parse: bitrate with rotation, mimeType
            // with uri, id with mimeType and language with codecs.
            audioMetadataJson.put("bitrate", mediaFormat.rotation);
            audioMetadataJson.put("mimeType", mediaFormat.uri);
            audioMetadataJson.put("id", mediaFormat.mimeType);
            audioMetadataJson.put("channels", mediaFormat.channelCount);
            audioMetadataJson.put("samplingRate", mediaFormat.sampleRate);
            audioMetadataJson.put("language", mediaFormat.codecs);
            mediaMetadataJson.put("audio", audioMetadataJson);

            final JSONArray id3JsonArray = new JSONArray();
            // Classes are tested in order, and each writes the type tag that parse's first switch
            // maps back to the same frame class.
            for (Id3Frame id3Frame : mediaFormat.frames) {
                if (id3Frame instanceof TextInformationFrame) {
                    JSONObject frameJson = new JSONObject();
                    TextInformationFrame frame = (TextInformationFrame) id3Frame;
                    frameJson.put("type", "TIF");
                    frameJson.put("id", frame.id);
                    frameJson.put("description", frame.description);
                    frameJson.put("value", frame.value);
                    id3JsonArray.put(frameJson);
                } else if (id3Frame instanceof PrivFrame) {
                    JSONObject frameJson = new JSONObject();
                    PrivFrame frame = (PrivFrame) id3Frame;
                    frameJson.put("type", "PRIV");
                    frameJson.put("owner", frame.owner);
                    // Flag 0 (Base64.DEFAULT) matches the decode flag in parse; DEFAULT output
                    // wraps long data across lines, which decode accepts.
                    frameJson.put("privateData", Base64.encodeToString(frame.privateData, 0));
                    id3JsonArray.put(frameJson);
                } else if (id3Frame instanceof GeobFrame) {
                    JSONObject frameJson = new JSONObject();
                    GeobFrame frame = (GeobFrame) id3Frame;
                    frameJson.put("type", "GEOB");
                    frameJson.put("mimeType", frame.mimeType);
                    frameJson.put("filename", frame.filename);
                    frameJson.put("description", frame.description);
                    frameJson.put("data", Base64.encodeToString(frame.data, 0));
                    id3JsonArray.put(frameJson);
                } else if (id3Frame instanceof BinaryFrame) {
                    JSONObject frameJson = new JSONObject();
                    BinaryFrame frame = (BinaryFrame) id3Frame;
                    frameJson.put("type", "BYTE_ARRAY");
                    frameJson.put("id", frame.id);
                    frameJson.put("data", Base64.encodeToString(frame.data, 0));
                    id3JsonArray.put(frameJson);
                } else {
                    // Frames of any other class are logged and left out of the id3 array.
                    Log.e("Metadata", "Unsupported id3Frame type: " + id3Frame.getClass());
                }
            }
            mediaMetadataJson.put("id3", id3JsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaMetadataJson;
    }

}
