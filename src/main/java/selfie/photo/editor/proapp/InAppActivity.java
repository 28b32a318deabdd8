/*
 * Shows the purchase screen, and a tap on its buy button starts the billing purchase flow for the
 * Pro SKU through IabHelper. The outcome arrives in the listener. On success it posts a
 * RecreateEvent on the default EventBus and closes this screen. On failure it shows the result's
 * message in a long toast and keeps the screen open.
 */
package selfie.photo.editor.proapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.R;
import selfie.photo.editor.billing.IabHelper;
import selfie.photo.editor.billing.IabResult;
import selfie.photo.editor.billing.Purchase;
import selfie.photo.editor.other.RecreateEvent;

/**
 * Offers the Pro version: a purchase through the billing service. A completed purchase makes the
 * home screen recreate itself without ads; a failed one is told to the user.
 */
public class InAppActivity extends AppCompatActivity {

    private IabHelper billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pes_inapp_activity);
        billing = new IabHelper(this);
        Button buyButton = findViewById(R.id.buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billing.launchPurchaseFlow(InAppActivity.this, IabHelper.SKU_PRO, new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(IabResult result, Purchase purchase) {
                        if (result.isSuccess()) {
                            // Posted sticky, so a subscriber that registers only after this
                            // activity has finished still receives it.
                            EventBus.getDefault().postSticky(new RecreateEvent());
                            finish();
                        } else {
                            Toast.makeText(InAppActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
