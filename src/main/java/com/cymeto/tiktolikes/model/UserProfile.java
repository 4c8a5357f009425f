/*
 * Serializable holder for one record: integer id and type, a title, a media id, and media and
 * image URLs, each behind a plain getter and setter with no checks. Every field is a boxed or
 * reference type, so it stays null until set.
 */
package com.cymeto.tiktolikes.model;

import java.io.Serializable;

public class UserProfile implements Serializable {

    private Integer id;

    private String title;

    private String mediaId;

    private String mediaUrl;

    private String imageUrl;

    private Integer type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
