/*
 * Hosts the auction site in a WebView and plays the live lane audio that the page announces
 * through a JavaScript bridge registered as "Android". Bridge calls in JsObject move to the UI
 * thread and either update the location and lane headers or pass a stream URL or keyword to
 * playMediaPlayerAudio, which drives one shared MediaPlayer through startAudio and stopAudio.
 * shouldOverrideUrlLoading sorts each in-site navigation into login, dashboard or bidding page,
 * and those flags, with mIsUserPressedBack and isLogOff, decide what the back button does. Audio
 * focus changes, system volume broadcasts and the toggle button all write isAudioMute, which
 * startAudio reads once playback is prepared. A connectivity receiver reloads the page when a
 * network connects.
 */
package com.dallaza.auctionnowv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.Locale;

public class PlayerActivity extends AppCompatActivity {

	WebView webview;
	int mVolume = 0;
	/**
	 * Last media volume seen by volumeButtonChangeReceiver, compared with the next broadcast to
	 * detect an increase; it starts at 0, so the first nonzero broadcast counts as an increase.
	 */
	int mDeviceVolume = 0;
	/**
	 * Retries made by the error listener for the current stream; reset to 0 on each
	 * playMediaPlayerAudio call and capped by MAX_PLAY_RETRIES.
	 */
	int counter = 0;
	static final int MAX_PLAY_RETRIES = 10;
	/**
	 * Applied when loadWebView gets false and in postredirecturl; loadWebView(true) never restores
	 * the default agent, so once set it stays for later loads.
	 */
	String newUA = "AndroidApp";
	ImageView audioToggel;
	/**
	 * isAudioBuild is true only when launched with a non-empty URL extra, and then back simply
	 * finishes; isLogOff blocks a second logout until an intercepted login URL clears it.
	 */
	boolean isDashBoardAvailable = false, isBiddingPageVisible = false, mIsUserPressedBack = false, isAudioBuild = false, isAudioMute = false,isLogOff=false;


	/**
	 * audio_stream is the stream currently in use; auctio_now_sales_list keeps the last
	 * intercepted dashboard URL for onBackButtonPressed.
	 */
	String lane_str, location_str, audio_stream, auction_now_url, auctio_now_sales_list;
	TextView LaneHeader, locationHeader, logout_btn;
	RelativeLayout location_lane_layout;
	AudioManager audioManager;
	/**
	 * Receives the time, URL and cookies of every finished page.
	 */
	StringBuilder log_string = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		webview = findViewById(R.id.auction_now_webview);
		logout_btn=findViewById(R.id.logout_btn);
		location_lane_layout = findViewById(R.id.location_lane_layout);
		locationHeader = findViewById(R.id.location_header);
		LaneHeader = findViewById(R.id.lane_header);
		audioToggel = findViewById(R.id.audio_toggle_button);
		counter = 0;
		logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the bidding page logout goes through the page's clearSession script, and the
				// postClearSession bridge method is what loads the logout URL; elsewhere the
				// logout URL is loaded directly.
				if(isBiddingPageVisible){
					webview.loadUrl("javascript:clearSession()");

					isDashBoardAvailable=false;
					isBiddingPageVisible=false;

					location_lane_layout.setVisibility(View.GONE);
					audioToggel.setVisibility(View.GONE);
					logout_btn.setVisibility(View.GONE);

					stopAudio();
				}else{
					location_lane_layout.setVisibility(View.GONE);
					audioToggel.setVisibility(View.GONE);
					logout_btn.setVisibility(View.GONE);

					auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
					loadWebView(true);
				}


			}
		});
		audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));

		// A non-empty extra opens that URL with the app user agent; otherwise the locale-specific
		// login page opens with the default agent.
		auction_now_url = getIntent().getStringExtra("auction_now_url");
		if (auction_now_url != null && auction_now_url.length() > 0) {
			isAudioBuild = true;
			loadWebView(false);
		} else {
			auction_now_url = getString(R.string.base_url) + getString(R.string.impact_login_url, getDeviceLocale());
			loadWebView(true);
		}

		mVolume = 100;

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStatusReceiver, intentFilter);

		IntentFilter volumeChangeFilter = new IntentFilter();
		volumeChangeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
		registerReceiver(volumeButtonChangeReceiver, volumeChangeFilter);

		audioToggel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// audioManager is assigned further down, but a click can only arrive after
				// onCreate returns. Unmuting asks for focus again because an earlier focus loss is
				// what muted it; muting only zeroes the volume and leaves the player running.
				if(isAudioMute){
					audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
					mp.setVolume(1.0f,1.0f);
					if(!mp.isPlaying())
						mp.start();
					isAudioMute=false;
				}else{
					audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
					mp.setVolume(0.0f,0.0f);
					isAudioMute=true;
				}

			}
		});
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * One player serves every stream, reused through reset in startAudio and stopAudio and
	 * released in onDestroy.
	 */
	private MediaPlayer mp = new MediaPlayer();
	private AudioManager.OnAudioFocusChangeListener focusChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {

					switch (focusChange) {

						case (AudioManager.AUDIOFOCUS_GAIN):
							Log.d("4-->" + isAudioMute, "AUDIOFOCUS_GAIN");
							// Resume your media player here
							if (!isAudioMute) {
								mp.setVolume(1.0f, 1.0f);
								if(isBiddingPageVisible)
									mp.start();
							}else{
								mp.setVolume(0.0f,0.0f);
								audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));

							}


							break;

						case (AudioManager.AUDIOFOCUS_LOSS):
							// A permanent loss is turned into a user mute so the icon and flag
							// agree; playback resumes only when the toggle is pressed, which asks
							// for focus again.
							mp.setVolume(0f,0f);
							audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
							isAudioMute=true;
							Log.d("3", "AUDIOFOCUS_LOSS");
							break;

						case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT):
							Log.d("2", "AUDIOFOCUS_LOSS_TRANSIENT");

							// A transient loss pauses only audible playback, and the GAIN case
							// restarts it.
							if (!isAudioMute)
								mp.pause();
							break;

						case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK):
							// Lower the volume
							mp.setVolume(0.2f, 0.2f);
							Log.d("1", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

							break;
					}
				}
			};

	/**
	 * Drives playMediaPlayerAudio with a fixed stream, and lets header taps send the "true"
	 * keyword or a second URL.
	 */
	private void temporaryAudioTestingCode() {

		String audio_stream = "rtsp://audio.example:1935/live/london-lane1-qas-audio";
		playMediaPlayerAudio(audio_stream);


		locationHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				playMediaPlayerAudio("true");
			}
		});

		LaneHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playMediaPlayerAudio("rtsp://wowzaec2demo.streamlock.net/vod/mp4:BigBuckBunny_115k.mov");
			}
		});
	}


	/**
	 * Keeps en-us, fr-ca and en-ca as they are; any other tag maps to fr-ca if French and to en-ca
	 * otherwise. Example: "fr-FR" becomes "fr-fr" and then fr-ca, while "de-DE" or "en-GB" become
	 * en-ca.
	 */
	private String getDeviceLocale() {
		String deviceLocale = Locale.getDefault().toLanguageTag().toLowerCase();
		if (!deviceLocale.equalsIgnoreCase("en-us") && !deviceLocale.equalsIgnoreCase("fr-ca") && !deviceLocale.equalsIgnoreCase("en-ca")) {
			if (deviceLocale.toLowerCase().startsWith("fr"))
				deviceLocale = "fr-ca";
			else
				deviceLocale = "en-ca";
		}
		return deviceLocale;
	}

	/**
	 * Resets settings, bridge, history and cache, then loads auction_now_url, so callers must set
	 * auction_now_url first; false switches to newUA.
	 */
	private void loadWebView(boolean shouldLoadForDesktop) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(false);
		webview.addJavascriptInterface(new JsObject(this), "Android");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebView.setWebContentsDebuggingEnabled(true);
		// With history cleared, WebView back navigation is not used; back is handled through the
		// page flags.
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance()
					.setAcceptThirdPartyCookies(webview, true);
		} else {
			CookieManager.getInstance()
					.setAcceptCookie(true);
		}
		if (!shouldLoadForDesktop)
			webview.getSettings().setUserAgentString(newUA);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				CookieManager cookieManager = CookieManager.getInstance();
				String cookies = cookieManager.getCookie(url);

				log_string.append("\n").append(new Date().toString()).append("\n").append(url).append("\n").append("\n").append(cookies).append("\n");
				Log.d("Player Activity", "url: " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

				// A URL whose host differs from base_url's host opens in another app, and
				// returning true keeps it out of the WebView.
				if (!Uri.parse(getString(R.string.base_url)).getHost().equals(request.getUrl().getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
					return true;
				}
				// Same-host URLs are loaded explicitly and then sorted by substring in this order,
				// so a URL containing both "login" and "dashboard" counts as the login page.
				view.loadUrl(request.getUrl().toString());
				String overrideURL = request.getUrl().toString();
				if(overrideURL.toLowerCase().contains("login")){
					isDashBoardAvailable=false;
					isBiddingPageVisible=false;
					mIsUserPressedBack=false;
					isLogOff=false;

					location_lane_layout.setVisibility(View.GONE);
					audioToggel.setVisibility(View.GONE);
					logout_btn.setVisibility(View.GONE);
				}else if(overrideURL.toLowerCase().contains("dashboard")){
					auctio_now_sales_list=overrideURL;
					isDashBoardAvailable=true;
					isBiddingPageVisible=false;
					mIsUserPressedBack=false;

					location_lane_layout.setVisibility(View.GONE);
					audioToggel.setVisibility(View.GONE);
					logout_btn.setVisibility(View.VISIBLE);
				}else if(overrideURL.toLowerCase().contains("index_mobile?auctions=")){
					isDashBoardAvailable=false;
					isBiddingPageVisible=true;
					mIsUserPressedBack=false;

					// The audio toggle stays hidden here; playMediaPlayerAudio shows it once a
					// stream is handled.
					location_lane_layout.setVisibility(View.VISIBLE);
					logout_btn.setVisibility(View.VISIBLE);
				}
				// Always true, because the load has already been issued above.
				return true;
			}
		});
		webview.loadUrl(auction_now_url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers registered in onCreate are unregistered here; stopAudio runs before release
		// because a released player cannot be stopped or reset.
		webview.destroy();
		unregisterReceiver(networkStatusReceiver);
		unregisterReceiver(volumeButtonChangeReceiver);
		stopAudio();

		if (mp != null)
			mp.release();
		if (audioManager != null)
			audioManager.abandonAudioFocus(focusChangeListener);
	}

	private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Skips the sticky broadcast delivered at registration and broadcasts without extras,
			// and reloads only when the active network is connected.
			if (intent.getExtras() != null && !isInitialStickyBroadcast()) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
					webview.reload();
				}
			}
		}
	};

	/**
	 * Set for the length of one playMediaPlayerAudio call; a nested call during that time is
	 * ignored.
	 */
	boolean isAudioRunning = false;

	/**
	 * "noaudio" stops audio and hides the toggle, "true" starts the stored stream if idle, "false"
	 * stops it, and any other value is treated as a stream URL. Example: after postLocation sets
	 * audio_stream to "", a "true" starts nothing until a URL arrives.
	 */
	private void playMediaPlayerAudio(String audio_stream_local) {
		if (!isAudioRunning) {
			isAudioRunning = true;
			Log.d("playMediaPlayerAudio-->", "CallBack->" + audio_stream_local);
			counter = 0;
			if (audio_stream_local != null && audio_stream_local.equalsIgnoreCase("noaudio")) {
				if (mp.isPlaying())
					stopAudio();
				audioToggel.setVisibility(View.INVISIBLE);
			} else if (audio_stream_local != null && audio_stream_local.equalsIgnoreCase("true")) {
				if (!mp.isPlaying())
					if (audio_stream != null && audio_stream.length() > 0) {
						startAudio(audio_stream);
						audioToggel.setVisibility(View.VISIBLE);
					}
			} else if (audio_stream_local != null && audio_stream_local.equalsIgnoreCase("false")) {
				if (mp.isPlaying()) {
					stopAudio();
					audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
				}
			} else {
				// The same URL as the current one leaves playback untouched; a different one
				// replaces audio_stream and restarts the player.
				if (audio_stream != null) {
					if (!audio_stream.equals(audio_stream_local)) {
						this.audio_stream = audio_stream_local;
						if (mp.isPlaying()) {
							stopAudio();
							startAudio(audio_stream);
						} else {
							startAudio(audio_stream);
						}
					}
				} else {
					audio_stream = audio_stream_local;
					startAudio(audio_stream);
				}
				// Shown for every URL value, even when the stream did not change.
				audioToggel.setVisibility(View.VISIBLE);
			}
			isAudioRunning = false;
		}
	}

	/**
	 * Bridge methods run on the WebView's JavaScript thread, so anything touching views or the
	 * player is posted with runOnUiThread.
	 */
	public class JsObject {
		Context mContext;

		JsObject(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void postLocation(final String location) {
			Log.d("Location-->", "location->" + location);
			runOnUiThread(new Runnable() {
				public void run() {
					location_lane_layout.setVisibility(View.VISIBLE);
					location_str = location;
					locationHeader.setText(location_str);

					// A new location empties the stream and clears mute, so the next URL counts as
					// new and starts unmuted.
					audio_stream = "";
					isAudioMute = false;
					stopAudio();
					audioToggel.setVisibility(View.GONE);
				}
			});
		}

		@JavascriptInterface
		public void postLane(final String lane) {
			Log.d("Lane-->", "lane->" + lane);
			runOnUiThread(new Runnable() {
				public void run() {
					location_lane_layout.setVisibility(View.VISIBLE);
					lane_str = lane;
					LaneHeader.setText("Lane " + lane_str);

				}
			});
		}

		@JavascriptInterface
		public void postCreator(final String flag) {
			Log.d("flag-->", "flag->" + flag);
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void postAudioStreamName(final String audio_url) {
			Log.d("audio_url-->", "audio_url->" + audio_url);
			runOnUiThread(new Runnable() {
				public void run() {
					playMediaPlayerAudio(audio_url);
				}
			});
		}

		@JavascriptInterface
		public void postClearSession(final String clear_session) {
			Log.d("postClearSession-->", "clear_session->" + clear_session);
			runOnUiThread(new Runnable() {
				public void run() {
					auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
					loadWebView(true);
				}
			});
		}

		@JavascriptInterface
		public void postAudioIsAvaiable(final String isAudio_Avaliable) {
			Log.d("isAudio_Avaliable-->", "isAudio_Avaliable->" + isAudio_Avaliable);
			runOnUiThread(new Runnable() {
				public void run() {
					playMediaPlayerAudio(isAudio_Avaliable);
				}
			});
		}

		@JavascriptInterface
		public void postisAuctionStarted(String isLiveAuctionStarted) {
			Log.d("postisAuctionStarted-->", "isLiveAuctionStarted->" + isLiveAuctionStarted);
		}

		@JavascriptInterface
		public void postredirecturl(final String nf_url) {
			Log.d("nf_url-->", "nf_url->" + nf_url);
			if (nf_url != null && nf_url.length() > 0) {
				auction_now_url = nf_url;
				runOnUiThread(new Runnable() {
					public void run() {
						isDashBoardAvailable = false;
						isBiddingPageVisible = true;
						invalidateOptionsMenu();
						webview.getSettings().setUserAgentString(newUA);
						webview.loadUrl(nf_url);
					}
				});
			}
		}
	}

	private BroadcastReceiver volumeButtonChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Volume 0 mutes; a rise above the last value clears mute; a drop leaves the state
			// alone. Example: 5 to 3 changes nothing, 3 to 4 unmutes. Only the icon and flag
			// change; the player volume follows at the next prepare or focus gain.
			int currentMediaVolume = (int) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
			if (currentMediaVolume == 0) {
				audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
				isAudioMute = true;
			} else {
				if (currentMediaVolume > mDeviceVolume) {
					audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
					isAudioMute = false;
				}
			}
			mDeviceVolume = currentMediaVolume;
		}
	};


	/**
	 * Clears the page session and reloads the saved dashboard URL with the default agent.
	 */
	private void onBackButtonPressed() {

		location_lane_layout.setVisibility(View.GONE);
		webview.loadUrl("javascript:clearSession()");
		isDashBoardAvailable = true;
		isBiddingPageVisible = false;
		invalidateOptionsMenu();
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		auction_now_url = auctio_now_sales_list;
		loadWebView(true);

	}


	private void onDeviceHardBackButtonPress() {

		// mIsUserPressedBack is cleared by every intercepted navigation, so the second-press exit
		// only applies while the page type stays the same.
		if (mIsUserPressedBack) {
			finish();
		} else {
			if (isBiddingPageVisible) {

				// The first back on the bidding page starts a logout through clearSession; more
				// presses only show a toast until a login URL clears isLogOff.
				if(!isLogOff){
					isLogOff=true;
					webview.loadUrl("javascript:clearSession()");
					isDashBoardAvailable = false;
					location_lane_layout.setVisibility(View.GONE);
					audioToggel.setVisibility(View.GONE);
					logout_btn.setVisibility(View.GONE);
					stopAudio();
				}else{
					Toast.makeText(this, getString(R.string.logging_off_text), Toast.LENGTH_SHORT).show();
				}

			} else {
				if (isDashBoardAvailable) {
					if(!isLogOff){
						isLogOff=true;
						location_lane_layout.setVisibility(View.GONE);
						audioToggel.setVisibility(View.GONE);
						logout_btn.setVisibility(View.GONE);
						auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
						loadWebView(true);
					}else{
						Toast.makeText(this, getString(R.string.logging_off_text), Toast.LENGTH_SHORT).show();
					}

				} else {
					// Outside the dashboard and bidding page, the first press only arms the exit.
					mIsUserPressedBack = true;
					Toast.makeText(this, getString(R.string.press_back_again_to_exit_text), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isAudioBuild) {
			finish();
		} else {
			// Outside the tracked pages, back needs two presses to finish.
			if (isBiddingPageVisible || isDashBoardAvailable) {
				onDeviceHardBackButtonPress();
			} else {
				if (mIsUserPressedBack) {
					finish();
				} else {
					mIsUserPressedBack = true;
					Toast.makeText(this, getString(R.string.press_back_again_to_exit_text), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void startAudio(final String stream) {
		try {
			Log.d("startAudio-->", "startAudio->" + stream);
			// reset returns the player to idle so setDataSource is valid whatever state the
			// previous stream left.
			mp.reset();
			mp.setDataSource(stream);
			mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			mp.setAudioAttributes(
					new AudioAttributes.Builder()
							.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
							.setFlags(AudioAttributes.FLAG_LOW_LATENCY)
							.build());
			mp.prepareAsync();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					Log.d("onPrepared MediaPlayer-->", "MediaPlayer->");
					player.start();
					// Mute is applied at prepare time, so a mute chosen while the stream was
					// loading still takes effect.
					if (isAudioMute) {
						audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
						player.setVolume(0f, 0f);
					} else {
						audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
						player.setVolume(1.0f, 1.0f);
					}
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					Log.d("onError-Audio->", "onErrorAudio->");
					// Retries the current audio_stream until counter reaches MAX_PLAY_RETRIES,
					// which only playMediaPlayerAudio resets; returning false lets MediaPlayer
					// also call its completion listener, and none is set.
					mp.reset();
					if (counter < MAX_PLAY_RETRIES) {
						counter++;
						startAudio(audio_stream);
					}
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopAudio() {
		try {
			// The icon update is posted because stopAudio is also called from code that may run
			// off the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));

				}
			});
			mp.stop();
			mp.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
