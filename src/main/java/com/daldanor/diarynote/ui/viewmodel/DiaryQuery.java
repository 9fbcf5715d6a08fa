/*
 * Holds one diary search: a SearchState that picks the filter, plus a tag, a date range and a
 * title that the chosen filter may read. Only the constructors set fields and there are no
 * setters, so a query keeps its values unless a caller mutates a Date returned by a getter. equals
 * and hashCode both cover all five fields, so two queries built from equal values match as map
 * keys.
 */
package com.daldanor.diarynote.ui.viewmodel;

import java.util.Date;

public final class DiaryQuery {
    private SearchState searchState;
    private String withTag;
    private Date fromDate;
    private Date toDate;
    private String withTitle;

    public DiaryQuery(SearchState searchState, String withTag, Date fromDate, Date toDate, String withTitle) {
        this.searchState = searchState;
        this.withTag = withTag;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.withTitle = withTitle;
    }

    /**
     * Default query: SearchState.All, empty tag and title, and null for both dates.
     */
    public DiaryQuery() {
        this(SearchState.All, "", null, null, "");
    }

    public final SearchState getSearchState() {
        return searchState;
    }

    public final String getWithTag() {
        return withTag;
    }

    public final Date getFromDate() {
        return fromDate;
    }

    public final Date getToDate() {
        return toDate;
    }

    public final String getWithTitle() {
        return withTitle;
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once; otherwise the object must be a DiaryQuery whose five
        // fields each match, with two nulls counting as equal.
        if (this != o) {
            if (o instanceof DiaryQuery) {
                DiaryQuery other = (DiaryQuery) o;
                if ((searchState == null ? other.searchState == null : searchState.equals(other.searchState))
                        && (withTag == null ? other.withTag == null : withTag.equals(other.withTag))
                        && (fromDate == null ? other.fromDate == null : fromDate.equals(other.fromDate))
                        && (toDate == null ? other.toDate == null : toDate.equals(other.toDate))
                        && (withTitle == null ? other.withTitle == null : withTitle.equals(other.withTitle))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order as ((((state·31+tag)·31+from)·31+to)·31+title), each null
        // counting 0; for example, with only the title non-null the result is just
        // title.hashCode(). Overflow wraps as int arithmetic does, and mutating a returned Date
        // changes this value.
        int result = (searchState != null ? searchState.hashCode() : 0) * 31;
        result = (result + (withTag != null ? withTag.hashCode() : 0)) * 31;
        result = (result + (fromDate != null ? fromDate.hashCode() : 0)) * 31;
        result = (result + (toDate != null ? toDate.hashCode() : 0)) * 31;
        return result + (withTitle != null ? withTitle.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DiaryQuery(searchState=" + searchState + ", withTag=" + withTag + ", fromDate=" + fromDate
                + ", toDate=" + toDate + ", withTitle=" + withTitle + ")";
    }
}
