/*
 * Binds a list of videos to RecyclerView rows and inserts a banner-ad row at positions 5, 10, 15
 * and so on when AdHelper reports ads enabled. getItemViewType picks ad or video rows and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder maps the row back to a video
 * index with adjustPosition before filling name, size, duration and thumbnail. Each video row's
 * more button reports the video index to an OnMoreClickListener, and its album button opens
 * MainActivity with the whole list.
 */
package tcking.github.com.giraffeplayer.example;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.matlabs.videoplayer.maxplayer.R;

import java.io.File;
import java.util.ArrayList;

import tcking.github.com.giraffeplayer.AdHelper;
import tcking.github.com.giraffeplayer.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Can be the caller's own list until setVideos replaces it with a private copy; VideoActivity
     * reads it directly by index.
     */
    ArrayList<VideoItem> videos;
    /**
     * Used for the ad checks, Glide and startActivity; VideoActivity passes the application
     * context.
     */
    Context context;
    OnMoreClickListener listener;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos, OnMoreClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    // Every fifth row is reserved for an ad; maps a row position to its video index.
    private int adjustPosition(int position) {
        // With ads on, rows 0–4 map to 0–4, row 6 to 5, row 11 to 9; ad rows 5 and 10 show none.
        // With ads off each row is its video.
        return AdHelper.adsEnabled(context) ? position - position / 5 : position;
    }

    @Override
    public int getItemCount() {
        // With ads on, 5 or fewer videos add no extra rows, then each ad is followed by up to four
        // videos: 6 videos give 6 + 1 = 7 rows, 12 give 12 + 2 = 14 and 22 give 22 + 5 = 27.
        return (AdHelper.adsEnabled(context) && videos.size() > 5 ? (videos.size() - 2) / 4 : 0) + videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded because 0 % 5 == 0. With ads off every row is a video row.
        if (AdHelper.adsEnabled(context) && position > 0 && position % 5 == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 come from getItemViewType(int). Any other value would leave the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View resView = inflater.inflate(R.layout.list_item_admob, parent, false);
                viewHolder = new AdHolder(resView);
                break;
            case 1:
                View v = inflater.inflate(R.layout.video_item, parent, false);
                viewHolder = new VideoHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {

            // This lookup runs for ad rows too, though only type 1 uses the result. Any exception
            // here, such as an index past the list end, is caught and the row keeps its inflated
            // content.
            final VideoItem videoItem = videos.get(adjustPosition(position));
            switch (holder.getItemViewType()) {
                case 1:
                    VideoHolder videoholder = (VideoHolder) holder;
                    // MediaUtils formats size from bytes and duration from milliseconds.
                    String size = MediaUtils.formatSize(videoItem.size);
                    videoholder.sizeText.setText(size);
                    String duration = MediaUtils.formatDuration(videoItem.duration);
                    videoholder.durationText.setText(duration);
                    videoholder.nameText.setText(videoItem.name);
                    videoholder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // position is fixed at bind time, and the listener gets the video
                            // index, not the row index.
                            listener.onMoreClick(v, adjustPosition(position));


                        }
                    });
                    videoholder.albumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The list is read when the button is tapped, so the list the
                                // adapter holds at that moment is used.
                                String filePath = videos.get(adjustPosition(position)).path;
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra("uri", filePath);
                                intent.putExtra("videoposition", adjustPosition(position));
                                intent.putExtra("cursorsize", videos.size());
                                intent.putExtra("imagesArray",videos);
                                // NEW_TASK is required because context can be the application
                                // context, which cannot start an activity without it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    // Glide loads the video file itself as the thumbnail, cropped to fill the
                    // view.
                    Glide.with(context).load(new File(videoItem.path)).centerCrop().into(videoholder.thumbnail);
                    break;
            }
        } catch (Exception e) {

        }
    }


    public class VideoHolder extends RecyclerView.ViewHolder {


        ImageView thumbnail;
        LinearLayout moreButton, albumButton;
        TextView nameText, sizeText, durationText;


        public VideoHolder(View itemView) {
            super(itemView);

            albumButton = (LinearLayout) itemView.findViewById(R.id.ll_album);
            moreButton = (LinearLayout) itemView.findViewById(R.id.im_more);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_view_image_select);
            durationText = (TextView) itemView.findViewById(R.id.tvDuration);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            nameText = (TextView) itemView.findViewById(R.id.tv_media_name);


        }

    }

    /**
     * Created only for type 0 rows. The banner is requested once when the holder is built and
     * binding leaves it alone, so a recycled ad row keeps its banner.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {

        public AdView adView;
        LinearLayout adContainer;

        public AdHolder(View view) {
            super(view);
            adView = (AdView) view.findViewById(R.id.adView);
            adContainer = (LinearLayout) view.findViewById(R.id.ll_add);
            AdHelper.loadBanner(adView);
        }

    }


    /**
     * Copies the incoming list, so later changes to the caller's list do not reach the adapter,
     * then redraws all rows.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = new ArrayList<>();
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

}
