/*
 * Describes one short video: its stream and page URLs, cover, title, dates and playing state. Room
 * annotations map the fields to playlist_videos columns, and Parcelable lets a video move between
 * screens. writeToParcel and the Parcel constructor must list the same eleven fields in the same
 * order. adView is kept only in memory.
 */
package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * A fabricated (short) video: its stream, cover, title and share link. Embedded in the playlist
 * table playlist_videos and passed between screens as a Parcelable.
 */
public class FabricationModel implements Parcelable {

    /**
     * Has no ColumnInfo, so Room names its column after the field.
     */
    public String postType;
    @ColumnInfo(name = "isPlaying")
    private boolean playing;
    @ColumnInfo(name = "m3u8_url")
    private String m3u8Url;
    @ColumnInfo(name = "post_id")
    private String postId;
    @ColumnInfo(name = "updated_on")
    private String updatedOn;
    @ColumnInfo(name = "video_id")
    private String videoId;
    @ColumnInfo(name = "cover_image")
    private String coverImage;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "video_url")
    private String videoUrl;
    @ColumnInfo(name = "created_on")
    private String createdOn;
    @ColumnInfo(name = "share_url")
    private String shareUrl;
    /** A banner shown with the video in a list; not stored. */
    @Ignore
    private transient View adView;

    /**
     * Sets only the six video fields; postType, m3u8Url, postId and updatedOn stay null, and
     * playing stays false, until the setters or a Parcel fill them.
     */
    public FabricationModel(String videoId, String coverImage, String title, String videoUrl, String createdOn, String shareUrl) {
        this.videoId = videoId;
        this.coverImage = coverImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.createdOn = createdOn;
        this.shareUrl = shareUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and changing only one side shifts every
     * later field.
     */
    protected FabricationModel(Parcel in) {
        postType = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false.
        playing = in.readInt() != 0;
        m3u8Url = in.readString();
        postId = in.readString();
        updatedOn = in.readString();
        videoId = in.readString();
        coverImage = in.readString();
        title = in.readString();
        videoUrl = in.readString();
        createdOn = in.readString();
        shareUrl = in.readString();
    }

    /**
     * The static CREATOR is what Parcelable uses to rebuild instances, through the Parcel
     * constructor.
     */
    public static final Creator<FabricationModel> CREATOR = new Creator<FabricationModel>() {
        @Override
        public FabricationModel createFromParcel(Parcel in) {
            return new FabricationModel(in);
        }

        @Override
        public FabricationModel[] newArray(int size) {
            return new FabricationModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postType);
        // Written as 1 or 0 to match the read of a non-zero int.
        dest.writeInt(playing ? 1 : 0);
        dest.writeString(m3u8Url);
        dest.writeString(postId);
        dest.writeString(updatedOn);
        dest.writeString(videoId);
        dest.writeString(coverImage);
        dest.writeString(title);
        dest.writeString(videoUrl);
        dest.writeString(createdOn);
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }
}
