package com.syvero.content.comment;

/**
 * Told when a comment has been put together (or could not be) and may be sent.
 */
public interface IContentCommentBuildAddInput {
    void buildSuccess(IContentCommentAddInput input);

    void buildFalure(Throwable e);
}
