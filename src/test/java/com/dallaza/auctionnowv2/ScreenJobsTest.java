/*
 * Test cases written once here run against every concrete subclass, because JUnit runs inherited
 * @Test methods in each of them. The helpers start the screen through an ActivityController. They
 * play the page's part by calling the JavaScript bridge registered as "Android" and by handing
 * URLs to the screen's WebViewClient. Results are read from the WebView shadow, view visibility
 * and the speaker icon's resource id. Each start call replaces controller and screen, so a test
 * may start several times and every helper acts on the newest screen.
 */
package com.dallaza.auctionnowv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The jobs that both screens do, each through its own code; a subclass names the screen. */
public abstract class ScreenJobsTest<T extends Activity> {

    /**
     * Every expected load is built from BASE, so the screen must be configured for this host.
     */
    static final String BASE = "http://localhost:8080/";
    static final String LOGOUT = BASE + "impact/logout";
    static final String BIDDING = BASE + "index_mobile?auctions=42";
    static final String DASHBOARD = BASE + "dashboard";

    ActivityController<T> controller;
    T screen;

    abstract Class<T> screenClass();

    /**
     * setup() drives the activity through create, start and resume until it is visible, so views
     * and the bridge exist when it returns.
     */
    T start(Intent intent) {
        controller = Robolectric.buildActivity(screenClass(), intent).setup();
        return screen = controller.get();
    }

    WebView web() {
        return screen.findViewById(R.id.auction_now_webview);
    }

    /**
     * This is the last argument given to loadUrl, so "javascript:" calls such as clearSession show
     * up here too.
     */
    String loaded() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** The page calls the bridge that the WebView holds under "Android". */
    void page(String method, String argument) throws Exception {
        // The bridge method is looked up by name with one String parameter, so a name that does
        // not match fails with NoSuchMethodException.
        Object bridge = shadowOf(web()).getJavascriptInterface("Android");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
        // Idling runs whatever the bridge posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page navigates to url through the WebViewClient that the screen set. */
    void navigate(String url) {
        // Every method of this proxy returns the parsed Uri. That only suits getUrl, so a client
        // that calls something like isForMainFrame gets a ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // The screen must claim every navigation handed to it; any page change the tests see comes
        // from its own loadUrl or intent.
        assertTrue(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), request));
    }

    int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    int icon() {
        ImageView toggle = screen.findViewById(R.id.audio_toggle_button);
        // The icon is compared by the resource id its drawable was created from, so only drawables
        // set from R.drawable ids can be told apart.
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    void volumeKeys(int volume) {
        screen.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", volume));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheSignInPageForTheDeviceLanguage() {
        // Each pair holds a device language tag and the expected lang value. For example, de-DE
        // has no page of its own and expects en-ca.
        String[][] languages = {{"en-US", "en-us"}, {"fr-FR", "fr-ca"}, {"de-DE", "en-ca"}};
        for (String[] language : languages) {
            Locale.setDefault(Locale.forLanguageTag(language[0]));
            start(null);
            assertEquals(BASE + "impact/login?lang=" + language[1], loaded());
            assertTrue(web().getSettings().getJavaScriptEnabled());
            assertNotNull(shadowOf(web()).getJavascriptInterface("Android"));
        }
    }

    @Test
    public void startsOnAGivenAuctionAddressAndBackCloses() {
        // Passing an auction address skips the sign-in page, and from there a single back press
        // closes the screen.
        start(new Intent().putExtra("auction_now_url", BIDDING));
        assertEquals(BIDDING, loaded());
        assertEquals("AndroidApp", web().getSettings().getUserAgentString());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void followsThePagesNavigation() throws Exception {
        start(null);
        navigate(BIDDING);
        assertEquals(BIDDING, loaded());
        assertEquals(View.VISIBLE, visibility(R.id.location_lane_layout));
        assertEquals(View.VISIBLE, visibility(R.id.logout_btn));
        navigate(BASE + "impact/login");
        assertEquals(View.GONE, visibility(R.id.location_lane_layout));
        assertEquals(View.GONE, visibility(R.id.audio_toggle_button));
        assertEquals(View.GONE, visibility(R.id.logout_btn));
        navigate(DASHBOARD);
        assertEquals(View.VISIBLE, visibility(R.id.logout_btn));
        assertEquals(View.GONE, visibility(R.id.location_lane_layout));
        // The field is read without setAccessible, which works only while it is not private.
        assertEquals(DASHBOARD, screen.getClass().getDeclaredField("auctio_now_sales_list").get(screen));

        // A cookie set for the dashboard must be appended to the page log after the URL and a
        // blank line once the page finishes.
        CookieManager.getInstance().setCookie(DASHBOARD, "session=7");
        shadowOf(web()).getWebViewClient().onPageFinished(web(), DASHBOARD);
        String pageLog = screen.getClass().getDeclaredField("log_string").get(screen).toString();
        assertTrue(pageLog, pageLog.contains(DASHBOARD + "\n\nsession=7"));

        // A foreign host is not loaded in the WebView: the dashboard stays, and an outside
        // activity is started with that address.
        navigate("http://elsewhere.example/page");
        assertEquals(DASHBOARD, loaded());
        assertEquals(View.VISIBLE, visibility(R.id.logout_btn));
        assertEquals(Uri.parse("http://elsewhere.example/page"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void showsLocationAndLane() throws Exception {
        start(null);
        // Location and lane come only from the bridge, and the lane is shown with a "Lane "
        // prefix. The toggle stays GONE with the off icon because no stream has been named.
        page("postLocation", "Toronto");
        page("postLane", "3");
        assertEquals(View.VISIBLE, visibility(R.id.location_lane_layout));
        assertEquals("Toronto", ((TextView) screen.findViewById(R.id.location_header)).getText().toString());
        assertEquals("Lane 3", ((TextView) screen.findViewById(R.id.lane_header)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.audio_toggle_button));
        assertEquals(R.drawable.audio_off, icon());
    }

    @Test
    public void logsOutFromABiddingPageOrElsewhere() {
        start(null);
        navigate(BIDDING);
        // From a bidding page the first click asks the page to clear its session and hides the
        // headers; the second click, now elsewhere, loads the logout address.
        screen.findViewById(R.id.logout_btn).performClick();
        assertEquals("javascript:clearSession()", loaded());
        assertEquals(View.GONE, visibility(R.id.location_lane_layout));
        assertEquals(View.GONE, visibility(R.id.logout_btn));
        screen.findViewById(R.id.logout_btn).performClick();
        assertEquals(LOGOUT, loaded());
    }

    @Test
    public void endsTheSessionOrRedirectsOnThePagesWord() throws Exception {
        start(null);
        page("postClearSession", "true");
        assertEquals(LOGOUT, loaded());
        // An empty redirect changes nothing; only a nonempty address is loaded.
        page("postredirecturl", "");
        assertEquals(LOGOUT, loaded());
        page("postredirecturl", BIDDING);
        assertEquals(BIDDING, loaded());
        assertEquals("AndroidApp", web().getSettings().getUserAgentString());
        // A page reached by redirect is treated like a bidding page, so back clears the session.
        screen.onBackPressed();
        assertEquals("javascript:clearSession()", loaded());
    }

    @Test
    public void goesBackFromEachPage() {
        // Three fresh starts cover the three back paths. The sign-in page needs two presses and
        // warns with a toast first. The dashboard logs out and then toasts. A bidding page clears
        // the session and stays open.
        start(null);
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.press_back_again_to_exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        start(null);
        navigate(DASHBOARD);
        screen.onBackPressed();
        assertEquals(LOGOUT, loaded());
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.logging_off_text), ShadowToast.getTextOfLatestToast());
        navigate(BASE + "impact/login");
        navigate(DASHBOARD);
        screen.onBackPressed();
        assertEquals(LOGOUT, loaded());

        start(null);
        navigate(BIDDING);
        screen.onBackPressed();
        assertEquals("javascript:clearSession()", loaded());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reloadsWhenTheNetworkReturns() {
        // A sticky broadcast is delivered to the receiver as soon as it registers, and the test
        // checks that this start-up delivery causes no reload.
        Intent connected = new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", false);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(connected);
        start(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(web()).getReloadInvocations());
        navigate(DASHBOARD);
        // A change without the noConnectivity extra must not reload; only the one that says false
        // does, exactly once.
        screen.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(web()).getReloadInvocations());
        screen.sendBroadcast(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        assertEquals(DASHBOARD, loaded());
    }
}
