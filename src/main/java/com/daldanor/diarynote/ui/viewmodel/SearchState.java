/*
 * Picks which filter a DiaryQuery applies; All is its default.
 */
package com.daldanor.diarynote.ui.viewmodel;

public enum SearchState {
    All, TAG, DATE, FAVORITE, TITLE, TITLE_OR_CONTENT
}
