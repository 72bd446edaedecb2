/*
 * Holds the four pieces of shareable content. Lombok generates the getters that ShareClickListener
 * reads, plus equals and hashCode over all four fields, with no setters shown.
 */
package com.youdao.reciteword.base.share;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ShareInfo {
    private String logoUrl;
    private String url;
    private String title;
    private String description;


    public ShareInfo(String logoUrl, String url, String title, String description) {
        this.logoUrl = logoUrl;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    /**
     * Labels use mShare-prefixed names that differ from the getter names.
     */
    @Override
    public String toString() {
        return "ShareInfo(mShareLogoUrl=" + getLogoUrl() + ", mShareUrl=" + getUrl() + ", mShareTitle=" + getTitle()
                + ", mShareDesc=" + getDescription() + ")";
    }
}
