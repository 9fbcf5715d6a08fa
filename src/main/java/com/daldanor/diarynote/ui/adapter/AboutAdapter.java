/*
 * Shows a fixed list of about-screen rows whose titles and descriptions come from two string-array
 * resources, and starts an outside activity when certain rows are tapped. Creating a holder reads
 * the app version and writes it into descriptions[0], so row 0 shows the version and the feedback
 * email can include it. Binding sets the row texts and a click listener that picks an action by
 * position: a web page, a feedback email, the store page, a share message, or the WhiteList
 * screen. Because getItemViewType returns the position, every row is its own view type.
 */
package com.daldanor.diarynote.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.ui.activity.WhiteList;
import com.daldanor.diarynote.utils.AppUtils;

import org.jetbrains.annotations.NotNull;

public final class AboutAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The row count comes from titles; descriptions is read at the same positions, so it needs at
     * least as many entries.
     */
    private final String[] titles;
    private final String[] descriptions;
    /**
     * Null until the first holder is created; after that it is reused in the feedback email body.
     */
    private String appVersion;

    public AboutAdapter(@NotNull Context mContext) {
        this.context = mContext;

        titles = context.getResources().getStringArray(R.array.about_titles);
        descriptions = context.getResources().getStringArray(R.array.about_descriptions);

    }

    // Untyped adapter callbacks forward to the typed holder methods below
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAboutViewHolder((AboutViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAboutViewHolder(parent, viewType);
    }

    @NotNull
    public AboutAdapter.AboutViewHolder createAboutViewHolder(@NotNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.about
                        , parent, false);
        // Runs on every holder creation, which always comes before any bind, so descriptions[0]
        // already holds the version when row 0 is bound; a null version becomes the text "null".
        appVersion = AppUtils.getVersionName(context);
        descriptions[0] = String.valueOf(appVersion);
        
        return new AboutViewHolder(view);
    }

    public void bindAboutViewHolder(@NotNull AboutAdapter.AboutViewHolder holder, final int position) {

        holder.getTitleView().setText(titles[position]);
        holder.getDescriptionView().setText(descriptions[position]);

        // The lambda captures the bound position; a tap on row 0 or any row past 5 matches no case
        // and does nothing.
        holder.itemView.setOnClickListener(view -> {
            switch (position) {
                case 1:
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/diary-note-privacy-policy"));
                    context.startActivity(privacyIntent);
                    break;
                case 2:
                    // ACTION_SENDTO with a mailto Uri limits the chooser to apps that send email;
                    // the body adds the OS release, device maker and model and appVersion between
                    // dashed lines.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "feedback@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.feedback_title));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            "--------------------" + "\n"
                                    + context.getResources().getString(R.string.feedback_text) + "\n"
                                    + "OS: Android " + Build.VERSION.RELEASE + "\n"
                                    + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                                    + "App version: " + appVersion + "\n"
                                    + "--------------------" + "\n\n");
                    context.startActivity(
                            Intent.createChooser(emailIntent, context.getResources().getString(R.string.send_email))
                    );
                    break;
                case 3:
                    // The market: scheme is tried first; if no app handles it,
                    // ActivityNotFoundException is caught and the store's web page is opened
                    // instead. NO_HISTORY keeps the store screen out of the back stack.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                    break;
                case 4:
                    // Plain-text share whose subject is the store link and whose text is the
                    // recommendation string followed by the same link.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.recommend_to) + "\nhttp://play.google.com/store/apps/details?id=" + context.getPackageName());
                    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
                    break;
                case 5:
                    if (context != null) {
                        Intent i = new Intent(context, WhiteList.class);
                        context.startActivity(i);
                    }
            }

        });

    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Distinct types per row mean a holder made for one row is never recycled for another.
        return position;
    }

    public final class AboutViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        private TextView titleView;
        @NotNull
        private TextView descriptionView;

        public AboutViewHolder(@NotNull View itemView) {
            super(itemView);
            // Both text views are looked up once here and reused on every bind of this holder.
            View view = itemView.findViewById(R.id.about_title);
            this.titleView = ((TextView) view);
            View view2 = itemView.findViewById(R.id.about_description);
            this.descriptionView = ((TextView) view2);
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }

        @NotNull
        public final TextView getDescriptionView() {
            return this.descriptionView;
        }
    }
}
