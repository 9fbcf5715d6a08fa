/*
 * Sits between callers and the diary store: lookups, sorting and most edits go to DiaryStore,
 * while deletions also clear files on device storage, call DriveBackupManager to drop related
 * files and cancel reminders through AlarmScheduler. A search travels as a Pair of the DiaryQuery
 * and its RealmResults, built by buildDiaryQuery and then reordered by applySort. addMediaItems,
 * addDrawing and addAudioRecord add to an entry's Realm lists directly instead of going through
 * the store. Selection-based deletes read positions from a SparseBooleanArray and resolve them
 * against the entry's lists before anything is removed.
 */
package com.daldanor.diarynote.drive2;

import android.media.MediaMetadataRetriever;
import android.util.Pair;
import android.util.SparseBooleanArray;

import androidx.lifecycle.MutableLiveData;

import com.daldanor.diarynote.db.RealmObjectLiveData;
import com.daldanor.diarynote.db.model.DiaryStore;
import com.daldanor.diarynote.db.models.Category;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.MediaType;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.RecordType;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.viewmodel.DiaryQuery;
import com.daldanor.diarynote.ui.viewmodel.SortOrder;
import com.daldanor.diarynote.utils.AppUtils;
import com.yanzhenjie.album.AlbumFile;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

/**
 * Holds no state besides its three collaborators; every method delegates to them or combines their
 * calls.
 */
public final class DiaryRepository {
    private final DiaryStore diaryDao;
    private final AlarmScheduler alarmScheduler;
    /**
     * Used here only to remove files tied to entries, tags and records before the store deletes
     * them.
     */
    private final DriveBackupManager apiRepository;

    public DiaryRepository(DiaryStore diaryDao, AlarmScheduler alarmRepository,
                           DriveBackupManager apiRepository) {
        this.diaryDao = diaryDao;
        this.alarmScheduler = alarmRepository;
        this.apiRepository = apiRepository;
    }

    /**
     * Returns the store's live data as is; each Pair keeps the query next to the results it
     * produced.
     */
    public final MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> queryDiariesLiveData(
            DiaryQuery diaryQuery) {
        return diaryDao.queryLiveDiaries(diaryQuery);
    }
    
    /**
     * Picks the store lookup from the query's search state. A DATE search with a missing bound
     * leaves the results null, and any state not listed falls back to favourites; in every case
     * the query is returned with the results.
     */
    public final Pair<DiaryQuery, RealmResults<DiaryEntry>> buildDiaryQuery(
            DiaryQuery diaryQuery) {
        RealmResults<DiaryEntry> results = null;
        
        switch (diaryQuery.getSearchState()) {
            case TITLE:
                results = diaryDao.findByTitle(diaryQuery.getWithTitle());
                break;
            case TITLE_OR_CONTENT:
                results = diaryDao.findByTitleOrDescription(diaryQuery.getWithTitle());
                break;
            case TAG:
                results = diaryDao.findByTag(diaryQuery.getWithTag());
                break;
            case DATE:
                // Both bounds must be set; with only fromDate given, results stay null rather than
                // forming an open-ended range.
                if(diaryQuery.getFromDate() != null && diaryQuery.getToDate() != null)
                    results = diaryDao.findByDateRange(diaryQuery.getFromDate(),
                            diaryQuery.getToDate());
                break;
            default:
                results = diaryDao.findFavorites();
                break;
        }

        return new Pair<>(diaryQuery, results);
    }

    /**
     * Reorders the results of a Pair from buildDiaryQuery and keeps its query. Realm's sort
     * returns a new RealmResults, so the input collection keeps its order. A null Pair yields
     * Pair(null, null) and a null result list stays null, so a DATE search with no results passes
     * through unsorted.
     */
    public final Pair<DiaryQuery, RealmResults<DiaryEntry>> applySort(SortOrder sortState,
                                                            Pair<DiaryQuery, RealmResults<DiaryEntry>> data) {
        Pair<DiaryQuery, RealmResults<DiaryEntry>> sorted;
        
        switch (sortState) {
            // OLDER and NEWER sort on the id field, not on date: ascending ids for OLDER,
            // descending for NEWER.
            case OLDER:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("id", Sort.ASCENDING) : null : null
                );
                break;
            case TITLE_ASD:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("title", Sort.ASCENDING) : null : null);
                
                break;
            case TITLE_DES:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("title", Sort.DESCENDING) : null : null
                );

                break;
            case DATE_ASD:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("date", Sort.ASCENDING) : null : null
                );
                
                break;
            case DATE_DES:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("date", Sort.DESCENDING) : null : null
                );
                
                break;
            case NEWER:
                sorted = new Pair<>(
                        data != null ? data.first : null,
                        data != null ? data.second != null ? 
                                ((OrderedRealmCollection<DiaryEntry>) data.second).sort("id", Sort.DESCENDING) : null : null
                );
                break;
            default:
                // Reached only for a SortOrder constant that has no case above.
                throw new NoWhenBranchMatchedException();
        }

        return sorted;
    }

    /**
     * Gathers category names, not Tag objects, from every entry in the store's sorted list. Null
     * names are skipped and distinct keeps the first occurrence, so categories Work, Home, Work
     * across entries give [Work, Home].
     */
    public final List<String> getAllTags(){
        List<String> tags = new ArrayList<>();
        RealmResults<DiaryEntry> entries = diaryDao.findAllSorted();
        if (entries != null) {
            for (DiaryEntry entry : entries) {
                for(Category category : entry.getCategories()) {
                    if(category.getName() != null) {
                        tags.add(category.getName());
                    }
                }
            }
        }
        return kotlin.collections.CollectionsKt.distinct(tags);
    }
   
    public final RealmObjectLiveData<DiaryEntry> createDiary() {
        return diaryDao.createDiary();
    }

    public final RealmObjectLiveData<DiaryEntry> getDiaryById(int id) {
        return diaryDao.findLiveById(id);
    }

    public final void saveDiary(DiaryEntry diaryToSave) {
        diaryDao.saveDiary(diaryToSave);
    }

    public final DiaryEntry copyDetached(DiaryEntry value) {
        return diaryDao.copyDetached(value);
    }

    /**
     * Backup-side files are removed first, while the entry is still a valid Realm object; after
     * the store deletes it, the object can no longer be read.
     */
    public final void deleteDiary(DiaryEntry diary) {
        this.apiRepository.deleteEntryFiles(diary);
        this.diaryDao.deleteDiary(diary);
    }
    
    /**
     * For each id the entry is looked up and its backup files, local files and reminder are
     * cleared; only after the loop are all ids deleted in one call, because the cleanup needs the
     * entries still present. A null id sends a null entry down the same path, and a null list
     * skips the loop but still reaches deleteByIds.
     */
    public final void deleteDiaries(ArrayList<Integer> ids) {
        if (ids != null) {
            for (Integer id : ids) {
                DiaryEntry diary = null;
                if(id != null)
                   diary = diaryDao.getById(id);
                apiRepository.deleteEntryFiles(diary);
                deleteFilesAndReminder(diary);
            }
        }
        diaryDao.deleteByIds(ids);
    }
    
    /**
     * Cleanup run before an entry is removed. Each step accepts null; a null entry still reaches
     * cancelDiaryReminder, which then cancels job id 0 and clears the reminder for null.
     */
    public final void deleteFilesAndReminder(DiaryEntry diary) {
        //delete files of non-audio records from storage
        deleteAudioFiles(diary);

        //delete draw files from storage
        deleteDrawFiles(diary);

        //remove alarm
        alarmScheduler.cancelDiaryReminder(diary);
    }

    /**
     * Records whose type equals the audio type keep their files. Every other record's title is
     * used as a file path. A failed delete is ignored, because File.delete only returns false.
     */
    private final void deleteAudioFiles(DiaryEntry diary) {
        if (diary != null) {
            RealmList<RealmRecord> realmRecords = diary.getRecords();
            if (realmRecords != null) {
                List<RealmRecord> nonAudioRecords = new ArrayList<RealmRecord>();
                for (RealmRecord realmRecord : realmRecords) {
                    if (realmRecord.getType() != RecordType.AUDIO.getType()) {
                        nonAudioRecords.add(realmRecord);
                    }
                }
                for (RealmRecord realmRecord : nonAudioRecords) {
                    new File(realmRecord.getTitle()).delete();
                }
            }
        }
    }

    /**
     * Deletes the file named by each of the entry's tags whose type equals the drawing type,
     * leaving other tags alone. The filter runs as a Realm query on the tag list, and each null
     * check only guards the step after it.
     */
    private final void deleteDrawFiles(DiaryEntry diary) {
       if (diary != null) {
            RealmList<Tag> tags = diary.getTags();
            if (tags != null) {
                RealmQuery<Tag> tagQuery = tags.where();
                if (tagQuery != null) {
                    RealmQuery<Tag> drawTags = tagQuery.equalTo("type", (Integer) MediaType.DRAW.getType());
                    if (drawTags != null) {
                        RealmResults<Tag> results = drawTags.findAll();
                        if (results != null) {
                            for (Tag tag : results) {
                                new File(tag.getName()).delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the job for every entry the store reports as having an alarm; AlarmScheduler
     * cancels each entry's stored nonzero job id before scheduling the new one.
     */
    public final void rescheduleAllReminders() {
        RealmResults<DiaryEntry> entries = diaryDao.findWithAlarm();
           if (entries.size() > 0) {
               for (DiaryEntry diary : entries) {
                   alarmScheduler.rescheduleDiaryReminder(diary);
               }
           }
    }

    /**
     * Passes the inverse of isFavorite to setFavorite. A null entry is ignored.
     */
    public final void toggleFavorite(DiaryEntry diary) {
        if (diary != null) {
            this.diaryDao.setFavorite(diary, !diary.isFavorite());
        }
    }

    public final void removePassword(DiaryEntry diary) {
        this.diaryDao.removePassword(diary);
    }

    public final void setPassword(DiaryEntry diary, String password) {
        this.diaryDao.setPassword(diary, password);
    }

   /**
    * Adds to the entry's lists directly, whereas saveMediaItems goes through the store. Each
    * selected file goes to tags as an image when imagesToTags is set and to pinned tags as a video
    * when videosToPinnedTags is set, so with both set one path lands in both lists. A null entry
    * adds nothing.
    */
   public final void addMediaItems(DiaryEntry diary, ArrayList<AlbumFile> mediaItemSelected,
                                    boolean imagesToTags, boolean videosToPinnedTags) {
        for(AlbumFile file : mediaItemSelected) {
            if (imagesToTags && diary != null) {
                RealmList<Tag> tags = diary.getTags();
                if (tags != null) {
                    tags.add(new Tag(file.getPath(), MediaType.IMAGE.getType()));
                }
            }
            if (videosToPinnedTags && diary != null) {
                RealmList<Tag> pinnedTags = diary.getPinnedTags();
                if (pinnedTags != null) {
                    pinnedTags.add(new Tag(file.getPath(), MediaType.VIDEO.getType()));
                }
            }
        }
    }

    /**
     * Store-side counterpart of addMediaItems, taking the same flags.
     */
    public final void saveMediaItems(DiaryEntry diary, ArrayList<AlbumFile> mediaItemSelected, 
                                     boolean imagesToTags,boolean videosToPinnedTags) {

        diaryDao.addFiles(diary, mediaItemSelected, imagesToTags, videosToPinnedTags);
    }

    /**
     * @param diary - entry to add the record to
     * @param realmRecord - RealmRecord to add to the entry
     */
    public final void addRecord(DiaryEntry diary, RealmRecord realmRecord) {
        diaryDao.addRecord(diary, realmRecord);
    }

    /**
     * Only positions marked true are used, and each key is an index into the entry's tags: with
     * keys 0 and 3 true and 2 false, the tags at 0 and 3 are taken. With no entry, a null is added
     * for each checked position. The backup manager is called before the store deletes the tags.
     */
    public final void deleteImages(DiaryEntry diary,
                                   SparseBooleanArray checkedItemPositions) {
        ArrayList<Tag> tags = new ArrayList<Tag>();
        int i = 0;
        for (int size = checkedItemPositions.size(); i < size; i++) {
            if (checkedItemPositions.valueAt(i)) {
                Tag tag = null;
                if (diary != null) {
                    RealmList<Tag> realmTags = diary.getTags();
                    if (realmTags != null) {
                        tag = realmTags.get(checkedItemPositions.keyAt(i));
                    }
                }
                tags.add(tag);
            }
        }
        apiRepository.deleteDriveFiles(tags);
        diaryDao.deleteFiles(tags);
    }
    
    /**
     * Same selection rule as deleteImages, but the positions index the pinned tags list.
     */
    public final void deleteVideos(DiaryEntry diary, 
                                   SparseBooleanArray checkedItemPositions) {
        ArrayList<Tag> tags = new ArrayList<>();
        int i = 0;
        for (int size = checkedItemPositions.size(); i < size; i++) {
            if (checkedItemPositions.valueAt(i)) {
                Tag tag = null;
                if(diary != null) {
                    RealmList<Tag> realmTags = diary.getPinnedTags();
                        if (realmTags != null) {
                            tag = realmTags.get(checkedItemPositions.keyAt(i));
                        }
                    }
                tags.add(tag);
            }
        }
        this.apiRepository.deleteDriveFiles(tags);
        diaryDao.deleteFiles(tags);
    }
    
    /**
     * Same selection rule as deleteImages, applied to the entry's records. Afterwards the backup
     * manager and then the store receive every selected record, audio ones included.
     */
    public final void deleteRecords(DiaryEntry diary, SparseBooleanArray checkStates) {
        ArrayList<RealmRecord> realmRecords = new ArrayList<RealmRecord>();
        int i = 0;
        for (int size = checkStates.size(); i < size; i++) {
            if (checkStates.valueAt(i)) {
                RealmRecord realmRecord = null;
                if (diary != null) {
                    RealmList<RealmRecord> records = diary.getRecords();
                    if (records != null) {
                        realmRecord = (RealmRecord)records.get(checkStates.keyAt(i));
                    }
                }
                realmRecords.add(realmRecord);
            }
        }
        // every selected record except audio ones has its file deleted
        List<RealmRecord> nonAudioRecords = new ArrayList<RealmRecord>();
        for (RealmRecord realmRecord : realmRecords) {
            if (!(realmRecord != null && realmRecord.getType() == RecordType.AUDIO.getType())) {
                nonAudioRecords.add(realmRecord);
            }
        }
        for (RealmRecord realmRecord : nonAudioRecords) {
            new File(realmRecord != null ? realmRecord.getTitle() : null).delete();
        }
        this.apiRepository.deleteDriveFiles(realmRecords);
        diaryDao.deleteRecords(realmRecords);
    }

    /**
     * Places the renamed file beside the original. If the name is taken, a counter is appended
     * after the full name: with notes.m4a and notes.m4a (1) both present, the file becomes
     * notes.m4a (2). The store then receives the chosen File.
     */
    public final void renameRecord(RealmRecord record, String newName) {
        File file = new File(
                new File(record != null ? record.getTitle() : null).getParent() + "/" + newName);

        int index = 1;
        while (file.exists()) {
            file = new File(new File(record != null ? record.getTitle() : null).getParent()
                    + "/" + newName + " (" + index + ")");
            index = index+1;
        }

        new File(record != null ? record.getTitle() : null).renameTo(file);

        diaryDao.renameRecordFile(record, file);
    }

    public final void setFeaturedImageIndex(DiaryEntry diary, int index) {
        diaryDao.setFeaturedImageIndex(diary, index);
    }

    /**
     * Appends a drawing tag straight to the entry's tag list without the store, so diary must be
     * non-null; deleteDrawFiles later finds it by this type.
     */
    public final void addDrawing(DiaryEntry diary, String drawingPath) {
        diary.getTags().add(new Tag(drawingPath, MediaType.DRAW.getType()));
    }

    public final void replaceMediaPath(DiaryEntry diary, String oldPath, String newPath) {
        diaryDao.renameFile(diary, oldPath, newPath);
    }

    public final RealmResults<DiaryEntry> findPasswordProtected() {
        return diaryDao.findPasswordProtected();
    }

    /**
     * Keeps only the file name of the tag's path: destination /sdcard/Export and tag
     * /data/pics/a.jpg give /sdcard/Export/a.jpg, which the store's moveMedia receives.
     */
    public final void exportImage(Tag tag, File destination) {
        String destPath = destination.getPath() + File.separator +
                new File(tag != null ? tag.getName() : null).getName();
        diaryDao.moveMedia(tag, destPath);
    }

    /**
     * Same path rule as exportImage, with the record's title as the source path and moveRecord
     * receiving the result.
     */
    public final void exportRecord(RealmRecord record, File destination) {
        String destPath = destination.getPath() + File.separator +
                new File(record != null ? record.getTitle() : null).getName();
        diaryDao.moveRecord(record, destPath);
    }

    /**
     * Delegates to the store's addAudio, whereas addAudioRecord builds the record itself.
     */
    public final void attachFile(DiaryEntry diary, File file) {
        diaryDao.addAudio(diary, file);
    }

    /**
     * @param diary - entry to add the record to
     * @param file - audio file
     * create audio RealmRecord and add it to the diary records
     */
    public final void addAudioRecord(DiaryEntry diary, File file) {
        // The file is opened only to read its duration, returned as a string of milliseconds; the
        // retriever is released before the record is built because only that string is needed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        String durationStr = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException ignored) {
        }

        // The record holds the absolute path, the file name, the parsed duration, the current time
        // in the given pattern and the audio type. durationStr must be a numeric string, or
        // Long.parseLong throws NumberFormatException.
        diary.getRecords().add(new RealmRecord(
                file.getAbsolutePath(),
                file.getName(),
                Long.parseLong(durationStr),
                AppUtils.formatDate(new Date(), "EEE, d MM yyyy - h:mm a"),
                RecordType.AUDIO.getType()));
    }
}
