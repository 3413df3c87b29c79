// Stand-in for the LikeButton library (com.like; not served by Maven Central): told when the
// button is switched on or off by the reader.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
