package com.alrirel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Map;

import database.RecipeDatabase;
import rating.AppRater;

public class RecipeDetail extends AppCompatActivity {
    String recipeName, imageResName, prepTimeText, cookTimeText, servesText; // Text for the recipe's details according to the db.
    String summaryHtml, ingredientsHtml, directionsHtml; // All the HTML-formatted recipe's details according to the db.
    TextView nameView, prepTimeView, cookTimeView, servesView, summaryView, ingredientsView, directionsView; // Text views of the recipe's details.
    int recipeId; // The recipe's item number in the database.
    ImageView previewImage; // Image view of the recipe's thumbnail image.
    RecipeDatabase recipeDatabase; // Database instance of the RecipeDatabase class in the database package.
    ProgressBar loadingBar; // The loading indicator box that shows when the recipe is being loaded.
    ScrollView detailScroll; // The scroll view containing the details of the recipe.
    private AdView adView;
    private InterstitialAd interstitialAd;
    private static int adShowCount = 0; // Counts loaded interstitial ads; every third one is shown


    // Loads the recipe from the recipe details database according to the recipe ID.
    public void LoadRecipe() {
        // Runs on the background thread and expects at least eight entries in this fixed order:
        // name, image name, prep time, cook time, serves, summary, ingredients, directions. A null
        // entry makes toString() throw here.
        ArrayList<Object> RecipeArray = recipeDatabase.getRecipeDetail(recipeId);

        // Assigns all the elements into the fields.
        recipeName = RecipeArray.get(0).toString();
        imageResName = RecipeArray.get(1).toString();
        prepTimeText = RecipeArray.get(2).toString();
        cookTimeText = RecipeArray.get(3).toString();
        servesText = RecipeArray.get(4).toString();
        summaryHtml = RecipeArray.get(5).toString();
        ingredientsHtml = RecipeArray.get(6).toString();
        directionsHtml = RecipeArray.get(7).toString();
    }


    /**
     * Reads the recipe off the UI thread and touches views only in onPostExecute, which runs on
     * the UI thread.
     */
    public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Do nothing before execution.
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Heavy lifting - load the recipe from the database.
            LoadRecipe();
            return null;
        }

        @Override
        protected void onPostExecute(Void item) {
            // Hide the loading indicator and show the recipe details.
            loadingBar.setVisibility(View.GONE);
            detailScroll.setVisibility(View.VISIBLE);

            // Runs the bindRecipeViews() function to fill in the text view details from the database.
            bindRecipeViews();
            // Sets the title of the ActionBar.
            setActionBarTitle();
            // Close the database.
            recipeDatabase.close();
        }
    }

    /**
     * Counts interstitial loads, not recipe views. Because the counter is static it carries across
     * RecipeDetail instances in the same process: loads 1 and 2 are only counted, load 3 resets it
     * to 0 and shows that ad.
     */
    private void showInterstitialEveryThird() {
        if (interstitialAd != null) {
            adShowCount++;
            if (adShowCount >= 3) {
                adShowCount = 0;
                interstitialAd.show(RecipeDetail.this);
            }
        }
    }


        public void loadInterstitialAd() {
            // Use an ad request to load a new ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,  getString(R.string.team_dz_interstitial) /* adUnitId */, adRequest,
                new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(final InterstitialAd ad) {
                            // Keeping the loaded ad lets the dismiss and failure callbacks below
                            // clear it.
                            interstitialAd = ad;
                            Log.i("RecipeDetail", "onAdLoaded");
                            // Runs on every successful load, so each opened recipe advances the
                            // counter by one.
                            showInterstitialEveryThird();
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // An interstitial is shown only once, so the reference is
                                    // dropped once it has been dismissed.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("RecipeDetail", loadAdError.getMessage());
                            interstitialAd = null;
                        }
                    });
    }


    // Fills in the views with the data from the database.
    public void bindRecipeViews() {
        nameView.setText(recipeName);
        // The image is looked up by name in the raw folder, so the stored name must match a raw
        // resource file name without its extension. getIdentifier returns 0 when there is no
        // match.
        int imageId = getResources().getIdentifier(imageResName, "raw", getPackageName());
        previewImage.setImageResource(imageId);
        prepTimeView.setText(" التحضير : " + prepTimeText);
        cookTimeView.setText(" الطبخ : " + cookTimeText);
        servesView.setText(" الضيوف : " + servesText);
        // The summary, ingredients and directions are stored as HTML and rendered as styled text.
        summaryView.setText(Html.fromHtml(summaryHtml));
        ingredientsView.setText(Html.fromHtml(ingredientsHtml));
        directionsView.setText(Html.fromHtml(directionsHtml));
    }


    // Sets the title of the ActionBar.
    public void setActionBarTitle() {
        // The title view belongs to the custom ActionBar layout set in onCreate, so this lookup
        // depends on setCustomView having run first.
        int id = getResources().getIdentifier("action_bar_title", "id", getPackageName());
        TextView title = (TextView) findViewById(id);
        title.setText(recipeName);
    }


    // This function is run whenever the device configuration is changed.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_detail);

        // Setting up the ActionBar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // Must come after setCustomView, because the title view exists only once the custom layout
        // is inflated.
        int id = getResources().getIdentifier("action_bar_title", "id", getPackageName());
        TextView title = (TextView) findViewById(id);
        title.setText(getString(R.string.recipe_detail_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setting up the rating dialog.
        AppRater.init(new AppRater.Config(6, 4));
        AppRater.recordLaunch(this);
        AppRater.showRateDialogIfNeeded(this);
        AppRater.setCallback(new AppRater.Callback() {
            @Override
            public void onYesClicked() {
                Context context = RecipeDetail.this;
                Toast.makeText(context, context.getString(R.string.yes_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelClicked() {
                Context context = RecipeDetail.this;
                Toast.makeText(context, context.getString(R.string.cancel_event), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                Context context = RecipeDetail.this;
                Toast.makeText(context, context.getString(R.string.no_event), Toast.LENGTH_SHORT).show();
            }
        });

        // Get the recipe's ID from the launching intent.
        Intent intent = getIntent();
        // The key must match the one used by the launching activity. Without the extra, the ID
        // falls back to 0.
        recipeId = intent.getIntExtra("id_for_detail", 0);

        // Getting an instance of the database and linking each text view label.
        recipeDatabase = new RecipeDatabase(this);
        nameView = (TextView) findViewById(R.id.txtRecipeName);
        prepTimeView = (TextView) findViewById(R.id.txtPrepTime);
        cookTimeView = (TextView) findViewById(R.id.txtCookTime);
        servesView = (TextView) findViewById(R.id.txtServes);
        summaryView = (TextView) findViewById(R.id.txtSummary);
        ingredientsView = (TextView) findViewById(R.id.txtIngredients);
        directionsView = (TextView) findViewById(R.id.txtDirections);
        previewImage = (ImageView) findViewById(R.id.imgPreviewDetail);
        loadingBar = (ProgressBar) findViewById(R.id.prgLoading);
        detailScroll = (ScrollView) findViewById(R.id.sclDetail);

        // Open the database.
        try {
            // The database must be open before the task starts, because doInBackground reads from
            // it straight away.
            recipeDatabase.openDatabase();
        } catch (SQLException e) {
            throw e;
        }

        // Setting up and running the RecipeLoadTask.
        RecipeLoadTask task = new RecipeLoadTask();
        task.execute();

        // The banner and the interstitial are requested only after MobileAds finishes
        // initializing, so neither loads before then.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    // Logs each adapter's status for diagnosis only, and nothing depends on it.
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }
                adView = RecipeDetail.this.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                loadInterstitialAd();
            }
        });
    }


    // Sets up the options menu in the ActionBar.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mInflater = getMenuInflater();
        mInflater.inflate(R.menu.main_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // The code that runs when a user clicks on an item in the options menu in the ActionBar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // When the back button in the ActionBar is clicked on, go to the previous activity.
            case android.R.id.home:
                finish();
                return true;

            // When the menu item "Share" is clicked on, open the default sharing action dialog.
            case R.id.mShare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
                startActivity(Intent.createChooser(share, getString(R.string.title_share_button)));
                // Breaks instead of returning true, so the share case still falls through to the
                // superclass handler.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
