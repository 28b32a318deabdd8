/*
 * Supplies ViewPager pages that each show one image from the app's assets, loaded with Glide.
 * instantiateItem inflates a page, adds it to the container and returns that view itself as the
 * page key. isViewFromObject then matches a page against that key, and destroyItem removes it from
 * the container.
 */
package selfie.photo.editor.demo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selfie.photo.editor.R;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ImageItem> items;

    public ImagePagerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.demo_image_viewpager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + items.get(position).path))
                .into(imageView);
        // The adapter adds the page itself because inflate was called with attachToRoot false.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
