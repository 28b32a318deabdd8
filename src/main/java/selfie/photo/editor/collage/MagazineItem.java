package selfie.photo.editor.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;

public class MagazineItem extends AbstractItem<MagazineItem, MagazineItem.MagazineViewHolder> {
    public   MagazineItem(String title,String name_path,String path,int grp) {
        this.title =  title;
        this.imagePath =  name_path;
        this.layoutPath = path;

    }
    public String title;
    public String imagePath;
    public String layoutPath;
    public String getImageUrl() {
        return "file:///android_asset/" + imagePath;
    }

   @Override
    public MagazineViewHolder getViewHolder(View v) {
        return new MagazineViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.id_magzine_header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.magzinr_list_mode;
    }

    protected static class MagazineViewHolder extends FastAdapter.ViewHolder<MagazineItem> {
        public ImageView icon;
        public TextView nameView;
        public MagazineViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.magzine_icon_image);
            nameView =  itemView.findViewById(R.id.magzine_item_name);
        }
        @Override
        public void bindView(MagazineItem item, List<Object> payloads) {
          nameView.setText(item.title);
          // Glide is given the application instance, so the load follows the application's
          // lifetime rather than the hosting screen's.
          Glide.with(PESApp.getInstance()).load(item.getImageUrl()).into(icon);
        }
        @Override
        public void unbindView(MagazineItem item) {
        }
    }
}
