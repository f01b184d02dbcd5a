/*
 * Drives MainActivity under Robolectric through four inputs: the JavaScript bridge registered as
 * "Android", the WebView clients, the Back key and the layout buttons. It checks the URLs loaded,
 * the intents started, the dialogs shown and the ad objects created. Each test calls start first;
 * it fills the fields that every helper reads. Timed behaviour is advanced with idle on the main
 * looper rather than real waiting. Preferences persist between start calls within one test, so
 * install flags and launch counts add up across launches.
 */
package com.quanomex.cheerleading.training1432032354;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base of every expected page URL, with a trailing slash so page names can simply be appended.
	 */
	private static final String SITE = "http://localhost/cheerleading/";

	/**
	 * Replaced on each start call, so helpers always act on the latest activity, WebView and
	 * bridge.
	 */
	private MainActivity activity;
	private WebView webView;
	private MainActivity.JsBridge page;

	private void start() {
		// The network must be connected before the activity is built, since a start with no
		// network shows the connection alert and loads nothing.
		StartApp.connectNetwork(ConnectivityManager.TYPE_WIFI);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = activity.findViewById(R.id.fbwebView);
		// Null if the activity registered no bridge under "Android"; the first test asserts it is
		// present.
		page = (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("Android");
	}

	/**
	 * idleFor moves the main looper's clock forward and runs every task due within it, so
	 * idle(2000) lets a task delayed by two seconds run.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so two calls consume two intents,
	 * and it gives null when none is left.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns the latest dialog of the whole test even once dismissed, which is why tests use
	 * assertNotSame to prove that a new one appeared.
	 */
	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * Idling after the click runs any work the button's listener posted to the main thread before
	 * the test checks the result.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Depth-first walk that clicks every Button whose text equals word, so a label used twice
	 * would fire both buttons.
	 */
	private void tap(View view, String word) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tap(((ViewGroup) view).getChildAt(i), word);
			}
		}
	}

	private void tap(String word) {
		tap(activity.findViewById(R.id.mainView), word);
	}

	/**
	 * Scans mainView's children from last to first so the most recently added banner of the type
	 * is found; returns null when there is none.
	 */
	private <T extends View> T lastBanner(Class<T> type) {
		LinearLayout mainView = activity.findViewById(R.id.mainView);
		for (int i = mainView.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(mainView.getChildAt(i))) {
				return type.cast(mainView.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * Registers an app that answers plain-text ACTION_SEND, so share intents can be aimed at a
	 * known package.
	 */
	private void addShareTarget(String packageName) {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = packageName;
		target.activityInfo.name = packageName + ".Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
	}

	/**
	 * Checks that the intent is a chooser and returns the intent it wraps.
	 */
	private Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void startWithNetworkLoadsTheSiteThenTheDefaultBanner() {
		start();
		// wifi=yes follows from start connecting Wi-Fi; the install flag is appended after these
		// parameters.
		String params = "lang=" + Locale.getDefault().getLanguage() + "&v=1&sdk=" + Build.VERSION.RELEASE
				+ "&framework=1&ytube=1&otube=1&wifi=yes&package=" + activity.getPackageName();
		assertEquals(SITE + "index.php?" + params + "&install=1", lastUrl());
		assertEquals("file:///android_asset/loading.html",
				shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
		assertNotNull(page);
		assertNull(lastBanner(AdView.class));
		// The default banner appears only after two seconds of main-looper time.
		idle(2000);
		assertEquals(View.VISIBLE, lastBanner(AdView.class).getVisibility());

		// Every later launch tells the site that it is not the first one
		start();
		assertEquals(SITE + "index.php?" + params + "&install=0", lastUrl());

		// A device with no Wi-Fi at all, on a mobile network
		StartApp.connectNetwork(ConnectivityManager.TYPE_MOBILE);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		webView = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fbwebView);
		assertEquals(SITE + "index.php?" + params.replace("wifi=yes", "wifi=no") + "&install=0", lastUrl());
	}

	@Test
	public void startWithoutNetworkShowsTheAlertAndLoadsNothing() {
		// With no active network at all, the connection alert is shown.
		StartApp.setActiveNetwork(null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(activity.getString(R.string.internetConnection), dialogMessage());
		assertNull(shadowOf((WebView) activity.findViewById(R.id.fbwebView)).getLastLoadedUrl());

		// Back with no page to walk: the closing dialog
		pressBack();
		assertEquals(activity.getString(R.string.areYouSure), dialogMessage());
	}

	@Test
	public void browsingKeepsTheSiteInsideAndFollowsProgress() {
		start();
		// A true result means the activity handled the URL itself: site pages load in the WebView,
		// while other hosts go out through an ACTION_VIEW intent.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, SITE + "jumps.php"));
		assertEquals(SITE + "jumps.php", lastUrl());
		assertNull(nextStarted());

		client.shouldOverrideUrlLoading(webView, "https://example.com/news");
		Intent outside = nextStarted();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://example.com/news", outside.getDataString());

		// A failed site load swaps in the bundled missing.html asset.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", SITE + "jumps.php");
		assertEquals("file:///android_asset/missing.html", lastUrl());

		ProgressBar bar = activity.findViewById(R.id.progressbar_Horizontal);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// Progress below 100 shows the bar with its value; progress of 100 hides it.
		chrome.onProgressChanged(webView, 40);
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		chrome.onProgressChanged(webView, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void postLoadScriptAndUserAgentFromThePageApplyToTheNextPages() {
		start();
		// The user agent changes at once; the script is injected at the next onPageFinished.
		page.setPostloadScriptURL(SITE + "after.js");
		page.setUserAgent("CheerAgent/1.0");
		assertEquals("CheerAgent/1.0", webView.getSettings().getUserAgentString());

		View loading = activity.findViewById(R.id.frameLayoutLoading);
		View content = activity.findViewById(R.id.frameLayout1);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, SITE + "jumps.php", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, content.getVisibility());
		client.onPageFinished(webView, SITE + "jumps.php");
		// The script is added through a javascript: URL that sets an element's src to the after.js
		// address.
		assertTrue(lastUrl().startsWith("javascript:"));
		assertTrue(lastUrl().contains("s.src = '" + SITE + "after.js'"));
		idle(2999); // secondsBeforeShowResult is 3
		assertEquals(View.VISIBLE, loading.getVisibility());
		// One more millisecond reaches exactly 3000 ms, when the loading frame hides and the
		// content shows.
		idle(1);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(View.VISIBLE, content.getVisibility());
	}

	@Test
	public void backWalksTheHistoryThenShowsTheExitAdAndTheClosingDialog() {
		start();
		// Two history entries make the first Back go back in the WebView instead of starting the
		// exit.
		shadowOf(webView).pushEntryToHistory(lastUrl());
		shadowOf(webView).pushEntryToHistory(SITE + "jumps.php");
		pressBack();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(dialog());

		// With no history left, Back shows the exit interstitial, which clears its loaded flag.
		// Closing it leads to the areYouSure dialog, whose negative button keeps the app open.
		pressBack();
		assertFalse(activity.admobExitInterstitial.interstitialAd.isLoaded());
		AlertDialog afterAd = dialog();
		assertEquals(activity.getString(R.string.areYouSure), dialogMessage());
		click(afterAd, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// The exit ad is spent: the plain closing dialog
		pressBack();
		assertNotSame(afterAd, dialog());
		assertEquals(activity.getString(R.string.closingActivity), shadowOf(dialog()).getTitle().toString());
		// The positive button of the plain closing dialog finishes the activity.
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leadboltHtmlExitDialogGoesBackToTheContent() {
		start();
		// Back with the mobilecore exit network brings no dialog. With leadbolthtml, Back gives an
		// areYouSure dialog whose negative button reads Back.
		page.adsSetExit("mobilecore", false);
		pressBack();
		assertNull(dialog());
		page.adsSetExit("leadbolthtml", false);
		pressBack();
		AlertDialog exit = dialog();
		assertEquals(activity.getString(R.string.areYouSure), dialogMessage());
		assertEquals("Back", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Content is hidden first, so its visibility afterwards proves the Back button restored
		// it, hid the exit frame and kept the admob banner.
		activity.findViewById(R.id.frameLayout1).setVisibility(View.GONE);
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.frameLayoutExit).getVisibility());
		assertEquals("admob", activity.bannerNetwork);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void interstitialsShowOnThePageRequestAndWaitForTheAdDelay() {
		start();
		page.adsDisplay(); // the content network, admob
		assertFalse(activity.admobInterstitial.interstitialAd.isLoaded());

		// Right after start no mopub interstitial exists. Once 30 seconds of looper time have
		// passed, a preload makes one ready, and the next display spends it.
		page.adsDisplay("mopub");
		assertNull(activity.mopubInterstitial);
		idle(30000); // adDelay is 30 seconds
		page.adsPreload("mopub");
		assertTrue(activity.mopubInterstitial.isReady());
		page.adsDisplay("mopub");
		assertFalse(activity.mopubInterstitial.isReady());

		// The preload with no argument uses the content network, admob.
		page.adsPreload();
		assertTrue(activity.admobInterstitial.interstitialAd.isLoaded());
	}

	@Test
	public void bannersFollowThePageRequest() {
		start();
		// Each switch hides the previous banner and shows the chosen network's view; "none" only
		// hides.
		page.adsSetBannerNetwork("admob");
		AdView admob = lastBanner(AdView.class);
		assertEquals(View.VISIBLE, admob.getVisibility());

		page.adsSetBannerNetwork("mopub");
		assertEquals(View.GONE, admob.getVisibility());
		// The mopub banner is expected to be the layout's own adview, not a newly added view.
		MoPubView mopub = activity.findViewById(R.id.adview);
		assertSame(mopub, lastBanner(MoPubView.class));
		assertEquals(View.VISIBLE, mopub.getVisibility());

		page.adsSetBannerNetwork("startapp");
		assertEquals(View.GONE, mopub.getVisibility());
		Banner startApp = lastBanner(Banner.class);
		assertEquals(View.VISIBLE, startApp.getVisibility());

		page.adsSetBannerNetwork("none");
		assertEquals(View.GONE, startApp.getVisibility());
	}

	@Test
	public void adSettingsFromThePageChangeTheExitContentIdsAndKeywords() throws Exception {
		start();
		// The page calls on its own bridge thread; the ads are set up on the UI thread
		Thread bridge = new Thread(() -> page.adsSetExit("mopub", true));
		bridge.start();
		bridge.join();
		// join only ensures the bridge call returned; the exit ad stays unset until the main
		// looper runs the posted setup.
		assertNull(activity.mopubExitInterstitial);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.mopubExitInterstitial.isReady());
		// Back shows the ready mopub exit ad and spends it, then the areYouSure dialog appears.
		pressBack();
		assertFalse(activity.mopubExitInterstitial.isReady());
		AlertDialog afterMopub = dialog();
		assertEquals(activity.getString(R.string.areYouSure), dialogMessage());
		click(afterMopub, AlertDialog.BUTTON_NEGATIVE);

		// With startapp as the exit network, Back still ends in a new areYouSure dialog.
		page.adsSetExit("startapp", false);
		pressBack();
		assertNotSame(afterMopub, dialog());
		assertEquals(activity.getString(R.string.areYouSure), dialogMessage());

		page.adsSetCloseContent("mopub");
		// The call with no argument must leave the network set just before unchanged.
		page.adsSetCloseContent();
		assertEquals("mopub", activity.settings.contentNetwork);
		// A cadency of 10 seconds is stored as 10000 ms.
		page.adsSetNetworkId("mopub", "feedc0de", 10);
		assertEquals("feedc0de", activity.settings.mopubInterstitialId);
		assertEquals(10000, activity.settings.adDelay);
		// The keywords are appended to the existing targeting params, not put in their place.
		page.adsSetKeywords(",team:varsity");
		assertTrue(activity.targetingParams.endsWith(",team:varsity"));
	}

	@Test
	public void sendMessageOpensTheBrowserVideoAndEmail() {
		start();
		page.sendMessage("https://example.com/tips");
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/tips", browser.getDataString());

		page.sendMessage("youtube://AbC-12_x");
		Intent video = nextStarted();
		assertEquals(new ComponentName(activity, OpenYouTubePlayerActivity.class), video.getComponent());
		assertEquals("ytv://AbC-12_x", video.getDataString());

		// "email" opens a chooser for an intent addressed to companyEmail.
		page.sendMessage("email");
		assertArrayEquals(new String[] {activity.getString(R.string.companyEmail)},
				chosen(nextStarted()).getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void sendMessageRateOpensTheRatingDialog() {
		start();
		page.sendMessage("rate://Love the routines? Rate us!");
		assertEquals("Love the routines? Rate us!", dialogMessage());
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextStarted());

		// Bare "rate" uses voteMsg; its positive button opens the store URL made of urlGooglePlay
		// then nomPaquet.
		page.sendMessage("rate");
		assertEquals(activity.getString(R.string.voteMsg), dialogMessage());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.urlGooglePlay) + activity.getString(R.string.nomPaquet),
				nextStarted().getDataString());
	}

	@Test
	public void sendMessageShareOpensTheShareChooser() {
		start();
		addShareTarget("com.example.messenger");
		// The message is split at ##data##. The part after goes first, then " - ", the part before
		// and a trailing space, giving "Cheer tips - Join the squad ".
		page.sendMessage("share://Join the squad##data##Cheer tips");
		Intent shared = chosen(nextStarted());
		assertEquals("com.example.messenger", shared.getPackage());
		assertEquals("Cheer tips - Join the squad ", shared.getStringExtra(Intent.EXTRA_TEXT));

		// Bare "share" builds the text from app_name, eMailDetails and nomPaquet.
		page.sendMessage("share");
		assertEquals(activity.getString(R.string.app_name) + " - " + activity.getString(R.string.eMailDetails)
				+ activity.getString(R.string.nomPaquet) + " ", chosen(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storeImageSavesTheImageIntoPictures() throws Exception {
		// Any bytes would do; the saved file must match them exactly.
		final byte[] image = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
		// Port 0 lets the system pick a free port, which is read back to build the image URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/images/", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		try {
			start();
			page.storeImage("http://localhost:" + server.getAddress().getPort() + "/images/flyer.png");
			// The download runs on its own thread. The test polls up to 500 times at 10 ms each,
			// about five seconds, idling the main looper each time so the posted toast can run.
			for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(activity.getString(R.string.imageSaved), ShadowToast.getTextOfLatestToast());
			// The expected name is the URL's last path segment.
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "flyer.png");
			assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void addAlarmOpensTheInstalledAlarmClock() {
		start();
		page.addAlarm("07:00");
		// With no clock app installed, addAlarm starts nothing.
		assertNull(nextStarted());

		ActivityInfo clock = new ActivityInfo();
		clock.packageName = "com.android.deskclock";
		clock.name = "com.android.deskclock.AlarmClock";
		// Once the deskclock activity is registered, addAlarm targets it by component.
		shadowOf(activity.getPackageManager()).addOrUpdateActivity(clock);
		page.addAlarm("07:00");
		assertEquals(new ComponentName(clock.packageName, clock.name), nextStarted().getComponent());
	}

	@Test
	public void layoutButtonsDoTheirJobs() {
		start();
		// Options, Print and Home load site pages. Menu alternates between the showMenu and
		// hideMenu scripts on successive taps.
		tap("Options");
		assertEquals(SITE + "options.php", lastUrl());
		tap("Print");
		assertEquals(SITE + "print.php", lastUrl());
		tap("Home");
		assertEquals(SITE + "index.php", lastUrl());
		tap("Menu");
		assertEquals("javascript:(showMenu())", lastUrl());
		tap("Menu");
		assertEquals("javascript:(hideMenu())", lastUrl());

		// Pictures opens an outside view intent carrying send=1 and the device language.
		tap("Pictures");
		assertEquals(SITE + "pictures.php?send=1&lang=" + Locale.getDefault().getLanguage(), nextStarted().getDataString());
		tap("Suggest");
		assertEquals(activity.getString(R.string.eMailSubject), chosen(nextStarted()).getStringExtra(Intent.EXTRA_SUBJECT));
		tap("Email");
		assertEquals(activity.getString(R.string.bodyEmail), chosen(nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
		addShareTarget("com.example.messenger");
		tap("Share");
		assertEquals("com.example.messenger", chosen(nextStarted()).getPackage());
		tap("Rate");
		assertEquals(activity.getString(R.string.voteMsg), dialogMessage());

		tap("Exit");
		assertTrue(activity.isFinishing());
		// Exit finishes the activity; Back restarts the activity's own component.
		tap("Back");
		assertEquals(activity.getIntent().getComponent(), nextStarted().getComponent());
	}

	@Test
	public void fullScreenVideoReturnsToThePageOnBackOrCompletion() {
		start();
		View mainView = activity.findViewById(R.id.mainView);
		ViewGroup content = activity.findViewById(android.R.id.content);
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// An array so the lambda can count the callbacks that leave full screen.
		final int[] hidden = {0};
		// Two rounds: the first leaves full screen with Back, the second through the video's
		// completion listener.
		for (int shown = 1; shown <= 2; shown++) {
			FrameLayout holder = new FrameLayout(activity);
			VideoView video = new VideoView(activity);
			holder.addView(video);
			// Makes the VideoView the holder's focused child before the holder is shown full
			// screen.
			holder.requestChildFocus(video, video);
			chrome.onShowCustomView(holder, () -> hidden[0]++);
			assertSame(holder, content.getChildAt(0));
			assertEquals(View.GONE, mainView.getVisibility());
			if (shown == 1) {
				pressBack();
				// Back from full screen shows no content interstitial.
				assertNull(activity.admobInterstitial);
			} else {
				shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
			}
			// Each exit must fire the callback once and put mainView back as the visible first
			// child of the content.
			assertEquals(shown, hidden[0]);
			assertSame(mainView, content.getChildAt(0));
			assertEquals(View.VISIBLE, mainView.getVisibility());
		}
	}

	@Test
	public void contentAdsFollowTheFirstCountThenTheCadency() {
		start();
		// adsAftercontentFirst is 2, adsAftercontentCadency 4
		page.sendMessage("youtube://v1");
		// The first video gives no interstitial; the second creates one.
		assertNull(activity.admobInterstitial);
		page.sendMessage("youtube://v2");
		InterstitialAd first = activity.admobInterstitial.interstitialAd;
		// Passes the 30-second ad delay so the next due ad may be created.
		idle(30000);
		// Videos 3 to 5 keep the same interstitial; the sixth, four after the second, creates a
		// new one.
		for (int video = 3; video <= 5; video++) {
			page.sendMessage("youtube://v" + video);
			assertSame(first, activity.admobInterstitial.interstitialAd);
		}
		page.sendMessage("youtube://v6");
		assertNotSame(first, activity.admobInterstitial.interstitialAd);

		// adsAfterbackFirst is 3: the third Back in the history shows the next one
		idle(30000);
		InterstitialAd second = activity.admobInterstitial.interstitialAd;
		shadowOf(webView).pushEntryToHistory(lastUrl());
		// Each round pushes a page and then presses Back, so there is always history to walk; a
		// new interstitial replaces the second only after the third Back.
		for (int back = 1; back <= 3; back++) {
			assertSame(second, activity.admobInterstitial.interstitialAd);
			shadowOf(webView).pushEntryToHistory(SITE + "page" + back + ".php");
			pressBack();
		}
		assertNotSame(second, activity.admobInterstitial.interstitialAd);
	}

	@Test
	public void ratePromptShowsAfterTheLaunchesToFirstAppRate() {
		// Launches 1 and 2 show no prompt. The third shows myCustomMessage, and its positive
		// button opens the market page. A fourth start leaves the same dialog as the latest, so no
		// new prompt appears.
		for (int launch = 1; launch < 3; launch++) {
			start();
			assertNull(dialog());
		}
		start();
		AlertDialog prompt = dialog();
		assertEquals(activity.getString(R.string.myCustomMessage), dialogMessage());
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
		start();
		assertSame(prompt, dialog());
	}
}
