/*
 * Shows a three-column grid of gallery pictures and turns a tap into the next step of making a
 * sticker. newInstance stores the GIF flag and the StickerRequest in the arguments, and every
 * later read goes back to them. onCreateView queries the media store once through loadImages and
 * binds thumbnails with Glide, and each cell's click calls onImagePicked. A still image goes
 * straight to the cropper. A GIF is first copied to a file by CopyUriToFileTask, and only when the
 * copy completes does the host activity start GifCropActivity for its result.
 */
package com.example.samplestickerapp.stickermaker.picker;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.NavigationUtils;
import com.example.samplestickerapp.StickerRequest;
import com.example.samplestickerapp.convert.CopyUriToFileTask;
import com.example.samplestickerapp.stickermaker.GifCropActivity;
import com.stickify.stickermaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import source.StickerSourceType;

/**
 * A picker tab with the gallery's pictures, newest first: still images, or only GIFs. A tapped
 * image goes to the cropper; a tapped GIF is copied to a file and goes to the GIF cropper.
 */
public class ImagePickerFragment extends Fragment {

    /**
     * Passing the values as arguments lets them survive the fragment being recreated by the
     * framework.
     */
    public static ImagePickerFragment newInstance(boolean gifsOnly, StickerRequest stickerRequest) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("gifs_only", gifsOnly);
        args.putSerializable("sticker_request_options", stickerRequest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments the tab behaves as the still-image picker.
     */
    private boolean gifsOnly() {
        return getArguments() != null && getArguments().getBoolean("gifs_only");
    }

    /**
     * Throws if the fragment was created without arguments. The same request object is then
     * changed in place by onImagePicked.
     */
    private StickerRequest stickerRequest() {
        return (StickerRequest) requireArguments().getSerializable("sticker_request_options");
    }

    /** The gallery's images, newest first; GIFs only or everything but GIFs. */
    List<Uri> loadImages() {
        List<Uri> uris = new ArrayList<>();
        // Both modes bind the same "image/gif" value: "= ?" keeps only GIFs and "!= ?" keeps
        // everything else.
        String selection = MediaStore.Images.Media.MIME_TYPE + (gifsOnly() ? " = ?" : " != ?");
        // Only the row id is read. DATE_ADDED DESC puts the newest pictures first.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, selection, new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The query can return a null cursor; in that case the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                // Turns each row id into a content uri that Glide and the cropper can open.
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } catch (RuntimeException ignored) {
            // No permission or no media store: the grid stays empty.
        }
        return uris;
    }

    void onImagePicked(Uri uri) {
        StickerRequest request = stickerRequest();
        if (!gifsOnly()) {
            request.setSourceType(StickerSourceType.IMAGE);
            request.setSourceFileUri(uri);
            NavigationUtils.openCropper(requireActivity(), request);
            return;
        }
        // The GIF is copied to a local file before cropping. onPostExecute runs on the main thread
        // once the copy is done.
        new CopyUriToFileTask(requireContext(), uri) {
            @Override
            protected void onPostExecute(File file) {
                // A null file means the copy failed. A null activity means the fragment was
                // detached meanwhile, so the result is dropped.
                if (file == null || getActivity() == null) return;
                request.setSourceType(StickerSourceType.GIF);
                // The GIF cropper is given the copy's file path parsed as a Uri, not the gallery
                // uri.
                request.setSourceFileUri(Uri.parse(file.getPath()));
                Intent intent = new Intent(getActivity(), GifCropActivity.class);
                intent.putExtra("sticker_request_options", request);
                // Started from the activity, so the result for request code 2112 arrives at the
                // activity's onActivityResult, not at this fragment.
                getActivity().startActivityForResult(intent, 2112);
            }
        }.execute();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.fragment_image_picker, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Queried once on the calling thread when the view is created; the grid does not refresh
        // on its own while it is shown.
        List<Uri> images = loadImages();
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_image, parent, false);
                // ViewHolder is abstract, so an empty anonymous subclass is enough here.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Uri uri = images.get(position);
                Glide.with(holder.itemView).load(uri).into((ImageView) holder.itemView.findViewById(R.id.picker_image));
                // Each bind captures its own uri, so a recycled cell always opens the picture it
                // currently shows.
                holder.itemView.setOnClickListener(v -> onImagePicked(uri));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        return grid;
    }
}
