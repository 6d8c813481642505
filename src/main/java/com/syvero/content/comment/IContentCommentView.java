/*
 * Receives the held comment list after each load or add, or an add's failure message.
 */
package com.syvero.content.comment;

import com.syvero.content.comment.bean.ContentCommentBean;

import java.util.List;

/**
 * Shows an item's comments.
 */
public interface IContentCommentView {
    void onCommentsChanged(List<ContentCommentBean> comments);

    void onCommentFailure(String message);
}
