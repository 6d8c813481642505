/*
 * Plain holder for one special item of the home page, filled by Gson from the specialGroups list
 * of HomePageResponse.
 */
package com.syvero.toonlib.business.homepageround.bean;

/**
 * A special item of the home page (an H5 page with its app id).
 */
public class ScrollContentBean {
    /**
     * A boxed Long, so an item without an id parses to null instead of 0, and unboxing it without
     * a check would throw.
     */
    private Long id;
    private String title;
    private String url;
    private String imageUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
