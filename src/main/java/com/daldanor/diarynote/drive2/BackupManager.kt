/*
 * Backs up and restores the diary's Realm database and its attached media through shared external
 * storage, with small helpers for writing bitmaps, deleting and copying files and formatting byte
 * counts. exportBackup writes a copy of the default Realm and can also copy each entry's image,
 * video and record files into per-type backup folders. restoreBackup copies that database file
 * back over the live Realm path and sets two preference flags. restoreMedia walks the entries in
 * the current Realm and copies media back to the paths they store. Backup folders hold media by
 * file name only, so a file is matched between export and restore by its last path segment.
 */
package com.daldanor.diarynote.drive2

import android.graphics.Bitmap
import android.os.Environment

import com.daldanor.diarynote.db.models.DiaryEntry

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class BackupManager(private val prefRepository: SharedPrefRepository) {

    /**
     * Writes the bitmap as PNG to imagePath, creating any missing parent folders first. Returns
     * the compress result, or false when the file can't be opened. The quality value 100 has no
     * effect because PNG is lossless.
     */
    fun saveBitmap(bitmap: Bitmap, imagePath: String): Boolean {
        var out: FileOutputStream? = null
        try {
            val imgFile = File(imagePath)
            val fls = File(parentDirectory(imagePath))
            fls.mkdirs()
            out = FileOutputStream(imgFile)
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: IOException) {
            return false
        } finally {
            // The flush and close run whether compression succeeded or not. Any exception here is
            // swallowed, including the one raised when the stream was never opened, so the value
            // already chosen is still returned.
            try {
                out!!.flush()
                out.close()
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Returns everything before the last slash, so "/a/b/c.png" gives "/a/b".
     */
    private fun parentDirectory(path: String): String {
        val index: Int = path.lastIndexOf("/")
        return path.substring(0, index)
    }

    fun deleteFile(path: String) {
        val file = File(path)
        file.delete()
    }

    @Throws(IOException::class)
    fun copyFile(source: File, dest: File) {
        val inputStream = FileInputStream(source)
        val outputStream = FileOutputStream(dest)
        val buffer = ByteArray(1024)

        var read = inputStream.read(buffer)
        while (read > 0) {
            outputStream.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }

        outputStream.flush()
        outputStream.close()
        inputStream.close()
    }

    /**
     * Renders a byte count with one decimal place and a unit prefix, stepping by 1000 when si is
     * true and by 1024 otherwise. Sizes below one step are shown in plain bytes.
     */
    fun formatFileSize(size: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (size < unit) return size.toString() + " B"
        // exp is the whole number of unit steps in size, and it picks the prefix at index exp - 1.
        // For 1536 with si false, log(1536)/log(1024) is about 1.06, so exp is 1, the prefix is
        // "Ki" and the text is "1.5 KiB". With si true, 1500 gives "1.5 kB".
        val exp = (Math.log(size.toDouble()) / Math.log(unit.toDouble())).toInt()
        val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1].toString() +
                (if (si) "" else "i")
        return String.format("%.1f %sB", size / Math.pow(unit.toDouble(), exp.toDouble()), pre)
    }

    fun exportBackup(withMedia: Boolean): Single<Boolean> {
        // Any exception is printed and turns the result into false. The Realm instance is closed
        // in every case.
        return Single.fromCallable {
            val realm = Realm.getDefaultInstance()
            try {
                val path = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/data/"
                val copy = File("${path}default.realm")
                File(path).mkdirs()
                // An earlier backup database is deleted first so the new copy replaces it.
                copy.delete()
                realm.writeCopyTo(copy)

                if (withMedia) {
                    val diaryEntries = realm.where<DiaryEntry>(DiaryEntry::class.java).findAll()
                    for (item in diaryEntries) {
                        //copy images
                        if (item.tags.size > 0) {
                            for (image in item.tags) {
                                val imagesDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/images/"
                                if (!File(imagesDir).exists()) {
                                    File(imagesDir).mkdirs()
                                }
                                // Only the file name of the stored path is kept, so images from
                                // different folders end up together in one backup folder.
                                val fileImage = File(image.name)
                                val f = File(imagesDir + fileImage.name)
                                // A file already in the backup is never overwritten, and a source
                                // that no longer exists is skipped without error. A repeat export
                                // therefore only adds new files.
                                if (!f.exists() && File(image.name).exists()) {
                                    copyFile(File(image.name), f)
                                }
                            }
                        }
                        //copy videos
                        if (item.pinnedTags.size > 0) {
                            for (video in item.pinnedTags) {
                                val videosDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/videos/"
                                if (!File(videosDir).exists()) {
                                    File(videosDir).mkdirs()
                                }
                                // Videos follow the same rules as images, with pinnedTags as the
                                // source.
                                val fileVideo = File(video.name)
                                val f = File(videosDir + fileVideo.name)
                                if (!f.exists() && File(video.name).exists()) {
                                    copyFile(File(video.name), f)
                                }
                            }
                        }
                        //copy records
                        if (item.records.size > 0) {
                            for (record in item.records) {
                                val recordsDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/records/"
                                if (!File(recordsDir).exists()) {
                                    File(recordsDir).mkdirs()
                                }
                                // For records the source path is read from title rather than name.
                                val fileRecord = File(record.title)
                                val f = File(recordsDir + fileRecord.name)
                                if (!f.exists() && File(record.title).exists()) {
                                    copyFile(File(record.title), f)
                                }
                            }
                        }
                    }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            } finally {
                realm.close()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun restoreBackup(): Single<Boolean> {
        // Copies the backed-up database over the file at the default Realm's path. Returns false
        // when no backup file exists or the copy throws.
        return Single.fromCallable {
            val realm = Realm.getDefaultInstance()
            try {
                val copyPath = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/data/default.realm"

                val copy = File(copyPath)
                return@fromCallable if (copy.exists()) {
                    val copyTo = realm.path
                    val dest = File(copyTo)
                    copyFile(copy, dest)
                    // Both preference flags are set only after the copy has finished without an
                    // exception.
                    prefRepository.setResetAllDiariesAlarm(true)
                    prefRepository.setRestoreAllLocalMedia(true)
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                return@fromCallable false
            } finally {
                realm.close()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun restoreMedia(): Single<Boolean> {
        // For each entry, looks up the backup copy by the stored path's file name and copies it
        // back to that stored path. A file already present locally is left alone, and a file
        // missing from the backup is skipped.
        return Single.fromCallable {
            val realm = Realm.getDefaultInstance()
            val diaryEntry = realm.where<DiaryEntry>(DiaryEntry::class.java).findAll()
            if (diaryEntry != null) {
                try {
                    for (item in diaryEntry) {
                        //copy images
                        if (item.tags.size > 0) {
                            for (img in item.tags) {
                                val internalPath = File(img.name)
                                //copy image from backupFolder to internal folder
                                val imagesDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/images/" + internalPath.name
                                if (File(imagesDir).exists()) {
                                    if (!internalPath.exists()) {
                                        copyFile(File(imagesDir), internalPath)
                                    }
                                }
                            }
                        }
                        //copy video
                        if (item.pinnedTags.size > 0) {
                            for (vid in item.pinnedTags) {
                                val internalPath = File(vid.name)
                                //copy video from backupFolder to internal folder
                                val videosDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/videos/" + internalPath.name
                                if (File(videosDir).exists()) {
                                    if (!internalPath.exists()) {
                                        copyFile(File(videosDir), internalPath)
                                    }
                                }
                            }
                        }
                        //copy records
                        if (item.records.size > 0) {
                            for (record in item.records) {
                                val internalPath = File(record.title)
                                //copy record from backupFolder to internal folder
                                val recordsDir = Environment.getExternalStorageDirectory().absolutePath + "/My Diary/backup/media/records/" + internalPath.name
                                if (File(recordsDir).exists()) {
                                    if (!internalPath.exists()) {
                                        copyFile(File(recordsDir), internalPath)
                                    }
                                }
                            }
                        }
                    }
                    // Returns true once every entry has been visited, even if no file was copied.
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                } finally {
                    if (!realm.isClosed) {
                        realm.close()
                    }
                }
            } else {
                false
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
