// Stand-in for Play services' Drive metadata change set: title, MIME type and starred flag for a new item of the local Drive store.
package com.google.android.gms.drive;

public final class MetadataChangeSet {
    private final String title;
    private final String mimeType;
    private final Boolean starred;

    private MetadataChangeSet(Builder builder) {
        this.title = builder.title;
        this.mimeType = builder.mimeType;
        this.starred = builder.starred;
    }

    String getTitle() {
        return title;
    }

    String getMimeType() {
        return mimeType;
    }

    Boolean getStarred() {
        return starred;
    }

    /**
     * Sets only the title, MIME type and starred flag, while Play services' builder also sets
     * others, such as the description and pinned.
     */
    public static class Builder {
        private String title;
        private String mimeType;
        private Boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
