/*
 * Shows the login form inside MainActivity and sends the entered credentials to the server.
 * Opening the form hides the activity's menu, login and logo controls, shows its title and locks
 * the sliding menu. The login button checks the input and then starts LoginT. LoginT calls
 * API.Login on a background thread and stores the answer in the shared auth field. onPostExecute
 * then either opens UploadArticle or shows API.ERROR_MESSAGE in a dialog. The sign-up button swaps
 * this screen for Register.
 */
package com.ixrilio.kurdistantv;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends Fragment {

	Button signup, login;
	EditText username, password;
	boolean auth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gv = inflater.inflate(R.layout.login, null);
		// The cast means this fragment works only inside MainActivity, and it reaches straight
		// into that activity's public views.
		MainActivity ma = (MainActivity) getActivity();
		ma.menu.setVisibility(View.GONE);
		ma.login.setVisibility(View.GONE);
		ma.logo.setVisibility(View.GONE);
		ma.titulli.setVisibility(View.VISIBLE);
		ma.titulli.setText(API.getPhraseForCode("1142").toUpperCase());
		ma.getSlidingMenu().setSlidingEnabled(false);
		username = (EditText) gv.findViewById(R.id.username);
		password = (EditText) gv.findViewById(R.id.password);
		login = (Button) gv.findViewById(R.id.login);
		signup = (Button) gv.findViewById(R.id.signup);

		// When API.getSide() is 0 both fields are right-aligned; any other value keeps the gravity
		// set in the layout.
		if (API.getSide() == 0) {
			username.setGravity(Gravity.RIGHT);
			password.setGravity(Gravity.RIGHT);
		}

		username.setHint(API.getPhraseForCode("1649"));
		password.setHint(API.getPhraseForCode("1700"));
		login.setText(API.getPhraseForCode("1142"));
		signup.setText(API.getPhraseForCode("1143"));

		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before any check, so it is gone whether the request
				// starts or a toast appears.
				InputMethodManager im = (InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// matches("") is true only for an empty string, so a value made only of spaces
				// gets past this check.
				if (!username.getText().toString().matches("") && !password.getText().toString().matches("")) {
					if (checkEmail(username.getText().toString())) {
						// The text is copied at click time, so edits made while the request runs
						// do not change what is sent.
						LoginT task = new LoginT(username.getText().toString(), password.getText().toString());
						task.execute();
					} else {
						Toast t = Toast.makeText(getActivity(),
								"Please enter a valid Email",
								Toast.LENGTH_SHORT);
						t.show();
					}
				} else {
					Toast t = Toast.makeText(getActivity(),
							"Please enter Email and Password",
							Toast.LENGTH_SHORT);
					t.show();
				}
			}
		});

		signup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new Register();
				if (newContent != null)
					switchFragment(newContent);
			}
		});
		return gv;
	}

	private void switchFragment(Fragment fragment) {
		// A detached fragment or a host other than MainActivity makes the switch a silent no-op.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragment);
		}
	}

	boolean checkEmail(String inputMail) {

		String eMailFilter = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";

		Pattern pattern = Pattern.compile(eMailFilter);
		Matcher matcher = pattern.matcher(inputMail);

		return matcher.matches();
	}

	/**
	 * Keeps its own copies of the credentials and runs the login call off the UI thread, with a
	 * progress dialog around it.
	 */
	class LoginT extends AsyncTask<Void, Void, Void> {
		String username, password;

		public LoginT(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			API.showProgress(getActivity(), API.getPhraseForCode("2142"));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// auth is written here on the worker thread and read in onPostExecute on the UI thread
			// once this returns.
			auth = API.Login(username, password);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen whose activity is gone (rotated or closed) has nowhere to show the answer.
			if (getActivity() == null)
				return;
			API.hideProgress();
			// On success the form is swapped for UploadArticle; otherwise the dialog shows
			// whatever API.ERROR_MESSAGE holds.
			if (auth) {
				Fragment newContent = new UploadArticle();
				if (newContent != null)
					switchFragment(newContent);
			}
			else{
				AlertDialog.Builder alerti = new AlertDialog.Builder(getActivity());
				alerti.setMessage(API.ERROR_MESSAGE);
				alerti.show();
			}
		}
	}
}
