package tcking.github.com.giraffeplayer.example;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.matlabs.videoplayer.maxplayer.R;

import java.util.ArrayList;

import tcking.github.com.giraffeplayer.AdHelper;

/**
 * Lists folders, with an ad row at every sixth position when ads are enabled.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Folder> folders;
    Context context;

    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    // Every sixth row is reserved for an ad; maps a row position to its folder index.
    int adjustPosition(int position) {
        // With ads on, rows 0–5 map to 0–5, row 7 to 6, row 13 to 11; ad rows 6 and 12 show none.
        // With ads off each row is its folder.
        return AdHelper.adsEnabled(context) ? position - position / 6 : position;
    }

    @Override
    public int getItemCount() {
        // With ads on, 6 or fewer folders add no extra rows, then each ad is followed by up to five
        // folders: 7 folders give 7 + 1 = 8 rows, 12 give 12 + 2 = 14 and 32 give 32 + 6 = 38.
        return (AdHelper.adsEnabled(context) && folders.size() > 6 ? (folders.size() - 2) / 5 : 0) + folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 comes only with ads enabled and only at positions 6, 12, 18 and so on. Every
        // other row is type 1.
        if (AdHelper.adsEnabled(context) && position > 0 && position % 6 == 0) {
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
                View v = inflater.inflate(R.layout.folder_video, parent, false);
                viewHolder = new FolderHolder(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            // The folder is looked up for every row, ad rows included. Any exception while binding
            // is ignored and leaves the row unchanged.
            final Folder folderItem = folders.get(adjustPosition(position));
            switch (holder.getItemViewType()) {
                case 1:
                    FolderHolder folderHolder = (FolderHolder) holder;
                    String name = folderItem.name;
                    folderHolder.folderName.setText(name);
                    String count = folderItem.videoCount + " Videos";
                    folderHolder.folderCount.setText(count);
                    folderHolder.thumbnail.setImageResource(R.drawable.ic_folder_black_24dp);


                    break;
            }
        } catch (Exception e) {

        }
    }


    public class FolderHolder extends RecyclerView.ViewHolder {


        ImageView thumbnail;
        TextView folderName, folderCount;


        public FolderHolder(View itemView) {
            super(itemView);


            thumbnail = (ImageView) itemView.findViewById(R.id.im_folder);
            folderName = (TextView) itemView.findViewById(R.id.folder_tv);
            folderCount = (TextView) itemView.findViewById(R.id.folder_sub_tv);


        }
    }

    public static class AdHolder extends RecyclerView.ViewHolder {

        public AdView adView;
        LinearLayout adContainer;

        public AdHolder(View view) {
            super(view);
            adView = (AdView) view.findViewById(R.id.adView);
            adContainer = (LinearLayout) view.findViewById(R.id.ll_add);
            // The banner load starts once per created holder. A recycled holder keeps the banner
            // it already loaded.
            AdHelper.loadBanner(adView);
        }

    }


    /**
     * Copies the given list, so later adds or removes on the caller's list do not reach this
     * adapter.
     */
    public void setFolders(ArrayList<Folder> folders) {
        this.folders = new ArrayList<>();
        this.folders.addAll(folders);
        this.notifyDataSetChanged();
    }

}
