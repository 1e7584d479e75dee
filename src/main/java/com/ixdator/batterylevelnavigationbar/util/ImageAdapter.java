/*
 * A RecyclerView adapter that inflates one vibhavapps_image_row ImageView per row and binds the
 * bitmap at the row's position, reading the caller's list directly.
 */
package com.ixdator.batterylevelnavigationbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdator.batterylevelnavigationbar.R;

import java.util.ArrayList;

/**
 * Shows each bitmap of the list in a row of its own.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final Context context;
    private final ArrayList<Bitmap> images;

    public ImageAdapter(Context context, ArrayList<Bitmap> images) {
        this.context = context;
        // The list is kept by reference, so later changes to it show only after the caller
        // notifies the adapter.
        this.images = images;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be an ImageView, or this cast throws.
        return new ImageHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.vibhavapps_image_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // A null bitmap in the list clears the row's image.
        holder.image.setImageBitmap(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
