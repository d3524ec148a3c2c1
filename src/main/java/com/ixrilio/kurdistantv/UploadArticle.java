/*
 * Article form for a logged-in user. onCreateView sets up the shared header and menu for this
 * screen and binds the Send button. Send validates both fields, then an UploadT task posts the
 * title and text off the main thread. The task stores the server's yes or no in auth, clears the
 * form only on success, and shows API.ERROR_MESSAGE in a dialog in either case.
 */
package com.ixrilio.kurdistantv;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Article form shown after login: title and text are sent for the logged-in user.
 */
public class UploadArticle extends Fragment {

	EditText title, text;
	Button send;
	boolean auth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gv = inflater.inflate(R.layout.uploadarticle, null);
		MainActivity ma = (MainActivity) getActivity();
		// The header shows the menu button and the upper-cased "upload" title, and hides login,
		// logo and share.
		ma.menu.setVisibility(View.VISIBLE);
		ma.login.setVisibility(View.GONE);
		ma.logo.setVisibility(View.GONE);
		ma.share.setVisibility(View.GONE);
		ma.titulli.setVisibility(View.VISIBLE);
		ma.titulli.setText(getString(R.string.upload).toUpperCase());
		ma.getSlidingMenu().setSlidingEnabled(true);
		title = (EditText) gv.findViewById(R.id.title);
		text = (EditText) gv.findViewById(R.id.text);
		send = (Button) gv.findViewById(R.id.send);

		if (API.getSide() == 0) {
			title.setGravity(Gravity.RIGHT);
			text.setGravity(Gravity.RIGHT);
		}

		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each field must be non-empty; a single space counts as text.
				if (!title.getText().toString().matches("") && !text.getText().toString().matches("")) {
					UploadT task = new UploadT(title.getText().toString(), text.getText().toString());
					task.execute();
				} else {
					Toast.makeText(getActivity(), "Please enter Title and Text",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return gv;
	}

	/**
	 * Holds copies of the two texts taken when Send was pressed, so later edits do not change what
	 * is sent.
	 */
	class UploadT extends AsyncTask<Void, Void, Void> {
		String title, text;

		public UploadT(String title, String text) {
			this.title = title;
			this.text = text;
		}

		@Override
		protected void onPreExecute() {
			API.showProgress(getActivity(), API.getPhraseForCode("2142"));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Written off the main thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground returns.
			auth = API.uploadArticle(title, text);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen whose activity is gone (rotated or closed) has nowhere to show the answer.
			if (getActivity() == null)
				return;
			API.hideProgress();
			// A refused upload keeps the typed text so it can be sent again.
			if (auth) {
				UploadArticle.this.title.setText("");
				UploadArticle.this.text.setText("");
			}
			// The same dialog shows the server's message whether or not the upload was accepted.
			AlertDialog.Builder alerti = new AlertDialog.Builder(getActivity());
			alerti.setMessage(API.ERROR_MESSAGE);
			alerti.show();
		}
	}
}
