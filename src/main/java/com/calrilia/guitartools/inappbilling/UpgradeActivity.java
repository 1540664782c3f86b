/*
 * Shows the upgrade screen. It sets up the toolbar, takes an UpgradeViewModel scoped to this
 * activity and attaches the shared BillingClientLifecycle as a lifecycle observer, so billing
 * connects and disconnects with this screen. It starts with the progress bar shown in place of the
 * buy button. It then observes product details through the view model and purchase events from the
 * billing object, and wires the privacy link and the buy button.
 */
package com.calrilia.guitartools.inappbilling;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.calrilia.guitartools.GuitarToolsApplication;
import com.calrilia.mandolintuner.R;

import analytics.Analytics;

import billing.ui.BuyProClickListener;
import billing.ui.PrivacyLinkClickListener;
import billing.ui.UpgradeViewModel;
import app.settings.SettingsCallbackHandler;

import observers.SkuDetailsObserver;

public class UpgradeActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = TypedValue.TYPE_NULL;
    public BillingClientLifecycle billingLifecycle;

    // UI
    public Button buyButton;
    public ProgressBar progressBar;
    public TextView captionView;

    // Reference to the view model
    public UpgradeViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        getDelegate().setSupportActionBar(myToolbar);

        // Obtain the view model through the shared application factory
        Application app = getApplication();
        if (app == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to Application. You can't request ViewModel before onCreate call.");
        }
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(app);
        // Scoped to this activity's ViewModelStore, so the same view model survives configuration
        // changes.
        viewModel = new ViewModelProvider(getViewModelStore(), factory).get(UpgradeViewModel.class);

        GuitarToolsApplication application = (GuitarToolsApplication) getApplication();
        // Create the BillingClientLifecycle and add it as observer
        billingLifecycle = BillingClientLifecycle.getInstance(application);
        // The shared instance receives this activity's ON_CREATE, which builds and connects a new
        // client, and its ON_DESTROY, which ends that connection.
        getLifecycle().addObserver(billingLifecycle);

        buyButton = (Button) findViewById(R.id.btnBuy);
        progressBar = (ProgressBar) findViewById(R.id.upgradeProgress);
        captionView = (TextView) findViewById(R.id.caption);

        // The buy button stays hidden until showProgress(false) is called.
        showProgress(true);

        // Reference to LiveData Observer
        final SkuDetailsObserver skuDetailsObserver = new SkuDetailsObserver(this);
        // Start observing the LiveData
        viewModel.skuDetailsMap.observe(this, skuDetailsObserver);

        // Set up the Privacy Policy link
        findViewById(R.id.privacy).setOnClickListener(new PrivacyLinkClickListener(this));
        // Set up the Buy button
        findViewById(R.id.btnBuy).setOnClickListener(new BuyProClickListener(this));
        // Observed with this activity as owner, so purchase events stop being delivered to it once
        // it is destroyed.
        billingLifecycle.purchaseEvents.observe(this, new SettingsCallbackHandler(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the toolbar with an empty options menu.
        menu.clear();
        return true;
    }

    /**
     * Needs buyButton and progressBar to be assigned in onCreate first. INVISIBLE keeps each
     * view's layout space, so the screen does not shift when they swap.
     */
    public final void showProgress(boolean showProgress) {
        buyButton.setVisibility(showProgress ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics analytics = Analytics.getInstance(this);
        // Runs on every resume, so returning to this screen is tracked again.
        analytics.trackScreen("UpgradeActivity");
    }
}
