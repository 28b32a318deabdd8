/*
 * A RecyclerView adapter that shows AppInfo entries as cards and reports taps through
 * HomeItemListener. Each holder shows the title and icon, a background color parsed from subtitle,
 * and a Glide thumbnail from sortOrder. It keeps the bound AppInfo, so a tap hands that entry to
 * the listener.
 */
package selfie.photo.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.i.AppInfo;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * The caller's list is held by reference, so changes to it appear once the adapter is
     * notified.
     */
    private ArrayList<AppInfo> items;
    private Context context;
    /**
     * May be null, in which case taps are ignored.
     */
    private HomeItemListener listener;

    public HomeAdapter(Context context, ArrayList<AppInfo> items,HomeItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        AppInfo item = items.get(position);
        holder.bind(item);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent still supplies layout params and
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.pes_recycler_view_home_item, parent, false);
        return new HomeViewHolder(v);
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconView, thumbnailView;
        public TextView titleView;
        public RelativeLayout background;
        public AppInfo item;

        public HomeViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder, and onClick reads the item field that each bind
            // replaces, so a reused holder reports its current entry.
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.textView);
            iconView = (ImageView) itemView.findViewById(R.id.imageView);
            background = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            thumbnailView = (ImageView) itemView.findViewById(R.id.background_view);
        }

        public void bind(AppInfo item) {
            this.item = item;
            titleView.setText(item.title);
            iconView.setImageDrawable(item.icon);
            // subtitle must be a string Color.parseColor accepts, such as "#FF5722"; any other
            // value throws IllegalArgumentException during binding.
            background.setBackgroundColor(Color.parseColor(item.subtitle));

            // Integer.valueOf turns sortOrder into an Integer, which Glide loads as an Android
            // resource id.
            Glide.with(context)
                .load(Integer.valueOf(item.sortOrder))
                .into(thumbnailView);
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(this.item);
        }
    }

    /**
     * Callback for row taps; it receives the AppInfo last bound to the tapped holder.
     */
    public interface HomeItemListener {
        void onItemClick(AppInfo item);
    }
}
