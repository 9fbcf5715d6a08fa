/*
 * Backs the diary screens by holding the list query results, the stored entry loaded for viewing
 * (currentResults) and a separate editable copy of it (selectedDiary), and by turning screen
 * requests into calls on the diary, backup, alarm, Drive, work and preference repositories.
 * Reactions for the views go out as lambdas posted on six SingleLiveEvent channels, each typed to
 * one listener interface that the observing screen implements. An edit session starts with
 * loadResults, which fills both the stored entry and the copy. Edits then change the copy and
 * record new files in pendingImagePaths and addedRecords so they can be deleted if the edit is
 * abandoned, and saveDiary, deleteDiary or resetState end the session. As a lifecycle observer it
 * compares preference snapshots on each resume, and when cleared it may schedule cloud sync and a
 * local export.
 */
package com.daldanor.diarynote.ui.viewmodel;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseBooleanArray;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import com.daldanor.diarynote.bindings.RecordPlaybackState;
import com.daldanor.diarynote.db.RealmObjectLiveData;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.RealmRecord;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.drive2.AlarmScheduler;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DiaryRepository;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.drive2.WorkScheduler;
import com.daldanor.diarynote.ui.fragment.EditFragment;
import com.daldanor.diarynote.utils.SingleLiveEvent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.Task;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityViewModel extends ViewModel implements LifecycleObserver {

    /**
     * Callbacks for the screen that observes mainEvents; every posting method in this class that
     * uses mainEvents calls exactly one of them inside its lambda.
     */
    public interface ViewEvents {

        void clearAccount(int statusCode);

        void onDiaryClicked(DiaryEntry diaryEntry);

        void onAttachmentSelected(Tag tag);

        void onEditorShown(EditFragment editFragment);

        void showAccount(GoogleSignInAccount account);

        void showAttachments(RealmList<Tag> records);

        void applyTheme(String theme, Integer primaryColor, Integer accentColor);

        void showToast(String text, String detail);

        /**
         * Delegates to the two-argument form with a null detail, so implementers supply only the
         * two-argument version.
         */
        default void showToast(String text) {
            showToast(text, null);
        }

        void showFlag(boolean expanded);

        void showOptions(boolean isEditing, boolean showAdd, int drawable);

        void openPicker();

        void shareDiary(DiaryEntry diaryEntry);

        void setDone(boolean showMenu);

        void launchSignIn();

        void createSignInClient();

        void collapseSearch();

        void onPlayServicesUnavailable();

        void purchaseRemoveAds();

        void restartActivity();
    }

    /**
     * Listener for listEvents, used for list-level reactions: refresh requests, tag and account
     * updates, layout changes, drawer closing and ad removal.
     */
    public interface HomeListener {

        void updateAccount(GoogleSignInAccount account);

        void updateTags(List<String> names);

        void changeLayout(boolean useStaggeredList, boolean preserve);

        void closeDrawer();

        void onAdsRemoved();

        void requestRefresh();
    }

    /**
     * Listener for resetEvents; onReset is posted by resetState(true), by resetSelectionState and
     * so by deleteDiary.
     */
    public interface ResetEvents {

        void onReset();
    }

    /**
     * Listener for navigationEvents, posted by downloadAttachment and editDrawing.
     */
    public interface GalleryEvents {

        void downloadAttachment();

        void editDrawing();
    }

    /**
     * Listener for dialogEvents; showSheet comes from showEmojiPicker, hideSheet from hideDialogs
     * and from every resetState call.
     */
    public interface SheetEvents {

        void showSheet();

        void hideSheet();
    }

    /**
     * Listener for itemEvents, carrying drawing-tool commands from the pen colour, background
     * colour, tools and save methods below.
     */
    public interface ItemEvents {

        void setPenColor(int color);

        void setDrawingBackgroundColor(int color);

        void toggleTools();

        void saveDrawing();
    }

    /**
     * These are paths saved during the current edit. removeNewAttachments deletes them, and
     * resetState forgets them.
     */
    private ArrayList<String> pendingImagePaths;
    /**
     * Stored through setCheckedCount and returned unchanged; nothing here derives it from
     * checkedPositions.
     */
    private int checkedCount;
    /**
     * Set by a successful addImage and cleared by removeNewAttachments and resetState;
     * hasNewAttachments reports it.
     */
    private boolean imageChanged;
    /**
     * Guards loadResults(0) so a new diary is created once; loadResults with any other position
     * and resetState clear it.
     */
    private boolean newDiaryLoaded;
    /**
     * Set by addRecordToEdit and cleared by removeNewRecords and resetState; hasNewRecords reports
     * it.
     */
    private boolean recordsChanged;
    /**
     * Written from outside through setPendingSync; onCleared sets it back to false.
     */
    private boolean pendingSync;
    private boolean syncing;
    private boolean expanded;
    /**
     * Written through setDataChanged; onCleared schedules cloud sync only when it is true.
     */
    private boolean backupOnExit;
    private boolean playServicesAvailable;
    /**
     * Only checkAppVersion writes it, and only to true, so once unlocked it stays unlocked for the
     * life of this ViewModel.
     */
    private boolean unlocked;
    /**
     * The stored entry for the diary being viewed; alarm, password, favorite, media and export
     * calls act on its value, and resetState(true) sets it to null.
     */
    private RealmObjectLiveData<DiaryEntry> currentResults;
    /**
     * Set by setSelectedTag just before it posts onAttachmentSelected.
     */
    private Tag selectedTag;
    private DriveResourceClient resourceClient;
    private GoogleSignInClient signInClient;
    private DriveClient driveClient;
    private GoogleSignInAccount account;
    /**
     * These are records added during the current edit. removeNewRecords deletes their files,
     * and resetState forgets them.
     */
    private ArrayList<RealmRecord> addedRecords;
    private final DiaryRepository diaryRepository;
    private final SharedPrefRepository sharedPrefRepository;
    private final BackupManager storageRepository;
    private final AlarmScheduler alarmRepository;
    private final DriveBackupManager apiRepository;
    private final WorkScheduler workRepository;
    /**
     * Holds the current (query, results) pair; the search, sort and clear methods replace its
     * value rather than the LiveData, so observers stay attached to one object.
     */
    private MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> resultsLiveData;
    /**
     * Editable copy made by diaryRepository.copyDetached from the stored entry; edit methods
     * change it in place and then set it again so observers are notified.
     */
    private MutableLiveData<DiaryEntry> selectedDiary;
    private final SingleLiveEvent<ViewEvents> mainEvents;
    private final SingleLiveEvent<HomeListener> listEvents;
    private final SingleLiveEvent<ResetEvents> resetEvents;
    private final SingleLiveEvent<SheetEvents> dialogEvents;
    private final SingleLiveEvent<ItemEvents> itemEvents;
    private final SingleLiveEvent<GalleryEvents> navigationEvents;
    private String savedAppTheme;
    private Integer savedPrimaryColor;
    private Integer savedAccentColor;
    private String savedLanguage;
    private RecordPlaybackState selection;
    private ObservableBoolean loading;
    private ObservableBoolean refreshing;
    private ObservableField<String> titleText;
    private ObservableField<String> subtitleText;
    private ObservableBoolean emptyState;
    private final ObservableBoolean drawerOpen = new ObservableBoolean();
    private final ObservableBoolean toolsShown = new ObservableBoolean();
    /**
     * getCheckedPositions hands out this same instance, so callers share and mutate this one
     * array.
     */
    private final SparseBooleanArray checkedPositions;
    /**
     * Points at the same LiveData as resultsLiveData, so a value set through either getter reaches
     * observers of both.
     */
    private MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> filteredResults;

    public MainActivityViewModel(DiaryRepository diaryRepository, SharedPrefRepository sharedPrefRepository,
            BackupManager storageRepository, AlarmScheduler alarmRepository, DriveBackupManager apiRepository,
            WorkScheduler workRepository) {
        super();
        this.diaryRepository = diaryRepository;
        this.sharedPrefRepository = sharedPrefRepository;
        this.storageRepository = storageRepository;
        this.alarmRepository = alarmRepository;
        this.apiRepository = apiRepository;
        this.workRepository = workRepository;
        // This is the same DiaryQuery that clearSearch builds. Keep the two in step so a reset
        // returns to the initial list.
        resultsLiveData = diaryRepository.queryDiariesLiveData(new DiaryQuery());
        selectedDiary = new MutableLiveData<>();
        mainEvents = new SingleLiveEvent<>();
        listEvents = new SingleLiveEvent<>();
        resetEvents = new SingleLiveEvent<>();
        dialogEvents = new SingleLiveEvent<>();
        itemEvents = new SingleLiveEvent<>();
        navigationEvents = new SingleLiveEvent<>();
        // These are snapshots of the current preferences, compared on each resume.
        savedAppTheme = sharedPrefRepository.getAppTheme();
        savedPrimaryColor = sharedPrefRepository.getPrimaryColor();
        savedAccentColor = sharedPrefRepository.getAccentColor();
        savedLanguage = sharedPrefRepository.getLanguage();
        selection = new RecordPlaybackState();
        loading = new ObservableBoolean();
        refreshing = new ObservableBoolean();
        titleText = new ObservableField<>();
        subtitleText = new ObservableField<>();
        emptyState = new ObservableBoolean();
        checkedPositions = new SparseBooleanArray();
        // Aliasing rather than a second query, which is why getSearchResults and
        // getFilteredResults return one object.
        filteredResults = resultsLiveData;
        loading.set(false);
        refreshing.set(false);
    }

    /**
     * Null until loadResults has run, and again after resetState(true).
     */
    public final RealmObjectLiveData<DiaryEntry> getCurrentResults() {
        return currentResults;
    }

    public final MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> getSearchResults() {
        return resultsLiveData;
    }

    public final MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> getFilteredResults() {
        return filteredResults;
    }

    public final MutableLiveData<DiaryEntry> getSelectedDiary() {
        return selectedDiary;
    }

    public final SingleLiveEvent<ViewEvents> getMainEvents() {
        return mainEvents;
    }

    public final SingleLiveEvent<HomeListener> getHomeListenerEvent() {
        return listEvents;
    }

    public final SingleLiveEvent<ResetEvents> getResetEvents() {
        return resetEvents;
    }

    public final SingleLiveEvent<SheetEvents> getDialogEvents() {
        return dialogEvents;
    }

    public final SingleLiveEvent<ItemEvents> getItemEvents() {
        return itemEvents;
    }

    public final SingleLiveEvent<GalleryEvents> getNavigationEvents() {
        return navigationEvents;
    }

    public final String getSavedAppTheme() {
        return savedAppTheme;
    }

    public final Integer getSavedPrimaryColor() {
        return savedPrimaryColor;
    }

    public final Integer getSavedAccentColor() {
        return savedAccentColor;
    }

    /**
     * Also hands the client to apiRepository, so Drive calls there use the same one; onSignedOut
     * passes null through here to clear both.
     */
    public final void setDriveResourceClient(DriveResourceClient resourceClient) {
        this.resourceClient = resourceClient;
        apiRepository.setDriveClient(resourceClient);
    }

    public final void setSignInClient(GoogleSignInClient signInClient) {
        this.signInClient = signInClient;
    }

    public final GoogleSignInClient getSignInClient() {
        return signInClient;
    }

    public final void setDriveClient(DriveClient driveClient) {
        this.driveClient = driveClient;
    }

    public final DriveClient getDriveClient() {
        return driveClient;
    }

    public final void setAccount(GoogleSignInAccount account) {
        this.account = account;
    }

    public final GoogleSignInAccount getAccount() {
        return account;
    }

    public final RecordPlaybackState getSelection() {
        return selection;
    }

    public final ObservableBoolean getLoading() {
        return loading;
    }

    public final ObservableBoolean getRefreshing() {
        return refreshing;
    }

    public final ObservableField<String> getTitleText() {
        return titleText;
    }

    public final ObservableField<String> getSubtitleText() {
        return subtitleText;
    }

    public final ObservableBoolean getEmptyState() {
        return emptyState;
    }

    public final ObservableBoolean getDrawerOpen() {
        return drawerOpen;
    }

    public final ObservableBoolean getToolsShown() {
        return toolsShown;
    }

    public final SparseBooleanArray getCheckedPositions() {
        return checkedPositions;
    }

    public final void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public final int getCheckedCount() {
        return checkedCount;
    }

    public final boolean hasNewAttachments() {
        return imageChanged;
    }

    public final boolean isNewDiary() {
        return newDiaryLoaded;
    }

    public final boolean hasNewRecords() {
        return recordsChanged;
    }

    public final boolean isPendingSync() {
        return pendingSync;
    }

    public final void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public final boolean isSyncing() {
        return syncing;
    }

    public final void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setDataChanged(boolean backupOnExit) {
        this.backupOnExit = backupOnExit;
    }

    public final boolean isPlayServicesAvailable() {
        return playServicesAvailable;
    }

    public final void setPlayServicesAvailable(boolean playServicesAvailable) {
        this.playServicesAvailable = playServicesAvailable;
    }

    public final boolean isUnlocked() {
        return unlocked;
    }

    // Records the signature check of a remove_ads purchase; only a verified one unlocks.
    public final void checkAppVersion(boolean verified) {
        if (verified) {
            this.unlocked = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        // needsRefresh also refreshes the stored snapshot. applyTheme is therefore posted once per
        // preference change, not on every resume.
        if (needsRefresh()) {
            mainEvents.post(events -> {
                // These getters run when the observer handles the event, so they return the
                // snapshot that needsRefresh has just updated.
                events.applyTheme(getSavedAppTheme(), getSavedPrimaryColor(), getSavedAccentColor());
                return Unit.INSTANCE;
            });
        }

        // The language is read fresh on each resume and compared with the snapshot taken in the
        // constructor or at the last change.
        String language = sharedPrefRepository.getLanguage();
        if (!Intrinsics.areEqual(language, savedLanguage)) {
            mainEvents.post(events -> {
                events.restartActivity();
                return Unit.INSTANCE;
            });
            // The snapshot is updated after posting, so the activity restarts once per language
            // change and not again on the next resume.
            savedLanguage = language;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        pendingSync = false;

        // Cloud sync needs all three: data flagged through setDataChanged, a signed-in account,
        // and the automatic cloud backup preference; media sync is added only inside that case.
        if (backupOnExit && account != null && sharedPrefRepository.isAutomaticCloudBackup()) {
            workRepository.scheduleDataSync();
            if (sharedPrefRepository.isMediaCloudBackup()) {
                workRepository.scheduleMediaSync();
            }
        }

        // The local export does not depend on the account or on backupOnExit; subscribe() starts
        // it and its result is not observed here.
        if (sharedPrefRepository.isAutomaticBackup()) {
            storageRepository.exportBackup(sharedPrefRepository.isMediaBackup()).subscribe();
        }
    }

    /**
     * Prepares the edit session for a diary position and returns the stored entry's LiveData,
     * which is null when the repository supplies none.
     */
    public final RealmObjectLiveData<DiaryEntry> loadResults(int diaryPosition) {
        if (diaryPosition == 0) {
            // Position 0 means a new diary. It is created only on the first call after
            // newDiaryLoaded was cleared, so repeated calls with 0 keep the current one.
            if (!newDiaryLoaded) {
                currentResults = diaryRepository.createDiary();
                RealmObjectLiveData<DiaryEntry> results = currentResults;
                if (results != null) {
                    DiaryEntry value = results.getValue();
                    if (value != null) {
                        selectedDiary.setValue(diaryRepository.copyDetached(value));
                    }
                }
            }
            newDiaryLoaded = true;
        } else {
            // When the same position is already loaded, the existing copy is kept so unsaved edits
            // survive, and a copy is made only if none exists. E.g. loadResults(5) after editing
            // diary 5 returns the same LiveData and leaves selectedDiary alone, while
            // loadResults(7) reloads through reloadFor.
            if (currentResults != null && currentResults.getValue() != null
                    && currentResults.getValue().getPosition() == diaryPosition) {
                if (selectedDiary.getValue() == null) {
                    DiaryEntry value = currentResults.getValue();
                    if (value != null) {
                        selectedDiary.setValue(diaryRepository.copyDetached(value));
                    }
                }
            } else {
                reloadFor(diaryPosition);
            }

            // Clearing the flag here lets a later loadResults(0) create a fresh new diary.
            newDiaryLoaded = false;
        }

        return currentResults;
    }

    /**
     * Replaces the stored entry for a position and gives selectedDiary a new copy, dropping any
     * edits in it. A null position clears currentResults; when no entry or value comes back,
     * selectedDiary keeps its previous value.
     */
    private void reloadFor(Integer diaryPosition) {
        currentResults = diaryPosition != null ? diaryRepository.getDiaryById(diaryPosition.intValue()) : null;
        RealmObjectLiveData<DiaryEntry> results = currentResults;
        if (results != null) {
            DiaryEntry value = results.getValue();
            if (value != null) {
                selectedDiary.setValue(diaryRepository.copyDetached(value));
            }
        }
    }

    /**
     * Reports whether the theme or either colour differs from the snapshot, and if so re-reads all
     * three. E.g. an accent change from A to B returns true once; the next call sees B on both
     * sides and returns false.
     */
    private boolean needsRefresh() {
        boolean refresh = !Intrinsics.areEqual(savedAppTheme, sharedPrefRepository.getAppTheme())
                || !Intrinsics.areEqual(savedPrimaryColor, sharedPrefRepository.getPrimaryColor())
                || !Intrinsics.areEqual(savedAccentColor, sharedPrefRepository.getAccentColor());
        if (refresh) {
            savedAppTheme = sharedPrefRepository.getAppTheme();
            savedPrimaryColor = sharedPrefRepository.getPrimaryColor();
            savedAccentColor = sharedPrefRepository.getAccentColor();
        }
        return refresh;
    }

    /**
     * Restores the unfiltered list by copying the value of a freshly built default query into the
     * existing LiveData, so observers of resultsLiveData stay subscribed; it also stops the
     * refresh indicator.
     */
    public final void clearSearch() {
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> data =
                    diaryRepository.queryDiariesLiveData(new DiaryQuery());
            results.setValue(data != null ? data.getValue() : null);
        }
        refreshing.set(false);
    }

    public final void searchByTag(String tag) {
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            // DiaryQuery takes the search state, a tag, two dates and a text, as these search
            // calls show; slots a search does not use get an empty string or null.
            results.setValue(diaryRepository.buildDiaryQuery(
                    new DiaryQuery(SearchState.TAG, tag, null, null, "")));
        }
    }

    public final void searchByDate(Date from, Date to) {
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            results.setValue(diaryRepository.buildDiaryQuery(
                    new DiaryQuery(SearchState.DATE, "", from, to, "")));
        }
    }

    /**
     * Unlike the other searches, the list is replaced only when there is at least one favorite; an
     * empty or null result leaves the list as it is and posts the no_favorite toast key instead.
     */
    public final void showFavorites() {
        Pair<DiaryQuery, RealmResults<DiaryEntry>> diaryQuery = diaryRepository.buildDiaryQuery(
                new DiaryQuery(SearchState.FAVORITE, "", null, null, ""));
        RealmResults<DiaryEntry> favorites = diaryQuery.second;
        if ((favorites != null ? favorites.size() : 0) > 0) {
            MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
            if (results != null) {
                results.setValue(diaryQuery);
            }
        } else {
            mainEvents.post(events -> {
                events.showToast("no_favorite");
                return Unit.INSTANCE;
            });
        }
    }

    public final void searchTitle(String title) {
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            results.setValue(diaryRepository.buildDiaryQuery(
                    new DiaryQuery(SearchState.TITLE, "", null, null, title)));
        }
    }

    public final void searchContent(String text) {
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            results.setValue(diaryRepository.buildDiaryQuery(
                    new DiaryQuery(SearchState.TITLE_OR_CONTENT, "", null, null, text)));
        }
    }

    /**
     * The refresh request is posted before the new sort is applied.
     */
    public final void setSortOrder(SortOrder filter) {
        listEvents.post(events -> {
            events.requestRefresh();
            return Unit.INSTANCE;
        });
        MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> results = resultsLiveData;
        if (results != null) {
            MutableLiveData<Pair<DiaryQuery, RealmResults<DiaryEntry>>> current = resultsLiveData;
            // applySort receives the pair currently held, including its query, and its return
            // value becomes the new pair.
            results.setValue(diaryRepository.applySort(filter, current != null ? current.getValue() : null));
        }
    }

    /**
     * Saves the edited copy and returns its position, or null when nothing is selected.
     */
    public final Integer saveDiary() {
        DiaryEntry value = selectedDiary.getValue();
        if (value != null) {
            diaryRepository.saveDiary(value);
        }
        // The position is read before resetState(true) empties selectedDiary; read after it, the
        // value would be null.
        DiaryEntry current = selectedDiary.getValue();
        Integer position = current != null ? Integer.valueOf(current.getPosition()) : null;
        resetState(true);
        return position;
    }

    /**
     * Posts onReset first, then removes the stored entry's files and reminder before the entry
     * itself; resetState(true) then posts onReset a second time.
     */
    public final void deleteDiary() {
        resetSelectionState();

        diaryRepository.deleteFilesAndReminder(currentResults != null ? currentResults.getValue() : null);
        RealmObjectLiveData<DiaryEntry> results = currentResults;
        if (results != null) {
            DiaryEntry value = results.getValue();
            if (value != null) {
                diaryRepository.deleteDiary(value);
            }
        }
        resetState(true);
    }

    /**
     * Appends to the editable copy and sets the same object again to notify observers; the record
     * is also remembered so removeNewRecords can delete its file if the edit is abandoned.
     */
    public final void addRecordToEdit(RealmRecord realmRecord) {
        DiaryEntry value = selectedDiary.getValue();
        if (value != null) {
            value.getRecords().add(realmRecord);
        }
        selectedDiary.setValue(selectedDiary.getValue());
        recordsChanged = true;
        if (addedRecords == null) {
            addedRecords = new ArrayList<>();
        }
        // A null record still sets recordsChanged but is not tracked for deletion.
        if (realmRecord != null) {
            ArrayList<RealmRecord> records = addedRecords;
            if (records != null) {
                records.add(realmRecord);
            }
        }
    }

    /**
     * Deletes the file named by each added record's title, forgets the records, then reloads from
     * the stored entry so the copy drops the unsaved records.
     */
    public final void removeNewRecords() {
        ArrayList<RealmRecord> records = addedRecords;
        if (records != null) {
            for (RealmRecord recordData : records) {
                String fileName = recordData.getTitle();
                if (fileName != null) {
                    storageRepository.deleteFile(fileName);
                }
            }
        }
        recordsChanged = false;
        addedRecords = null;
        reloadFor(currentPosition());
    }

    /**
     * The same rollback for images saved by addImage: delete each tracked path, clear the flag,
     * and reload the copy from the stored entry.
     */
    public final void removeNewAttachments() {
        ArrayList<String> paths = pendingImagePaths;
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    storageRepository.deleteFile(path);
                }
            }
        }
        imageChanged = false;
        pendingImagePaths = null;
        reloadFor(currentPosition());
    }

    /**
     * Position of the stored entry, or null when none is loaded; reloadFor given null clears
     * currentResults.
     */
    private Integer currentPosition() {
        Integer position = null;
        RealmObjectLiveData<DiaryEntry> results = currentResults;
        if (results != null) {
            DiaryEntry value = results.getValue();
            if (value != null) {
                position = value.getPosition();
            }
        }
        return position;
    }

    /**
     * Nothing changes unless the bitmap is written: a null bitmap or path, or a failed save,
     * leaves the copy and flags untouched. On success the drawing is added to the copy and the
     * path is tracked for removeNewAttachments.
     */
    public final void addImage(Bitmap bitmap, String path) {
        boolean isSaved = bitmap != null && path != null && storageRepository.saveBitmap(bitmap, path);
        if (isSaved) {
            DiaryEntry value = selectedDiary.getValue();
            if (value != null) {
                diaryRepository.addDrawing(value, path);
            }
            selectedDiary.setValue(selectedDiary.getValue());
            imageChanged = true;
            if (pendingImagePaths == null) {
                pendingImagePaths = new ArrayList<>();
            }
            ArrayList<String> paths = pendingImagePaths;
            if (paths != null) {
                paths.add(path);
            }
        }
    }

    /**
     * The new bitmap is written first and the old file is deleted only after that succeeds. The
     * path change goes to the stored entry, not to selectedDiary, and the reload then replaces
     * selectedDiary with a copy of the stored entry.
     */
    public final void replaceImage(Bitmap bitmap, String oldPath, String newPath) {
        boolean isSaved = bitmap != null && storageRepository.saveBitmap(bitmap, newPath);
        if (isSaved) {
            storageRepository.deleteFile(oldPath);
            diaryRepository.replaceMediaPath(currentResults != null ? currentResults.getValue() : null, oldPath, newPath);
            // Notify listeners of the change
            reloadFor(currentPosition());
        }
    }

    /**
     * Adds to the stored entry directly; the record goes neither into the editable copy nor into
     * addedRecords.
     */
    public final void addRecordToGallery(RealmRecord realmRecord) {
        diaryRepository.addRecord(currentResults != null ? currentResults.getValue() : null, realmRecord);
    }

    // Drops the unsaved edits of selectedDiary by reloading a fresh copy of the loaded entry.
    public final void discardChanges() {
        reloadFor(currentPosition());
    }

    /**
     * Leaving edit mode ends the edit session but keeps the stored entry loaded; entering edit
     * mode does nothing here.
     */
    public final void setEditMode(boolean editing) {
        if (!editing) {
            resetState(false);
        }
    }

    public final void onDiaryClosed() {
        resetState(true);
    }

    /**
     * Ends an edit session. With true it also unloads the entry and posts onReset; both forms
     * clear the copy, the flags and the tracking lists and post hideSheet. Tracked files are
     * forgotten, not deleted, so removeNewRecords or removeNewAttachments has to run first if
     * those files should go.
     */
    public final void resetState(boolean includeEditor) {
        if (includeEditor) {
            currentResults = null;
            resetEvents.post(events -> {
                events.onReset();
                return Unit.INSTANCE;
            });
        }
        selectedDiary.setValue(null);
        newDiaryLoaded = false;
        recordsChanged = false;
        addedRecords = null;
        imageChanged = false;
        pendingImagePaths = null;
        dialogEvents.post(events -> {
            events.hideSheet();
            return Unit.INSTANCE;
        });
    }

    // Index 1 searches the diary's tags, anything else its pinned tags.
    public final void exportTag(Tag record, File destination, int activeIndex) {
        // Tags match on name with null-safe equality, so a null record matches tags whose name
        // is null. Only the first match is exported.
        List<Tag> tagMatches;
        if (activeIndex == 1) {
            DiaryEntry value = currentResults != null ? currentResults.getValue() : null;
            RealmList<Tag> tags = value != null ? value.getTags() : null;
            if (tags != null) {
                tagMatches = new ArrayList<>();
                for (Tag item : tags) {
                    if (Intrinsics.areEqual(item.getName(), record != null ? record.getName() : null)) {
                        tagMatches.add(item);
                    }
                }
            } else {
                tagMatches = null;
            }
        } else {
            DiaryEntry value = currentResults != null ? currentResults.getValue() : null;
            RealmList<Tag> tags = value != null ? value.getPinnedTags() : null;
            if (tags != null) {
                tagMatches = new ArrayList<>();
                for (Tag item : tags) {
                    if (Intrinsics.areEqual(item.getName(), record != null ? record.getName() : null)) {
                        tagMatches.add(item);
                    }
                }
            } else {
                tagMatches = null;
            }
        }

        // When the entry or its tag list is missing, null is passed to exportImage.
        diaryRepository.exportImage(tagMatches != null ? tagMatches.get(0) : null, destination);
    }

    /**
     * record must not be null, since its title is read for every stored record; records match by
     * title and the first match is exported.
     */
    public final void exportRecord(RealmRecord record, File destination) {
        DiaryEntry value = currentResults != null ? currentResults.getValue() : null;
        RealmList<RealmRecord> records = value != null ? value.getRecords() : null;
        List<RealmRecord> recordMatches;
        if (records != null) {
            recordMatches = new ArrayList<>();
            for (RealmRecord item : records) {
                if (Intrinsics.areEqual(item.getTitle(), record.getTitle())) {
                    recordMatches.add(item);
                }
            }
        } else {
            recordMatches = null;
        }

        diaryRepository.exportRecord(recordMatches != null ? recordMatches.get(0) : null, destination);
        // The stored entry's value is then passed back to the same LiveData through
        // setValueAndStore.
        RealmObjectLiveData<DiaryEntry> outer = currentResults;
        if (outer != null) {
            RealmObjectLiveData<DiaryEntry> results = currentResults;
            outer.setValueAndStore(results != null ? results.getValue() : null);
        }
    }

    public final void syncWithDrive() {
        // Without Play services, no sign-in is attempted and the screen is told so.
        if (playServicesAvailable) {
            apiRepository.signInSilently(signInClient, mainEvents);
        } else {
            mainEvents.post(events -> {
                events.onPlayServicesUnavailable();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * setDriveResourceClient(null) also clears the client held by apiRepository.
     */
    public final void onSignedOut() {
        driveClient = null;
        setDriveResourceClient(null);
        account = null;
    }

    /**
     * isImage true attaches the file to the stored entry without notifying anyone; false adds an
     * audio record to the editable copy and sets it again for observers.
     */
    public final void addAudioFile(File file, boolean isImage) {
        if (isImage) {
            diaryRepository.attachFile(currentResults != null ? currentResults.getValue() : null, file);
        } else {
            DiaryEntry value = selectedDiary.getValue();
            if (value != null) {
                diaryRepository.addAudioRecord(value, file);
            }
            selectedDiary.setValue(selectedDiary.getValue());
        }
    }

    public final List<String> getAllTags() {
        return diaryRepository.getAllTags();
    }

    /**
     * Both alarm methods act on the stored entry's value and pass null when nothing is loaded.
     */
    public final void scheduleAlarm(Calendar time, int reminderType) {
        alarmRepository.scheduleDiaryReminder(currentResults != null ? currentResults.getValue() : null, time, reminderType);
    }

    public final void cancelAlarm() {
        alarmRepository.cancelDiaryReminder(currentResults != null ? currentResults.getValue() : null);
    }

    /**
     * Deletes by list position and then ends any edit session, which posts onReset.
     */
    public final void deleteDiaries(ArrayList<Integer> listPositions) {
        diaryRepository.deleteDiaries(listPositions);
        resetState(true);
    }

    /**
     * Password, favorite and colour changes go to the stored entry rather than to the editable
     * copy.
     */
    public final void setPassword(String password) {
        diaryRepository.setPassword(currentResults != null ? currentResults.getValue() : null, password);
    }

    public final void removePassword() {
        diaryRepository.removePassword(currentResults != null ? currentResults.getValue() : null);
    }

    public final void toggleFavorite() {
        diaryRepository.toggleFavorite(currentResults != null ? currentResults.getValue() : null);
    }

    /**
     * This works on selectedDiary and re-notifies observers, whereas addMediaToDiary below works on
     * the loaded entry in currentResults and sets nothing.
     */
    public final void addMediaToEdit(ArrayList<AlbumFile> mediaItemSelected, boolean encrypt, boolean compress) {
        DiaryEntry value = selectedDiary.getValue();
        if (value != null) {
            diaryRepository.addMediaItems(value, mediaItemSelected, encrypt, compress);
        }
        selectedDiary.setValue(selectedDiary.getValue());
    }

    public final void addMediaToDiary(ArrayList<AlbumFile> mediaItemSelected, boolean encrypt, boolean compress) {
        diaryRepository.saveMediaItems(currentResults != null ? currentResults.getValue() : null, mediaItemSelected,
                encrypt, compress);
    }

    /**
     * The checked array is passed as it is to the repository together with the stored entry; the
     * video and record variants below work the same way.
     */
    public final void deleteImages(SparseBooleanArray checkedItemPositions) {
        diaryRepository.deleteImages(currentResults != null ? currentResults.getValue() : null, checkedItemPositions);
    }

    public final void deleteVideos(SparseBooleanArray checkedItemPositions) {
        diaryRepository.deleteVideos(currentResults != null ? currentResults.getValue() : null, checkedItemPositions);
    }

    public final void deleteRecords(SparseBooleanArray checkedItemPositions) {
        diaryRepository.deleteRecords(currentResults != null ? currentResults.getValue() : null, checkedItemPositions);
    }

    public final void renameRecord(RealmRecord record, String newName) {
        diaryRepository.renameRecord(record, newName);
    }

    /**
     * The colour position is stored through setFeaturedImageIndex.
     */
    public final void setDiaryColor(int colorPosition) {
        diaryRepository.setFeaturedImageIndex(currentResults != null ? currentResults.getValue() : null, colorPosition);
    }

    /**
     * Returns the repository's findPasswordProtected results.
     */
    public final RealmResults<DiaryEntry> getAllDiaries() {
        return diaryRepository.findPasswordProtected();
    }

    /**
     * This and the Drive, restore and update methods below return the repository's Observable,
     * Single or Task unchanged, so callers subscribe or add listeners themselves.
     */
    public final Observable<String> requestVerification(String code, String email) {
        return apiRepository.fetchRestoreCode(code, email);
    }

    public final void ensureBackupFolder() {
        apiRepository.ensureBackupFolder();
    }

    public final Task<MetadataBuffer> queryDriveFiles(String name) {
        return apiRepository.queryFileByName(name);
    }

    public final Task<DriveContents> openDriveFile(DriveFile driveFile) {
        return apiRepository.openDriveFile(driveFile);
    }

    /**
     * mainEvents and onCompleted are handed to apiRepository along with the file name and target
     * folder.
     */
    public final void downloadFile(String name, File destinationFolder, Function0<Unit> onCompleted) {
        apiRepository.downloadFileByName(mainEvents, onCompleted, name, destinationFolder);
    }

    public final void rescheduleAllReminders() {
        diaryRepository.rescheduleAllReminders();
    }

    public final Single<Boolean> restoreMedia() {
        return storageRepository.restoreMedia();
    }

    public final Single<Boolean> checkForUpdate(String appVersion) {
        return apiRepository.checkForUpdate(appVersion);
    }

    /**
     * Only schedules work through scheduleInitAds; nothing here waits for it.
     */
    public final void waitForNetwork() {
        workRepository.scheduleInitAds();
    }

    /**
     * Posts onDiaryClicked with a null entry, whereas selectDiary passes the chosen one.
     */
    public final void newDiary() {
        mainEvents.post(events -> {
            events.onDiaryClicked(null);
            return Unit.INSTANCE;
        });
    }

    /**
     * getAllTags runs when the listener handles the event, so the tag list is read at delivery
     * rather than at posting.
     */
    public final void onResultsShown() {
        listEvents.post(events -> {
            events.updateTags(getAllTags());
            return Unit.INSTANCE;
        });
    }

    public final void onAdsRemoved() {
        listEvents.post(events -> {
            events.onAdsRemoved();
            return Unit.INSTANCE;
        });
    }

    public final void requestPicker() {
        mainEvents.post(events -> {
            events.openPicker();
            return Unit.INSTANCE;
        });
    }

    public final void selectDiary(DiaryEntry diaryEntry) {
        mainEvents.post(events -> {
            events.onDiaryClicked(diaryEntry);
            return Unit.INSTANCE;
        });
    }

    public final void hideDialogs() {
        dialogEvents.post(events -> {
            events.hideSheet();
            return Unit.INSTANCE;
        });
    }

    /**
     * Posts onReset without touching any state, unlike resetState(true).
     */
    private void resetSelectionState() {
        resetEvents.post(events -> {
            events.onReset();
            return Unit.INSTANCE;
        });
    }

    public final void notifyEditing(boolean info) {
        mainEvents.post(events -> {
            events.showFlag(info);
            return Unit.INSTANCE;
        });
    }

    public final void requestDismissSheet() {
        mainEvents.post(events -> {
            events.setDone(true);
            return Unit.INSTANCE;
        });
    }

    public final void bindEditor(EditFragment editFragment) {
        mainEvents.post(events -> {
            events.onEditorShown(editFragment);
            return Unit.INSTANCE;
        });
    }

    public final void sendAttachments(RealmList<Tag> records) {
        mainEvents.post(events -> {
            events.showAttachments(records);
            return Unit.INSTANCE;
        });
    }

    public final void setPenColor(int color) {
        itemEvents.post(events -> {
            events.setPenColor(color);
            return Unit.INSTANCE;
        });
    }

    public final void setDrawingBackgroundColor(int color) {
        itemEvents.post(events -> {
            events.setDrawingBackgroundColor(color);
            return Unit.INSTANCE;
        });
    }

    /**
     * toolsShown is set false first, then a toggle is posted, so the listener receives toggleTools
     * rather than an explicit hide.
     */
    public final void hideTools() {
        toolsShown.set(false);
        toggleTools();
    }

    public final void toggleTools() {
        itemEvents.post(events -> {
            events.toggleTools();
            return Unit.INSTANCE;
        });
    }

    public final void saveDrawing() {
        itemEvents.post(events -> {
            events.saveDrawing();
            return Unit.INSTANCE;
        });
    }

    public final void notifyDialogOptions(boolean isEditing, boolean showAdd, int drawable) {
        mainEvents.post(events -> {
            events.showOptions(isEditing, showAdd, drawable);
            return Unit.INSTANCE;
        });
    }

    /**
     * The emoji picker is opened through showSheet on dialogEvents, the same channel on which
     * resetState and hideDialogs post hideSheet.
     */
    public final void showEmojiPicker() {
        dialogEvents.post(events -> {
            events.showSheet();
            return Unit.INSTANCE;
        });
    }

    /**
     * Only notifies the list, with preserve set to true; saveGridLayout stores the choice
     * separately.
     */
    public final void setGridLayout(boolean info) {
        listEvents.post(events -> {
            events.changeLayout(info, true);
            return Unit.INSTANCE;
        });
    }

    public final void removeAds() {
        mainEvents.post(events -> {
            events.purchaseRemoveAds();
            return Unit.INSTANCE;
        });
    }

    /**
     * getAccount is read when the event is handled, so the account delivered is the one current at
     * that moment.
     */
    public final void notifyAccountReady() {
        listEvents.post(events -> {
            events.updateAccount(getAccount());
            return Unit.INSTANCE;
        });
    }

    public final Tag getSelectedTag() {
        return selectedTag;
    }

    /**
     * The tag is stored before posting, so getSelectedTag already returns it when the listener
     * runs.
     */
    public final void setSelectedTag(Tag tag) {
        this.selectedTag = tag;
        mainEvents.post(events -> {
            events.onAttachmentSelected(tag);
            return Unit.INSTANCE;
        });
    }

    public final void downloadAttachment() {
        navigationEvents.post(events -> {
            events.downloadAttachment();
            return Unit.INSTANCE;
        });
    }

    public final void editDrawing() {
        navigationEvents.post(events -> {
            events.editDrawing();
            return Unit.INSTANCE;
        });
    }

    public final void requestBackupSetup() {
        mainEvents.post(events -> {
            events.collapseSearch();
            return Unit.INSTANCE;
        });
    }

    public final void shareDiary(DiaryEntry diaryEntry) {
        mainEvents.post(events -> {
            events.shareDiary(diaryEntry);
            return Unit.INSTANCE;
        });
    }

    public final void requestAuthorize() {
        mainEvents.post(events -> {
            events.createSignInClient();
            return Unit.INSTANCE;
        });
    }

    public final void requestChoose() {
        listEvents.post(events -> {
            events.closeDrawer();
            return Unit.INSTANCE;
        });
    }

    /**
     * From here on, each method reads or writes one SharedPrefRepository value and keeps no state
     * in this class.
     */
    public final boolean isFirstStart() {
        return sharedPrefRepository.isFirstStart();
    }

    public final void clearFirstStart() {
        sharedPrefRepository.setFirstStart(false);
    }

    public final boolean isGridLayout() {
        return sharedPrefRepository.isGrid();
    }

    public final void saveGridLayout(boolean useGrid) {
        sharedPrefRepository.setGrid(useGrid);
    }

    /**
     * Reports whether preferences hold a password.
     */
    public final boolean isSecure() {
        return sharedPrefRepository.hasPassword();
    }

    public final String getPassword() {
        return sharedPrefRepository.getPassword();
    }

    public final String getEmail() {
        return sharedPrefRepository.getEmail();
    }

    public final boolean isFingerprintEnabled() {
        return sharedPrefRepository.isFingerprintEnable();
    }

    public final int getFontSize() {
        return sharedPrefRepository.getDefaultFontSize();
    }

    public final void setHidePlayServiceDialog(boolean notShowAgain) {
        sharedPrefRepository.setPlayServiceErrorNotShowAgain(notShowAgain);
    }

    public final boolean isPlayServiceDialogHidden() {
        return sharedPrefRepository.isPlayServiceErrorNotShowAgain();
    }

    public final boolean hasSelectedSyncOptions() {
        return sharedPrefRepository.hasUserSelectedSyncOptions();
    }

    public final void markSyncOptionsSelected() {
        sharedPrefRepository.setUserHasSelectSyncOptions(true);
    }

    public final boolean isAutomaticCloudBackup() {
        return sharedPrefRepository.isAutomaticCloudBackup();
    }

    public final boolean isMediaCloudBackup() {
        return sharedPrefRepository.isMediaCloudBackup();
    }

    public final boolean isResetAllDiariesAlarm() {
        return sharedPrefRepository.isResetAllDiariesAlarm();
    }

    public final void setAutomaticCloudBackup(boolean enabled) {
        sharedPrefRepository.setAutomaticCloudBackup(enabled);
    }

    public final void setMediaCloudBackup(boolean enabled) {
        sharedPrefRepository.setMediaCloudBackup(enabled);
    }

    public final void setResetAllDiariesAlarm(boolean reset) {
        sharedPrefRepository.setResetAllDiariesAlarm(reset);
    }

    public final boolean isCloudBackupWifiOnly() {
        return sharedPrefRepository.isCloudBackupWifiOnly();
    }

    public final void setCloudBackupWifiOnly(boolean wifiOnly) {
        sharedPrefRepository.setCloudBackupWifiOnly(wifiOnly);
    }

    public final boolean isRestoreAllLocalMedia() {
        return sharedPrefRepository.isRestoreAllLocalMedia();
    }

    public final void setRestoreAllLocalMedia(boolean restore) {
        sharedPrefRepository.setRestoreAllLocalMedia(restore);
    }
}
