/*
 * Immutable title, text and image path for an image share, built through the nested Builder; any
 * field never set stays null.
 */
package com.garrodor.sdk.core.framework.share.entity;

/**
 * 图片分享的内容
 */
public final class ImageShareContent {
    public final String title;
    public final String text;
    public final String imagePath;

    /**
     * Copies the builder's current values, so later changes to the same Builder do not reach
     * content that is already built.
     */
    public ImageShareContent(Builder builder) {
        this.title = builder.title;
        this.text = builder.text;
        this.imagePath = builder.imagePath;
    }

    public static class Builder {
        private String title;
        private String text;
        private String imagePath;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Each call creates a new instance, so one Builder can produce several contents.
         */
        public ImageShareContent build() {
            return new ImageShareContent(this);
        }
    }
}
