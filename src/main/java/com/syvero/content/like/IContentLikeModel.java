package com.syvero.content.like;

import com.syvero.content.like.impl.ContentLikeInput;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Likes of one kind of content: like, undo, and who likes an item.
 */
public interface IContentLikeModel {
    /** Gives the item's like count afterwards. */
    Observable<Integer> requestDoLike(ContentLikeInput input, Map<String, Object> extraParams);

    Observable<Integer> requestUndoLike(ContentLikeInput input, Map<String, Object> extraParams);

    /** The feed ids that like the item. */
    Observable<List<String>> requestLikeList(String contentId);
}
