/*
 * Checks the recipe list, its search and the detail screen against the bundled recipe database.
 * The app loads on background threads, so waitUntil polls a condition while idling the main
 * looper, and list, search and detail each wait on a view that changes when a load ends. holdLoads
 * blocks AsyncTask's serial executor to catch a search mid-load. rows turns every adapter row into
 * text, so whole lists compare as one string, and tapRow returns the intent a row tap starts.
 */
package com.alrirel;

import static com.alrirel.HomeTest.next;
import static com.alrirel.HomeTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
	/**
	 * Idles the main looper while the app's background tasks run on their own threads.
	 */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 200 tries of 50 ms give a load about ten seconds before the assertion fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Starts RecipesList and waits for its list to load.
	 */
	static RecipesList list(Intent intent) throws InterruptedException {
		RecipesList list = start(RecipesList.class, intent);
		loaded(list);
		return list;
	}

	static void loaded(RecipesList list) throws InterruptedException {
		// A GONE progress bar is taken as the sign that the list's load has ended.
		waitUntil(() -> list.findViewById(R.id.prgLoading).getVisibility() == View.GONE);
	}

	static void search(RecipesList list, String text) throws InterruptedException {
		startSearch(list, text);
		loaded(list);
	}

	static void startSearch(RecipesList list, String text) {
		((TextView) list.findViewById(R.id.edtSearch)).setText(text);
		list.findViewById(R.id.btnSearch).performClick();
	}

	/**
	 * Returns once the list loads started so far have run their queries, and holds later ones until
	 * the latch is counted down.
	 */
	static CountDownLatch holdLoads() throws InterruptedException {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in the order queued, so this task starts only
		// after the loads already queued have run. While it waits on release, every later task on
		// that executor is held, for at most ten seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		started.await();
		return release;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The rows the list's adapter gives, each as "name | cook time".
	 */
	static String rows(RecipesList list) {
		ListView listView = list.findViewById(R.id.listRecipes);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// getView with no recycled view builds a fresh row from the adapter's data, whatever
			// the ListView has laid out.
			View row = listView.getAdapter().getView(i, null, listView);
			// Every row must have its recipe image loaded.
			assertNotNull(((ImageView) row.findViewById(R.id.imgPreview)).getDrawable());
			rows.append(text(row, R.id.txtRecipeName)).append(" | ").append(text(row, R.id.txtReadyIn)).append('\n');
		}
		return rows.toString();
	}

	static Intent tapRow(RecipesList list, int position) {
		ListView listView = list.findViewById(R.id.listRecipes);
		listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
		return next(list);
	}

	/**
	 * Starts RecipeDetail and waits for its recipe to load.
	 */
	static RecipeDetail detail(Intent intent) throws InterruptedException {
		RecipeDetail detail = start(RecipeDetail.class, intent);
		waitUntil(() -> detail.findViewById(R.id.sclDetail).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Expected rows in id order, as ORDER BY id returns them; the cook time label is part of each
	 * row.
	 */
	static final String MAKROUT = "مقروط بالتمر | وقت الطبخ : 20 دقيقة\n";
	static final String ALL = "كسكس بالخضر | وقت الطبخ : 60 دقيقة\n"
			+ "حريرة | وقت الطبخ : 45 دقيقة\n"
			+ "طاجين الدجاج بالزيتون | وقت الطبخ : 50 دقيقة\n"
			+ MAKROUT;

	@Test
	public void listShowsEveryBundledRecipe() throws Exception {
		assertEquals(ALL, rows(list(null)));
		// The database made by the first start is kept.
		assertEquals(ALL, rows(list(null)));
	}

	@Test
	public void searchFormTogglesAndNarrowsTheList() throws Exception {
		RecipesList list = list(null);
		View form = list.findViewById(R.id.lytSearchForm);
		list.findViewById(R.id.imgSearchNav).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		list.findViewById(R.id.imgSearchNav).performClick();
		assertEquals(View.GONE, form.getVisibility());

		View alert = list.findViewById(R.id.txtAlert);
		// The search matches part of a name, and only the fourth recipe contains this word.
		search(list, "مقروط");
		assertEquals(MAKROUT, rows(list));

		search(list, "بيتزا");
		// A search with no hits shows the alert view.
		assertEquals(View.VISIBLE, alert.getVisibility());

		// An empty search becomes a LIKE pattern that matches every row, so all rows return and
		// the alert hides.
		search(list, "");
		assertEquals(ALL, rows(list));
		assertEquals(View.GONE, alert.getVisibility());
	}

	@Test
	public void searchesWhileAnotherLoadRuns() throws Exception {
		RecipesList list = list(null);
		startSearch(list, "مقروط");
		// Returns once the first search's query has run; its result waits on the main looper, and
		// any later load is held.
		CountDownLatch release = holdLoads();
		// Until the search's load ends, the rows shown are the ones tapped.
		assertEquals(3, tapRow(list, 2).getIntExtra("id_for_detail", 0));
		// A second search waits behind the first, which must leave it the database.
		startSearch(list, "حريرة");
		// Idling delivers the first search's result while the second search is still held.
		loaded(list);
		assertEquals(MAKROUT, rows(list));
		// Releasing lets the held search run and replace the rows.
		release.countDown();
		waitUntil(() -> rows(list).equals("حريرة | وقت الطبخ : 45 دقيقة\n"));
	}

	@Test
	public void anEarlierListKeepsItsRowsWhenTheDrawerOpensAnother() throws Exception {
		RecipesList first = list(null);
		search(first, "مقروط");
		// The list opened from the drawer shows every recipe, while the first list keeps its
		// filtered rows and their ids.
		assertEquals(ALL, rows(list(HomeTest.drawer(first, R.id.halawiyatcategory))));
		assertEquals(MAKROUT, rows(first));
		// Row 0 of the filtered first list is the fourth recipe, so its id is 4.
		assertEquals(4, tapRow(first, 0).getIntExtra("id_for_detail", 0));
	}

	@Test
	public void rowTapOpensThatRecipesDetail() throws Exception {
		Intent intent = tapRow(list(null), 2);
		assertEquals(RecipeDetail.class.getName(), intent.getComponent().getClassName());
		// Rows come in id order, so row 2 opens id 3.
		assertEquals(3, intent.getIntExtra("id_for_detail", 0));
	}

	@Test
	public void detailShowsTheRecipeWithItsHtmlAsText() throws Exception {
		// Row 1 is the second recipe in id order.
		RecipeDetail detail = detail(tapRow(list(null), 1));
		View screen = detail.getWindow().getDecorView();
		assertEquals("حريرة", text(screen, R.id.action_bar_title));
		assertEquals("حريرة", text(screen, R.id.txtRecipeName));
		assertEquals(" التحضير : 20 دقيقة", text(screen, R.id.txtPrepTime));
		assertEquals(" الطبخ : 45 دقيقة", text(screen, R.id.txtCookTime));
		assertEquals(" الضيوف : 4", text(screen, R.id.txtServes));
		// Trimmed because converting HTML to text can add line breaks around a paragraph.
		assertEquals("الحريرة حساء غني يقدم في رمضان.", text(screen, R.id.txtSummary).trim());
		assertTrue(text(screen, R.id.txtIngredients).startsWith("200 غ عدس\nطماطم مرحية"));
		// No '<' left shows that the directions' HTML was rendered rather than shown as source.
		assertFalse(text(screen, R.id.txtDirections).contains("<"));
		assertNotNull(((ImageView) detail.findViewById(R.id.imgPreviewDetail)).getDrawable());
	}

	/**
	 * Counts the "The ad was shown." log lines written under the tag TAG.
	 */
	static long adsShown() {
		return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.equals("The ad was shown.")).count();
	}

	@Test
	public void detailShowsEveryThirdLoadedInterstitial() throws Exception {
		Intent intent = tapRow(list(null), 0);
		// The count carries over from earlier RecipeDetail screens in this process.
		for (int i = 0; i < 3 && adsShown() == 0; i++) {
			detail(intent);
		}
		assertEquals(1, adsShown());
		detail(intent);
		detail(intent);
		assertEquals(1, adsShown());
		detail(intent);
		assertEquals(2, adsShown());
	}
}
