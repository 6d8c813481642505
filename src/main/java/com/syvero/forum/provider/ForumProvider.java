package com.syvero.forum.provider;

/**
 * The forum module's provider, one of the classes PublicProviderUtils looks providers up in.
 */
public class ForumProvider {
}
