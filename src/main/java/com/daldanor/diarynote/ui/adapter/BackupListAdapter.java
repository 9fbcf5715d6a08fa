/*
 * Lists Drive backup metadata and restores the one the user confirms. Each bound row formats the
 * item's date and size and sets a click that opens a confirm dialog; OK calls restore, which hands
 * the file to DriveBackupManager with two callbacks. The success callback stores two preference
 * flags before restarting, so the restarted app finds them; the failure callback only shows an
 * error dialog. The backups list is kept by reference, so changes to it need a notify call.
 */
package com.daldanor.diarynote.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.drive2.BackupManager;
import com.daldanor.diarynote.drive2.DriveBackupManager;
import com.daldanor.diarynote.drive2.SharedPrefRepository;
import com.daldanor.diarynote.utils.AppUtils;
import com.google.android.gms.drive.Metadata;

import java.util.List;

import kotlin.Unit;

/**
 * The cloud backups offered for restore, one row each with its date and size. Choosing a row and
 * confirming copies that backup over the local database; then, as after a local restore, every
 * reminder is set again and the media restored at the next start, and the app restarts.
 */
public final class BackupListAdapter extends RecyclerView.Adapter<BackupListAdapter.BackupViewHolder> {

    private final Activity activity;
    private final List<Metadata> backups;
    private final BackupManager storageRepository;
    private final DriveBackupManager apiRepository;
    private final SharedPrefRepository sharedPrefRepository;

    public BackupListAdapter(Activity activity, List<Metadata> backups, BackupManager storageRepository,
                             DriveBackupManager apiRepository, SharedPrefRepository sharedPrefRepository) {
        this.activity = activity;
        this.backups = backups;
        this.storageRepository = storageRepository;
        this.apiRepository = apiRepository;
        this.sharedPrefRepository = sharedPrefRepository;
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.backup_item, parent, false);
        return new BackupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BackupViewHolder holder, int position) {
        final Metadata backup = backups.get(position);
        // A backup with no created date gets null text and an empty date; otherwise the pattern
        // gives a day name, day, two-digit month, year and 12-hour time.
        holder.date.setText(backup.getCreatedDate() != null
                ? AppUtils.formatDate(backup.getCreatedDate(), "EEE, d MM yyyy - h:mm a") : null);
        holder.size.setText(storageRepository.formatFileSize(backup.getFileSize(), true));
        // The listener captures this row's backup, so a rebound row restores the backup it now
        // shows.
        holder.itemView.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle(R.string.restore)
                .setMessage(R.string.restore_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> restore(backup))
                .show());
    }

    private void restore(Metadata backup) {
        // The restore runs in DriveBackupManager; these two lambdas are its success and failure
        // paths, each returning Unit.INSTANCE because they are Kotlin function types.
        apiRepository.restoreFromDrive(backup.getDriveId().asDriveFile(), () -> {
            // Set before restartApp so both flags are already stored when the app comes back up.
            sharedPrefRepository.setResetAllDiariesAlarm(true);
            sharedPrefRepository.setRestoreAllLocalMedia(true);
            AppUtils.restartApp(activity);
            return Unit.INSTANCE;
        }, () -> {
            // On failure nothing restarts; the user sees an error dialog and stays on this list.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.restore)
                    .setMessage(R.string.restore_error)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return Unit.INSTANCE;
        });
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    /**
     * Holds the two text views so binding does not search the row each time.
     */
    static final class BackupViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView size;

        BackupViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.backup_date);
            size = itemView.findViewById(R.id.backup_size);
        }
    }
}
