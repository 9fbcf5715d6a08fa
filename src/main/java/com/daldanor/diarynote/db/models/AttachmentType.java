/*
 * Pairs each attachment kind with a MediaType and exposes that type's integer code through
 * getType.
 */
package com.daldanor.diarynote.db.models;

/**
 * Kind of an attachment as the main screen names it; the values are MediaType's.
 */
public enum AttachmentType {
    DRAW(MediaType.DRAW);

    private final MediaType mediaType;

    AttachmentType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getType() {
        return mediaType.getType();
    }
}
