/*
 * Lists the six orders a list can be sorted in.
 */
package com.daldanor.diarynote.ui.viewmodel;

/**
 * Reordering constants changes ordinal(), and renaming changes name() and valueOf().
 */
public enum SortOrder {
    NEWER, OLDER, TITLE_ASD, TITLE_DES, DATE_ASD, DATE_DES
}
