/*
 * Holder for the share title, link, description and image URL, filled through the chained Builder.
 * The fields are package-private, so the share utilities read them directly.
 */
package com.sohu.kuaizhan.share;

public class ShareContent {

    String title;
    String url;
    String description;
    String imageUrl;

    public static class Builder {
        /**
         * build returns this same instance, so setters called after build still change it.
         */
        private ShareContent sc = new ShareContent();
        public Builder setUrl(String url) {
            sc.url = url;
            return this;
        }
        public Builder setDescription(String description) {
            sc.description = description;
            return this;
        }
        public Builder setTitle(String title) {
            sc.title = title;
            return this;
        }
        public Builder setImage(String url) {
            sc.imageUrl = url;
            return this;
        }
        public ShareContent build() {
            return sc;
        }
    }
}
