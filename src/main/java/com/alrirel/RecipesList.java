/*
 * Shows a searchable recipe list inside a screen with a navigation drawer, an options menu and a
 * banner ad. onCreate opens the database and starts a LoadRecipesTask. Each task runs loadRecipes
 * off the UI thread: it queries the database and posts the new parallel arrays to the UI thread,
 * and onPostExecute then shows either the list or the empty-result alert. The Search button stores
 * the typed text in searchQuery, reopens the database and starts another task, and loadsRunning
 * makes the last task to finish close it. A row tap opens the detail screen with the recipe id at
 * that position.
 */
package com.alrirel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrirel.halawiyat.ui.activities.HalawiyatMainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;

import database.RecipeDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Lists recipes from RecipeDatabase that match searchQuery. Loading runs in LoadRecipesTask, and
 * results go into parallel arrays read by the adapter and the click listener.
 */
public class RecipesList extends AppCompatActivity {

	/**
	 * The four arrays are parallel: index i in each describes the same row. loadRecipes replaces
	 * all four together.
	 */
	RecipeDatabase dbHelper;
	int[] recipeIds;
	String[] recipeNames;
	String[] imageNames;
	String[] cookTimes;
	ImageView searchNavImage;
	Button searchButton;
	EditText searchEdit;
	LinearLayout searchForm;
	ListView recipeList;
	ProgressBar loadingBar;
	TextView alertText;
	/**
	 * Rows from the last search, each read as id, name, image name and cook time at indexes 0 to
	 * 3. It is written from the task's background thread, and loadRecipes builds the arrays from
	 * it.
	 */
	ArrayList<ArrayList<Object>> recipeRows;
	RecipeAdapter adapter;
	/**
	 * Starts empty, so the first load from onCreate passes an empty query to searchRecipes. The
	 * Search button overwrites it before each later load.
	 */
	String searchQuery = "";
	/**
	 * Loads started and not yet ended. Only the last to end closes the database.
	 */
	int loadsRunning = 0;

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private ActionBarDrawerToggle drawerToggle;
	private AdView adView;

	/**
	 * Runs on the task's background thread and writes only to local arrays, each sized to the row
	 * count, so 3 rows give arrays of length 3 filled from index 0 to 2. Column 0 goes through
	 * toString and parseInt, so a non-numeric id throws NumberFormatException. Image names are
	 * trimmed because getView looks them up as resource names.
	 */
	public void loadRecipes(String query) {
		recipeRows = dbHelper.searchRecipes(query);
		final int[] recipeIds = new int[recipeRows.size()];
		final String[] recipeNames = new String[recipeRows.size()];
		final String[] imageNames = new String[recipeRows.size()];
		final String[] cookTimes = new String[recipeRows.size()];
		for (int i = 0; i < recipeRows.size(); i++) {
			ArrayList<Object> row = recipeRows.get(i);
			recipeIds[i] = Integer.parseInt(row.get(0).toString());
			recipeNames[i] = row.get(1).toString();
			imageNames[i] = row.get(2).toString().trim();
			cookTimes[i] = row.get(3).toString();
		}
		// Swapped on the UI thread, with the adapter told, so the shown rows and a tap never read
		// half-replaced arrays.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RecipesList.this.recipeIds = recipeIds;
				RecipesList.this.recipeNames = recipeNames;
				RecipesList.this.imageNames = imageNames;
				RecipesList.this.cookTimes = cookTimes;
				// Makes an already attached ListView redraw from the new arrays. On the first load
				// the adapter is only attached later, in onPostExecute.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always starts Home as a new screen and finishes this one, whatever screen opened
		// the list.
		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_list);

		// Replaces the action bar content with a custom layout. Its title view is then found by id
		// name through getIdentifier and given the app name.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar);

		TextView titleTextView = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", getPackageName()));
		titleTextView.setText(getString(R.string.app_name));

		// The adapter exists before any load starts, because loadRecipes calls
		// notifyDataSetChanged on it.
		dbHelper = new RecipeDatabase(this);
		adapter = new RecipeAdapter(this);
		searchNavImage = (ImageView) findViewById(R.id.imgSearchNav);
		searchButton = (Button) findViewById(R.id.btnSearch);
		searchEdit = (EditText) findViewById(R.id.edtSearch);
		searchForm = (LinearLayout) findViewById(R.id.lytSearchForm);
		recipeList = (ListView) findViewById(R.id.listRecipes);
		loadingBar = (ProgressBar) findViewById(R.id.prgLoading);
		alertText = (TextView) findViewById(R.id.txtAlert);
		// createDatabase must run before openDatabase. An IOException is turned into an unchecked
		// Error, which nothing here catches.
		try {
			dbHelper.createDatabase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		// An SQLException from opening is rethrown unchanged.
		try {
			dbHelper.openDatabase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// This first load uses the still empty searchQuery. The task's constructor runs here on
		// the UI thread, so the load is counted and the progress bar shown before any background
		// work starts.
		new LoadRecipesTask().execute();

		recipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Ignores repeated taps for one second after opening a recipe
			private boolean clickEnabled = true;

			@Override
			public void onItemClick(AdapterView<?> a, final View v, int position, long id) {

				if (clickEnabled) {
					clickEnabled = false;
					Intent intent = new Intent(RecipesList.this, RecipeDetail.class);
					// The position indexes recipeIds, which lines up with the row that the adapter
					// drew from recipeNames at the same index.
					intent.putExtra("id_for_detail", recipeIds[position]);
					startActivity(intent);
					// Re-enabled by a Runnable posted on the tapped row view 1000 ms later, so
					// every tap within that second is dropped.
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							clickEnabled = true;
						}
					}, 1000L);
				}

			}

		});
		searchNavImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the search form. When it is hidden it is shown and the icon becomes
				// nav_down; otherwise it is hidden and the icon becomes nav_up.
				if (searchForm.getVisibility() == View.GONE) {
					searchForm.setVisibility(View.VISIBLE);
					searchNavImage.setImageResource(R.drawable.nav_down);
				} else {
					searchForm.setVisibility(View.GONE);
					searchNavImage.setImageResource(R.drawable.nav_up);
				}

			}

		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is taken as typed, with no trimming or empty check, and is read by the
				// new task once its background work starts.
				searchQuery = searchEdit.getText().toString();
				// Reopened here because the last finished load closes the database in onPostExecute.
				try {
					dbHelper.openDatabase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				new LoadRecipesTask().execute();
			}

		});

		// The ad is requested only inside this callback, after the Mobile Ads SDK reports
		// initialization. Each adapter's description and latency is logged first.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {

			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyApp", String.format(
							"Adapter name: %s, Description: %s, Latency: %d",
							adapterClass, status.getDescription(), status.getLatency()));
				}
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				adView.loadAd(adRequest);

			}
		});

		// The toggle ties the drawer to the action bar's home button. syncState sets the icon to
		// match the drawer's current state, and onOptionsItemSelected hands home-button taps to
		// the toggle.
		drawerLayout = findViewById(R.id.activity_main);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		navigationView = findViewById(R.id.nv);
		// Each drawer item starts one screen or one outside action. The listener always returns
		// true, which marks the item as selected, and the drawer is not closed here.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				Intent intent;

				switch (item.getItemId()) {
				case R.id.homeapp:
					intent = new Intent(RecipesList.this, Home.class);
					startActivity(intent);
					break;

				case R.id.halawiyatcategory:
					// Starts a new instance of this same list on top of the current one, with its
					// own empty searchQuery.
					intent = new Intent(RecipesList.this, RecipesList.class);
					startActivity(intent);
					break;

				case R.id.webview_halawiyat:
					intent = new Intent(RecipesList.this, HalawiyatMainActivity.class);
					startActivity(intent);
					break;

				case R.id.about:
					startActivity(new Intent(RecipesList.this, AboutApp.class));
					break;

				case R.id.contactUs:
					// Builds a feedback email with recipient, subject and greeting text, and lets
					// the user pick the mail app through a chooser.
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/email");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Feedback));
					intent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.Dear));
					startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)));
					break;

				case R.id.rateMe:
					// Opens this app's own store page by package name. If no app handles market
					// links, a toast is shown in place of the ActivityNotFoundException.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);

					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.otherApp1:
					try {
						// Launches the other app if it is installed, otherwise opens its store
						// page. The next four items repeat this pattern with different package
						// names.
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.one");
						if (launchIntent != null) {
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launchIntent.setData(Uri.parse("market://details?id=com.example.otherapp.one"));
						}
						startActivity(launchIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.otherApp2:
					try {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.recipes.marocaines");
						if (launchIntent != null) {
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launchIntent.setData(Uri.parse("market://details?id=com.recipes.marocaines"));
						}
						startActivity(launchIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.otherApp3:
					try {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.three");
						if (launchIntent != null) {
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launchIntent.setData(Uri.parse("market://details?id=com.example.otherapp.three"));
						}
						startActivity(launchIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.otherApp4:
					try {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.four");
						if (launchIntent != null) {
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launchIntent.setData(Uri.parse("market://details?id=com.example.otherapp.four"));
						}
						startActivity(launchIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.otherApp5:
					try {
						Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.otherapp.five");
						if (launchIntent != null) {
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							launchIntent.setData(Uri.parse("market://details?id=com.example.otherapp.five"));
						}
						startActivity(launchIntent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.mystore:
					try {
						// Opens a store search for apps by one publisher, with the same toast if
						// no app can handle it.
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://search?q=pub:Example Publisher"));
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.couldnt_launch_market, Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.privacyPolicy:
					try {
						// Reuses the uri and goToMarket variables declared in the rateMe case,
						// since all cases of a switch share one scope. Here they open the policy
						// page, and the toast reports a missing browser.
						uri = Uri.parse("http://privacy.example/policy");
						goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(RecipesList.this, R.string.no_browser_web, Toast.LENGTH_SHORT)
							.show();
					}
					break;
				}

				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Share sends a text from resources through a chooser. Exit starts the launcher home
		// screen without finishing this activity. Any other item goes to the drawer toggle first,
		// so the home button opens the drawer, and only then to super.
		if (item.getItemId() == R.id.mShare) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share_button));
			startActivity(Intent.createChooser(intent, getString(R.string.title_share_button)));
		} else if (item.getItemId() == R.id.exit) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else {
			if (drawerToggle.onOptionsItemSelected(item))
				return true;
			else
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Create every instance on the UI thread. Its constructor changes views and increments
	 * loadsRunning, and onPostExecute also runs on that thread, so the counter is only touched
	 * from one thread.
	 */
	public class LoadRecipesTask extends AsyncTask<Void, Void, Void> {
		LoadRecipesTask() {
			loadsRunning++;
			// The bar is only made visible when it is not already on screen, and the alert is
			// hidden at the same time. This clears a previous "no results" state before the new
			// load.
			if (!loadingBar.isShown()) {
				loadingBar.setVisibility(View.VISIBLE);
				alertText.setVisibility(View.GONE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// searchQuery is read when the background work starts, not when the task was created.
			loadRecipes(searchQuery);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// loadRecipes posts the array swap before doInBackground returns, so that swap is
			// queued ahead of this method and recipeIds holds the new result here.
			loadingBar.setVisibility(View.GONE);
			// A non-empty result shows the list and attaches the adapter. An empty one shows the
			// alert, and the list is not hidden here.
			if (recipeIds.length > 0) {
				recipeList.setVisibility(View.VISIBLE);
				recipeList.setAdapter(adapter);
			} else {
				alertText.setVisibility(View.VISIBLE);
			}
			// Closed once no other load is running. Any new load must reopen it first, as the
			// Search button does.
			if (--loadsRunning == 0) {
				dbHelper.close();
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Reads the arrays of its RecipesList directly rather than holding its own copy.
	 */
	class RecipeAdapter extends BaseAdapter {
		/**
		 * Used in getView to resolve image names against this package's resources.
		 */
		private Context context;
		private LayoutInflater inflater;

		public RecipeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows recipeNames, which stays null until the first swap in
			// loadRecipes, so the list has 0 rows before then.
			return recipeNames != null ? recipeNames.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Item and id are both just the position; callers look data up in the arrays.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View itemView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is passed in, so findViewById only
			// runs when a row is first inflated.
			ViewHolder holder;
			if (itemView == null) {
				itemView = inflater.inflate(R.layout.row, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) itemView.findViewById(R.id.txtRecipeName);
				holder.timeView = (TextView) itemView.findViewById(R.id.txtReadyIn);
				holder.imageView = (ImageView) itemView.findViewById(R.id.imgPreview);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			// Each array is checked on its own for null and length. A position past its end gets a
			// fallback text or image in place of an exception.
			if (recipeNames != null && position < recipeNames.length) {
				holder.nameView.setText(recipeNames[position]);
			} else {
				holder.nameView.setText("Unknown Recipe");
			}

			if (cookTimes != null && position < cookTimes.length) {
				// The cook time is shown after a fixed label.
				holder.timeView.setText("وقت الطبخ : " + cookTimes[position]);
			} else {
				holder.timeView.setText("Unknown Cook Time");
			}

			if (imageNames != null && position < imageNames.length) {
				// Looks up the trimmed image name among this package's raw resources and shows the
				// resource found.
				int resId = context.getResources().getIdentifier(imageNames[position], "raw", context.getPackageName());
				holder.imageView.setImageResource(resId);
			} else {
				holder.imageView.setImageResource(R.drawable.no_image);
			}

			return itemView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Holds a row's three child views. It is stored as the row's tag so a recycled row skips
		 * the lookups.
		 */
		static class ViewHolder {
			TextView nameView;
			TextView timeView;
			ImageView imageView;
		}
	}
}
