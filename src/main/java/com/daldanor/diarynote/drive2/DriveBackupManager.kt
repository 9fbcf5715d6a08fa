/*
 * Moves diary data between this device, Google Drive and a backend server, using the given Realm
 * and Android context. Backend calls (restore codes, version check) are RxJava sources that run on
 * the IO scheduler and deliver on the main thread. Drive work chains Play Services Task callbacks
 * on the mutable driveClient, which must be assigned first; while it is null, Drive methods return
 * null or do nothing. Backups are found by title: children of the "Diary_Note_Backup" folder are
 * deleted by name, and "default.realm" files are listed newest first for restore. User feedback
 * goes out as view events through a SingleLiveEvent.
 */
package com.daldanor.diarynote.drive2

import android.content.Context
import android.os.Environment
import com.daldanor.diarynote.R
import com.daldanor.diarynote.db.models.DiaryEntry
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.db.models.Tag
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel
import com.daldanor.diarynote.utils.SingleLiveEvent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.drive.DriveContents
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.drive.MetadataBuffer
import com.google.android.gms.drive.MetadataChangeSet
import com.google.android.gms.drive.query.Filters
import com.google.android.gms.drive.query.Query
import com.google.android.gms.drive.query.SearchableField
import com.google.android.gms.drive.query.SortOrder
import com.google.android.gms.drive.query.SortableField
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmObject
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Callable

class DriveBackupManager(val realm: Realm, val context: Context) {
    /**
     * Stays null until a caller assigns a signed-in Drive client; every Drive method reaches it
     * through a safe call.
     */
    var driveClient: DriveResourceClient? = null

    /**
     * Posts the codes and the email as a form-encoded body to the backend's restore_code.php and
     * emits the reply text. Exceptions are printed and swallowed, so a failure before any reply is
     * read emits an empty string and a failure while reading emits the text read so far.
     */
    fun fetchRestoreCode(codesToSend: String, email: String?): Observable<String?> {
        return Observable.fromCallable(Callable<String?> {
            var result: String? = ""
            try {


                val codeParam = "code=" + URLEncoder.encode(codesToSend, "UTF-8")
                val emailParam = "email=" + URLEncoder.encode(email, "UTF-8")

                val data = "$emailParam&$codeParam"
                val bytes= data.toByteArray(charset("UTF-8"))
                val url = URL(context.getString(R.string.backend_base_url) + "restore_code.php")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                // Setting doOutput lets the connection take a request body; it has to be set
                // before outputStream is asked for.
                conn.doOutput = true
                conn.outputStream.write(bytes)

                // Asking for the input stream sends the request and waits for the reply; an error
                // status makes it throw, which lands in the catch below.
                val inputStream = conn.inputStream
                // Appends every response line to the result
                val reader = BufferedReader(InputStreamReader(inputStream))
                while (true) {
                    val line = reader.readLine() ?: break
                    // Lines are joined with no separator, so a reply of "ab" then "cd" becomes
                    // "abcd".
                    result += line
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            result
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the first line of the backend's version.php reply as the latest version and emits
     * whether it is newer than currentVersion. An IOException emits false, so a failed check looks
     * the same as having no update.
     */
    fun checkForUpdate(currentVersion: String): Single<Boolean> {
        return Single.fromCallable(Callable<Boolean> {
            try {
                val url = URL(context.getString(R.string.backend_base_url) + "version.php")
                val conn = url.openConnection() as HttpURLConnection
                val lastVersion= BufferedReader(InputStreamReader(conn.inputStream)).readLine()
                isVersionGreater(lastVersion, currentVersion)
            } catch (e: IOException) {
                e.printStackTrace()
                return@Callable false
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }

    /**
     * Tries to get the Google account without showing UI and does nothing when client is null. An
     * already successful task shows the account at once; otherwise the listener waits for the
     * outcome. SIGN_IN_REQUIRED asks the view to launch interactive sign-in, and any other error
     * clears the account with its status code.
     */
    fun signInSilently(client: GoogleSignInClient?, mainEvent: SingleLiveEvent<MainActivityViewModel.ViewEvents>) {
        val signInTask = client?.silentSignIn()
        if (signInTask != null && signInTask.isSuccessful) {
            mainEvent.postEvent { showAccount(signInTask.result) }
        } else if (signInTask != null) {
            signInTask.addOnCompleteListener(OnCompleteListener<GoogleSignInAccount> { task ->
                try {
                    val account = task.getResult(ApiException::class.java)
                    mainEvent.postEvent { showAccount(account) }
                } catch (apiException: ApiException) {
                    if (apiException.statusCode != GoogleSignInStatusCodes.SIGN_IN_REQUIRED) {
                        mainEvent.postEvent { clearAccount(apiException.statusCode) }
                    } else {
                        mainEvent.postEvent {
                            launchSignIn()
                            // This post runs only when the outer event block runs, so clearing the
                            // account is queued after launchSignIn has been called.
                            mainEvent.postEvent { clearAccount(apiException.statusCode) }
                        }
                    }
                }
            })
        }
    }

    /**
     * Looks for a non-trashed folder titled "Diary_Note_Backup" and creates a starred one in the
     * Drive root when none matches. Nothing waits for this: it returns before the query ends and
     * reports neither success nor errors.
     */
    fun ensureBackupFolder() {
        driveClient?.let { client ->
            val query = Query.Builder()
                    .addFilter(Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE))
                    .addFilter(Filters.eq(SearchableField.TITLE, "Diary_Note_Backup"))
                    .addFilter(Filters.eq(SearchableField.TRASHED, false))
                    .build()

            client.query(query).addOnSuccessListener { metadataBuffer ->
                if (metadataBuffer.any { it.title == "Diary_Note_Backup" }) {
                    // The buffer must be released on this early return too, because a
                    // MetadataBuffer holds its data until released.
                    metadataBuffer.release()
                    return@addOnSuccessListener
                }

                // Backup folder is missing: create it in the root folder
                driveClient?.rootFolder?.continueWithTask { rootTask ->
                    val rootFolder = rootTask.result
                    val folderChange = MetadataChangeSet.Builder()
                            .setTitle("Diary_Note_Backup")
                            .setMimeType(DriveFolder.MIME_TYPE)
                            .setStarred(true)
                            .build()

                    // The folder is created only when the root folder resolved; otherwise the
                    // continuation yields null and nothing is created.
                    if (rootFolder != null) driveClient?.createFolder(rootFolder, folderChange) else null
                }
                // Released right after the root-folder chain is scheduled; that chain never reads
                // the buffer, so it does not need to finish first.
                metadataBuffer.release()
            }

        }
    }

    /**
     * Runs the same folder query as ensureBackupFolder but returns the Task, so the delete methods
     * can chain listChildren onto it.
     */
    private fun queryBackupFolder() = driveClient?.query(
            Query.Builder()
                    .addFilter(Filters.eq(SearchableField.MIME_TYPE, DriveFolder.MIME_TYPE))
                    .addFilter(Filters.eq(SearchableField.TITLE, "Diary_Note_Backup"))
                    .addFilter(Filters.eq(SearchableField.TRASHED, false))
                    .build()
    )

    /**
     * Matches non-trashed items with exactly this title anywhere in the Drive the client can see,
     * so several results are possible.
     */
    fun queryFileByName(name: String): Task<MetadataBuffer>? = driveClient?.query(
            Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, name))
                    .addFilter(Filters.eq(SearchableField.TRASHED, false))
                    .build()
    )

    fun openDriveFile(file: DriveFile) : Task<DriveContents>? {
        // Read-only mode gives contents whose inputStream can be read but which cannot be written
        // back.
        return driveClient?.openFile(file, DriveFile.MODE_READ_ONLY)
    }

    /**
     * Streams the Drive file's bytes over the local Realm file at realm.path, then calls
     * successHandle. An exception while copying, or a failure to open the file, calls errorHandle
     * instead.
     */
    fun restoreFromDrive(file: DriveFile, successHandle: () -> Unit, errorHandle: () -> Unit) {
        openDriveFile(file)?.addOnSuccessListener {driveContents ->
            try {
                val inputStream = driveContents.inputStream
                val outputStream = java.io.FileOutputStream(File(realm.path))

                // Copies in chunks of up to 1024 bytes; a 2500-byte file could be read as 1024,
                // 1024 and 452 bytes, followed by -1 at the end.
                val buffer = ByteArray(1024)
                var bytesRead: Int?
                while (true) {
                    bytesRead = inputStream?.read(buffer)
                    if (bytesRead == -1) break
                    outputStream.write(buffer, 0, bytesRead ?: 0)
                }

                outputStream.flush()
                outputStream.close()
                inputStream.close()
                successHandle()
            } catch (e: Exception) {
                errorHandle()
            }
        }?.addOnFailureListener {
            errorHandle()
        }
    }

    /**
     * Posts a start toast, opens the first file whose title equals name, and writes it under the
     * same name into dir, or into the public Downloads directory when dir is null. On success it
     * toasts the directory and runs successHandle; each failure posts "download_error" with the
     * exception message. When nothing matches, no further toast is posted.
     */
    fun downloadFileByName(mainEvent: SingleLiveEvent<MainActivityViewModel.ViewEvents>, successHandle: (() -> Unit)?, name: String, dir: File?) {
        mainEvent.postEvent { showToast("download_start", null) }
        queryFileByName(name)?.addOnSuccessListener { metadataBuffer ->
            if (metadataBuffer != null && metadataBuffer.count() > 0) {
                // The query has no sort order, so which match comes first is up to Drive.
                val file = metadataBuffer[0]
                val driveFile = file.driveId.asDriveFile()

                openDriveFile(driveFile)?.addOnSuccessListener { driveContents ->
                    try {
                        val inputStream: InputStream? = driveContents?.inputStream

                        // With dir null and name "a.jpg", the file is written to the public
                        // Downloads path followed by "/a.jpg".
                        val downloadsDir = dir?.path ?: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                        val destinationFile = File(downloadsDir + File.separator + name)
                        val outputStream = FileOutputStream(destinationFile)

                        val buffer = ByteArray(1024)
                        var bytesRead: Int?
                        while (true) {
                            bytesRead = inputStream?.read(buffer)
                            if (bytesRead == -1) break
                            outputStream.write(buffer, 0, bytesRead ?: 0)
                        }

                        outputStream.flush()
                        outputStream.close()
                        inputStream?.close()

                        mainEvent.postEvent { showToast("download_success_in", downloadsDir) }
                        successHandle?.invoke()
                    } catch (e: Exception) {
                        mainEvent.postEvent { showToast("download_error", e.message) }
                    }
                }?.addOnFailureListener { e ->
                    mainEvent.postEvent { showToast("download_error", e.message) }
                }
            }
        }?.addOnFailureListener { e ->
            mainEvent.postEvent { showToast("download_error", e.message) }
        }
    }

    /**
     * Collects Tag names and RealmRecord titles from the list, ignoring other types and null
     * values, then deletes matching children of the backup folder. Nothing waits for the deletes,
     * and no result is reported.
     */
    fun<T: RealmObject> deleteDriveFiles(listToRemove: ArrayList<T>) {
        val namesToRemove = ArrayList<String>()
        listToRemove.forEach { item ->
            if (item is Tag) {
                item.name?.let { namesToRemove.add(it) }
            }
            if (item is RealmRecord) {
                item.title?.let { namesToRemove.add(it) }
            }
        }
        val folderTask = queryBackupFolder()
        folderTask?.continueWithTask { task ->
            val folder = task.result?.get(0)?.driveId?.asDriveFolder()
            // When no folder is found the continuation returns null, so the success listener gets
            // a null buffer and deletes nothing.
            driveClient?.listChildren(folder ?: return@continueWithTask null)
        }?.addOnSuccessListener { metadataBuffer ->
            if (metadataBuffer != null && metadataBuffer.count > 0) {
                namesToRemove.forEach { name ->
                    val fileName = File(name).name
                    // File(name).name keeps only the last path segment, so a stored
                    // "/data/x/img.png" is matched against the Drive title "img.png".
                    val matchingFiles = metadataBuffer.filter { !it.isTrashed && it.title == fileName }
                    // Only the first matching child is deleted for each name; other children with
                    // the same title stay.
                    matchingFiles.firstOrNull()?.driveId?.asDriveResource()?.let { driveClient?.delete(it) }
                }
            }
            // Released only after every delete has been issued, because the filters above read
            // from the buffer.
            metadataBuffer?.release()
        }
    }
    /**
     * Deletes the backup-folder files named by one entry's tags, pinned tags and record titles,
     * with the same matching as deleteDriveFiles. Null names are dropped, and a null entry returns
     * at once.
     */
    fun deleteEntryFiles(entry: DiaryEntry?) {
        if (entry == null) return

        val namesToRemove = ArrayList<String>()
        entry.tags.mapNotNull { it.name }.forEach { namesToRemove.add(it) }
        entry.pinnedTags.mapNotNull { it.name }.forEach { namesToRemove.add(it) }
        entry.records.mapNotNull { it.title }.forEach { namesToRemove.add(it) }

        val folderTask = queryBackupFolder()
        folderTask?.continueWithTask { task ->
            val folder = task.result?.get(0)?.driveId?.asDriveFolder()
            driveClient?.listChildren(folder ?: return@continueWithTask null)
        }?.addOnSuccessListener { metadataBuffer ->
            if (metadataBuffer != null && metadataBuffer.count > 0) {
                namesToRemove.forEach { name ->
                    val fileName = File(name).name
                    val matchingFiles = metadataBuffer.filter { !it.isTrashed && it.title == fileName }
                    if (matchingFiles.isNotEmpty()) {
                        matchingFiles.firstOrNull()?.driveId?.asDriveResource()?.let { driveClient?.delete(it) }
                    }
                }
            }
            metadataBuffer?.release()
        }
    }

    /**
     * Queries the given client, not driveClient, for non-trashed files titled "default.realm"
     * anywhere in Drive, sorted by creation date newest first, so index 0 is the latest backup.
     * Returns null when client is null.
     */
    fun findLatestRealmBackup(client: DriveResourceClient?): Task<MetadataBuffer>? {
        val query = Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "default.realm"))
                .addFilter(Filters.eq(SearchableField.TRASHED, false))
                .setSortOrder(
                        SortOrder.Builder()
                                .addSortDescending(SortableField.CREATED_DATE)
                                .build()
                )
                .build()

        return client?.query(query)

    }

    // Returns true when v1 is a newer dotted version than v2; false on any parse error
    private fun isVersionGreater(v1: String, v2: String): Boolean {
        return try {
            // Trailing empty pieces are dropped, so "1.2." compares the same as "1.2".
            val v1Parts = v1.split(".").dropLastWhile { it.isEmpty() }
            val v2Parts = v2.split(".").dropLastWhile { it.isEmpty() }
            // A part that is not a number, such as "2-beta", makes toInt throw, and the catch
            // returns false.
            val v1Ints = v1Parts.map { it.toInt() }
            val v2Ints = v2Parts.map { it.toInt() }

            val maxLength = maxOf(v1Ints.size, v2Ints.size)
            for (i in 0 until maxLength) {
                // Missing parts count as zero: "1.2" against "1.2.0" is equal and gives false,
                // while "1.10" against "1.9" gives true because 10 > 9.
                val v1Part = v1Ints.getOrElse(i) { 0 }
                val v2Part = v2Ints.getOrElse(i) { 0 }

                if (v1Part > v2Part) return true
                if (v1Part < v2Part) return false
            }
            false
        } catch (e: Exception) {
            false
        }
    }
}
