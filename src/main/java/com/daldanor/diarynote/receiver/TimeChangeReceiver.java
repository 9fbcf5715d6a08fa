/*
 * Handles any broadcast it receives by enqueueing a one-time ResetAlarmsWorker request tagged
 * "reset_alarms". The request is built the same way as in BootStart, so both receivers trigger
 * identical alarm-reset work.
 */
package com.daldanor.diarynote.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.daldanor.diarynote.jobs.ResetAlarmsWorker;

public final class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OneTimeWorkRequest resetAlarmsRequest = new OneTimeWorkRequest.Builder(ResetAlarmsWorker.class).addTag("reset_alarms")
                .build();
        WorkManager.getInstance()
                .enqueue(resetAlarmsRequest);
    }
}
