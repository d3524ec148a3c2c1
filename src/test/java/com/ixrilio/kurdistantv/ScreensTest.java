/*
 * Covers the screens that open from Home and the upload form. Detail must show the loaded article
 * and share its link. Live TV must play the configured stream. Upload must refuse a missing field
 * and otherwise send both texts under the logged-in user's ID, then clear the form.
 */
package com.ixrilio.kurdistantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class ScreensTest extends AppTest {

	@Test
	public void detailShowsTheArticleAndSharesItsLink() throws Exception {
		MainActivity main = start("en");
		ViewGroup politics = (ViewGroup) ((ViewGroup) main.findViewById(R.id.homelista)).getChildAt(2)
				.findViewById(R.id.scrolllinear);
		// The first item in the Politics row is article 103, whose link the share checks later.
		politics.getChildAt(0).performClick();
		Detail detail = open(main, Detail.class);
		assertEquals("Ministers meet on the new water plan", detail.titulli.getText().toString());
		// The date appears only after the background load, so the test waits for it.
		waitFor(() -> detail.data.getText().length() > 0);
		assertEquals("2026-12-02 11:00", detail.data.getText().toString());
		assertTrue(detail.permbajtja.getText().toString().startsWith("Ministers meet on the new water plan."));
		detail.share.performClick();
		// Sharing starts a chooser, and the send intent is the chooser's EXTRA_INTENT.
		Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(server.url() + "/article/103", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void liveTvPlaysTheStreamSetting() throws Exception {
		MainActivity main = start("en");
		// Set before the click, because Livetv reads the address when it is created.
		API.LIVE_URL = server.url() + "/live";
		main.findViewById(R.id.livetv).performClick();
		Livetv live = open(main, Livetv.class);
		ShadowVideoView video = shadowOf((VideoView) live.findViewById(R.id.video));
		assertEquals(server.url() + "/live", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void uploadSendsTitleAndTextForTheLoggedInUser() throws Exception {
		MainActivity main = start("kurs");
		// The account is created directly through API, so login can succeed without going through
		// the form.
		assertTrue(API.SignUp("Rojin", "Ahmed", "0750", "Erbil", "rojin@example.org", "secret1", "0"));
		View login = openLogin(main);
		type(login, R.id.username, "rojin@example.org");
		type(login, R.id.password, "secret1");
		click(login, R.id.login);
		// A successful login replaces the content with the upload form, which has the send button.
		waitFor(() -> content(main).findViewById(R.id.send) != null);
		EditText title = (EditText) content(main).findViewById(R.id.title);
		EditText text = (EditText) content(main).findViewById(R.id.text);
		int uploads = server.uploads.size();
		title.setText("بەفر لە دهۆک");
		content(main).findViewById(R.id.send).performClick();
		assertEquals("Please enter Title and Text", ShadowToast.getTextOfLatestToast());
		// A refused send must not reach the server.
		assertEquals(uploads, server.uploads.size());
		text.setText("The first snow fell today.");
		content(main).findViewById(R.id.send).performClick();
		assertEquals("Article \"بەفر لە دهۆک\" received; you have sent 1.", alert());
		JSONObject upload = server.uploads.get(uploads);
		assertEquals("بەفر لە دهۆک", upload.getString("Title"));
		assertEquals("The first snow fell today.", upload.getString("Content"));
		// The upload carries the server's ID for the logged-in account.
		assertEquals(server.users.get("rojin@example.org").getString("ID"), upload.getString("UserID"));
		// The title is cleared only because the server accepted the upload.
		assertEquals("", title.getText().toString());
	}
}
