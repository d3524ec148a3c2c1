/*
 * Shows the registration form inside MainActivity, with the same top bar and sliding menu changes
 * as the login screen. Gender is chosen from a two-item dialog that sets the gender string. The
 * register button runs its checks in a fixed order and stops at the first failure. When every
 * check passes, RegisterT sends the fields through API.SignUp on a background thread and stores
 * the answer in auth. A success dialog leads to Home through its OK button, and a failure shows
 * API.ERROR_MESSAGE.
 */
package com.ixrilio.kurdistantv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Fragment {

	EditText name, surname, email, telephone, address, password, password2;
	Button genderbutton, register;
	boolean auth;
	String gender = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View gv = inflater.inflate(R.layout.register, null);
		MainActivity ma = (MainActivity) getActivity();
		ma.menu.setVisibility(View.GONE);
		ma.login.setVisibility(View.GONE);
		ma.logo.setVisibility(View.GONE);
		ma.titulli.setVisibility(View.VISIBLE);
		ma.titulli.setText(API.getPhraseForCode("2135").toUpperCase());
		ma.getSlidingMenu().setSlidingEnabled(false);
		name = (EditText) gv.findViewById(R.id.name);
		surname = (EditText) gv.findViewById(R.id.surname);
		telephone = (EditText) gv.findViewById(R.id.telephone);
		address = (EditText) gv.findViewById(R.id.address);
		email = (EditText) gv.findViewById(R.id.email);
		password = (EditText) gv.findViewById(R.id.password);
		password2 = (EditText) gv.findViewById(R.id.password2);

		// Side 0 right-aligns all seven fields; any other value keeps the layout's gravity.
		if (API.getSide() == 0) {
			name.setGravity(Gravity.RIGHT);
			surname.setGravity(Gravity.RIGHT);
			telephone.setGravity(Gravity.RIGHT);
			address.setGravity(Gravity.RIGHT);
			email.setGravity(Gravity.RIGHT);
			password.setGravity(Gravity.RIGHT);
			password2.setGravity(Gravity.RIGHT);
		}

		name.setHint(API.getPhraseForCode("1656"));
		surname.setHint(API.getPhraseForCode("1696"));
		telephone.setHint(API.getPhraseForCode("1637"));
		address.setHint(API.getPhraseForCode("1654"));
		email.setHint(API.getPhraseForCode("1649"));
		password.setHint(API.getPhraseForCode("1700"));
		password2.setHint(API.getPhraseForCode("1705"));

		genderbutton = (Button) gv.findViewById(R.id.gender);
		register = (Button) gv.findViewById(R.id.register);
		register.setText(API.getPhraseForCode("2135"));

		genderbutton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Opening the picker recolors the button; the register check gives it another
				// color when no gender has been chosen.
				genderbutton.setBackgroundColor(Color.parseColor("#f79623"));
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				String[] items = { API.getPhraseForCode("1872"),
						API.getPhraseForCode("1871") };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.select_dialog_item,
						items);
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								// The first item sets gender to "1" and the second to "0"; closing
								// the dialog without picking leaves gender unchanged.
								if (item == 0)
									gender = "1";
								else
									gender = "0";
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// matches("") is true only for empty text, so every field must hold at least one
				// character; spaces count.
				if (name.getText().toString().matches("")
						|| surname.getText().toString().matches("")
						|| email.getText().toString().matches("")
						|| telephone.getText().toString().matches("")
						|| address.getText().toString().matches("")
						|| password.getText().toString().matches("")
						|| password2.getText().toString().matches("")) {
					Toast.makeText(getActivity(),
							"You must fill all required fields",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!checkEmail(email.getText().toString())) {
					Toast.makeText(getActivity(),
							API.getPhraseForCode("1679"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// gender still holds the initial empty literal, so no choice was made yet. Only
				// the button color signals this; no toast is shown.
				if (gender == "") {
					genderbutton
							.setBackgroundColor(Color.parseColor("#bc3526"));
					return;
				}

				// EditText.length() is the length of the text, so "abc12" (5) is refused and
				// "abc123" (6) passes; only the first password is measured.
				if (password.length() < 6) {
					Toast.makeText(getActivity(),
							API.getPhraseForCode("1720"),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Mismatch is tested last, so a short password gets the length message even when
				// the two entries differ.
				if (!password.getText().toString()
						.equals(password2.getText().toString())) {
					Toast.makeText(getActivity(),
							API.getPhraseForCode("1721"),
							Toast.LENGTH_SHORT).show();
					return;
				}

				RegisterT task = new RegisterT();
				task.execute();
			}
		});
		return gv;
	}

	private void switchFragment(Fragment fragment) {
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
	 * Sends the form with a progress dialog shown around the call; the field values are read from
	 * the views when the background step runs.
	 */
	class RegisterT extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			API.showProgress(getActivity(), API.getPhraseForCode("2142"));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Arguments go in the order name, surname, telephone, address, email, password,
			// gender; the confirmation field is not sent.
			auth = API.SignUp(name.getText().toString(), surname.getText()
					.toString(), telephone.getText().toString(), address
					.getText().toString(), email.getText().toString(), password
					.getText().toString(), gender);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen whose activity is gone (rotated or closed) has nowhere to show the answer.
			if (getActivity() == null)
				return;
			API.hideProgress();
			// Success also shows API.ERROR_MESSAGE, with a line asking the user to wait for
			// confirmation; only pressing OK moves to Home.
			if (auth) {
				AlertDialog.Builder alerti = new AlertDialog.Builder(getActivity());
				alerti.setMessage(API.ERROR_MESSAGE
						+ "\nPlease wait until your account is confirmed.");
				alerti.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Fragment newContent = new Home();
						if (newContent != null)
							switchFragment(newContent);
					}
				});
				alerti.show();
			} else {
				AlertDialog.Builder alerti = new AlertDialog.Builder(getActivity());
				alerti.setMessage(API.ERROR_MESSAGE);
				alerti.show();
			}
		}
	}
}
