/*
 * Shows a progress bar that a background task advances by 30 about once a second, then opens Home
 * and finishes. progress is shared by onCreate and the task and goes 0, 30, 60, 90, 120, so the
 * loop ends after four steps, about four seconds.
 */
package com.alrirel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

public class SplashScreen extends Activity {
	ProgressBar progressBar;
	int progress = 0;
	/**
	 * Kept so onDestroy can cancel the running task.
	 */
	AsyncTask<Void, Void, Void> progressTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		progressBar = (ProgressBar) findViewById(R.id.prgLoading);
		progressBar.setProgress(progress);
		progressTask = new SplashProgressTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotated splash starts its own task, so this one must not open Home as well.
		if (isChangingConfigurations()) {
			progressTask.cancel(false);
		}
	}

	public class SplashProgressTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The loop also stops once the task is cancelled. An interrupt only prints the trace,
			// and the loop goes on.
			while (progress < 100 && !isCancelled()) {
				try {
					Thread.sleep(1000);
					progress += 30;
					progressBar.setProgress(progress);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs only when the task was not cancelled, since a cancelled AsyncTask gets
			// onCancelled instead. That is how the cancel in onDestroy keeps Home from opening
			// twice.
			startActivity(new Intent(SplashScreen.this, Home.class));
			finish();
		}
	}
}
