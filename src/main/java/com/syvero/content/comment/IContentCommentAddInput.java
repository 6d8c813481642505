package com.syvero.content.comment;

/**
 * A comment ready to be sent: who writes it and what.
 */
public interface IContentCommentAddInput {
    String getFeedId();

    String getText();
}
