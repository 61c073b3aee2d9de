/*
 * Shows an auction site in a WebView and plays a live audio stream, through a GoCoder player view,
 * for the auction the page is showing. The page drives the activity through the JavaScript bridge
 * "Android". It reports location, lane and stream names, and these flow through
 * playMediaPlayerAudio into startAudio and playWowzaStream. A StatusCallback turns player states
 * into icon and volume changes on the main thread and retries after errors. URL interception in
 * loadWebView sets the login, dashboard and bidding flags, and the logout button, back handling
 * and onStop/onResume all read them. Receivers for connectivity and volume changes are registered
 * in onCreate and released in onDestroy.
 */
package com.dallaza.auctionnowv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.logging.WOWZLog;
import com.wowza.gocoder.sdk.api.player.WOWZPlayerConfig;
import com.wowza.gocoder.sdk.api.player.WOWZPlayerView;
import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

import io.fabric.sdk.android.Fabric;

import java.util.Date;
import java.util.Locale;

public class WowzaPlayerActivity extends AppCompatActivity {

    public static final String WOWZA_HOST_ADDRESS = "media-host.example";
    public static final String WOWZA_APPLICATION = "live";
    public static final int WOWZA_PORTNUMBER = 1935;
    /**
     * Caps how many times onWZError queues another play. The counter is reset on every
     * playMediaPlayerAudio call and every postLocation, so each new stream starts with a fresh
     * budget.
     */
    public static final int MAX_PLAY_RETRIES = 10;


    //region WebView
        String lane_str;
        String location_str;
        String auction_now_url;
        /**
         * User agent applied to non-login loads and to bridge redirects. A later login load does
         * not reset it, because settings persist on the WebView.
         */
        String newUA = "AndroidApp";
        /**
         * Last intercepted URL containing "dashboard"; onBackButtonPressed reloads it as the page
         * to return to.
         */
        String auctio_now_sales_list;
    //endregion

    //region Audio
        int mOldVolume = 0;
        /**
         * Volume the RUNNING callback applies when not muted. The volume receiver stores ten times
         * the reported system level here, so a level of 7 becomes 70.
         */
        int mDeviceVolume = 0;
        /**
         * Number of retries used by onWZError. It is reset to zero whenever a new stream or
         * location arrives.
         */
        int counter = 0;
        /**
         * Current stream name. getAudioPlayerConfig reads it when each delayed play fires. An
         * empty string, set by postLocation, counts as no stream for onResume and for the "true"
         * control word.
         */
        String audio_stream;
    //endregion

    //region Boolean
        boolean isDashBoardAvailable = false;
        /**
         * Read by the COMPLETE branch of the status callback, which restarts playback and clears
         * it.
         */
        boolean isNewAudioURL;
        boolean isBiddingPageVisible = false;
        /**
         * First back press on a non-auction page sets this; a second press then finishes the
         * activity. Any intercepted login, dashboard or bidding URL clears it.
         */
        boolean mIsUserPressedBack = false;
        /**
         * Set when the activity was started with an auction URL extra; back then finishes at once
         * instead of logging out.
         */
        boolean isAudioBuild = false;
        boolean isAudioMute = false;
        /**
         * Marks a logout already in progress, so repeated back presses only show a toast. It is
         * cleared only when a login URL is intercepted.
         */
        boolean isLogOff = false;
        /**
         * Guards playMediaPlayerAudio against re-entry while a call is still running.
         */
        boolean isAudioRunning = false;
        /**
         * Set by onStop when it stopped live audio, so onResume knows to restart it.
         */
        boolean wasAudioRunning = false;
        /**
         * Mute choice that must survive a stop/start cycle. The RUNNING callback applies volume 0
         * while it is true.
         */
        boolean wasAudioMute = false;
    //endregion

    //region External Class Objects
         WowzaGoCoder sGoCoderSDK;
         WOWZPlayerView mStreamAudioPlayerView;
         /**
          * Single callback instance created in onCreate and passed to every play call.
          */
         WOWZStatusCallback statusCallback;
    //endregion

    //region misc. Object
        WebView webview;

        TextView LaneHeader;
        TextView LaneHeader1;
        TextView locationHeader;
        TextView locationHeader1;
        TextView logout_btn;

        ImageView audioToggel;
        RelativeLayout location_lane_layout;

        AudioManager audioManager;
    //endregion

    //region Page load log
        StringBuilder log_string =  new StringBuilder();
    //endregion

    //region Listeners


        //region  Network Status Listener
        private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads the page when connectivity returns, so a page that failed offline
                // recovers.
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // CONNECTIVITY_ACTION is sticky, so registering delivers the last state
                // immediately. Skipping that initial broadcast avoids reloading right after
                // onCreate's first load.
                if (intent.getExtras()!=null && !isInitialStickyBroadcast()) {
                    NetworkInfo ni = connMgr.getActiveNetworkInfo();
                    if (ni!=null && ni.getState()==NetworkInfo.State.CONNECTED) {
                        webview.reload();
                    }
                }
            }
        };
        //endregion

        //region volumeButtonChangeReceiver
        private BroadcastReceiver volumeButtonChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to any stream's volume change, because the action is not filtered by stream
            // type. Only the icon, the mute flag and the stored level change here; the player's
            // own volume is set later by the toggle or the RUNNING callback.
            int newVolume = (int) intent.getExtras().get("android.media.EXTRA_VOLUME_STREAM_VALUE");
            // A level of zero shows the muted icon. Lower levels that are not zero leave
            // everything unchanged.
            if (newVolume==0) {
                audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                isAudioMute = true;
            }
            else if (newVolume>mDeviceVolume) {
                audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
                isAudioMute = false;
                mDeviceVolume = newVolume * 10;
            }
        }
    };
    //endregion

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during setup are
        // captured too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_wowza_main);

        webview = findViewById(R.id.auction_now_webview);
        logout_btn = findViewById(R.id.logout_btn);
        location_lane_layout = findViewById(R.id.location_lane_layout);
        locationHeader = findViewById(R.id.location_header);
        LaneHeader = findViewById(R.id.lane_header);
        audioToggel = findViewById(R.id.audio_toggle_button);
        mStreamAudioPlayerView = findViewById(R.id.vwAudioStreamPlayer);
        counter = 0;

        //Logout Button Click
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the bidding page, logout is left to the page script clearSession and audio
                // stops here. Elsewhere, the logout URL is loaded directly as a login-style page.
                if (isBiddingPageVisible) {
                    webview.loadUrl("javascript:clearSession()");
                    isDashBoardAvailable = false;
                    isBiddingPageVisible = false;
                    location_lane_layout.setVisibility(View.GONE);
                    audioToggel.setVisibility(View.GONE);
                    logout_btn.setVisibility(View.GONE);
                    stopAudio();
                } else {
                    location_lane_layout.setVisibility(View.GONE);
                    audioToggel.setVisibility(View.GONE);
                    logout_btn.setVisibility(View.GONE);
                    auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
                    loadWebView(true);
                }

            }
        });


        audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
        // A non-empty extra means the activity was opened straight onto an auction. That page is
        // loaded with the app user agent and back simply finishes.
        auction_now_url = getIntent().getStringExtra("auction_now_url");

        if (auction_now_url != null && auction_now_url.length() > 0) {
            isAudioBuild = true;
            loadWebView(false);
        } else {
            // No extra was given, so the login URL is built from the base URL and a format string
            // filled with the normalized device locale.
            auction_now_url = getString(R.string.base_url) + getString(R.string.impact_login_url, getDeviceLocale());
            loadWebView(true);
        }

        //--Network Status Receiver
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onCreate and unregistered in onDestroy, so both receivers live as long as
        // the activity.
        registerReceiver(networkStatusReceiver, filter);

        statusCallback = new StatusCallback();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeButtonChangeReceiver, intentFilter);

        audioToggel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmuting restores the saved volume and starts playback if the player is idle.
                // Muting saves the current level and sets the player to 0. wasAudioMute is updated
                // in both branches so the RUNNING callback and onResume respect the choice.
                if (isAudioMute) {
                    audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
                    mStreamAudioPlayerView.setVolume(mOldVolume);
                    if (!mStreamAudioPlayerView.isPlaying()){
                        playWowzaStream();
                    }

                    isAudioMute = false;
                    wasAudioMute = false;
                } else {
                    audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                    mOldVolume = mDeviceVolume;
                    mStreamAudioPlayerView.setVolume(0);
                    isAudioMute = true;
                    wasAudioMute = true;
                }
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Starting player volume for both the live and the saved value. The toggle therefore
        // restores 70 if the user mutes before any volume event arrives.
        mDeviceVolume = 70; //--Initial Wowza player volume
        mOldVolume = 70;
    }

    //region Wowza GoCoder Configuration
    /**
     * Gets the configuration for playing back the given stream from the Wowza server.
     *
     * @param audioURL The name of the stream to play
     */
    private WOWZPlayerConfig getAudioPlayerConfig(String audioURL) {
        // Initialize the GoCoder SDK if necessary
        if (sGoCoderSDK == null) {
            // Enable detailed logging from the GoCoder SDK
            WOWZLog.LOGGING_ENABLED = true;
            // Initialize the GoCoder SDK
            sGoCoderSDK = WowzaGoCoder.init(this, getString(R.string.wowza_license_key));
            // On failure the error is only logged and a config is still returned. sGoCoderSDK
            // stays null, so initialization is retried on the next play.
            if (sGoCoderSDK == null) {
                // If there is an initialization error, get the last error from the SDK
                WOWZLog.error("Main Activity", WowzaGoCoder.getLastError());
            }
        }

        WOWZPlayerConfig wowzaPlayerConfig = new WOWZPlayerConfig();
        wowzaPlayerConfig.setIsPlayback(true);
        wowzaPlayerConfig.setHostAddress(WOWZA_HOST_ADDRESS);
        wowzaPlayerConfig.setApplicationName(WOWZA_APPLICATION);
        wowzaPlayerConfig.setStreamName(audioURL);
        wowzaPlayerConfig.setPortNumber(WOWZA_PORTNUMBER);
        wowzaPlayerConfig.setAudioEnabled(true);
        // The latency limit is set on the view rather than in the config, and it is reapplied each
        // time a config is built.
        mStreamAudioPlayerView.setMaxSecondsOfAudioLatency(1);
        return wowzaPlayerConfig;
    }
    //endregion



    //region Audio Channel Integration (Logic for Resume/Stop audio on activity resume or suspends.
     @Override
    protected void onResume() {
        // Restarts audio only if onStop stopped it while the bidding page was showing. The flag is
        // cleared first so a later resume does not start a second play, and an empty stream name
        // is skipped.
        if(isBiddingPageVisible && wasAudioRunning){
            if (audio_stream!=null && audio_stream.length() > 0) {
                wasAudioRunning = false;
                startAudio(audio_stream);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Audio is stopped only when the bidding page was playing. The mute state is recorded so
        // that, after onResume restarts playback, the RUNNING callback applies volume 0 again if
        // the user had muted.
        if (isBiddingPageVisible){
            if (mStreamAudioPlayerView != null && mStreamAudioPlayerView.isPlaying()){
                wasAudioRunning = true;
                if (isAudioMute){
                    wasAudioMute = true;
                }
                else {
                    wasAudioMute = false;
                }
                stopAudio();
            }
        }
        super.onStop();
    }
    //endregion


    //--Starts playback of the current stream after a one-second delay.
    public void playWowzaStream(){
         // The Handler uses the calling thread's looper, and every caller runs on the main thread.
         // The stream name is read when the runnable fires, not when it is posted, so a name
         // stored within that second is the one played. Each call schedules its own play.
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 mStreamAudioPlayerView.play(getAudioPlayerConfig(audio_stream),statusCallback);
             }
        }, 1000);
    }

    /**
     * Forces the bidding state, plays a fixed stream name and wires the headers to send "false"
     * (stop) and "true" (resume) through the same dispatcher the page uses.
     */
    private void temporaryAudioTestingCode(){
        isBiddingPageVisible =true;
        playMediaPlayerAudio("mp4:BigBuckBunny_115k.mov");
        locationHeader.setVisibility(View.VISIBLE);
        LaneHeader.setVisibility(View.VISIBLE);
        location_lane_layout.setVisibility(View.VISIBLE);

        locationHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMediaPlayerAudio("false");
            }
        });

        LaneHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMediaPlayerAudio("true");
            }
        });
    }

    //region WebView Header/Footer Display..

        /**
         * Fetch the Device language.
         * This will return the current language set on the device in format :
         *
         * "en-us" -- English (US)
         * "en-ca" -- English
         * "fr-ca" -- French
         *
         * @return the language tag to use
         */
        private String getDeviceLocale() {

            // Tags outside the three supported ones fall back by language. For example, a default
            // of fr-FR becomes "fr-fr", is not listed, and maps to "fr-ca"; de-DE maps to "en-ca".
            String currentLocale = Locale.getDefault().toLanguageTag().toLowerCase();

            if (!currentLocale.equalsIgnoreCase("en-us") && !currentLocale.equalsIgnoreCase("fr-ca") && !currentLocale.equalsIgnoreCase("en-ca")){

                if (currentLocale.toLowerCase().startsWith("fr")) {
                    currentLocale = "fr-ca";
                } else {
                    currentLocale = "en-ca";
                }

            }
            return currentLocale;
        }

        /**
         * Sets up the WebView, apply settings to access the data and cookies.
         * Sets the WebView Client for listening to URL Chanel Changes.
         *
         * @param isLoginPage used to indicate whether this is login page or Auction_sales_list
         */
        private void loadWebView(final boolean isLoginPage ) {
            // Settings, the bridge and the client are reapplied on every call. The bridge object
            // is registered again under the same name "Android" each time.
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
            // History, form data and cache are cleared on each load, so every load starts from the
            // network with no back stack.
            webview.clearHistory();
            webview.clearFormData();
            webview.clearCache(true);
            // Third-party cookie control exists only from API 21. Older versions fall back to the
            // global cookie switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
            } else {
                CookieManager.getInstance().setAcceptCookie(true);
            }

            //--Use the app user agent when not loading the login page
            if(!isLoginPage){
                // Only non-login loads change the user agent; a login load keeps whatever agent
                // the WebView already has.
                webview.getSettings().setUserAgentString(newUA);
            }


            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
                    // Links whose host differs from the base URL's host open in an external app,
                    // and the WebView does not follow them.
                    if (!Uri.parse(getString(R.string.base_url)).getHost().equals(request.getUrl().getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        return true;
                    }
                    // Same-host URLs are loaded here by hand and then classified; true is returned
                    // because the load has already been issued. "login" is tested first, so a URL
                    // that contains both "login" and "dashboard" counts as a login page.
                    webview.loadUrl(request.getUrl().toString());
                    String current_url = request.getUrl().toString();

                    if (current_url.toLowerCase().contains("login")) {
                        isDashBoardAvailable = false;
                        isBiddingPageVisible = false;
                        mIsUserPressedBack = false;
                        isLogOff = false;
                        location_lane_layout.setVisibility(View.GONE);
                        audioToggel.setVisibility(View.GONE);
                        logout_btn.setVisibility(View.GONE);
                    }
                    else if (current_url.toLowerCase().contains("dashboard")) {
                        auctio_now_sales_list = current_url;
                        isDashBoardAvailable = true;
                        isBiddingPageVisible = false;
                        mIsUserPressedBack = false;
                        location_lane_layout.setVisibility(View.GONE);
                        audioToggel.setVisibility(View.GONE);
                        logout_btn.setVisibility(View.VISIBLE);

                    }else if(current_url.toLowerCase().contains("index_mobile?auctions=")) {
                        isDashBoardAvailable = false;
                        isBiddingPageVisible = true;
                        mIsUserPressedBack = false;
                        location_lane_layout.setVisibility(View.VISIBLE);
                        logout_btn.setVisibility(View.VISIBLE);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after every finished load and records the URL and its cookie header in
                    // log_string and logcat.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    log_string.append("\n").append(new Date().toString()).append("\n").append(url).append("\n").append("\n").append(cookies).append("\n");
                    Log.d("Player Activity", "url: " + url);
                    Log.d("Player Activity", "All the cookies in a url:" + cookies);
                }
            });

            webview.loadUrl(auction_now_url);
        }
    //endregion

    //region Clear all the objects. (Destroy)
    @Override
    protected void onDestroy() {
        // Both receivers are unregistered here because onCreate registered them. Audio is stopped
        // so the player does not keep streaming after the activity is gone.
        super.onDestroy();
        webview.destroy();
        unregisterReceiver(networkStatusReceiver);
        unregisterReceiver(volumeButtonChangeReceiver);
        stopAudio();
    }
    //endregion


    //region Audio Channel Integration (Plays the audio stream through the Wowza player.
    private void playMediaPlayerAudio(final String audio_stream) {
        // The argument shadows the audio_stream field, and this.audio_stream is the current
        // stream. The value decides the action: "noaudio" stops and hides the toggle, "true"
        // resumes the current stream, "false" stops, and any other value is a stream name. The
        // guard flag is set and cleared within one synchronous call.
        if(!isAudioRunning){

            isAudioRunning = true;
            Log.d("playMediaPlayerAudio-->", "CallBack->" + audio_stream);
            Log.d("playMediaPlayerAudio-->", "after->" + audio_stream);

            counter = 0;
            // Control words are matched without regard to case, so "TRUE" and "true" act the same.
            if (audio_stream != null && audio_stream.equalsIgnoreCase("noaudio")) {
                if (mStreamAudioPlayerView.isPlaying()) stopAudio();
                audioToggel.setVisibility(View.INVISIBLE);
            } else if (audio_stream != null && audio_stream.equalsIgnoreCase("true")) {
                if (!mStreamAudioPlayerView.isPlaying()) {
                    // "true" only resumes a stream name already stored; with none stored, nothing
                    // plays and the toggle stays hidden.
                    if (this.audio_stream!=null && this.audio_stream.length() > 0) {
                        startAudio(this.audio_stream);
                        audioToggel.setVisibility(View.VISIBLE);
                    }
                }
            } else if (audio_stream != null && audio_stream.equalsIgnoreCase("false")) {
                if (mStreamAudioPlayerView.isPlaying()) {
                    stopAudio();
                    audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                }
            } else {
                // A stream name switches playback only when it differs from the current one. For
                // example, with "a" playing, "b" stops "a", stores "b" and starts it; receiving
                // "a" while it plays changes nothing except showing the toggle.
                if (this.audio_stream != null) {
                    if(!this.audio_stream.equals(audio_stream)) {
                        this.audio_stream = audio_stream;
                        if (mStreamAudioPlayerView.isPlaying()) {
                            stopAudio();
                            startAudio(this.audio_stream);
                        } else {
                            startAudio(this.audio_stream);
                        }
                    }
                }
                else {
                    this.audio_stream = audio_stream;
                    startAudio(this.audio_stream);
                }
                audioToggel.setVisibility(View.VISIBLE);
            }
            isAudioRunning = false;
        }
    }

    /**
     * Clears the page session, marks the dashboard as the current state and reloads the saved
     * dashboard URL as a login-style load, which keeps the current user agent.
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
        // Reached on a second back press after the exit toast, which finishes the activity.
        if (mIsUserPressedBack) {
            finish();
        } else if (isBiddingPageVisible) {
            // On a bidding page, the first press asks the page script to clear the session and
            // stops audio. Later presses only toast until a login URL clears isLogOff.
            if (!isLogOff) {
                isLogOff = true;
                webview.loadUrl("javascript:clearSession()");
                isDashBoardAvailable = false;
                location_lane_layout.setVisibility(View.GONE);
                audioToggel.setVisibility(View.GONE);
                logout_btn.setVisibility(View.GONE);
                stopAudio();
            } else {
                Toast.makeText(this, getString(R.string.logging_off_text), Toast.LENGTH_SHORT).show();
            }
        } else if (isDashBoardAvailable) {
            // On the dashboard, the first press loads the logout URL directly. Later presses only
            // toast while that logout is pending.
            if (!isLogOff) {
                isLogOff = true;
                location_lane_layout.setVisibility(View.GONE);
                audioToggel.setVisibility(View.GONE);
                logout_btn.setVisibility(View.GONE);
                auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
                loadWebView(true);
            } else {
                Toast.makeText(this, getString(R.string.logging_off_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            mIsUserPressedBack = true;
            Toast.makeText(this, getString(R.string.press_back_again_to_exit_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {

        // When the activity was opened on an auction, back ends it without any logout step.
        if(isAudioBuild){
            finish();
        }
        else {
            // On pages that are neither the dashboard nor a bidding page, such as login, a double
            // press exits. A single press only arms mIsUserPressedBack.
            if (!isBiddingPageVisible && !isDashBoardAvailable) {
                if (mIsUserPressedBack) {
                    finish();
                } else {
                    mIsUserPressedBack = true;
                    Toast.makeText(this, getString(R.string.press_back_again_to_exit_text), Toast.LENGTH_LONG).show();
                }
            } else {
                onDeviceHardBackButtonPress();
            }
        }
    }

    //Starts audio playout
    public void startAudio(String streamURL) {
    // Playback uses the audio_stream field read a second later, not streamURL, so callers store
    // the name in the field before calling.
    try {
        playWowzaStream();
    } catch (Exception e) {
        Log.d("startAudio exception-->", e.getMessage());
         e.printStackTrace();
    }
}

        //Stops audio playout if available
    public void stopAudio() {
        // Stop failures are logged and swallowed, so callers such as onDestroy and the logout
        // paths carry on.
        try {
            mStreamAudioPlayerView.stop();
        } catch (Exception e) {
            Log.d("Stop Audio-exception->", e.getMessage());
            e.printStackTrace();
        }
    }
    //endregion

    //region Interface to read Javascript Parameters..
    public class JsObject {
        /**
         * Methods marked for the bridge are called by the WebView off the main thread. Those that
         * touch views or playback therefore post their work with runOnUiThread.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JsObject(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void postisAuctionStarted(String isLiveAuctionStarted) {
            Log.d("postisAuctionStarted-->", "isLiveAuctionStarted->" + isLiveAuctionStarted);
        }

        @JavascriptInterface
        public void postLocation(final String location) {
            Log.d("Location-->", "location->" + location);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    location_lane_layout.setVisibility(View.VISIBLE);
                    location_str = location;
                    locationHeader.setText(location_str);
                    // A new location resets the stream: the empty name guarantees that the next
                    // stream name differs and starts fresh, the mute flag and retry count are
                    // cleared, and the toggle is hidden until audio is known.
                    audio_stream ="";
                    isAudioMute = false;
                    counter = 0;
                    stopAudio();
                    audioToggel.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void postLane(final String lane) {
            Log.d("Lane-->", "lane->" + lane);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    location_lane_layout.setVisibility(View.VISIBLE);
                    lane_str = lane;
                    // The lane value is shown with a "Lane " prefix, so "4" displays as "Lane 4".
                    LaneHeader.setText("Lane " + lane_str);
                }
            });

        }

        @JavascriptInterface
        public void postCreator(final String flag) {
            Log.d("flag-->", "flag->" + flag);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void postAudioStreamName(final String audio_url) {
            Log.d("audio_url-->", "audio_url->" + audio_url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All audio input from the page goes through playMediaPlayerAudio, which
                    // treats the text as either a control word or a stream name.
                    playMediaPlayerAudio(audio_url);
                }
            });
        }

        @JavascriptInterface
        public void postClearSession(String clear_session) {
            Log.d("postClearSession-->", "clear_session->" + clear_session);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's clearSession ends by requesting this logout load, which keeps the
                    // current user agent.
                    auction_now_url = getString(R.string.base_url) + getString(R.string.impact_logout_url);
                    loadWebView(true);
                }
            });
        }

        @JavascriptInterface
        public void postAudioIsAvaiable(final String isAudio_Avaliable) {
            Log.d("isAudio_Avaliable-->", "isAudio_Avaliable->" + isAudio_Avaliable);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shares the dispatcher with postAudioStreamName, so the action depends only
                    // on the value passed, not on which bridge method carried it.
                    playMediaPlayerAudio(isAudio_Avaliable);
                }
            });
        }

        @JavascriptInterface
        public void postredirecturl(final String nf_url) {
            Log.d("nf_url-->", "nf_url->" + nf_url);
            // An empty or null URL is ignored. auction_now_url is written on the bridge thread,
            // and the load itself is posted to the main thread.
            if (nf_url!=null && nf_url.length() > 0) {
                auction_now_url = nf_url;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDashBoardAvailable = false;
                        isBiddingPageVisible =true;
                        invalidateOptionsMenu();
                        webview.getSettings().setUserAgentString(newUA);
                        // Loads directly rather than through loadWebView, so settings, the client
                        // and history are left as they are while the app user agent is applied.
                        webview.loadUrl(nf_url);
                    }
                });
            }
        }
    }
    //endregion

    //Wowza GoCoder call back
    class StatusCallback implements WOWZStatusCallback {
        @Override
        public void onWZStatus(WOWZStatus goCoderStatus) {
            // A copy of the status is posted, so the main-thread handler reads the state as it was
            // when the callback fired.
            final WOWZStatus wzStatus = new WOWZStatus(goCoderStatus);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // States are matched by number; each branch's log line names the state it
                    // handles. States that end playback show the muted icon.
                    switch (wzStatus.getState()) {
                        case 7:
                            Log.d("WOWZStatus", "COMPLETE");
                            if(isNewAudioURL){
                                playWowzaStream();
                                isNewAudioURL = false;
                            }

                            audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                            break;
                        case 0:
                            Log.d("WOWZStatus", "IDLE");
                            audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                            break;
                        case 5:
                            Log.d("WOWZStatus", "PAUSED");
                            audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                            break;
                        case 2:
                            Log.d("WOWZStatus", "READY");
                            break;
                        // RUNNING is the point where stored volume is applied after every start,
                        // so a mute chosen before a restart or stop/start cycle takes effect as
                        // soon as audio runs.
                        case 3:
                            Log.d("WOWZStatus", "RUNNING");
                            if(wasAudioMute){
                                mStreamAudioPlayerView.setVolume(0);
                                audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                            }
                            else {
                                mStreamAudioPlayerView.setVolume(mDeviceVolume);
                                audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_on));
                            }
                            break;
                        case 1:
                            Log.d("WOWZStatus", "STARTING");
                            break;
                        case 4:
                            Log.d("WOWZStatus", "STOPPING");
                            audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                            break;
                        case 9:
                            Log.d("WOWZStatus", "SHUTDOWN");
                            break;
                        case 6:
                            Log.d("WOWZStatus", "STOPPED");
                            audioToggel.setImageDrawable(getResources().getDrawable(R.drawable.audio_off));
                        default:
                            break;
                    }
                    Log.d("WOWZStatus", "" + wzStatus.getState());
                }
            });
        }

        @Override
        public void onWZError(final WOWZStatus goCoderStatus) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Each error queues another delayed play until the retry budget is spent. For
                    // example, with counter at 9 one more play is queued and counter becomes 10,
                    // and a further error does nothing until a new stream resets the count.
                    if (counter < MAX_PLAY_RETRIES) {
                        playWowzaStream();
                        counter++;
                    }
                }
            });
        }
    }






}
