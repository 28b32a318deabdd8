/*
 * Shows a read-only property sheet for one image: the image as an animated background, a back
 * button, and a list of header and row items built from file facts and EXIF tags.
 * onActivityCreated reads the image path and a date string from the fragment arguments, loads the
 * background through Glide, and fills a FastAdapter with the list from buildPropertyList. Pixel
 * width and height come from a bounds-only bitmap decode, with the matching EXIF tag as the
 * fallback. The back button calls onClose on the host given to setListener, so setListener must
 * run before the button is tapped; onDone finishes the hosting activity.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import androidx.exifinterface.media.ExifInterface;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.adapter.PropertiesHeaderItem;
import selfie.photo.editor.adapter.PropertiesRowItem;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.icon.IconFactory;

public class ImagePropertiesFragment extends Fragment implements TextEditListener {
    /**
     * Set only by setListener and dereferenced by the back button, so it stays null until the host
     * registers itself.
     */
    private TextEditHost host;

    /**
     * Returns null when the tag is absent from the file, and buildPropertyList relies on that null
     * to leave the row out.
     */
    private String getExifAttribute(String tag, ExifInterface exif) {
        return exif.getAttribute(tag);
    }

    @Override
    public boolean onDone(TextEditHost textEditHost) {
        // Closes the whole hosting activity, not just this fragment, and reports the event as
        // handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments bundle; both values are read under these
        // keys, and the date string is later passed to AppUtils.formatTimestamp unchanged.
        final String imagePath = getArguments().getString("CURRENT_IMAGE_PATH");
        String datevalue = getArguments().getString("CURRENT_IMAGE_DATE");

        KenBurnsView background = getView().findViewById(R.id.image_property_background);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(getContext()).load(imagePath);
        // Center-crop fills the background view; resume on the next lines starts the pan-and-zoom
        // animation once Glide has been given the target.
        drawableRequestBuilder.apply(RequestOptions.centerCropTransform());
        drawableRequestBuilder.into(background);
        background.resume();

        ImageView backComp = getView().findViewById(R.id.button_back);
        backComp.setImageDrawable(IconFactory.createGreyTitleIcon(CommunityMaterial.Icon.cmd_arrow_left));
        backComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the registered host rather than finishing the activity, unlike
                // onDone.
                ImagePropertiesFragment.this.host.onClose();
            }
        });

        RecyclerView recyclerView = getView().findViewById(R.id.image_property);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The list is built synchronously in this lifecycle callback, so EXIF parsing and both
        // bounds decodes run before the adapter is attached.
        ModelAdapter adapter = new ItemAdapter<>();
        FastAdapter fastAdapter = FastAdapter.with(adapter);
        // The order of the returned list is the on-screen order, headers included.
        adapter.add(buildPropertyList(imagePath, getContext(), datevalue));

        recyclerView.setAdapter(fastAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_properties, container, false);
    }

    @Override
    public boolean onMenuItem(MenuItem menuItem, TextEditHost textEditHost) {
        // Returning false leaves every menu item unhandled by this fragment.
        return false;
    }

    @Override
    public void setListener(TextEditHost textEditHost) {
        this.host = textEditHost;
    }

    @Override
    public boolean onCancel(TextEditHost textEditHost) {
        // Cancel is not handled here; only onDone and the back button leave the screen.
        return false;
    }

    // Falls back to the EXIF tag when the bitmap bounds cannot be read.
    public String getImageWidth(String mCurrentPhotoPath, ExifInterface exif) {
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Bounds-only mode reads the image header and fills outWidth and outHeight without
            // allocating pixels; a 4000 by 3000 JPEG yields "4000" here.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bitmapOptions);
            // A file the decoder cannot read leaves outWidth negative, which is the signal to use
            // the EXIF value instead.
            if (bitmapOptions.outWidth < 0) {
                return getExifAttribute("ImageWidth", exif);
            }
            return String.valueOf(bitmapOptions.outWidth);
        } catch (Exception e) {
            // The failure is reported before falling back, so a throw still yields the EXIF
            // string, or null if that tag is missing too.
            ErrorReporter.describe(e);
            return getExifAttribute("ImageWidth", exif);
        }
    }

    /**
     * Builds rows in a fixed order: a file header with five rows (name, path, formatted date,
     * size, MIME type), then an additional-information header with height and width, then one row
     * per EXIF tag the file contains. Row ids 1 to 32 are constants, so a missing tag leaves a gap
     * in the ids instead of renumbering the rest.
     */
    public ArrayList<AbstractItem> buildPropertyList(String path, Context context, String datevalue) {
        ArrayList<AbstractItem> itemList = new ArrayList<>();
        try {
            // Opening the EXIF data comes before any add, so if it throws an IOException the catch
            // returns an empty list and the screen shows no rows at all.
            ExifInterface exifInterface = new ExifInterface(path);
            itemList.add(new PropertiesHeaderItem(getString(R.string.file_properties)));
            // The display name is only the last path segment; the full path is the next row.
            itemList.add(new PropertiesRowItem(1, ResourceHelper.getString(R.string.display_name), new File(path).getName()));
            itemList.add(new PropertiesRowItem(2, ResourceHelper.getString(R.string.path), path));
            itemList.add(new PropertiesRowItem(3, ResourceHelper.getString(R.string.create_date), AppUtils.formatTimestamp(datevalue)));
            // File.length gives 0 for a missing file, which is then shown as a zero size.
            itemList.add(new PropertiesRowItem(4, ResourceHelper.getString(R.string.size), Formatter.formatFileSize(context, new File(path).length())));
            itemList.add(new PropertiesRowItem(5, ResourceHelper.getString(R.string.file_type), AppUtils.getMimeType(path)));
            itemList.add(new PropertiesHeaderItem(getString(R.string.additional_information)));
            // Height is labelled with the EXIF term ImageLength and comes first; width follows.
            itemList.add(new PropertiesRowItem(6, getString(R.string.image_length), getImageLength(path, exifInterface)));
            itemList.add(new PropertiesRowItem(7, getString(R.string.image_width), getImageWidth(path, exifInterface)));

            // Each optional tag is read twice, once for the null test and once for the value, and
            // is shown as the raw string ExifInterface returns, without units or formatting.
            if (getExifAttribute("Flash", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(8, getString(R.string.flash), getExifAttribute("Flash", exifInterface)));
            }
            if (getExifAttribute("DateTime", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(9, getString(R.string.date), getExifAttribute("DateTime", exifInterface)));
            }
            if (getExifAttribute("Orientation", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(10, getString(R.string.orientation), getExifAttribute("Orientation", exifInterface)));
            }
            if (getExifAttribute("FocalLength", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(11, getString(R.string.focal_length), getExifAttribute("FocalLength", exifInterface)));
            }
            if (getExifAttribute("ExposureTime", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(12, getString(R.string.exposure_time), getExifAttribute("ExposureTime", exifInterface)));
            }
            if (getExifAttribute("WhiteBalance", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(13, getString(R.string.white_balance), getExifAttribute("WhiteBalance", exifInterface)));
            }
            if (getExifAttribute("Make", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(14, getString(R.string.make), getExifAttribute("Make", exifInterface)));
            }

            if (getExifAttribute("Model", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(15, getString(R.string.model), getExifAttribute("Model", exifInterface)));
            }
            if (getExifAttribute("SceneCaptureType", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(16, getString(R.string.scene_capture_type), getExifAttribute("SceneCaptureType", exifInterface)));
            }
            if (getExifAttribute("SceneType", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(17, getString(R.string.scene_type), getExifAttribute("SceneType", exifInterface)));
            }
            if (getExifAttribute("ISO", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(18, getString(R.string.iso), getExifAttribute("ISO", exifInterface)));
            }
            // Each GPS value and its reference tag become separate rows; nothing combines a
            // coordinate with its hemisphere or an altitude with its sea-level reference.
            if (getExifAttribute("GPSAltitude", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(19, getString(R.string.gps_altitude), getExifAttribute("GPSAltitude", exifInterface)));
            }
            if (getExifAttribute("GPSAltitudeRef", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(20, getString(R.string.gps_altitude_ref), getExifAttribute("GPSAltitudeRef", exifInterface)));
            }
            if (getExifAttribute("GPSDateStamp", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(21, getString(R.string.gps_date_stamp), getExifAttribute("GPSDateStamp", exifInterface)));
            }
            if (getExifAttribute("GPSLatitude", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(22, getString(R.string.gps_latitude), getExifAttribute("GPSLatitude", exifInterface)));
            }
            if (getExifAttribute("GPSLatitudeRef", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(23, getString(R.string.gps_latitude_ref), getExifAttribute("GPSLatitudeRef", exifInterface)));
            }
            if (getExifAttribute("GPSLongitude", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(24, getString(R.string.gps_longitude), getExifAttribute("GPSLongitude", exifInterface)));
            }
            if (getExifAttribute("GPSLongitudeRef", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(25, getString(R.string.gps_longitude_ref), getExifAttribute("GPSLongitudeRef", exifInterface)));
            }
            if (getExifAttribute("GPSProcessingMethod", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(26, getString(R.string.gps_processing_method), getExifAttribute("GPSProcessingMethod", exifInterface)));
            }
            if (getExifAttribute("GPSTimeStamp", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(27, getString(R.string.gps_time_stamp), getExifAttribute("GPSTimeStamp", exifInterface)));
            }
            // The digitized time and the three sub-second tags are listed separately from the
            // DateTime row above.
            if (getExifAttribute("DateTimeDigitized", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(28, getString(R.string.date_time_digitized), getExifAttribute("DateTimeDigitized", exifInterface)));
            }
            if (getExifAttribute("SubSecTime", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(29, getString(R.string.sub_sec_time), getExifAttribute("SubSecTime", exifInterface)));
            }
            if (getExifAttribute("SubSecTimeDigitized", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(30, getString(R.string.sub_sec_time_digitized), getExifAttribute("SubSecTimeDigitized", exifInterface)));
            }
            if (getExifAttribute("SubSecTimeOriginal", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(31, getString(R.string.sub_sec_time_original), getExifAttribute("SubSecTimeOriginal", exifInterface)));
            }
            if (getExifAttribute("FNumber", exifInterface) != null) {
                itemList.add(new PropertiesRowItem(32, getString(R.string.f_number), getExifAttribute("FNumber", exifInterface)));
            }
        } catch (IOException e) {
            // Reported only; whatever rows were added before the exception are still returned.
            ErrorReporter.describe(e);
        }
        return itemList;
    }

    // Falls back to the EXIF tag when the bitmap bounds cannot be read.
    public String getImageLength(String mCurrentPhotoPath, ExifInterface exif) {
        // Same bounds-only decode as getImageWidth but reading outHeight, with a negative height
        // or a throw falling back to the ImageLength tag; building the list therefore decodes the
        // header twice.
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, bitmapOptions);
            if (bitmapOptions.outHeight < 0) {
                return getExifAttribute("ImageLength", exif);
            }
            return String.valueOf(bitmapOptions.outHeight);
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return getExifAttribute("ImageLength", exif);
        }
    }
}
