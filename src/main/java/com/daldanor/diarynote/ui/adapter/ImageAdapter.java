/*
 * Shows Tag images in a list with multi-selection. Each image loads from the local path in the
 * Tag's name, or from a same-named Drive file, in which case a Drive badge appears once the
 * contents open. createBinding and bindItem lead into inflateBinding and bindImage.
 * applySelectionState and onItemClicked lead into updateSelection and onImageClicked, and the
 * latter reports the tapped Tag through onItemClick. Drive loading chains a name query and an
 * open, and an empty query result, a failed query or a failed open each end with the broken-image
 * drawable in the view.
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

import com.daldanor.diarynote.R;
import com.daldanor.diarynote.databinding.ImageItemBinding;
import com.daldanor.diarynote.db.models.Tag;
import com.daldanor.diarynote.ui.adapter2.MultiChoiceAdapter;
import com.daldanor.diarynote.ui.viewmodel.MainActivityViewModel;
import com.daldanor.diarynote.utils.AppExecutors;
import com.daldanor.diarynote.utils.AppUtils;
import com.daldanor.diarynote.utils.GlideAccess;
import com.daldanor.diarynote.utils.GlideRequest;
import com.daldanor.diarynote.utils.GlideRequestManager;
import com.daldanor.diarynote.utils.MultiChoiceHelper;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImageAdapter extends MultiChoiceAdapter {
    /**
     * Receives the tapped Tag and its position. It may be null, and then clicks are ignored.
     */
    private final Function2<Tag, Integer, Unit> onItemClick;

    /**
     * Lets the Drive query callback reach the view model for the open step.
     */
    public final MainActivityViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Inflates the image layout without attaching it to parent, because RecyclerView adds the row
     * itself.
     */
    protected ImageItemBinding inflateBinding(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.image, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object)binding, "DataBindingUtil.inflate(…          false\n        )");
        return (ImageItemBinding)binding;
    }

    /**
     * position and adapterPosition are unused. The item is set on the binding first, so the
     * layout's item variable is current even while the image is still loading or waiting on Drive.
     */
    protected void bindImage(final ImageItemBinding binding, Tag item, int position, int adapterPosition) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        Intrinsics.checkParameterIsNotNull(item, "item");
        binding.setItem(item);
        // The name is treated as a full file path. A local file always loads with centerInside, so
        // it scales down to fit without cropping, shows the loading drawable until it is ready,
        // and shows the broken-image drawable on error.
        if ((new File(item.getName())).exists()) {
            View root = binding.getRoot();
            Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
            GlideRequest<Drawable> request = GlideAccess.with((root.getContext())).load(item.getName()).centerInside().thumbnail(new com.bumptech.glide.RequestBuilder[0]).error(R.drawable.ic_broken_image_black_24dp);
            View placeholderRoot = (binding).getRoot();
            Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
            Context context = placeholderRoot.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
            request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into(binding.image);
            ImageView indicator = binding.driveIndicator;
            Intrinsics.checkExpressionValueIsNotNull((Object)indicator, "binding.driveIndicator");
            // Resetting it on every local bind matters because a recycled view may
            // still show the badge from a Drive item.
            indicator.setVisibility(View.GONE);
        } else {
            // the file is not on the device, so load its copy from Drive and mark it
            MainActivityViewModel model = this.viewModel;
            // Only the file name is queried. For example, /sdcard/Pictures/a.jpg becomes a query
            // for a.jpg.
            String fileName = (new File(item.getName())).getName();
            Intrinsics.checkExpressionValueIsNotNull((Object)fileName, "File(item.path).name");
            Task<MetadataBuffer> queryTask = model.queryDriveFiles(fileName);
            if (queryTask != null) {
                // addOnSuccessListener returns the same Task, so metadataTask is the query itself,
                // and the failure listener added below watches that same query.
                Task<MetadataBuffer> metadataTask = queryTask.addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object it) {
                        MetadataBuffer buffer = (MetadataBuffer)it;
                        // When the result is null or empty there is no Drive copy, so the else
                        // branch shows the broken-image drawable. Otherwise the first match is
                        // opened.
                        if (buffer != null && !((Collection) kotlin.collections.CollectionsKt.toList((Iterable)buffer)).isEmpty()) {
                            MainActivityViewModel driveModel = ImageAdapter.this.getViewModel();
                            Metadata metadata = buffer.get(0);
                            Intrinsics.checkExpressionValueIsNotNull((Object)metadata, "mb.get(0)");
                            DriveFile driveFile = metadata.getDriveId().asDriveFile();
                            Intrinsics.checkExpressionValueIsNotNull((Object)driveFile, "mb.get(0).driveId.asDriveFile()");
                            Task<DriveContents> openTask = driveModel.openDriveFile(driveFile);
                            if (openTask != null) {
                                // contentsTask is again the open Task itself, so the failure
                                // listener added below handles a failed open.
                                Task<DriveContents> contentsTask = openTask.addOnSuccessListener((OnSuccessListener)(new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object it) {
                                        DriveContents contents = (DriveContents)it;
                                        View root = binding.getRoot();
                                        Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                                        GlideRequestManager requestManager = GlideAccess.with((root.getContext()));
                                        Intrinsics.checkExpressionValueIsNotNull((Object)contents, "it");
                                        InputStream inputStream = contents.getInputStream();
                                        Intrinsics.checkExpressionValueIsNotNull((Object)inputStream, "it.inputStream");
                                        // The contents are read fully into a byte array for Glide
                                        // to decode. Unlike local files, no centerInside is
                                        // applied here, so the view's scale type decides how the
                                        // image fits.
                                        GlideRequest<Drawable> request = requestManager.load(kotlin.io.ByteStreamsKt.readBytes(inputStream)).error(R.drawable.ic_broken_image_black_24dp).thumbnail(new com.bumptech.glide.RequestBuilder[0]);
                                        View placeholderRoot = (binding).getRoot();
                                        Intrinsics.checkExpressionValueIsNotNull((Object)placeholderRoot, "binding.root");
                                        Context context = placeholderRoot.getContext();
                                        Intrinsics.checkExpressionValueIsNotNull((Object)context, "binding.root.context");
                                        request.placeholder((Drawable)AppUtils.createLoadingDrawable(context)).into(binding.image);
                                        ImageView indicator = binding.driveIndicator;
                                        Intrinsics.checkExpressionValueIsNotNull((Object)indicator, "binding.driveIndicator");
                                        // The badge appears only after the
                                        // Drive contents opened successfully.
                                        indicator.setVisibility(View.VISIBLE);
                                    }
                                }));
                                if (contentsTask != null) {
                                    contentsTask.addOnFailureListener((OnFailureListener)(new OnFailureListener() {
                                        @Override
                                        public final void onFailure(Exception it) {
                                            Intrinsics.checkParameterIsNotNull(it, "it");
                                            View root = binding.getRoot();
                                            Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                                            GlideAccess.with((root.getContext())).load(Integer.valueOf(R.drawable.ic_broken_image_black_24dp)).into(binding.image);
                                        }
                                    }));
                                }
                            }
                        } else {
                            // Reached when the query succeeded but found no file with this name,
                            // or returned no buffer.
                            View root = binding.getRoot();
                            Intrinsics.checkExpressionValueIsNotNull((Object)root, "binding.root");
                            GlideAccess.with((root.getContext())).load(Integer.valueOf(R.drawable.ic_broken_image_black_24dp)).into(binding.image);
                        }

                    }
                }));
                if (metadataTask != null) {
                    // A failed query shows the broken-image drawable through
                    // ImageLoadFailureListener, with the same result as the inline listener for a
                    // failed open.
                    metadataTask.addOnFailureListener((OnFailureListener)(new ImageLoadFailureListener(binding)));
                }
            }
        }

    }

    /**
     * Casts to ImageItemBinding, which is valid for bindings made by createBinding.
     */
    @Override
    public void applySelectionState(boolean isSelected, ViewDataBinding binding) {
        this.updateSelection(isSelected, (ImageItemBinding)binding);
    }

    /**
     * Selection is shown only through the selected binding variable.
     */
    protected void updateSelection(boolean isSelected, ImageItemBinding binding) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        binding.setSelected(Boolean.valueOf(isSelected));
    }

    /**
     * Invokes the click callback with the Tag at position whenever the row is clicked. Does
     * nothing without a callback.
     */
    protected void onImageClicked(ImageItemBinding binding, int position) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        Function2<Tag, Integer, Unit> listener = this.onItemClick;
        if (listener != null) {
            Object item = this.getItem(position);
            Intrinsics.checkExpressionValueIsNotNull(item, "getItem(position)");
            ((Function2) listener).invoke(item, position);
        }

    }

    /**
     * Passes a row click on to onImageClicked, casting the binding as applySelectionState does.
     */
    @Override
    public void onItemClicked(ViewDataBinding binding, int position) {
        this.onImageClicked((ImageItemBinding)binding, position);
    }

    /**
     * Casts and forwards to bindImage, so the item must be a Tag.
     */
    @Override
    public void bindItem(ViewDataBinding binding, Object item, int position, int adapterPosition) {
        bindImage((ImageItemBinding)binding, (Tag)item, position, adapterPosition);
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent) {
        return this.inflateBinding(parent);
    }

    /**
     * Set once in the constructor and checked there for null. The Drive callback reads it through
     * getViewModel.
     */
    private final MainActivityViewModel viewModel;

    /**
     * myMultiChoiceHelper is handed to the base class together with the executors and the diff
     * callback. onItemClick is the only argument that may be null.
     */
    public ImageAdapter(AppExecutors appExecutors, MainActivityViewModel mainActivityViewModel, MultiChoiceHelper myMultiChoiceHelper, Function2<? super Tag, ? super Integer, Unit> onItemClick) {
        // Items match, and count as unchanged, by name alone. So a Tag that keeps its name is not
        // rebound even if its other fields differ.
        super(myMultiChoiceHelper, appExecutors, (DiffUtil.ItemCallback)(new DiffUtil.ItemCallback<Tag>() {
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
        Intrinsics.checkParameterIsNotNull(myMultiChoiceHelper, "myMultiChoiceHelper");
        this.viewModel = mainActivityViewModel;
        this.onItemClick = (Function2<Tag, Integer, Unit>) onItemClick;
        // With stable ids, RecyclerView matches rows to items by getItemId across updates instead
        // of by position.
        this.setHasStableIds(true);
    }
}
