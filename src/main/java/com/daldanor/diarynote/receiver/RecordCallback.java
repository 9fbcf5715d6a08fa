/*
 * Callback that hands a selected RealmRecord to its listener.
 */
package com.daldanor.diarynote.receiver;

import com.daldanor.diarynote.db.models.RealmRecord;

public interface RecordCallback {

    void onRecordSelected(RealmRecord realmRecord);

}
