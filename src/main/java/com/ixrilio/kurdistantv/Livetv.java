/*
 * Opens a window without a title bar that plays the stream at API.LIVE_URL with play, pause and
 * seek controls, and asks for playback to start as soon as the screen is created. The address is
 * read only here, so changing it affects only windows opened afterwards.
 */
package com.ixrilio.kurdistantv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the live stream (API.LIVE_URL) with media controls.
 */
public class Livetv extends Activity {

	VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.livetv);
		video = (VideoView) findViewById(R.id.video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(API.LIVE_URL));
		video.requestFocus();
		video.start();
	}
}
