/*
 * Handles any broadcast it receives by enqueueing a one-time ResetAlarmsWorker request tagged
 * "reset_alarms" through WorkManager, so the alarm reset runs as background work rather than
 * inside the receiver.
 */
package com.daldanor.diarynote.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.daldanor.diarynote.jobs.ResetAlarmsWorker;

public final class BootStart extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    OneTimeWorkRequest resetAlarmsRequest = new OneTimeWorkRequest.Builder(ResetAlarmsWorker.class).addTag("reset_alarms")
        .build();
    WorkManager.getInstance()
        .enqueue(resetAlarmsRequest);
  }
}
