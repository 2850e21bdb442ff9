/*
 * Shows a list of VideoItem entries in a RecyclerView, each row holding a name, a formatted date
 * and a thumbnail that Glide loads from the item's path. The adapter reads the list it was given
 * at whatever indices RecyclerView asks for. It passes row taps to the SelectionListener as an
 * adapter position, and the caller decides what to do with that item.
 */
package com.video.converter.videoconverter212.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.converter.videoconverter212.model.VideoItem;
import com.video.converter.videoconverter212.helper.CommonUtils;
import com.video.converter.videoconverter212.helper.SelectionListener;
import com.video.converter.videoconverter688.R;

import java.util.ArrayList;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoHolder> {

    /**
     * The list is held by reference, so after the owner changes it, the owner must call the notify
     * methods to keep positions and counts in step.
     */
    private ArrayList<VideoItem> videos;
    private View itemView;
    private Context context;
    private SelectionListener listener;

    public MyVideoAdapter(ArrayList<VideoItem> videos, Context context, SelectionListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root parameters apply.
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recyclerview_my_video, viewGroup, false);
        return new MyVideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyVideoHolder holder, int i) {
        holder.dateView.setText(CommonUtils.formatDuration(videos.get(i).getDate()));
        holder.nameView.setText(videos.get(i).getName());
        // Glide ties the load to the context's lifecycle and replaces any earlier request on the
        // same ImageView, so a recycled row does not keep an old thumbnail.
        Glide.with(context)
                .load(videos.get(i).getPath()).centerCrop().into(holder.thumbView);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class MyVideoHolder extends RecyclerView.ViewHolder {
        private TextView nameView, dateView;
        private ImageView thumbView;

        public MyVideoHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtNameMyVideo);
            thumbView = itemView.findViewById(R.id.imgAvatarMyVideo);
            dateView = itemView.findViewById(R.id.txtFileDateMyVideo);
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) if the data changed since
                    // layout; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The position is the index into the adapter's list. For example, tapping the
                    // third row passes 2.
                    listener.onItemSelected(getAdapterPosition());
                }
            });
        }
    }
}
