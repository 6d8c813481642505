package com.syvero.content.like;

/**
 * Shows whether the viewer likes the item and how many do.
 */
public interface IContentLikeView {
    void onLikeChanged(boolean liked, int likeCount);

    void onLikeFailure(String message);
}
