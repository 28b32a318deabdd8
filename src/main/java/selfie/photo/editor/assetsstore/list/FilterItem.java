/*
 * Describes one filter entry for a FastAdapter list and binds it to a view showing a source photo,
 * the filtered result over it, and a download button. Glide loads both images from the item's
 * URLs, using one spinning placeholder that bindView starts and unbindView stops. The button state
 * comes from the item's downloading flag and from whether lut.png exists in a folder named after
 * the item under the filters path. Static helpers build the paths of a filter folder's LUT,
 * thumbnails and text file.
 */
package selfie.photo.editor.assetsstore.list;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.File;
import java.util.List;

import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.helper.CustomCircularProgressButton;

public class FilterItem extends AbstractItem<FilterItem, FilterItem.FilterViewHolder> {

  public String label;
  public String subtitle;
  public String resultImageUrl;
  public String sourceImageUrl;
  /**
   * Set outside this class while a download runs; bindView shows progress whenever it is true,
   * even if the LUT file already exists.
   */
  public boolean downloading;
  public String name;


  public FilterItem(String name, String subtitle, String resultImageUrl, String sourceImageUrl){
    this.name=name;
    this.subtitle = subtitle;
    this.resultImageUrl = resultImageUrl;
    this.sourceImageUrl = sourceImageUrl;
  }




  /**
   * The name is joined with "/" and not checked: lutFile("/x/filters/warm") gives
   * /x/filters/warm/lut.png.
   */
  public static File lutFile(String filterPath){
    return new File(filterPath + "/lut.png");
  }

  public static File sourceThumbnailFile(String filterPath){
    return new File(filterPath + "/src_thumbnail.jpg");
  }

  public static File thumbnailFile(String filterPath){
    return new File(filterPath + "/thumbnail.jpg");
  }

  public static File textFile(String filterPath){
    return new File(filterPath + "/text.txt");
  }

  /**
   * FastAdapter uses this id to tell item types apart, and getLayoutRes below for inflating the
   * view.
   */
  @Override
  public int getType() {
    return R.id.assets_store_filter_view_container;
  }

  @Override
  public FilterViewHolder getViewHolder(View v) {
    return new FilterViewHolder(v);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.asset_store_filter_view;
  }


  public static class FilterViewHolder extends FastAdapter.ViewHolder<FilterItem>{

    TextView titleView;
    ImageView sourceView;
    ImageView resultView;
    public CustomCircularProgressButton downloadButton;
    CircularProgressDrawable progressDrawable;


    public FilterViewHolder(View view){
      super(view);
      titleView= view.findViewById(R.id.filter_name);
      sourceView=view.findViewById(R.id.src_image_view);
      resultView=view.findViewById(R.id.result_image_view);
      downloadButton = view.findViewById(R.id.download);
    }

    @Override
    public void bindView(FilterItem item, List<Object> payloads) {
      titleView.setText(item.name);
      // Stops the spinner left from an earlier bind of this holder before a new one starts, so a
      // recycled holder does not keep animating an unused drawable.
      if (progressDrawable != null) {
        progressDrawable.stop();
      }
      // One drawable serves as placeholder and as error image for both requests, so both views
      // show the same spinner until they load, or keep it if loading fails.
      CircularProgressDrawable drawable = new CircularProgressDrawable(sourceView.getContext());
      progressDrawable = drawable;
      drawable.setStrokeWidth(5.0f);
      drawable.setCenterRadius(30.0f);
      drawable.setColorSchemeColors(Color.RED);
      drawable.start();
      RequestBuilder<Drawable> sourceRequest = Glide.with(itemView).load(item.sourceImageUrl);

      sourceRequest.apply(new RequestOptions().centerCrop().placeholder(drawable).error(drawable));
      sourceRequest.into(sourceView);
      RequestBuilder<Drawable> resultRequest = Glide.with(itemView).load(item.resultImageUrl);
      resultRequest.apply(new RequestOptions().centerCrop().placeholder(drawable).error(drawable));
      resultRequest.into(resultView);
      // Built from item.name rather than through lutFile, but it has the same shape: filters path,
      // "/", name, "/lut.png".
      File lut = new File(AssetPaths.getFiltersPath()+"/" + item.name +"/lut.png");
      // downloading takes priority: progress shows while it is true; success shows only for an
      // existing LUT with no download running; otherwise the button is idle.
      if(lut.exists()&&item.downloading!=true){
        downloadButton.showSuccess();
      }else if(item.downloading==true){
        downloadButton.showProgress();
      }else{
        downloadButton.showIdle();
      }


      // Holding the result image hides it so the source image shows through
      resultView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Returning true for ACTION_DOWN is what lets this view get the later UP or CANCEL, and
          // CANCEL makes the result visible again when a parent takes over the gesture. Other
          // actions return false.
          switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
              resultView.setVisibility(View.VISIBLE);
              return true;
            case MotionEvent.ACTION_DOWN:
              resultView.setVisibility(View.INVISIBLE);
              return true;


            case MotionEvent.ACTION_CANCEL: {
              resultView.setVisibility(View.VISIBLE);
              return true;
            }

          }
          return false;
        }
      });

    }

    /**
     * Stops the progress animation started in bindView; the touch listener is replaced on each bind.
     */
    @Override
    public void unbindView(FilterItem item) {
      if (progressDrawable != null) {
        progressDrawable.stop();
        progressDrawable = null;
      }

    }
  }

}
