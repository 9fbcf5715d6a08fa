package com.daldanor.diarynote.db.models

/** The Kotlin callers' name for a diary entry. */
typealias Diary = DiaryEntry
