/*
 * Creates the job class for each known tag and returns null for any other tag.
 */
package com.daldanor.diarynote.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public final class ReminderJobCreator
        implements JobCreator {

    @Override
    public Job create(String tag) {
        // Case values are the hashes of the compared tags; equals rejects other tags that share a
        // hash.
        switch (tag.hashCode()) {
            case -1656708791:
                if (tag.equals("diary_reminder_tag"))
                    return new DiaryReminderJob();
                break;
            case 157033139:
                if (tag.equals("daily_reminder_tag"))
                    return new DailyReminderJob();
                break;
        }
        return null;
    }
}
