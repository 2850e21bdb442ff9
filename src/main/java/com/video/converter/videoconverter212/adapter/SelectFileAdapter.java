/*
 * Lists FileItem entries in a RecyclerView with a thumbnail, a name and two formatted values, and
 * turns a tap on a row into a conversion request. On a tap it first tells the PageListener the
 * row's position. It then checks the item's formatted duration to decide between two outcomes:
 * opening ConvertVideoActivity with the file path and size as extras, or showing a not-convertible
 * toast. The list is read again at tap time, so it must still match what was bound when the tap
 * arrives.
 */
package com.video.converter.videoconverter212.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.converter.videoconverter212.model.FileItem;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter212.helper.PageListener;
import com.video.converter.videoconverter212.ui.ConvertVideoActivity;
import com.video.converter.videoconverter688.R;

import java.util.ArrayList;

public class SelectFileAdapter extends RecyclerView.Adapter<SelectFileAdapter.SelectFileHolder> {
    /**
     * Held by reference from the caller, and both binding and taps index into it, so every change
     * needs a matching notify call.
     */
    private ArrayList<FileItem> files;
    private View itemView;
    private Context context;
    private PageListener listener;

    public SelectFileAdapter(ArrayList<FileItem> files, Context context, PageListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SelectFileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recyclerview_select_file, viewGroup, false);
        return new SelectFileHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFileHolder holder, int i) {
        holder.nameView.setText(files.get(i).getName());
        holder.sizeView.setText(CommonUtils.formatDuration(files.get(i).getFileSize()));
        holder.timeView.setText(CommonUtils.formatDuration(files.get(i).getDuration()));
        // Loads the thumbnail from the file path, centre-cropped to fill the ImageView.
        Glide.with(context)
                .load(files.get(i).getPath()).centerCrop().into(holder.thumbView);

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class SelectFileHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView nameView, sizeView, timeView;

        public SelectFileHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imgAvatarMyVideo);
            nameView = itemView.findViewById(R.id.txtName);
            sizeView = itemView.findViewById(R.id.txtFilesize);
            timeView = itemView.findViewById(R.id.txtTimeVideoConvert);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the list is changing has no position (-1) and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The listener hears about every tap, whether or not the file turns out to be
                    // convertible.
                    listener.onPageChanged(getAdapterPosition());
                    // Files whose duration formats as "00:00" cannot be converted
                    if(!CommonUtils.formatDuration(files.get(getAdapterPosition()).getDuration()).equals("00:00")){
                        // Each use rereads getAdapterPosition. Starting an activity from a
                        // non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the constructor
                        // should receive an Activity.
                        Intent intent = new Intent(context ,ConvertVideoActivity.class);
                        // The extras carry the file path and, under KEY_TIME, the value of
                        // getFileSize. ConvertVideoActivity must read them with these exact keys.
                        intent.putExtra("KEY_INTENT_PATH_FOLDER", files.get(getAdapterPosition()).getPath());
                        intent.putExtra("KEY_TIME",files.get(getAdapterPosition()).getFileSize());
                        context.startActivity(intent);
                    } else {
                        // The text comes from the not_convertible string resource, so it follows
                        // the device's locale.
                        Toast.makeText(context,context.getResources().getString(R.string.not_convertible),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
