/*
 * Pairs an image URL with a links string, both null until set, with no other logic.
 */
package com.torrovo.modal;

public class OutsideSocalMode {

    private String imageUrl;
    private String links;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
