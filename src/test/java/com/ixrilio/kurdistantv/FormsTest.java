/*
 * Drives the login and registration forms through every client-side check in the order the screens
 * apply them, then through the server's answers. Each check is tripped, its toast is read, and the
 * field is corrected before the next click. Server outcomes are read from the alert dialog and
 * from the users map kept by the shared server.
 */
package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTest {

	@Test
	public void loginRefusesEmptyMalformedAndWrongPassword() throws Exception {
		MainActivity main = start("en");
		View login = openLogin(main);
		// With both fields empty, the form stops at the first check.
		click(login, R.id.login);
		assertEquals("Please enter Email and Password", ShadowToast.getTextOfLatestToast());
		// An address without "@" passes the empty check but fails the format check.
		type(login, R.id.username, "rojin.example.org");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		assertEquals("Please enter a valid Email", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "nobody@example.org");
		click(login, R.id.login);
		// A well-formed but unknown address reaches the server, and the refusal comes back as an
		// alert; the progress dialog must be gone by then.
		assertEquals("Wrong email or password", alert());
		assertFalse(API.progress.isShowing());
	}

	@Test
	public void registerChecksInOrderThenShowsTheServersAnswer() throws Exception {
		MainActivity main = start("en");
		click(openLogin(main), R.id.signup);
		waitFor(() -> main.findViewById(R.id.register) != null);
		View form = content(main);
		click(form, R.id.register);
		assertEquals("You must fill all required fields", ShadowToast.getTextOfLatestToast());
		int[] fields = { R.id.name, R.id.surname, R.id.telephone, R.id.address, R.id.email, R.id.password, R.id.password2 };
		// The email is malformed and the passwords are short and differ, so each later check can
		// be reached by fixing one field at a time.
		String[] values = { "Shilan", "Aziz", "0750123", "Sulaymaniyah", "shilan.example.org", "abc", "abd" };
		for (int i = 0; i < fields.length; i++)
			type(form, fields[i], values[i]);
		click(form, R.id.register);
		assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
		type(form, R.id.email, "shilan@example.org");
		click(form, R.id.register);
		// With a valid email but no gender picked, the gender field is coloured red instead of a
		// toast being shown.
		assertEquals(Color.parseColor("#bc3526"), ((ColorDrawable) form.findViewById(R.id.gender).getBackground()).getColor());
		click(form, R.id.gender);
		// Item 1 of the gender list is stored on the server as Title "0", as checked after
		// registration.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(form, R.id.register);
		assertEquals("The password must have at least 6 characters", ShadowToast.getTextOfLatestToast());
		type(form, R.id.password, "secret1");
		type(form, R.id.password2, "secret2");
		click(form, R.id.register);
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
		type(form, R.id.password2, "secret1");
		click(form, R.id.register);
		assertEquals("Thank you Shilan, you are registered.\nPlease wait until your account is confirmed.", alert());
		AlertDialog registered = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0", server.users.get("shilan@example.org").getString("Title"));
		// Registering the same address again must produce a second dialog, so the test waits until
		// it differs from the first one.
		click(form, R.id.register);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != registered);
		assertEquals("The email shilan@example.org is already registered", alert());
		// The first dialog's OK button returns to Home.
		registered.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.findViewById(R.id.homelista) != null);
	}
}
