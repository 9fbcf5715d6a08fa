/*
 * Shows Tag images one per page in a snapping RecyclerView. Each image loads from the local path
 * held in the Tag's name, or from a Drive file with the same name when no local file exists.
 * onAttachedToRecyclerView installs a PagerSnapHelper and a scroll listener that calls
 * notifySelected, which passes the settled position to the onItemSelected callback. New rows go
 * through createBinding, and binding goes from bindItem into bindImage, which adds tap handling
 * that reports to onItemClick and then starts a Glide load. The Drive path is two chained Tasks, a
 * name query and then an open, and each step checks the view's tag so that a result arriving after
 * the view was rebound is ignored.
 */
package com.daldanor.diarynote.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.databinding.ImageViewerBinding;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.adapter2.BaseBindingAdapter;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.AppUtils;
import com.daldanor.diarynote.utils.GlideAccess;
import com.daldanor.diarynote.utils.GlideRequest;
import com.daldanor.diarynote.utils.GlideRequestManager;
import com.daldanor.diarynote.utils.OnScrollStateListener;
import com.daldanor.diarynote.utils.SnapScrollListener;
import com.yanzhenjie.album.widget.photoview.PhotoViewAttacher;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class BackdropImageAdapter extends BaseBindingAdapter
        implements OnScrollStateListener {
    /**
     * When true, every Glide load uses centerInside, which scales the image down to fit the view
     * without cropping. When false, no transform is set here, so Glide falls back to the
     * ImageView's scale type.
     */
    private final boolean centerInside;
    /**
     * Receives the position of the page that became selected. It may be null, and then
     * notifySelected does nothing.
     */
    private final Function1<Integer, Unit> onItemSelected;
    /**
     * Supplies the Drive query and open Tasks used when an image's local file is missing. The
     * constructor rejects null.
     */
    private MainActivityViewModel viewModel;
    /**
     * Receives the Tag and adapter position of a tapped image. It may be null, and then taps are
     * ignored.
     */
    private final Function2<Tag, Integer, Unit> onItemClick;

    /**
     * Scroll-state callback that passes the position on to onItemSelected unchanged, guarding
     * against a null callback.
     */
    @Override
    public final void notifySelected(int position) {
        Function1<Integer, Unit> listener = this.onItemSelected;
        if (listener != null) {
            listener.invoke(position);
        }

    }

    /**
     * Makes the list move one item at a time, so a drag or fling always ends with a single image
     * snapped into place. A new helper and a new scroll listener are created on each attach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        PagerSnapHelper snap = new PagerSnapHelper();
        snap.attachToRecyclerView(recyclerView);
        // reports the page that stays snapped once scrolling stops
        recyclerView.addOnScrollListener(new SnapScrollListener(snap, this,
                SnapScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE));
    }

    /**
     * Inflates the backdrop_image layout without attaching it to parent, because RecyclerView adds
     * item views itself. The result is returned cast to ImageViewerBinding.
     */
    protected ImageViewerBinding inflateBinding(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.backdrop_image, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) binding, "DataBindingUtil.inflate(…          false\n        )");
        return (ImageViewerBinding) binding;
    }

    /**
     * Casts the generic binding and item to ImageViewerBinding and Tag, so both must come from
     * createBinding and a list of Tags.
     */
    @Override
    public void bindItem(ViewDataBinding binding, Object item, int position, int adapterPosition) {
        bindImage((ImageViewerBinding)binding, (Tag)item, position, adapterPosition);
    }

    /**
     * Supplies the binding for each new row through inflateBinding.
     */
    @Override
    public ViewDataBinding createBinding(ViewGroup parent) {
        return this.inflateBinding(parent);
    }

    /**
     * position is unused, and adapterPosition is captured only for the tap handler. The view's tag
     * must be set before any load starts, because the Drive callbacks compare the current tag
     * against this item's name.
     */
    protected void bindImage(final ImageViewerBinding binding, final Tag item, int position, final int adapterPosition) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        Intrinsics.checkParameterIsNotNull(item, "item");
        // A new attacher is built on every bind so that its tap listener captures this bind's
        // adapterPosition, not one left over from an earlier item.
        PhotoViewAttacher attacher = new PhotoViewAttacher((ImageView)binding.image);
        attacher.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener)(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public final void onViewTap(View view, float x, float y) {
                Function2<Tag, Integer, Unit> listener = BackdropImageAdapter.this.onItemClick;
                if (listener != null) {
                    // At tap time the Tag is looked up again by the position captured at bind,
                    // instead of using item. If the list changed after binding, the callback gets
                    // whatever Tag now sits at that position.
                    Tag clicked = (Tag) BackdropImageAdapter.this.getItem(adapterPosition);
                    Intrinsics.checkExpressionValueIsNotNull(clicked, "getItem(adapterPosition)");
                    listener.invoke(clicked, adapterPosition);
                }

            }
        }));
        binding.image.setAttacher(attacher);
        // The view remembers which item it shows, so a late Drive answer for an item it showed
        // before is dropped.
        binding.image.setTag(R.id.backdrop_imageView, item.getName());
        // The Tag name is treated as a full file path. For example, a name of
        // /sdcard/Pictures/a.jpg that exists on the device is loaded directly and Drive is never
        // queried.
        if ((new File(item.getName())).exists()) {
            if (this.centerInside) {
                View root = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                // error shows the broken-image drawable if reading or decoding fails. The loading
                // drawable from AppUtils, set as the placeholder just below, fills the view until
                // the load finishes.
                GlideRequest<Drawable> request = GlideAccess.with((root.getContext())).load(item.getName()).centerInside().error(R.drawable.ic_broken_image_black_24dp);
                View placeholderRoot = (binding).getRoot();
                Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
                Context context = placeholderRoot.getContext();
                Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
                request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into((ImageView)binding.image);
            } else {
                View root = binding.getRoot();
                Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                GlideRequest<Drawable> request = GlideAccess.with((root.getContext())).load(item.getName()).error(R.drawable.ic_broken_image_black_24dp);
                View placeholderRoot = (binding).getRoot();
                Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
                Context context = placeholderRoot.getContext();
                Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
                request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into((ImageView)binding.image);
            }
        } else {
            // the file is not on the device, so load its copy from Drive
            MainActivityViewModel model = this.viewModel;
            // Only the last path segment is used for the Drive lookup. For example,
            // /sdcard/Pictures/a.jpg queries for a.jpg, so same-named files in different folders
            // lead to the same query.
            String fileName = (new File(item.getName())).getName();
            Intrinsics.checkExpressionValueIsNotNull((Object)fileName, "File(item.path).name");
            Task<MetadataBuffer> queryTask = model.queryDriveFiles(fileName);
            // If no task is returned, or the query fails or finds nothing, no request is made and
            // the view keeps whatever it showed before. Nothing is loaded once the view shows
            // another item.
            if (queryTask != null) {
                queryTask.addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object it) {
                        if (!item.getName().equals(binding.image.getTag(R.id.backdrop_imageView))) return;
                        MetadataBuffer buffer = (MetadataBuffer)it;
                        // The buffer is copied into a list only to test whether it is empty. When
                        // several Drive files match, only the first one returned, at index 0, is
                        // opened.
                        if (buffer != null && !((Collection) kotlin.collections.CollectionsKt.toList((Iterable)buffer)).isEmpty()) {
                            MainActivityViewModel driveModel = BackdropImageAdapter.this.viewModel;
                            Metadata metadata = buffer.get(0);
                            Intrinsics.checkExpressionValueIsNotNull((Object)metadata, "it.get(0)");
                            // The metadata's DriveId is turned into a DriveFile so the view model
                            // can open its contents.
                            DriveFile driveFile = metadata.getDriveId().asDriveFile();
                            Intrinsics.checkExpressionValueIsNotNull((Object)driveFile, "it.get(0).driveId.asDriveFile()");
                            // If no open Task is returned, nothing is loaded and the view keeps
                            // the image it showed before.
                            Task<DriveContents> openTask = driveModel.openDriveFile(driveFile);
                            if (openTask != null) {
                                openTask.addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object it) {
                                        // The check is repeated because opening is a second
                                        // asynchronous step, and the view can be rebound to
                                        // another item while it runs.
                                        if (!item.getName().equals(binding.image.getTag(R.id.backdrop_imageView))) return;
                                        DriveContents contents = (DriveContents)it;
                                        // Same scaling choice as for local files: centerInside
                                        // only when centerInside is true.
                                        if (BackdropImageAdapter.this.centerInside) {
                                            View root = binding.getRoot();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                                            GlideRequestManager requestManager = GlideAccess.with((root.getContext()));
                                            Intrinsics.checkExpressionValueIsNotNull((Object)contents, "it");
                                            InputStream inputStream = contents.getInputStream();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)inputStream, "it.inputStream");
                                            // The whole stream is read into a byte array first, so
                                            // Glide decodes from memory and the stream can be
                                            // closed right away.
                                            GlideRequest<Drawable> request = requestManager.load(kotlin.io.ByteStreamsKt.readBytes(inputStream)).centerInside().error(R.drawable.ic_broken_image_black_24dp);
                                            // Closes the stream once its bytes have been copied.
                                            // The array handed to Glide does not depend on the
                                            // stream.
                                            kotlin.io.CloseableKt.closeFinally(inputStream, (Throwable)null);
                                            View placeholderRoot = (binding).getRoot();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
                                            Context context = placeholderRoot.getContext();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
                                            request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into((ImageView)binding.image);
                                        } else {
                                            View root = binding.getRoot();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                                            GlideRequestManager requestManager = GlideAccess.with((root.getContext()));
                                            Intrinsics.checkExpressionValueIsNotNull((Object)contents, "it");
                                            InputStream inputStream = contents.getInputStream();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)inputStream, "it.inputStream");
                                            GlideRequest<Drawable> request = requestManager.load(kotlin.io.ByteStreamsKt.readBytes(inputStream)).error(R.drawable.ic_broken_image_black_24dp);
                                            kotlin.io.CloseableKt.closeFinally(inputStream, (Throwable)null);
                                            View placeholderRoot = (binding).getRoot();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
                                            Context context = placeholderRoot.getContext();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
                                            request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into((ImageView)binding.image);
                                        }

                                    }
                                }));
                            }
                        }

                    }
                }));
            }
        }

    }

    /**
     * onItemSelected and onItemClick are not null-checked and may be null, while appExecutors and
     * the view model must not be. The casts only narrow the callbacks' wildcard generic types.
     */
    public BackdropImageAdapter(AppExecutors appExecutors, MainActivityViewModel mainActivityViewModel, boolean centerInside, Function1<? super Integer, Unit> onItemSelected, Function2<? super Tag, ? super Integer, Unit> onItemClick) {
        // Both identity and contents compare the name alone. So an update in which a Tag keeps its
        // name counts as unchanged and its row is not rebound, while a renamed Tag counts as one
        // removal plus one insertion.
        super(appExecutors, (DiffUtil.ItemCallback) (new DiffUtil.ItemCallback<Tag>() {
            @Override
            public boolean areItemsTheSame(Tag oldItem, Tag newItem) {
                Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                return Intrinsics.areEqual((Object)oldItem.getName(), (Object)newItem.getName());
            }

            @Override
            public boolean areContentsTheSame(Tag oldItem, Tag newItem) {
                Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                return Intrinsics.areEqual((Object)oldItem.getName(), (Object)newItem.getName());
            }
        }));
        Intrinsics.checkParameterIsNotNull(appExecutors, "appExecutors");
        Intrinsics.checkParameterIsNotNull(mainActivityViewModel, "mainActivityViewModel");
        this.viewModel = mainActivityViewModel;
        this.centerInside = centerInside;
        this.onItemSelected = (Function1<Integer, Unit>) onItemSelected;
        this.onItemClick = (Function2<Tag, Integer, Unit>) onItemClick;
    }
}
