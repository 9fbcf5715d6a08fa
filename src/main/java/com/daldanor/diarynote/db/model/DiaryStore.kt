/*
 * Wraps one Realm instance with diary queries and mutations: reads build RealmQuery chains on
 * Diary and return live RealmResults or LiveData wrappers, while every write is delegated to a
 * small Realm.Transaction class run synchronously through executeTransaction. Most lists come
 * newest first by sorting on the integer id, which createDiary assigns as the current maximum plus
 * one. Managed objects returned here are tied to the store's realm and its thread; copyDetached
 * gives a plain copy that can be edited freely and written back with saveDiary. The application is
 * used only to resolve the default mood icon name and may be null.
 */
package com.daldanor.diarynote.db.model

import android.app.Application
import android.util.Pair
import androidx.lifecycle.MutableLiveData
import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.RealmObjectLiveData
import com.daldanor.diarynote.db.RealmResultsLiveData
import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.db.models.Tag
import com.daldanor.diarynote.ui.viewmodel.DiaryQuery
import com.yanzhenjie.album.AlbumFile
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Diary store: provides access to diary primary data, such as read, write, etc.
 */
class DiaryStore(
        val realm: Realm,
        private val application: Application?
) {

    /**
     * Returns every diary newest first; the query is not used to filter but travels with the
     * results in the LiveData pair, so observers can tell which query produced them.
     */
    fun queryLiveDiaries(diaryQuery: DiaryQuery): MutableLiveData<Pair<DiaryQuery, RealmResults<Diary>>> {
        val entries = realm.where(Diary::class.java)
                .sort("id", Sort.DESCENDING)
                .findAll()
        return RealmResultsLiveData.companion.create(entries, diaryQuery)
    }

    /**
     * Filter by tag.
     * @param tag tag to filter with.
     * @return diary items.
     */
    fun findByTag(tag: String): RealmResults<Diary> {
        // Matches a diary when any element of its tags list has the given value in its tag field,
        // through Realm's link query across the list.
        return realm.where(Diary::class.java)
                .equalTo("tags.tag", tag)
                .findAll()
    }

    /**
     * Filters diaries by their "date" field against [date] and [toDate].
     */
    fun findByDateRange(date: Date, toDate: Date): RealmResults<Diary> {
        // The range is half-open: a diary dated exactly at toDate is excluded, so passing midnight
        // of two consecutive days selects one whole day.
        return realm.where(Diary::class.java)
                .greaterThanOrEqualTo("date", date)
                .lessThan("date", toDate)
                .findAll()
    }

    // filter queries.
    fun findFavorites(): RealmResults<Diary> {
        return realm.where(Diary::class.java)
                .equalTo("favorite", true)
                .sort("id", Sort.DESCENDING)
                .findAll()
    }

    fun findAllSorted(): RealmResults<Diary> {
        return realm.where(Diary::class.java)
                .sort("id", Sort.DESCENDING)
                .findAll()
    }

    fun findByTitle(query: String): RealmResults<Diary> {
        // Substring match ignoring case, so "trip" finds "Road Trip".
        return realm.where(Diary::class.java)
                .contains("title", query, Case.INSENSITIVE)
                .sort("id", Sort.DESCENDING)
                .findAll()
    }

    /**
     * Finds diaries by title or description
     */
    fun findByTitleOrDescription(query: String): RealmResults<Diary> {
        // The or() joins the two contains conditions, so a diary is returned when either field
        // holds the text; the sort then applies to the combined result.
        return realm.where(Diary::class.java)
                .contains("title", query, Case.INSENSITIVE)
                .or()
                .contains("description", query, Case.INSENSITIVE)
                .sort("id", Sort.DESCENDING)
                .findAll()
    }

    /**
     * Creates a diary with the next free id and stores it.
     * @return returns LiveData of the stored diary.
     */
    fun createDiary(): RealmObjectLiveData<Diary> {
        // create
        val diary = Diary()

        // set id.
        val currentIdNum = realm.where(Diary::class.java).max("id")
        // An empty table gives a null maximum and so id 1, while a maximum of 7 gives 8; deleting
        // the highest diary lets its id be handed out again.
        diary.id = if (currentIdNum == null) 1 else currentIdNum.toInt() + 1
        diary.createdDate = Date()
        // prefill other entries.
        diary.moodIcon = application?.resources?.getResourceEntryName(R.drawable.emoji_google_1f610)
        // The diary is unmanaged until this insert, and insertOrUpdate does not make the passed
        // object managed, so it is looked up again below.
        realm.executeTransaction(InsertDiaryTransaction(diary))

        // The re-query by id returns the managed diary, which the LiveData wrapper can observe for
        // changes.
        return RealmObjectLiveData.companion.create<Diary>(realm.where(Diary::class.java).equalTo("id", diary.id).findFirst())
    }

    fun findLiveById(diaryId: Int): RealmObjectLiveData<Diary> {
        // findFirst yields null when no diary has this id, and the wrapper is then built around
        // null.
        return RealmObjectLiveData.companion.create<Diary>(realm.where(Diary::class.java).equalTo("id", diaryId).findFirst())
    }

    fun getById(diaryId: Int): Diary? {
        // Returns the managed diary, or null when the id is absent.
        return realm.where(Diary::class.java).equalTo("id", diaryId).findFirst()
    }

    // The Transactions. used to create diary, and to modify diary.
    fun saveDiary(diaryToSave: Diary) {
        // Writes every field of the given diary, inserting it or overwriting the stored diary with
        // the same primary key; pairs with copyDetached for editing outside a transaction.
        realm.executeTransaction(SaveDiaryTransaction(diaryToSave))
    }

    fun copyDetached(value: Diary): Diary {
        // The copy is unmanaged, so it can be changed without an open write transaction and stays
        // readable after the realm closes; changes reach the database only through saveDiary.
        return realm.copyFromRealm<Diary>(value)
    }

    fun deleteDiary(diary: Diary) {
        realm.executeTransaction(DeleteDiaryTransaction(diary))
    }

    fun deleteByIds(ids: ArrayList<Int>?) {
        realm.executeTransaction {
            val result = realm.where(Diary::class.java)
            // All diaries whose id appears in the list are deleted in one step; ids with no match
            // are ignored.
            result.`in`("id", ids?.toTypedArray()).findAll().deleteAllFromRealm()
        }
    }

    fun setAlarm(diary: Diary, jobId: Int, reminderMinutes: Int, time: Calendar) {
        // The transaction's constructor takes time before reminderMinutes, the reverse of this
        // method's parameters.
        realm.executeTransaction(SetAlarmTransaction(diary, jobId, time, reminderMinutes))
    }

    fun clearReminder(diary: Diary?) {
        // A null diary skips the transaction entirely, so no empty write is committed.
        diary?.let { realm.executeTransaction(ClearReminderTransaction(it)) }
    }

    fun setPassword(diary: Diary?, password: String) {
        // A null diary skips the write; otherwise the password and the have-password flag are set
        // together.
        diary?.let { realm.executeTransaction(SetPasswordTransaction(it, this, password)) }
    }

    fun removePassword(diary: Diary?) {
        diary?.let { realm.executeTransaction(RemovePasswordTransaction(it)) }
    }

    fun setFavorite(diary: Diary, isFavorite: Boolean) {
        realm.executeTransaction(SetFavoriteTransaction(diary, isFavorite))
    }

    fun addFiles(diary: Diary?, albumFiles: ArrayList<AlbumFile>?,
                 addToTags: Boolean, addToPinned: Boolean) {
        // The transaction's constructor takes the files first and the diary third.
        realm.executeTransaction(AddFilesTransaction(albumFiles, addToTags, diary, addToPinned))
    }

    fun addRecord(diary: Diary?, record: RealmRecord?) {
        realm.executeTransaction(AddRecordTransaction(diary, record))
    }

    fun deleteFiles(listToRemove: ArrayList<Tag>) {
        realm.executeTransaction(DeleteFilesTransaction(listToRemove))
    }

    fun deleteRecords(listToRemove: ArrayList<RealmRecord>) {
        realm.executeTransaction(DeleteRecordsTransaction(listToRemove))
    }

    /**
     * Updates audio file address, and name.
     */
    fun renameRecordFile(record: RealmRecord?, renamedFile: File) {
        // The record's name becomes the last path segment and its title the full path.
        realm.executeTransaction(RenameRecordFileTransaction(record, renamedFile))
    }

    fun setFeaturedImageIndex(diary: Diary?, index: Int) {
        // Unlike clearReminder, a null diary still opens and commits a write transaction that
        // changes nothing.
        realm.executeTransaction(SetDiaryIntTransaction(diary, index))
    }

    fun renameFile(diary: Diary?, oldPath: String, newPath: String) {
        // The transaction takes the new path before the old one, the reverse of this method's
        // parameters.
        realm.executeTransaction(RenameFileTransaction(diary, newPath, oldPath))
    }

    fun findPasswordProtected(): RealmResults<Diary> {
        // Lists diaries whose havePassword flag is set, in the Realm's default order.
        return realm.where(Diary::class.java).equalTo("havePassword", true).findAll()
    }

    /**
     * Moves the media's stored path to [newPath].
     */
    fun moveMedia(media: Tag?, newPath: String) {
        // Only the Tag's stored name changes; nothing on disk is moved here.
        realm.executeTransaction(RenameFolderTransaction(media, newPath))
    }

    /**
     * Moves the record to [newPath].
     */
    fun moveRecord(record: RealmRecord?, newPath: String) {
        // Only the record's title changes; its name stays as it was, unlike renameRecordFile.
        realm.executeTransaction(MoveRecordTransaction(record, newPath))
    }

    fun findWithAlarm(): RealmResults<Diary> {
        // Lists diaries whose haveAlarm flag is set, in the Realm's default order.
        return realm.where(Diary::class.java).equalTo("haveAlarm", true).findAll()
    }

    fun addAudio(diary: Diary?, audioFile: File) {
        // The audio's duration is read from disk inside the write transaction, so the file must
        // exist and be readable when this is called.
        realm.executeTransaction(AddAudioTransaction(audioFile, diary))
    }
}
