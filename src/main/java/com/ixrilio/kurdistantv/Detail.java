/*
 * Shows one article. onCreate shows the title from the "titulli" extra at once, then starts a
 * getData task that fetches the article for the "id" extra off the main thread. The task then
 * fills the title, date, image and HTML body on the main thread. The loaded article is kept in
 * lajmi, and the share button reads it, so sharing is wired only once loading has finished.
 */
package com.ixrilio.kurdistantv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

/**
 * One article, loaded by the "id" extra; "titulli" is shown while it loads.
 */
public class Detail extends Activity {

	TextView titulli, data, permbajtja;
	SmartImageView foto;
	Button share;
	Kategoria lajmi;

	getData task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		titulli = (TextView) findViewById(R.id.titulli);
		data = (TextView) findViewById(R.id.data);
		permbajtja = (TextView) findViewById(R.id.permbajtja);
		foto = (SmartImageView) findViewById(R.id.foto);
		share = (Button) findViewById(R.id.share);
		// Side 0 gets right-aligned text, as the upload form's fields do.
		if (API.getSide() == 0) {
			titulli.setGravity(Gravity.RIGHT);
			data.setGravity(Gravity.RIGHT);
			permbajtja.setGravity(Gravity.RIGHT);
		}
		titulli.setText(getIntent().getStringExtra("titulli"));
		task = new getData();
		task.execute();
	}

	public class getData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			API.showProgress(Detail.this, API.getPhraseForCode("2142"));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread, so it only stores the result; the views are filled in
			// onPostExecute.
			lajmi = API.getDetail(getIntent().getStringExtra("id"));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			API.hideProgress();
			// Replaces the title taken from the extra with the one the server returned.
			titulli.setText(lajmi.title);
			data.setText(lajmi.date);
			foto.setImageUrl(lajmi.image);
			// The body arrives as HTML, so its tags become styled text instead of showing
			// literally.
			permbajtja.setText(Html.fromHtml(lajmi.content));
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					// The article's link is the shared text, and the article's title heads the
					// chooser; the chooser wraps this send intent.
					i.putExtra(Intent.EXTRA_TEXT, lajmi.link);
					startActivity(Intent.createChooser(i, lajmi.title));
				}
			});
		}
	}
}
