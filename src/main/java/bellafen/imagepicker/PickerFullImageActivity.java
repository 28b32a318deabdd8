/*
 * Full-screen preview of a single image. The image comes from the "image_uri" string extra and is
 * shown in a zoomable SubsamplingScaleImageView. The exit button closes the preview.
 */
package bellafen.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class PickerFullImageActivity extends AppCompatActivity {
    SubsamplingScaleImageView imageView;
    Button exitButton;
    String imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_full_imagee);
        Intent intent = getIntent();
        // The Uri arrives as a string and is turned into an ImageSource only after the views are
        // bound.
        imageUri = intent.getStringExtra("image_uri");

        imageView = (SubsamplingScaleImageView) findViewById(IdRes.myImage);
        exitButton = (Button) findViewById(IdRes.exit_img_preview);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The view decodes the image itself, which allows zooming into large images.
        imageView.setImage(ImageSource.uri(imageUri));
    }
}
