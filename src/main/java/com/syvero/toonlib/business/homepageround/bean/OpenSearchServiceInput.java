package com.syvero.toonlib.business.homepageround.bean;

/**
 * Query of the service search (/user/search): the keyword and the page as offset and size.
 */
public class OpenSearchServiceInput {
    private String keyword;
    private String offset;
    private String limit;

    public OpenSearchServiceInput(String keyword, String offset, String limit) {
        this.keyword = keyword;
        this.offset = offset;
        this.limit = limit;
    }
}
