/*
 * Maps each attachment kind to the number saved in Tag's type; getType returns that fixed number,
 * not ordinal().
 */
package com.daldanor.diarynote.db.models;

/**
 * Kind of an attached file, stored in Tag's type. Images are 0, the value rows got before types
 * were stored.
 */
public enum MediaType {
    IMAGE(0),
    VIDEO(1),
    DRAW(2);

    private final int type;

    MediaType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
