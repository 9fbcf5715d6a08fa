/*
 * Creates an audio RealmRecord from a file on disk inside a Realm write transaction, reads its
 * playback length from the file's metadata and appends it to a diary's records when a diary is
 * given. DiaryStore.addAudio runs it through executeTransaction, so every field is set while the
 * write is open.
 */
package com.daldanor.diarynote.db.model

import android.media.MediaMetadataRetriever
import com.daldanor.diarynote.db.models.Diary
import com.daldanor.diarynote.db.models.RealmRecord
import com.daldanor.diarynote.db.models.RecordType
import com.daldanor.diarynote.utils.AppUtils
import io.realm.Realm
import java.io.File
import java.util.Date

internal class AddAudioTransaction(private val audioFile: File, private val diary: Diary?) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val audio = realm.createObject<RealmRecord>(RealmRecord::class.java)
        audio.name = audioFile.name
        audio.setTitle(audioFile.absolutePath)
        audio.type = RecordType.AUDIO.type
        // The retriever opens the file by absolute path and is released as soon as the duration
        // string is read, before the remaining fields are set.
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(audioFile.absolutePath)
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()

        // METADATA_KEY_DURATION is given in milliseconds, so a 90-second clip stores 90000.
        audio.duration = durationStr.toLong()
        audio.created = AppUtils.formatDate(Date(), "EEE, d MM yyyy - h:mm a")

        // With a null diary the record is still created but is linked to no diary.
        diary?.records?.add(audio)
    }
}
