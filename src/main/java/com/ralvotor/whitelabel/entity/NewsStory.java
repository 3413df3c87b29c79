/*
 * Holds one story in public and private fields, filled in one of three ways: from a story JSON
 * object, from a Parcel, or left nearly empty for an ad or card slot. The JSON constructor reads
 * every key with org.json's opt methods, so missing keys give empty strings, zeros or false, and
 * some fields fall back to others. writeToParcel and the Parcel constructor are a pair that must
 * list the same values in the same order. The ad view and ad-loaded state exist only in memory for
 * feed slots, and getters plus the counter setters give other code the rest.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ralvotor.whitelabel.polls.Poll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One story of the news API, also the row of the cached personalised feed (table
 * PersonalisedStories, see PersonalisedStoryDaoImpl), and the placeholder of an ad slot in a feed.
 *
 * <p>Story JSON: {@code id, guid, t (title), ft (full title), type (post type), dt (date),
 * image {f, m, t, c} (full, medium, thumb, caption), category [{id, n, type}], entities
 * [{name, type, original_name}], gallery [{url, caption}], authors [{id, name, image}], body,
 * excerpt, byline, share_url, slug, tags, youtube_url, audio_link, video_type, source_id,
 * poll_id, poll_expire, is_live, is_pin, is_webpage, word_count, likes, dislikes, comments,
 * reviews, avg_rating} and, for movie reviews, {@code movie_name, genre, director, actor,
 * producer, rating_value, best_rating}.
 */
public class NewsStory implements Parcelable {

    /**
     * The JSON constructor does not set this, so it stays 0 until other code assigns it; it does
     * travel in the parcel.
     */
    public int id;
    /**
     * The story's id key as text, and also the fallback for guid.
     */
    public String postId;
    public String title;
    public String fullTitle;
    public String fullImageCaption;
    public String postType;
    public String fullImage;
    public String thumbImage;
    public String mediumImage;
    public String byLine;
    public String shareUrl;
    public String dateString;
    /** When the story was cached, in milliseconds, as text. */
    public String cachedOn;
    public String categoryName;
    public String categoryId;
    public String excerpt;
    public String youTubeUrl;
    public String guid;
    public String tags;
    public String categoryNameDisplay;
    public String pollId;
    public String pollExpireTime;
    public String categoryType;
    public String body;
    public boolean isVideo;
    public boolean isGallery;
    public boolean isRead;
    public boolean isPinPost;
    public boolean isWebPage;
    public boolean isLiveStory;
    public String slug;
    public String newsSourceId;
    /** The story's JSON as received. */
    public String newsObj;
    /**
     * The lists start empty, so a story whose JSON lacks these keys still has non-null lists.
     */
    public ArrayList<StoryEntityModel> entitiesArrayList = new ArrayList<>();
    public ArrayList<StoryCategoryModel> categoryArray = new ArrayList<>();
    public ArrayList<Gallery> galleries = new ArrayList<>();
    public ArrayList<PostAuthorModel> postAuthorList = new ArrayList<>();
    public int reviewsAvgRating;
    public String audioLink;
    public String html;
    /**
     * Like isRead and html, this is never read from JSON; only other code sets it, and the parcel
     * carries it.
     */
    public boolean firstLoad;
    public int wordCount;
    public String movieName;
    public String genre;
    public String director;
    public String actor;
    public String producer;
    public String ratingValue;
    public String bestRating;
    private String videoType;
    /**
     * These counters are read from JSON, changed only through their setters, and sent in the
     * parcel.
     */
    private int likes;
    private int dislikes;
    private int comments;
    private int reviews;
    private ArrayList<Poll> pollList = new ArrayList<>();
    /**
     * transient keeps the view out of Java serialization, and the parcel leaves it out too, so a
     * story rebuilt from a parcel has no ad view.
     */
    private transient View adView;
    /**
     * This value is not written to the parcel either, so a rebuilt story reads 0.
     */
    private int isAdLoaded;

    /**
     * Leaves every field at its default: null strings, 0, false and empty lists.
     */
    public NewsStory() {
    }

    /** An empty story standing for an ad or a built-in card in a feed. */
    public NewsStory(Context context) {
        // Only cachedOn is set, to the current time in milliseconds; every other field keeps its
        // default.
        this.cachedOn = String.valueOf(System.currentTimeMillis());
    }

    public NewsStory(JSONObject json) {
        // A null object is swapped for an empty one, so every key below reads as missing and
        // newsObj becomes "{}".
        if (json == null) {
            json = new JSONObject();
        }
        // The object is serialised before any field is read, so newsObj keeps every key, including
        // ones no field below reads.
        newsObj = json.toString();
        postId = json.optString("id");
        // guid falls back to postId only when the guid key is absent: {id:"42"} gives guid "42".
        guid = json.optString("guid", postId);
        title = json.optString("t");
        // The same rule applies here: a missing ft reuses t.
        fullTitle = json.optString("ft", title);
        // A story without a type counts as "news", so type alone never turns on isVideo or
        // isGallery.
        postType = json.optString("type", "news");
        dateString = json.optString("dt");
        // The time is stamped at parse time in milliseconds, so each rebuild from JSON refreshes
        // it.
        cachedOn = String.valueOf(System.currentTimeMillis());
        JSONObject image = json.optJSONObject("image");
        if (image != null) {
            fullImage = image.optString("f");
            // Image sizes cascade: medium falls back to full, and thumb falls back to medium.
            // {f:"a.jpg"} fills all three with "a.jpg", but an empty m stays empty, because the
            // fallback applies only to absent keys.
            mediumImage = image.optString("m", fullImage);
            thumbImage = image.optString("t", mediumImage);
            fullImageCaption = image.optString("c");
        } else {
            // Without an image object all four values become empty strings, so none of them is
            // null after this constructor.
            fullImage = "";
            mediumImage = "";
            thumbImage = "";
            fullImageCaption = "";
        }
        JSONArray categories = json.optJSONArray("category");
        if (categories != null) {
            // Entries that are not JSON objects are skipped; the entities, gallery, authors and
            // polls loops below do the same.
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                if (category != null) {
                    categoryArray.add(new StoryCategoryModel(category));
                }
            }
        }
        // Only the first category fills the flat category fields:
        // {category:[{id:"5",n:"Sport"},{id:"9"}]} gives categoryId "5" and categoryName "Sport".
        if (categoryArray.size() > 0) {
            categoryId = categoryArray.get(0).getCategoryId();
            categoryName = categoryArray.get(0).getCategoryName();
            categoryType = categoryArray.get(0).getCategoryType();
        } else {
            categoryId = "";
            categoryName = "";
            categoryType = "";
        }
        // The display name defaults to the first category's name when category_display is missing.
        categoryNameDisplay = json.optString("category_display", categoryName);
        JSONArray entities = json.optJSONArray("entities");
        if (entities != null) {
            for (int i = 0; i < entities.length(); i++) {
                JSONObject entity = entities.optJSONObject(i);
                if (entity != null) {
                    entitiesArrayList.add(new StoryEntityModel(entity));
                }
            }
        }
        JSONArray gallery = json.optJSONArray("gallery");
        if (gallery != null) {
            for (int i = 0; i < gallery.length(); i++) {
                JSONObject item = gallery.optJSONObject(i);
                if (item != null) {
                    // Each gallery entry maps url to image_url and keeps its caption.
                    Gallery g = new Gallery();
                    g.setImage_url(item.optString("url"));
                    g.setCaption(item.optString("caption"));
                    galleries.add(g);
                }
            }
        }
        JSONArray authors = json.optJSONArray("authors");
        if (authors != null) {
            for (int i = 0; i < authors.length(); i++) {
                JSONObject author = authors.optJSONObject(i);
                if (author != null) {
                    postAuthorList.add(new PostAuthorModel(author));
                }
            }
        }
        JSONArray polls = json.optJSONArray("polls");
        if (polls != null) {
            for (int i = 0; i < polls.length(); i++) {
                JSONObject poll = polls.optJSONObject(i);
                if (poll != null) {
                    // Poll objects come from the polls array, while poll_id and poll_expire below
                    // are kept separately as text.
                    pollList.add(new Poll(poll));
                }
            }
        }
        body = json.optString("body");
        excerpt = json.optString("excerpt");
        byLine = json.optString("byline");
        shareUrl = json.optString("share_url");
        slug = json.optString("slug");
        tags = json.optString("tags");
        youTubeUrl = json.optString("youtube_url");
        audioLink = json.optString("audio_link");
        videoType = json.optString("video_type");
        newsSourceId = json.optString("source_id");
        pollId = json.optString("poll_id");
        pollExpireTime = json.optString("poll_expire");
        // A story is a video when its flag says so or its type is "video" in any letter case, so
        // type "Video" alone sets isVideo. Gallery works the same way.
        isVideo = ConfigJson.optFlag(json, "is_video") || "video".equalsIgnoreCase(postType);
        isGallery = ConfigJson.optFlag(json, "is_gallery") || "gallery".equalsIgnoreCase(postType);
        isWebPage = ConfigJson.optFlag(json, "is_webpage");
        isLiveStory = ConfigJson.optFlag(json, "is_live");
        isPinPost = ConfigJson.optFlag(json, "is_pin");
        // optInt gives 0 for a missing or non-numeric value, so counts and ratings start at 0.
        wordCount = json.optInt("word_count");
        likes = json.optInt("likes");
        dislikes = json.optInt("dislikes");
        comments = json.optInt("comments");
        reviews = json.optInt("reviews");
        reviewsAvgRating = json.optInt("avg_rating");
        movieName = json.optString("movie_name");
        genre = json.optString("genre");
        director = json.optString("director");
        actor = json.optString("actor");
        producer = json.optString("producer");
        ratingValue = json.optString("rating_value");
        bestRating = json.optString("best_rating");
    }

    /** Everything but the ad view travels in the parcel. */
    @SuppressWarnings("unchecked")
    protected NewsStory(Parcel in) {
        // Values are read in exactly the order writeToParcel writes them; adding, removing or
        // moving one value on only one side shifts every later value.
        postId = in.readString();
        title = in.readString();
        fullTitle = in.readString();
        fullImageCaption = in.readString();
        postType = in.readString();
        fullImage = in.readString();
        thumbImage = in.readString();
        mediumImage = in.readString();
        byLine = in.readString();
        shareUrl = in.readString();
        dateString = in.readString();
        cachedOn = in.readString();
        categoryName = in.readString();
        categoryId = in.readString();
        excerpt = in.readString();
        youTubeUrl = in.readString();
        guid = in.readString();
        tags = in.readString();
        categoryNameDisplay = in.readString();
        pollId = in.readString();
        pollExpireTime = in.readString();
        categoryType = in.readString();
        body = in.readString();
        slug = in.readString();
        newsSourceId = in.readString();
        newsObj = in.readString();
        audioLink = in.readString();
        html = in.readString();
        movieName = in.readString();
        genre = in.readString();
        director = in.readString();
        actor = in.readString();
        producer = in.readString();
        ratingValue = in.readString();
        bestRating = in.readString();
        videoType = in.readString();
        // Booleans travel as ints, with any nonzero value meaning true.
        isVideo = in.readInt() != 0;
        isGallery = in.readInt() != 0;
        isRead = in.readInt() != 0;
        isPinPost = in.readInt() != 0;
        isWebPage = in.readInt() != 0;
        isLiveStory = in.readInt() != 0;
        firstLoad = in.readInt() != 0;
        id = in.readInt();
        reviewsAvgRating = in.readInt();
        wordCount = in.readInt();
        likes = in.readInt();
        dislikes = in.readInt();
        comments = in.readInt();
        reviews = in.readInt();
        // The lists come back through Java serialization, so their element types must be
        // Serializable; the unchecked casts rely on writeToParcel having written these list types.
        entitiesArrayList = (ArrayList<StoryEntityModel>) in.readSerializable();
        categoryArray = (ArrayList<StoryCategoryModel>) in.readSerializable();
        galleries = (ArrayList<Gallery>) in.readSerializable();
        postAuthorList = (ArrayList<PostAuthorModel>) in.readSerializable();
        pollList = (ArrayList<Poll>) in.readSerializable();
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds stories from a parcel.
     */
    public static final Creator<NewsStory> CREATOR = new Creator<NewsStory>() {
        @Override
        public NewsStory createFromParcel(Parcel in) {
            return new NewsStory(in);
        }

        @Override
        public NewsStory[] newArray(int size) {
            return new NewsStory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor, so both must change together.
        dest.writeString(postId);
        dest.writeString(title);
        dest.writeString(fullTitle);
        dest.writeString(fullImageCaption);
        dest.writeString(postType);
        dest.writeString(fullImage);
        dest.writeString(thumbImage);
        dest.writeString(mediumImage);
        dest.writeString(byLine);
        dest.writeString(shareUrl);
        dest.writeString(dateString);
        dest.writeString(cachedOn);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeString(excerpt);
        dest.writeString(youTubeUrl);
        dest.writeString(guid);
        dest.writeString(tags);
        dest.writeString(categoryNameDisplay);
        dest.writeString(pollId);
        dest.writeString(pollExpireTime);
        dest.writeString(categoryType);
        dest.writeString(body);
        dest.writeString(slug);
        dest.writeString(newsSourceId);
        dest.writeString(newsObj);
        dest.writeString(audioLink);
        dest.writeString(html);
        dest.writeString(movieName);
        dest.writeString(genre);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeString(producer);
        dest.writeString(ratingValue);
        dest.writeString(bestRating);
        dest.writeString(videoType);
        dest.writeInt(isVideo ? 1 : 0);
        dest.writeInt(isGallery ? 1 : 0);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeInt(isPinPost ? 1 : 0);
        dest.writeInt(isWebPage ? 1 : 0);
        dest.writeInt(isLiveStory ? 1 : 0);
        dest.writeInt(firstLoad ? 1 : 0);
        dest.writeInt(id);
        dest.writeInt(reviewsAvgRating);
        dest.writeInt(wordCount);
        dest.writeInt(likes);
        dest.writeInt(dislikes);
        dest.writeInt(comments);
        dest.writeInt(reviews);
        // The lists go last, after all strings and ints, as serialized objects.
        dest.writeSerializable(entitiesArrayList);
        dest.writeSerializable(categoryArray);
        dest.writeSerializable(galleries);
        dest.writeSerializable(postAuthorList);
        dest.writeSerializable(pollList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public String getPostId() {
        return postId;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getPostType() {
        return postType;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getFullImageCaption() {
        return fullImageCaption;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getBody() {
        return body;
    }

    public String getTags() {
        return tags;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isWebPage() {
        return isWebPage;
    }

    public boolean isLiveStory() {
        return isLiveStory;
    }

    public ArrayList<StoryEntityModel> getEntitiesArrayList() {
        return entitiesArrayList;
    }

    public ArrayList<PostAuthorModel> getPostAuthorList() {
        return postAuthorList;
    }

    public ArrayList<Poll> getPollList() {
        return pollList;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * Changes only the in-memory count; nothing in this class saves it.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    /** The loaded ad view of an ad slot, or null. */
    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    /** 1 when the slot's ad has loaded, 0 while not (or when it failed). */
    public int getIsAdLoaded() {
        return isAdLoaded;
    }

    public void setIsAdLoaded(int isAdLoaded) {
        this.isAdLoaded = isAdLoaded;
    }
}
