/*
 * Shows the asset store's category menu. Each of the six entries in the categorylist layout gets a
 * click listener that starts the matching screen: stickers, backgrounds, collages, masks, frames
 * or downloaded fonts. The activities share no state with this screen; each click simply pushes a
 * new activity on top of this one.
 */
package selfie.photo.editor.assetsstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import selfie.photo.editor.R;

public class Home extends AppCompatActivity {
    /**
     * Fields for five of the entries; the fonts entry is held only in a local variable because
     * nothing outside onCreate uses it.
     */
    LinearLayout stickerButton, backgroundButton, collageButton, maskButton, frameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorylist);

        stickerButton = (LinearLayout) findViewById(R.id.sticker);
        backgroundButton = (LinearLayout) findViewById(R.id.backround);
        LinearLayout fontsButton = (LinearLayout) findViewById(R.id.fonts);
        collageButton = (LinearLayout) findViewById(R.id.collage);
        maskButton = (LinearLayout) findViewById(R.id.masks);
        frameButton = (LinearLayout) findViewById(R.id.frames);

        // startActivity without flags stacks the new screen above Home, so pressing back returns
        // here.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, StickerActivity.class));
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, BackgroundActivity.class));
            }
        });

        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, CollageActivity.class));
            }
        });

        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, MaskActivity.class));
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, FrameActivity.class));
            }
        });

        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fonts open the downloaded-fonts screen rather than an online list.
                startActivity(new Intent(Home.this, DownloadedFonts.class));
            }
        });

    }
}
