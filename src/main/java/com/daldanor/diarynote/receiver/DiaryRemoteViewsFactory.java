/*
 * Supplies the rows of a collection widget from a list of diary entries. The list starts as the
 * one handed to the constructor. onDataSetChanged replaces it with a detached copy of every
 * DiaryEntry, sorted by id descending, read from a Realm that is opened and closed within that
 * call. getViewAt builds each row from the entry at that index: the title and the formatted
 * creation date, then either the content with a cover image loaded synchronously through Glide, or
 * a fixed lock drawable for password-protected entries. Each row carries a fill-in intent holding
 * the entry's position under "id", which the host merges with the list's click template.
 */
package com.daldanor.diarynote.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.FileProvider;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.db.RealmConfigProvider;
import com.daldanor.diarynote.db.models.DiaryEntry;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.realm.Realm;
import io.realm.Sort;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class DiaryRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private Intent intent;
    /**
     * Entries shown as rows, where index i maps to row i. The list is only ever replaced as a
     * whole, never edited in place.
     */
    private List<? extends DiaryEntry> diaries;

    public DiaryRemoteViewsFactory(Context context, Intent intent, List<? extends DiaryEntry> list) {
        this.context = context;
        this.intent = intent;
        this.diaries = list;
    }

    /**
     * The entry's position serves as the row id. Since hasStableIds returns true, the host treats
     * the same id as the same entry across refreshes.
     */
    @Override
    public long getItemId(int i) {
        return this.diaries.get(i).getPosition();
    }

    @Override
    public void onCreate() {
    }

    /**
     * copyFromRealm detaches the results, so the list stays readable after the Realm is closed at
     * the end of this method. Managed objects would become unusable once it closed.
     */
    @Override
    public void onDataSetChanged() {
        Realm openRealm = openRealm();
        List list = openRealm.copyFromRealm((Iterable) openRealm.where(DiaryEntry.class).sort("id", Sort.DESCENDING).findAll());
        this.diaries = kotlin.collections.CollectionsKt.toList((Iterable) list);
        openRealm.close();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Runs Realm.init and sets the default configuration on every call before getting the default
     * instance. The caller owns the returned instance and must close it.
     */
    private final Realm openRealm() {
        Realm.init(this.context);
        Realm.setDefaultConfiguration(RealmConfigProvider.factory.createConfiguration(this.context));
        return Realm.getDefaultInstance();
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // Glide's submit(100, 150).get() blocks until the bitmap is decoded at that target size,
        // so each row waits for its image before it is returned.
        DiaryEntry diaryEntry = this.diaries.get(i);
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.widget_item);
        remoteViews.setTextViewText(R.id.widget_item_title, diaryEntry.getTitle());
        Date createdDate = diaryEntry.getCreatedDate();
        // A null creation date sets the date text to null instead of being formatted.
        remoteViews.setTextViewText(R.id.widget_date, createdDate != null ? AppUtils.formatDate(createdDate,"EEE, d-MM-yyyy") : null);
        Tag tag;
        Uri uri;
        // Password-protected entries never show their content or images; their description text is
        // not set at all.
        if (!diaryEntry.hasPassword()) {
            remoteViews.setTextViewText(R.id.widget_item_description, diaryEntry.getContent());
            // Tags hold the image file paths here. An entry without tags hides the image view with
            // GONE, so it takes no space.
            if (diaryEntry.getTags().size() > 0) {
                remoteViews.setViewVisibility(R.id.widget_item_image, View.VISIBLE);
                Context applicationContext = this.context.getApplicationContext();
                // The tag name is used as a file path. The authority must match the app's declared
                // FileProvider, packageName plus ".fileprovider". getFeaturedImageIndex is the kept
                // cover; a cover past the list (its image removed) shows the first image.
                int cover = diaryEntry.getFeaturedImageIndex() < diaryEntry.getTags().size() ? diaryEntry.getFeaturedImageIndex() : 0;
                uri = FileProvider.getUriForFile(applicationContext, this.context.getApplicationContext().getPackageName() + ".fileprovider", new File((tag = diaryEntry.getTags().get(cover)) != null ? tag.getName() : null));
                // Any failure loading the cover is swallowed, so the row still renders with the
                // image view left as the layout gives it.
                try {
                    remoteViews.setImageViewBitmap(R.id.widget_item_image, Glide.with(this.context).asBitmap().load(uri).apply(new RequestOptions().centerInside()).submit(100, 150).get());
                } catch (Exception e) {
                }
            } else {
                remoteViews.setViewVisibility(R.id.widget_item_image, View.GONE);
            }
        } else {
            remoteViews.setViewVisibility(R.id.widget_item_image, View.VISIBLE);
            // Unlike the cover path, a failure here is rethrown unchanged through sneakyThrow, so
            // building this row fails.
            try {
                remoteViews.setImageViewBitmap(R.id.widget_item_image, Glide.with(this.context).asBitmap().load(Integer.valueOf(R.drawable.intro_security)).apply(new RequestOptions().fitCenter()).submit(100, 150).get());
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }
        // The fill-in intent carries only the entry position under "id"; the host adds it to the
        // list's PendingIntent template when a row is clicked.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", diaryEntry.getPosition());
        intent.putExtras(bundle);
        remoteViews.setOnClickFillInIntent(R.id.widget_item_root, intent);
        return remoteViews;
    }

    /**
     * Every row inflates widget_item, so one view type is enough.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getCount() {
        return this.diaries.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Passes checked exceptions from the blocking image load on unchanged, without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
