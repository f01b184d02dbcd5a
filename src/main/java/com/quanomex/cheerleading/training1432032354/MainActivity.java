/*
 * Sets up a single screen around a WebView that loads a remote page built from string resources,
 * and rotates interstitial and banner ads from several ad SDKs around that page. onCreate builds
 * the page URL with language, version and targeting query parameters, shows a local loading page,
 * then schedules the first banner and exit-ad preload. The page drives ads and device actions
 * through the JsBridge object, registered as "Android", whose calls go through loadAdNetwork
 * (preload) and showAdNetwork (display). Back presses, closed fullscreen videos and played videos
 * feed counters that pick when a content interstitial is shown. The exit flow in onBackPressed
 * shows an exit ad once and then a confirmation dialog. The activity, the web clients, the bridge
 * and the ad listeners all share its fields, such as bannerNetwork, interstitialNetwork,
 * exitNetwork, exitPending and adsReady.
 */
package com.quanomex.cheerleading.training1432032354;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.tjeannin.apprate.AppRate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that hosts the web content and is also the listener for both MoPub interstitials. It is
 * the one place where ad state lives: the two WebViewClients, the chrome client and the JavaScript
 * bridge are inner classes that read and change its fields directly.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {
	// ************************************************
	// Ad display flags
	// ************************************************
	static boolean showAdsOnExit = true;
	/**
	 * These flags are passed as the two boolean arguments of AdmobInterstitial.load in
	 * showAdNetwork and loadAdNetwork; nothing in this class changes them.
	 */
	static boolean showAdsOnBack = false;
	static boolean showAdsOnLoad = true;
	static boolean showAdsOnContent = false;

	// ************************************************
	// Privates resources
	// ************************************************
	String webUrl;
	/**
	 * Content (normal) MoPub interstitial, replaced by a new instance on each normal-context mopub
	 * preload; the exit instance below is created once and then reloaded.
	 */
	MoPubInterstitial mopubInterstitial;
	MoPubInterstitial mopubExitInterstitial;
	AdView admobBanner;
	StartAppBanner startAppBanner;
	public AdmobInterstitial admobInterstitial;
	public AdmobInterstitial admobExitInterstitial;
	
	private WebView webView;
	private WebView loadingWebView;
	private WebSettings webSettings;
	private VideoView videoView;
	private LinearLayout mainLayout;
	private FrameLayout fullscreenLayout;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * The "First" values give the count at which the first content ad fires and are zeroed once
	 * used; the "Cadency" values give the repeat interval, where 0 turns repetition off. All four
	 * are parsed only when adsContentSet is "1".
	 */
	private int adsAfterContentFirst;
	private int adsAfterBackFirst;
	private int adsAfterContentCadency;
	private int adsAfterBackCadency;
	private MoPubView mopubView;
	Context activityContext;
	boolean debugMode;
	MoPubBanner mopubBanner;
	ProgressBar progressBar;
	ProgressBar horizontalProgressBar;
	
	// Public resources
	public AppSettings settings;
	public String bannerNetwork = "";
	/**
	 * interstitialNetwork and exitNetwork name the network already preloaded for each context, so
	 * loadAdNetwork skips a repeat request. showAdNetwork clears them after showing, which makes
	 * the next call preload a fresh ad.
	 */
	public String interstitialNetwork = "";
	public String exitNetwork = "";
	public String targetingParams = "";
	public String extraKeywords = "";
	/**
	 * exitPending is true from the first exit attempt until a dialog or click clears it; it stops
	 * a second back press from starting another exit ad and tells the MoPub callbacks to follow up
	 * with the exit dialog.
	 */
	public boolean exitPending = false;
	public boolean interstitialPending = false;
	public boolean exitAdPending = false;
	public boolean exitAdFailed = false;
	public boolean interstitialFailed = false;
	/**
	 * Network chosen by the content counters for display right after a video closes or is
	 * launched; it is reset to "" once used.
	 */
	public String pendingContentNetwork = "";
	private boolean adsContentEnabled = false;
	private int contentCount = 0;
	private int backCount = 0;
	/**
	 * False during the settings.adDelay cooldown after an ad was shown; while false,
	 * normal-context requests to showAdNetwork are dropped.
	 */
	private boolean adsReady = true;
	private View startAppView;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * When non-empty, LoadingClient injects this script into every finished page and hides the
	 * page behind the loading screen until the delay runs out; the page can replace it through
	 * setPostloadScriptURL.
	 */
	String postLoadScript = "";
	boolean menuHidden = true;
	String lastPageUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String defaultLayout;

		super.onCreate(savedInstanceState);
		debugMode=(getString(R.string.debug).equalsIgnoreCase("true"));
		postLoadScript = getString(R.string.postLoadScript);

		//*******
		// Initialize default resources
		//********
		settings = new AppSettings();
		// Settings must be loaded before the network check, because the ad methods called from
		// here on read its ids and network names.
		settings.load(this);
		mopubBanner = new MoPubBanner();
		defaultLayout = getString(R.string.defaultLayout);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// The layout is picked by its resource name from the defaultLayout string, so the resource
		// file decides which layout the ids below are found in.
		setContentView(getResources().getIdentifier(defaultLayout, "layout", this.getPackageName()));
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.ic_launcher); 
		activityContext = this;
		try {
			if (!hasNetworkConnection()) {
				DialogHelper.showAlert(activityContext, "", 
						getString(R.string.internetConnection));
				// Returning here skips all later setup, including the chrome client, the cadence
				// values and the rating prompt, so webView stays null; onKeyDown and onBackPressed
				// check webView for null for that reason.
				return;
			} else {
				int bannerDelay;
				String query;
				
				// The resource holds whole seconds, e.g. "3" gives 3000 ms; "0" makes
				// scheduleBannerLoad show the banner at once.
				bannerDelay = Integer.valueOf(getString(R.string.secondsToLoadDefaultAds))*1000; // Banner delay is expressed in secs
				scheduleBannerLoad(bannerDelay);

				// Load web page
				String domain = getString(R.string.domain);
				String subDir = getString(R.string.subDir);
				int appVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				String extraUrl = getString(R.string.webExtrasUrl);
				String params = "lang=";

				// Both branches build the same webUrl; they differ only in whether the lang value
				// comes from the forceLanguage resource or the device locale.
				if (getString(R.string.forceLanguage).length() > 0) {
					webUrl = getString(R.string.webUrl, domain, subDir);
					params += getString(R.string.forceLanguage) + "&v=" + appVersion;
				} else {
					webUrl = getString(R.string.webUrl, domain, subDir);
					params += Locale.getDefault().getLanguage() + "&v=" + appVersion;
				}
				params += "&sdk=" + Build.VERSION.RELEASE;
				params += "&framework=" + getString(R.string.frameworkVersion);
				params += "&ytube=1";
				params += "&otube=1";
				// On first launch targetingParams is still empty, so it is built here before being
				// turned into query parameters.
				if (targetingParams.length() == 0) { 
					buildTargetingParams();
				}
				// The comma and colon form becomes query syntax, e.g.
				// "wifi:no,package:p,mcc:310,mnc:260" becomes "wifi=no&package=p&mcc=310&mnc=260".
				params += "&"+targetingParams.replace(",", "&").replace(":", "=");
				// A non-empty webExtrasUrl is put in front of the generated parameters, joined
				// with "&".
				query = (extraUrl.isEmpty() ? params : extraUrl+"&"+params);

				// Append install parameter
				InstallTracker installTracker = new InstallTracker();
				query += "&install="+installTracker.getInstallParam(this);
				// The query is joined with "?" or "&" depending on whether the base URL already
				// has a query, e.g. "base" gives "base?lang=en&v=12…" and "base?x=1" gives
				// "base?x=1&lang=en…".
				if (! webUrl.contains("?")) {
					webUrl += "?";
					webUrl += query;
				} else {
					webUrl += "&" + query;
				}
				// loadWebPage is what assigns webView, so the user agent below and the chrome
				// client later can only be set after it.
				loadLoadingPage(); // transition webview
				loadWebPage(webUrl);

				String userAgent = getString(R.string.defaultUserAgent);
				if (userAgent.length()>0) {
					webView.getSettings().setUserAgentString(userAgent);
				}
				// An initial network in the settings is shown in the normal context at launch,
				// which also starts the adDelay cooldown if one is set.
				if (settings.initialNetwork != null && 
						settings.initialNetwork.length() > 0) {
					showAdNetwork(settings.initialNetwork, "normal");
				}
			}
		} catch (Exception e) {
			// After this alert, onCreate still continues into the event setup below.
			DialogHelper.showAlert(activityContext, "Ooops!", "Something failed. Please restart the application.");
		}
		
		//*******
		// Initialize events
		//*******
		horizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		// The chrome client drives the horizontal progress bar and the fullscreen video handling
		// used by onBackPressed.
		webView.setWebChromeClient(new VideoChromeClient()); 
		// When the flag is not "1", the cadence fields stay 0 and every counting block is skipped,
		// because each one checks adsContentEnabled first.
		adsContentEnabled = getString(R.string.adsContentSet).equals("1");
		if (adsContentEnabled) {
			adsAfterContentFirst = Integer.parseInt(getString(R.string.adsAftercontentFirst));
			adsAfterContentCadency = Integer.parseInt(getString(R.string.adsAftercontentCadency));
			adsAfterBackFirst = Integer.parseInt(getString(R.string.adsAfterbackFirst));
			adsAfterBackCadency = Integer.parseInt(getString(R.string.adsAfterbackCadency));
		}
		//AppRater
		DialogInterface.OnClickListener listener = null;
		AlertDialog.Builder ratingDialogBuilder = new AlertDialog.Builder(this)
		.setMessage(getString(R.string.myCustomMessage))
		.setIcon(R.drawable.ic_launcher).setTitle(getString(R.string.voteTitleMessage))
		.setPositiveButton(getString(R.string.positiveButton), listener)
		.setNegativeButton(getString(R.string.negativeButton), listener)
		.setNeutralButton(getString(R.string.neutralButton), listener);
		// The rating prompt uses the custom dialog above, with no minimum number of days and a
		// launch threshold taken from resources.
		new AppRate(this)
		.setCustomDialog(ratingDialogBuilder)
		.setMinDaysUntilPrompt(0)
		.setMinLaunchesUntilPrompt(Integer.parseInt(getString(R.string.launchesToFirstAppRate)))
		.init();           
	} //End onCreate

	/**
	 * Shows an interstitial for the named network in the "exit" or "normal" context. It first asks
	 * loadAdNetwork to preload if that network is not already loaded for the context. It then
	 * shows the ad at once if ready, or marks it to show when it loads. Finally it resets both
	 * content counters and, if settings.adDelay is positive, blocks further ads until that delay
	 * has passed.
	 */
	public void showAdNetwork (String adNetworkName, String context) {

		if (settings == null) {
			return;
		}
		// During the cooldown an exit request still ends in the exit confirmation dialog, while a
		// normal request does nothing.
		if (!adsReady && context.equals("exit")) {
			showExitDialog();
		}
		if (adsReady) {
			if (context.equals("exit") ) {
				if ( (!this.exitNetwork.equals(adNetworkName))) {
					loadAdNetwork(adNetworkName, "exit");
				}
			} else {
				if (! interstitialNetwork.equals(adNetworkName)) {
					loadAdNetwork(adNetworkName, "normal");
				}
			}
			// The dummy name skips any display but still resets the counters and starts the
			// cooldown below.
			if (! adNetworkName.equals("just_a_dummy_network")) {
				if (adNetworkName.equals("admob")) {
					if (context.equals("exit")) {
						// Exit ad: show it if loaded, mark it to show on load if a load is in
						// progress, or else start a load.
						if (admobExitInterstitial.interstitialAd.isLoaded()) {
							admobExitInterstitial.interstitialAd.show();
						} else if (admobExitInterstitial.loading) {
							admobExitInterstitial.showOnLoad = true;
						} else {
							admobExitInterstitial.load(this, 
									settings.admobExitId, showAdsOnBack, showAdsOnLoad);
						}
						// Clearing the preloaded marker makes the next exit preload request a
						// fresh ad instead of being skipped.
						this.exitNetwork = "";
					} else {
						if (admobInterstitial.interstitialAd.isLoaded()) {
							admobInterstitial.interstitialAd.show();
						} else if (admobInterstitial.loading) {
							admobInterstitial.showOnLoadEnabled = false;
						} else {
							admobInterstitial.load(this, 
									settings.admobInterstitialId, showAdsOnBack, showAdsOnContent);
						}
						this.interstitialNetwork = "";
					}
				} else if (adNetworkName.equals("mopub")) {
					// For mopub in the exit context only the marker is cleared here; the exit
					// interstitial is shown by onBackPressed or by onInterstitialLoaded while
					// exitPending is set.
					if (context.equals("exit")) {
						this.exitNetwork = "";
					} else {
						// If the ad is not ready yet, interstitialPending lets
						// onInterstitialLoaded show it on arrival, and a failed earlier fetch
						// recorded by onInterstitialFailed triggers forceRefresh.
						if (mopubInterstitial.isReady()) {
							mopubInterstitial.show();
							this.interstitialPending = false;
							this.interstitialFailed = false;
						} else {
							this.interstitialPending = true;
							if (this.interstitialFailed) {
								mopubInterstitial.forceRefresh();
							}
						}
						this.interstitialNetwork = "";
					}
				} else if (adNetworkName.equals("startapp")) {
					// The ad is shown and the next one is requested right away, so a later call
					// has one ready.
					startAppAd.showAd();
					startAppAd.loadAd();
					if (context.equals("exit")) {
						showExitDialog();
					}
				} else if (adNetworkName.equals("leadbolt")) {
				} else {
					// Fake ad network exit mode
					if (context.equals("exit")) {
						showExitDialog();
					}
				}	
			} // end is not just a dummy network
			// Back and content counters start again from zero after every display attempt made
			// while ads were ready, so cadence counts from the last ad.
			contentCount = 0;
			backCount = 0;
			// Example: adDelay 30000 blocks normal-context ads for 30 seconds; exit requests
			// during that window go straight to the exit dialog.
			if (settings.adDelay > 0) {
				adsReady = false;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						adsReady = true;
					}
				}, settings.adDelay);
			}
		} // ads ready
	}

	/**
	 * StartAppAd needs the activity's resume event forwarded to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// StartApp onResume
		startAppAd.onResume();
	}

	/**
	 * Empty names are ignored. Otherwise settings.resolveNetwork gets the requested name, 1 and
	 * the current exit network, and its result becomes the new exit network.
	 */
	public void setExitNetwork(String adNetworkName) {
		if (settings == null) {
			return;
		}
		if (adNetworkName.length() != 0) {
			settings.exitNetwork = settings.resolveNetwork(adNetworkName, 
					1, settings.exitNetwork);
		}
	}

	/**
	 * Unlike setExitNetwork, an empty name is not ignored: the current content network is passed
	 * back through resolveNetwork.
	 */
	public void setContentNetwork(String adNetworkName) {

		String networkName = (adNetworkName.length() == 0) ? settings.contentNetwork : adNetworkName;
		settings.contentNetwork = settings.resolveNetwork(networkName, 
				1, settings.contentNetwork);
	}

	/**
	 * Only "leadbolt" closes the activity; "mobilecore" and every other name do nothing.
	 */
	public void finishIfLeadbolt(String adNetworkName) {
		if (adNetworkName.equals("mobilecore")) {
		} else if (adNetworkName.equals("leadbolt")) {
			finish();
		}
	}

	/**
	 * Switches the banner to the named network. The current banner is hidden before the new one is
	 * created, and bannerNetwork records which one is showing. "" means use the default if no
	 * banner is showing, "none" hides the current banner, and names that are not handled are
	 * ignored.
	 */
	public void showBannerAd(String adNetworkName) {

		if (settings == null) {
			return;
		}
		// Example: at startup scheduleBannerLoad passes "", bannerNetwork is "" and a default of
		// "admob" is set, so this recurses with "admob"; if a banner is already showing, ""
		// matches no branch and nothing changes.
		if (adNetworkName.length() == 0 && this.bannerNetwork.length() == 0 && 
				settings.defaultBannerNetwork.length() > 0) {
			showBannerAd(settings.defaultBannerNetwork);
		} else if (adNetworkName.equals("none")) {
			hideBannerAd(this.bannerNetwork);
		} else if (adNetworkName.equals("just_a_dummy_network")) {
		} else if (adNetworkName.equals("admob")) {
			// A repeat request for the network already shown is skipped. Otherwise a new AdView is
			// built and added to mainView each time, because hideBannerAd destroys the previous
			// one.
			if (!this.bannerNetwork.equals("admob")) {
				// Destroy current ad, if any
				hideBannerAd(this.bannerNetwork);
				this.bannerNetwork = adNetworkName;
				admobBanner = new AdView(this);
				admobBanner.setAdSize(AdSize.BANNER);
				admobBanner.setAdUnitId(settings.admobBannerId);
				LinearLayout view = (LinearLayout) findViewById(R.id.mainView);
				view.addView(admobBanner);
				AdRequest ar = new AdRequest.Builder().build();
				admobBanner.loadAd(ar);
			}
		} else if (adNetworkName.equals("mopub")) {
			if (!this.bannerNetwork.equals("mopub")) {
				hideBannerAd(this.bannerNetwork);
				// Keywords must exist before they are handed to the MoPub view below.
				if (targetingParams.length() == 0) { // Extra safety measure
					buildTargetingParams();
				}
				// The mopub layout is inflated into mainView only once; after that the view found
				// through R.id.adview is reused, made visible again and reloaded.
				if (!mopubBanner.initialized) {
					mopubBanner.showMoPubBanner();
				}
				this.bannerNetwork = adNetworkName;
				mopubView = (MoPubView) findViewById(R.id.adview);
				mopubView.setVisibility(View.VISIBLE);
				mopubView.setKeywords(targetingParams);
				mopubView.setAdUnitId(settings.mopubBannerId); 
				mopubView.loadAd();
			}
		} else if (adNetworkName.equals("startapp")) {
			// Unlike admob and mopub there is no already-shown check: the startapp banner is
			// hidden and shown again on every call, and its SDK setup runs only when the wrapper
			// is first created.
			hideBannerAd(this.bannerNetwork);
			this.bannerNetwork = adNetworkName;
			if (startAppBanner == null) {
				startAppBanner = new StartAppBanner();
			}
			if (!startAppBanner.initialized) {
				startAppBanner.showBanner(this);
			}
			startAppBanner.banner.setVisibility(View.VISIBLE);
		} else if (adNetworkName.equals("leadbolt")) {
		} else {
			// Fake ad network
			// Do nothing
		}
	}

	/**
	 * Empty names mean no banner is showing, so there is nothing to hide.
	 */
	public void hideBannerAd(String adNetworkName) {

		if (adNetworkName.length() == 0) {
			return;
		}
		if (adNetworkName.equals("admob")) {
			// The AdView is destroyed rather than kept, so showBannerAd must build a new one next
			// time.
			admobBanner.setEnabled(false);
			admobBanner.setVisibility(View.GONE);
			admobBanner.destroy();
		} else if (adNetworkName.equals("mopub")) {
			mopubView =(MoPubView) findViewById(R.id.adview);
			mopubView.setVisibility(View.GONE);
			mopubView.destroy();
		} else if (adNetworkName.equals("startapp")) {
			// The startapp banner is only hidden and kept for reuse; its initialized flag stays
			// true, so showBannerAd just makes it visible again.
			if (startAppBanner != null) {
				startAppBanner.banner.setVisibility(View.GONE);
			}
			startAppView = null;
		}
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		// A click clears exitPending, so the later dismissal does not open the exit dialog.
		if (exitPending) {
			exitPending = false;
		}
	}

	/**
	 * One listener serves both MoPub interstitials, so the instance is told apart by reference.
	 * The failure flags feed showAdNetwork's forceRefresh and the logging below.
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
		if (exitPending) {
			showExitDialog();
		}
		if (ad == mopubInterstitial) {
			Log.d("myApp", "LISTENED: Interstitial Ad Failed to fetch ad or timeout.");
			interstitialFailed = true;
		}
		if (ad == mopubExitInterstitial) {
			Log.d("myApp", "LISTENED: Exit Ad Failed to fetch ad or timeout.");
			exitAdFailed = true;
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}

	/**
	 * Closing an exit ad that was shown for a back press moves on to the confirmation dialog.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial ad) {
		if (exitPending) {
			showExitDialog();
		}
	}

	/**
	 * Adds the MoPub banner layout to mainView once and records that it was added.
	 */
	private class MoPubBanner {
		public boolean initialized = false;
		void showMoPubBanner() {
			MoPubView mpv = (MoPubView) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mopub, null);
			LinearLayout layout = (LinearLayout) findViewById(R.id.mainView);
			layout.addView(mpv);
			initialized = true;
			// Extra safety measure
			if (targetingParams.length() == 0) {
				buildTargetingParams();
			}
		}
	}
	
	// ********************************************************
	// Scheduling loading of ads and banners
	// *******************************************************
	public void scheduleBannerLoad(final int delay) {

		// A delay of 0 shows the banner now and waits 5000 ms only for the exit preload. A
		// positive delay, e.g. 3000, waits that long and then shows the banner and preloads the
		// exit ad together.
		int postDelay = delay;
		if (delay == 0) {
			showBannerAd("");
			postDelay = 5000;
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if ((settings != null) && (delay != 0)){
					showBannerAd("");
				}	
				// The exit ad is preloaded only if nothing has been preloaded for exit yet.
				if (exitNetwork.length() == 0) {
					loadAdNetwork(settings.exitNetwork, "exit");
				}
			}
		}, postDelay);
	}

	/**
	 * Creating this wrapper starts the StartApp SDK with the ids from settings, so loadAdNetwork
	 * creates it even when no banner is wanted.
	 */
	private class StartAppBanner {
		private Banner banner;
		public boolean initialized = false;
		public StartAppBanner(){
			StartAppAd.init(activityContext,
					settings.startAppDevId,
					settings.startAppAppId);
		}
		void showBanner(Context context) {
			LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
			banner = new Banner(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
			params.addRule(RelativeLayout.CENTER_HORIZONTAL); 
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mainView.addView(banner, params);
			initialized = true;
		}
	}

	/**
	 * Rebuilds the keyword string from scratch each time. Example: no wifi, operator "310260" and
	 * package p give "wifi:no,package:p,mcc:310,mnc:260".
	 */
	public void buildTargetingParams(){

		targetingParams = "";

		// Wifi state and app package name
		targetingParams += "wifi:";
		ConnectivityManager connMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo myWifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (myWifi != null && myWifi.isConnected()) {
			targetingParams += "yes";
		} else {
			targetingParams += "no";
		}
		targetingParams += ",package:" + this.getApplicationContext().getPackageName(); 

		// Phone carrier targeting, may fail
		String networkOperator = ((TelephonyManager) 
				this.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();

		// The first three digits of the operator code are the MCC and the rest are the MNC; a
		// three-character operator leaves the MNC at 999.
		if (networkOperator != null && networkOperator.length() > 2) {
			int carrier=999;

			int mcc = Integer.parseInt(networkOperator.substring(0, 3));
			if (networkOperator.length() > 3) {
				carrier = Integer.parseInt(networkOperator.substring(3));
			}
			targetingParams += ",mcc:" + mcc; 
			targetingParams += ",mnc:" + carrier; 
		}
		// Extra keywords are appended exactly as given, with no separator, so they form separate
		// pairs only if they start with a comma.
		if (extraKeywords.length() > 0) {
			targetingParams += extraKeywords;
		}
	}

	/**
	 * Stores the page-supplied keywords and rebuilds the whole targeting string so they take
	 * effect on the next MoPub request.
	 */
	public void setKeywords(String keywords) {

		extraKeywords = keywords;
		buildTargetingParams();
	}

	/**
	 * Destroys every ad object created so far; each check for null covers ads that were never
	 * loaded during this run.
	 */
	@Override
	protected void onDestroy() {

		Log.d("App", "OnDestroy Method.");
		if (mopubView != null) {
			mopubView.destroy();
		}
		if (mopubInterstitial != null) {
			mopubInterstitial.destroy();
		}
		if (mopubExitInterstitial != null) {
			mopubExitInterstitial.destroy();
		}
		if (admobExitInterstitial != null) {
			admobExitInterstitial.destroy();
		}
		if (admobInterstitial != null) {
			admobInterstitial.destroy();
		}
		if (admobBanner != null) {
			admobBanner.destroy();
		}
		super.onDestroy();
	}

	// ***************************
	// Buttons and events
	// ***************************

	// Back key walks the web history and counts back presses for content ads
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			// Example with adsAfterBackCadency 3 and adsAfterBackFirst 2: press 2 shows an ad
			// through the First rule and, if ads were ready, resets backCount; after that, press 2
			// preloads (2 % 3 == 2) and press 3 shows (3 % 3 == 0).
			if (adsContentEnabled) {
				backCount++;
				if (adsAfterBackCadency != 0 && 
						((backCount % adsAfterBackCadency) == 0)) {
					pendingContentNetwork = settings.contentNetwork;
					showAdNetwork(pendingContentNetwork, "normal");
					adsAfterBackFirst = 0;
				} else if (adsAfterBackFirst == backCount) {
					pendingContentNetwork = settings.contentNetwork;
					showAdNetwork(pendingContentNetwork, "normal");
					adsAfterBackFirst = 0;
				} else if ((adsAfterBackCadency != 0) && 
						((backCount %   (adsAfterBackCadency)) ==  (adsAfterBackCadency - 1))) {
					loadAdNetwork(settings.contentNetwork, "normal");
				}
			}
			// The counting runs before the history step; returning true then marks the key as
			// consumed.
			webView.goBack();
			handled = true; 
		} else {
			if (bannerNetwork.equals("mopub")) {
				mopubView.f();
			}
			// Other keys, and Back when there is no page history, go to the default handling.
			handled=super.onKeyDown(keyCode, event);
		}
		return(handled);
	}

	// Back closes fullscreen video, walks the web history or shows the exit ad or dialog
	@Override
	public void onBackPressed() {

		// When the chrome client has taken over the screen, Back first ends the video, gives the
		// view back to the WebView and restores the main layout, then counts a content view.
		if (fullscreenLayout != null) {
			// A fullscreen view without a VideoView was never shown by onShowCustomView, so only
			// the reference is dropped.
			if (videoView == null) {
				fullscreenLayout = null;
			} else {
				videoView.stopPlayback();
				fullscreenLayout.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				fullscreenLayout.removeView(videoView);
				videoView = null;
				fullscreenLayout.setVisibility(View.GONE);
				customViewCallback.onCustomViewHidden();
				// The saved main layout is set again because onShowCustomView replaced the content
				// view with the fullscreen layout.
				setContentView(mainLayout);
				mainLayout.setVisibility(View.VISIBLE);
				fullscreenLayout = null;
				// Example with adsAfterContentCadency 4 and adsAfterContentFirst 1: the first
				// closed video sets the pending network through the First rule; after the reset in
				// showAdNetwork, the fourth video after that hits 4 % 4 == 0.
				if (adsContentEnabled) {
					contentCount++;
					if (adsAfterContentCadency != 0 && 
							((contentCount % adsAfterContentCadency) == 0)) {
						pendingContentNetwork = settings.contentNetwork;
					} else if (adsAfterContentFirst == contentCount) {
						pendingContentNetwork = settings.contentNetwork;
						adsAfterContentFirst = 0;
					}
				}
				// The pending ad is shown and cleared here, after the video has closed.
				if (pendingContentNetwork.length() > 0) {
					showAdNetwork(pendingContentNetwork, "normal");
					pendingContentNetwork = "";
				}
			}

		} else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else if (settings.exitNetwork.length() > 0 && 
				adsReady) {
			// An exit network is used only outside the ad cooldown; otherwise the plain
			// confirmation dialog at the end runs.
			if (settings.exitNetwork.equals("mobilecore") ||
					settings.exitNetwork.equals("leadbolt")) {
				// For these two names the first press only sets exitPending and, for "leadbolt",
				// closes the activity; later presses do nothing until exitPending is cleared.
				if (! exitPending) {
					exitPending = true;
					finishIfLeadbolt(settings.exitNetwork);
				}
			} else if (exitPending && settings.exitNetwork.equals("leadbolthtml")) {
				showBackExitDialog();
			} else if  (! exitPending ) {
				exitPending = true;
				// A loaded admob exit ad is shown directly; otherwise showAdNetwork loads it or
				// marks it to show on load.
				if (settings.exitNetwork.equals("admob")) {
					if (admobExitInterstitial != null && 
							admobExitInterstitial.interstitialAd!= null && 
							admobExitInterstitial.interstitialAd.isLoaded()) {
						admobExitInterstitial.showOnLoad = true;
						admobExitInterstitial.interstitialAd.show();
					} else {
						showAdNetwork(settings.exitNetwork, "exit");
					}
				} else {
					// For any other name a ready MoPub exit ad is shown; otherwise showAdNetwork
					// handles the name, which ends in the exit dialog for names it does not
					// handle.
					if (mopubExitInterstitial != null && 
							mopubExitInterstitial.isReady()) {
						mopubExitInterstitial.show();
					} else {
						showAdNetwork(settings.exitNetwork, "exit");
					}
				}
				// The exit network is used once per run: with it cleared, the next back press at
				// the start of history goes to the confirmation dialog.
				settings.exitNetwork = "";
			}
		} else {
			// Plain confirmation shown when there is no exit network or the cooldown is running;
			// Yes finishes the activity.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.closingActivity))
			.setMessage(getString(R.string.areYouSure))
			.setPositiveButton(getString(R.string.yesButtonText),
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					((Activity)activityContext).finish();
				}

			}).setNegativeButton(getString(R.string.noButtonText),
					null).show();
		}
	}

	/**
	 * Clears exitPending before asking, so a No answer lets the next back press start the exit
	 * flow again.
	 */
	public void showExitDialog() {
		exitPending=false;
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.closingActivity))
		.setMessage(getString(R.string.areYouSure))
		.setPositiveButton(getString(R.string.yesButtonText),
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				((Activity)activityContext).finish();
			}

		}).setNegativeButton(getString(R.string.noButtonText),
				null).show();
	}

	public void justExit(View v) {
		finish();
	}

	// Exit dialog with a Back option that restores the banner
	@SuppressWarnings("deprecation")
	public void showBackExitDialog() {

		// Adds a Back option that hides the exit frame, shows the main frame again and rebuilds
		// the current banner.
		exitPending = false; //Back to start
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.closingActivity))
		.setMessage(getString(R.string.areYouSure))
		.setPositiveButton(getString(R.string.yesButtonText),
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				((Activity)activityContext).finish();
			}
		})
		.setNeutralButton(getString(R.string.noButtonText), null)
		.setNegativeButton("Back", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				exitPending = false; 
				FrameLayout exitLayout = (FrameLayout) findViewById(R.id.frameLayoutExit);
				FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frameLayout1);
				exitLayout.setVisibility(View.GONE);
				// Reset the banner to menu after exit cancel
				String currentBanner = bannerNetwork;
				bannerNetwork = "";
				showBannerAd(currentBanner);
				mainLayout.setVisibility(View.VISIBLE);	
			}
		});
		builder.show();
	}

	/**
	 * Each row holds a label, a package and an activity class; the first class the package manager
	 * knows is launched in a new task.
	 */
	private void launchAlarmClock() {

		String[][] PACKAGE_LAUNCH_DATA = {
				{"HTC", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
				{"Standard", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
				{"Froyo", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
				{"Motorola", "com.motorola.blur.alarmclock",  "com.motorola.blur.alarmclock.AlarmClock"},
				{"Sony Ericsson", "com.sonyericsson.alarm","com.sonyericsson.alarm.Alarm"},
				{"Samsung", "com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage"},
		};

		PackageManager packageManager = getPackageManager();

		Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		boolean intentResolved = false;
		int i = 0;
		// The loop stops at the first component that resolves, so row order sets priority; a
		// missing one only logs its label.
		while ( i < PACKAGE_LAUNCH_DATA.length && ! intentResolved ) {
			String packageName = PACKAGE_LAUNCH_DATA[i][1];
			String className = PACKAGE_LAUNCH_DATA[i][2];

			try {
				ComponentName cn = new ComponentName(packageName, className);
				packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
				alarmClockIntent.setComponent(cn);
				intentResolved = true;
			} catch (PackageManager.NameNotFoundException e) {
				Log.d("ALARM", "Alarm clock " + PACKAGE_LAUNCH_DATA[i][0] +  " not found");
			}
			i++;
		}

		// If no row resolves, nothing is launched and the page gets no feedback.
		if (intentResolved) {
			alarmClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(alarmClockIntent);
		}
	}

	/**
	 * Used by onCreate and the navigation buttons. Each call looks up the WebView again, turns on
	 * JavaScript and DOM storage, registers a new JsBridge as "Android", loads the URL and
	 * installs a new LoadingClient.
	 */
	private void loadWebPage(String url) {
		progressBar = (ProgressBar) findViewById(R.id.progressBar12);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.fbwebView);
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsBridge(MainActivity.this), "Android");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); 

		webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// The client is set after loadUrl, so it applies to this load's callbacks and all later
		// navigation.
		webView.loadUrl(url);
		webView.setWebViewClient(new LoadingClient());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadLoadingPage( ) {
		// The loading WebView shows a bundled asset while the main page loads behind it;
		// PageClient keeps its links inside it.
		loadingWebView = (WebView) findViewById(R.id.loadingWebview);
		loadingWebView.getSettings().setJavaScriptEnabled(true);
		webSettings = loadingWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);
		loadingWebView.loadUrl("file:///android_asset/loading.html");
		loadingWebView.setWebViewClient(new PageClient());
	}

	/**
	 * Shows the main frame and hides the loading frame; LoadingClient runs this after the
	 * post-load delay.
	 */
	private void showContentAfterLoad(String url) {

		FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.frameLayoutLoading);
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		mainLayout.setVisibility(View.VISIBLE);	
		loadingLayout.setVisibility(View.GONE);
	}

	private void showLoadingScreen() {
		FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.frameLayoutLoading);
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		mainLayout.setVisibility(View.GONE);	
		loadingLayout.setVisibility(View.VISIBLE);
	}

	// Buttons and menus
	public void btnSearch(View view){ 

		try {
			// Calls showMenu or hideMenu in the page and flips menuHidden; the flag is changed
			// even if the page lacks these functions, and any exception is swallowed.
			if (menuHidden) {
				webView.loadUrl("javascript:(showMenu())"); 
				menuHidden = false;
			} else {
				webView.loadUrl("javascript:(hideMenu())");
				menuHidden = true;
			}
		}
		catch(Exception ex) {
		}
	}

	// Handling the vote button
	public void btnRating(View view){ 

		try {
			// Shows the rating dialog with the default vote message.
			showRateDialog(null, null);
		}
		catch(Exception ex) {
		}
	}

	// Rating dialog with a custom message
	public void rateWithMessage(View view, String customMessage){ 

		try {
			showRateDialog(null, customMessage);
		}
		catch(Exception ex) {
		}
	}

	/**
	 * The dialog is shown through runOnUiThread because sendMessage, called from the JavaScript
	 * bridge, can reach this path.
	 */
	protected void showRateDialog(String title, String customMessage) 
	{
		String messageToDisplay;
		messageToDisplay = customMessage == null ? getString(R.string.voteMsg) : customMessage;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageToDisplay)
		.setCancelable(false)
		.setTitle(R.string.voteTitleMessage)
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(getString(R.string.voteUs), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) 
			{
				// With the store app present the market URI for this package is opened; otherwise
				// a web URL built from two resources is opened in a browser.
				if (isMarketInstalled(activityContext)) {
					try {
						Uri uri;
						Intent in;
						String myPackageName = getPackageName();
						uri = Uri.parse("market://details?id=" + myPackageName);
						in = new Intent(Intent.ACTION_VIEW, uri);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(in);
					}
					finally{
						// The finally block closes the dialog even if startActivity throws.
						dialog.cancel();
					}
				} else {
					Intent intentPaquet = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet)));
					startActivity(intentPaquet);
					dialog.cancel();
				}
			}
		})
		.setNegativeButton(getString(R.string.laterMsg), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				// Choosing later also clears exitPending, so a later back press can start the exit
				// flow again.
				exitPending = false; 
				dialog.cancel();
			}
		});
		runOnUiThread(new Runnable() {
			public void run() {
				builder.create().show();
			}
		});
	}

	/**
	 * Returns true only when the package com.android.vending exists and its label is non-null and
	 * is not "Market"; a missing package gives false.
	 */
	public static boolean isMarketInstalled(Context p_Context) {

		String name;
		PackageInfo l_Package;
		Boolean l_Exist = false;
		PackageManager l_Packagemanager = p_Context.getPackageManager();
		try {
			l_Package = l_Packagemanager.getPackageInfo ("com.android.vending", PackageManager.GET_ACTIVITIES);
			name = (String) l_Package.applicationInfo.loadLabel(l_Packagemanager);
			if ((name != null) && !name.equals("Market")) {
				l_Exist = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			l_Exist = false;
		}
		return l_Exist;
	}

	// Handling the share button
	public void shareApp(View view, String customMessage){

		// An empty message uses the app name, a fixed text and the package name. A message
		// containing "##data##" is split into a share text and a title. Any other message is
		// prefixed with the app name.
		String message;
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		// If there is no custom message then use default one
		if (customMessage.length() == 0) {
			message = getString(R.string.app_name) + " - " + getString(R.string.eMailDetails)
					+ getString(R.string.nomPaquet) + " ";
		} else if (customMessage.contains("##data##")) {
			// Example: "Great##data##Cheer" splits into ["Great", "Cheer"], so customMessage
			// becomes "Great" and message becomes "Cheer - Great ".
			String[] stringParts = customMessage.split("##data##");
			customMessage = stringParts[0];
			message = stringParts[1] +  " - " + customMessage + " ";
		} else {
			message = getString(R.string.app_name) + " - " + customMessage + " ";
		}
		// One ACTION_SEND intent is built for each app that can take plain text, so each app can
		// get its own text.
		List<ResolveInfo> resInfo = view.getContext().getPackageManager().queryIntentActivities(share, 0);
		for (ResolveInfo info : resInfo) {
			Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
			targetedShare.setType("text/plain");
			// Apps whose package name contains "facebook" get only the store link or the custom
			// part, instead of the composed message.
			if (info.activityInfo.packageName.contains("facebook")){
				if (customMessage.length() == 0) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.urlGooglePlay) + getString(R.string.nomPaquet));
				} else {
					targetedShare.putExtra(Intent.EXTRA_TEXT, customMessage);
				}
			} else {
				targetedShare.putExtra(Intent.EXTRA_TEXT, message);
			}
			targetedShare.setPackage(info.activityInfo.packageName);
			targetedShareIntents.add(targetedShare);
		}
		// The first per-app intent becomes the chooser's main target and the others are added as
		// initial intents.
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.shareBy));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);
	}

	public void btnShare(View view){
		shareApp(view, "");
	}

	public void btnHome(View view){ 

		// Reloads the base page URL without the language, version and targeting parameters added
		// in onCreate.
		try {
			String domain = getString(R.string.domain);
			String subDir = getString(R.string.subDir);
			progressBar = (ProgressBar) findViewById(R.id.progressBar12);
			loadWebPage(getString(R.string.webUrl, domain, subDir));
		}
		catch(Exception ex) {
		}
	}

	public void btnPictures(View view){ 

		try {
			String domain = getString(R.string.domain);
			String subDir = getString(R.string.subDir);
			// The urlSend address gets a lang parameter and is opened in an outside app; if
			// starting that activity throws, the catch loads the same URL in the WebView.
			if (getString(R.string.forceLanguage).length() > 0) {
				webUrl = getString(R.string.urlSend, domain, subDir) + "&lang=" + getString(R.string.forceLanguage);
			} else {
				webUrl = getString(R.string.urlSend, domain, subDir) + "&lang=" + 
						Locale.getDefault().getLanguage();
			}
			Intent youTube = new Intent(Intent.ACTION_VIEW ,Uri.parse(webUrl));
			startActivity(youTube);
		}
		catch(Exception ex) {
			loadWebPage(webUrl);
		}
	}

	/**
	 * Opens an email chooser with an empty recipient, the store package in the body and the
	 * message/rfc822 type.
	 */
	public void btnEmailSuggest(View view){

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});

		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.eMailDetails) + getString(R.string.nomPaquet));
		intent.setType("message/rfc822");
		startActivity(Intent.createChooser(intent, getString(R.string.emailClient)));
	}

	public void btnEmail(View view){ 

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.companyEmail)});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eMailSubject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bodyEmail));
		// A missing email app is reported with a toast instead of an exception.
		try {
			startActivity(Intent.createChooser(emailIntent, getString(R.string.sendEmail)));
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(MainActivity.this, getString(R.string.emailClient), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Restarts the activity by finishing it and starting its own intent, which runs onCreate and
	 * the URL building again.
	 */
	public void btnBack(View view){ 

		finish();
		startActivity(getIntent());
	}
	public void btnPrint(View view){ 

		// Loads the urlPrinter page in the WebView; errors are swallowed.
		try {
			String domain = getString(R.string.domain);
			String subDir = getString(R.string.subDir);
			progressBar = (ProgressBar) findViewById(R.id.progressBar12);
			loadWebPage(getString(R.string.urlPrinter, domain, subDir));
		}
		catch(Exception ex) {
		}
	}

	public void btnOptions(View view){ 

		// Loads the urlOptions page; unlike btnPrint it does not look up the progress bar first.
		try {
			String domain = getString(R.string.domain);
			String subDir = getString(R.string.subDir);
			loadWebPage(getString(R.string.urlOptions, domain, subDir));
		}
		catch(Exception ex) {
		}
	}
	
	/**
	 * A network that is still connecting counts as available, so the first launch is not blocked
	 * during connection setup.
	 */
	public boolean hasNetworkConnection() {
		ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	//**************************************************
	// Listener for the Content and Exit Interstitial Mopub Ads
	//**************************************************
	@Override
	public void onInterstitialLoaded(MoPubInterstitial ad) {
		// Shows a loaded MoPub ad only if it was requested earlier: a content ad marked pending by
		// showAdNetwork, or an exit ad while an exit is under way.
		if (ad.isReady()) { 
			// If there is a pending for this content ad
			if (ad == mopubInterstitial && interstitialPending) {
				ad.show();
				interstitialNetwork = "";
			}
			if (ad == mopubExitInterstitial && 
					(exitPending || exitAdPending)) {
				ad.show();
			}
		}
	}

	/**
	 * Main WebView client. It keeps the app's own host inside the WebView, shows the loading
	 * screen while a page with a post-load script loads, injects that script when the page
	 * finishes, and reveals the page after a set delay.
	 */
	private class LoadingClient extends WebViewClient {

		Runnable hideRunnable = null;
		Handler handler = null;
		int delaySeconds;

		public LoadingClient() {

			// The delay is read once for each client, and loadWebPage creates a new client on
			// every call.
			delaySeconds = Integer.valueOf(getString(R.string.secondsBeforeShowResult));
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Links to the app's host or its subdomains load in place; other links go to an
			// outside activity, and if none exists they are only logged.
			if (isAppHost(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.d("myApp", "No activity found for " + url);
				}
			}

			return true;
		}

		/**
		 * Matches the host exactly or as a subdomain, case-insensitively: with app host H, "H" and
		 * "m.H" match but "mH" does not because of the leading dot.
		 */
		private boolean isAppHost(String url) {
			String appHost = Uri.parse(getString(R.string.webUrl,
					getString(R.string.domain), getString(R.string.subDir))).getHost();
			// If the configured page URL has no host, every link counts as the app's own and loads
			// in place.
			if (appHost == null || appHost.length() == 0) {
				return true;
			}
			String host = Uri.parse(url).getHost();
			if (host == null) {
				return false;
			}
			String lowerHost = host.toLowerCase(Locale.US);
			String lowerAppHost = appHost.toLowerCase(Locale.US);
			return lowerHost.equals(lowerAppHost) || lowerHost.endsWith("." + lowerAppHost);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new page cancels any pending reveal from the previous page, so an old timer cannot
			// show the new page too early.
			if ((postLoadScript.length() > 0) && (URLUtil.isValidUrl(url))) {
				if (hideRunnable != null && handler != null) {
					handler.removeCallbacks(hideRunnable);
				}
				if (delaySeconds > 0) {
					showLoadingScreen();
				}
				lastPageUrl = url;
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			// The script is added as a non-async script element at the end of the document; then
			// the loading screen is kept for delaySeconds, e.g. 2 gives 2000 ms.
			if ((postLoadScript.length() > 0) && (URLUtil.isValidUrl(url))) {
				view.loadUrl("javascript:var s = document.createElement(\'script\');" +
						"s.src = \'" +
						postLoadScript +
						"\';s.async = false;document.documentElement.appendChild (s);");
				handler = new Handler();
				hideRunnable = new Runnable() {
					public void run() {
						showContentAfterLoad(url);
					}
				};
				handler.postDelayed(hideRunnable, delaySeconds*1000); 
			}
			// The spinner is hidden after every finished page, whether or not a script was
			// injected.
			progressBar.setVisibility(View.GONE);
		}

		@Override 
		public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			// Any load error replaces the page with a bundled asset page.
			view.loadUrl("file:///android_asset/missing.html");
		}
	}

	/**
	 * Client for the loading WebView only: every link loads in place and nothing else is changed.
	 */
	private class PageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	// JavaScript bridge exposed to the web page as "Android"
	public class JsBridge {

		/**
		 * Context passed from MainActivity.this, cast back to MainActivity for each call.
		 */
		Context activity;

		JsBridge (Context context) {
			activity = context;
		}

		/**
		 * Bridge methods are called off the UI thread, so the ad work is posted with
		 * runOnUiThread.
		 */
		@JavascriptInterface
		public void adsDisplay(final String adNetworkName) {

			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).showAdNetwork(adNetworkName, "normal");
				}
			});
		}

		@JavascriptInterface
		public void adsDisplay() {

			// The version without arguments shows the configured content network.
			if (settings == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).showAdNetwork(settings.contentNetwork, "normal");
				}
			});
		}

		/**
		 * Preloads a normal-context ad without showing it.
		 */
		@JavascriptInterface
		public void adsPreload(final String adNetworkName) {

			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).loadAdNetwork(adNetworkName, "normal");
				}
			});
		}

		@JavascriptInterface
		public void adsPreload() {

			if (settings == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).loadAdNetwork(settings.contentNetwork, "normal");
				}
			});
		}

		/**
		 * With preload true the exit ad loads at once; in either case the network becomes the
		 * configured exit network through setExitNetwork.
		 */
		@JavascriptInterface
		public void adsSetExit(final String adNetworkName, final boolean preload) {

			runOnUiThread(new Runnable() {
				public void run() {
					if (preload) {
						((MainActivity)activity).loadAdNetwork(adNetworkName, "exit");
					}
					((MainActivity)activity).setExitNetwork(adNetworkName);
				}
			});
		}

		/**
		 * Unlike most bridge methods, this runs setContentNetwork directly on the bridge thread.
		 */
		@JavascriptInterface
		public void adsSetCloseContent(final String adNetworkName) {

			((MainActivity)activity).setContentNetwork(adNetworkName);
		}

		@JavascriptInterface
		public void adsSetCloseContent() {

			((MainActivity)activity).setContentNetwork("");
		}

		/**
		 * Hands the link to ImageSaver on the bridge thread.
		 */
		@JavascriptInterface
		public void storeImage(final String link) {

			ImageSaver imageSaver = new ImageSaver(activityContext);
			imageSaver.save(link);
		}

		/**
		 * Rebuilds the targeting keywords on the bridge thread; ads requested later use them.
		 */
		@JavascriptInterface
		public void adsSetKeywords(final String keyWords) {

			((MainActivity)activity).setKeywords(keyWords);
		}

		/**
		 * Passes the network name, id and cadence to settings on the UI thread.
		 */
		@JavascriptInterface
		public void adsSetNetworkId(final String adNetworkName, final String networkId, final int adCadency) {

			if (settings == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).settings.setNetworkId(adNetworkName, networkId, adCadency);
				}
			});
		}

		/**
		 * Switches the banner to the named network on the UI thread; "none" hides it.
		 */
		@JavascriptInterface
		public void adsSetBannerNetwork(final String adNetworkName) {

			runOnUiThread(new Runnable() {
				public void run() {
					((MainActivity)activity).showBannerAd(adNetworkName);
				}
			});
		}

		/**
		 * Launches the first alarm clock activity found in launchAlarmClock's table.
		 */
		@JavascriptInterface
		public void addAlarm(String action) {
			launchAlarmClock();
		}

		/**
		 * The new script URL is used from the next page start or finish, not for the page already
		 * shown.
		 */
		@JavascriptInterface
		public void setPostloadScriptURL(final String url) {

			runOnUiThread(new Runnable() {
				public void run() {
					postLoadScript = url;
				}
			});
		}

		/**
		 * The new user agent is used for later requests from the main WebView.
		 */
		@JavascriptInterface
		public void setUserAgent(final String userAgent) {

			runOnUiThread(new Runnable() {
				public void run() {
					webView.getSettings().setUserAgentString(userAgent);
				}
			});
		}

		@JavascriptInterface
		public void sendMessage(final String message) {

			try {
				new URL(message);
				// if above command did not throw exception we launch the browser
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
				startActivity(intent);
			} catch (MalformedURLException e) {
				if (message.startsWith("youtube://")) {
					String youTubeId = message.replaceAll("youtube://", "");
					playYouTubeVideo(youTubeId);
				} 
				if (message.equals("email")) {
					btnEmail(webView);
				}
				if (message.equals("rate")) {	
					btnRating(webView);
				} else if (message.startsWith("rate://")) {
					String custom = message.replaceAll("rate://", "");
					if (custom != null && (custom.length() > 0)) {
						rateWithMessage(webView, custom);
					} else {
						btnRating(webView);
					}
				} 
				if (message.equals("share")) {
					btnShare(webView);
				}
				if (message.startsWith("share://")) {
					String custom = message.replaceAll("share://", "");
					shareApp(webView, custom);
				}
			}
		}
	}

	/**
	 * Preloads an interstitial for a context and records it in interstitialNetwork or exitNetwork;
	 * the outer test skips networks already recorded for that context. Names that are not handled
	 * are ignored.
	 */
	public void loadAdNetwork(String adNetworkName, String context) {

		if ( ((context.equals("exit")) && (!exitNetwork.equals(adNetworkName)) || 
				(!context.equals("exit") && (!interstitialNetwork.equals(adNetworkName))))) {
			if (adNetworkName.equals("just_a_dummy_network")) {
			} else if (adNetworkName.equals("admob")) {
				if (context.equals("exit")) {
					if (admobExitInterstitial == null) {
						admobExitInterstitial = new AdmobInterstitial();
					}
					admobExitInterstitial.load(this, 
							settings.admobExitId, showAdsOnExit, showAdsOnContent);
					exitNetwork = "admob";
				} else {
					if (admobInterstitial == null) {
						admobInterstitial = new AdmobInterstitial();
					}
					admobInterstitial.load(this, 
							settings.admobInterstitialId, showAdsOnExit, showAdsOnContent);
					interstitialNetwork = "admob";
				}
			} else if (adNetworkName.equals("startapp")) {
				if (startAppBanner == null) {
					startAppBanner = new StartAppBanner();
				}
				if (context.equals("exit")) {
					exitNetwork = "startapp";
				} else {
					interstitialNetwork = "startapp";
				}
			} else if (adNetworkName.equals("mopub")) {
				if (context.equals("exit")) {
					if (mopubExitInterstitial == null) {
						// The exit instance is created once and reloaded with current keywords,
						// while the content instance is replaced on every call.
						mopubExitInterstitial = new MoPubInterstitial(MainActivity.this, settings.mopubExitId);
					}
					mopubExitInterstitial.setKeywords(targetingParams);
					mopubExitInterstitial.setInterstitialAdListener(MainActivity.this);
					mopubExitInterstitial.load();
					exitNetwork = "mopub";

				} else {
					mopubInterstitial = new MoPubInterstitial(MainActivity.this, settings.mopubInterstitialId);
					mopubInterstitial.setKeywords(targetingParams);
					mopubInterstitial.setInterstitialAdListener(MainActivity.this);
					mopubInterstitial.load();
					interstitialNetwork = "mopub";
				}
			} else if (adNetworkName.equals("leadbolt")) {
				interstitialNetwork = "leadbolt";
				if (context.equals("exit")) {
					exitNetwork = "leadbolt";
				} else {
					interstitialNetwork = "leadbolt";
				}
			} else {
				// None ad network context
			}
		} // end check that the network is not already loaded
	} // end load ad network

	/**
	 * True when at least one activity can handle the intent.
	 */
	private boolean isIntentResolvable(Intent intent) {
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		if (activities != null && !activities.isEmpty()) {
			return true;
		}        
		return false;
	}

	public void playYouTubeVideo(String videoUrl) {
		String videoCode = videoUrl;
		try {
			URL url = new URL(videoUrl);
			Uri uri = Uri.parse(videoUrl);
			// For a URL whose query contains v=abc the code becomes "abc"; a bare id fails URL
			// parsing and is used as given.
			videoCode = uri.getQueryParameter("v");
		} catch (MalformedURLException e) {
		}
		String youTubeApiID = getResources().getString(R.string.youTubeApiID);
		// With an API id set and a resolvable player the standalone player starts; if the intent
		// is null, no video starts.
		if (youTubeApiID != null && youTubeApiID.isEmpty() == false) {
			Intent youTubeIntent = YouTubeStandalonePlayer.createVideoIntent(this, youTubeApiID, videoCode, 0, true, false);
			if (youTubeIntent != null) {
				if (isIntentResolvable(youTubeIntent)) {
					startActivityForResult(youTubeIntent, 1);
				} else {
					Intent intent = new Intent(null, Uri.parse("ytv://"+videoCode), this, OpenYouTubePlayerActivity.class);
					startActivity(intent);
				} 
			}
		} else {
			Intent intent = new Intent(null, Uri.parse("ytv://"+videoCode), this, OpenYouTubePlayerActivity.class);
			startActivity(intent);
		}
		// Same counting as a closed fullscreen video in onBackPressed, so played videos and
		// watched inline videos share contentCount.
		if (adsContentEnabled) {
			contentCount++;
			if (adsAfterContentCadency != 0 && 
					((contentCount % adsAfterContentCadency) == 0)) {
				pendingContentNetwork = settings.contentNetwork;
			} else if (adsAfterContentFirst == contentCount) {
				pendingContentNetwork = settings.contentNetwork;
				adsAfterContentFirst = 0;
			}
		}
		if (pendingContentNetwork.length() > 0) {
			showAdNetwork(pendingContentNetwork, "normal");
			pendingContentNetwork= "";
		}
	}

	/**
	 * Chrome client that mirrors page progress in the horizontal bar and plays fullscreen HTML5
	 * video by swapping the activity's content view to the video frame.
	 */
	private class VideoChromeClient extends WebChromeClient 
	implements MediaPlayer.OnCompletionListener, 
	MediaPlayer.OnErrorListener {

		VideoChromeClient() {
		}

		@Override 
		public void onProgressChanged(WebView view, int progress)
		{
			super.onProgressChanged(view, progress);
			// The bar stays visible until progress reaches 100 and is shown again on the next
			// load.
			horizontalProgressBar.setProgress(progress);
			if(progress == 100)
			{
				horizontalProgressBar.setVisibility(View.GONE);
			}
			else
			{
				horizontalProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Only a FrameLayout whose focused child is a VideoView takes over the screen; other
			// custom views leave the layout as it is.
			if (view instanceof FrameLayout) {
				webView = (WebView) findViewById(R.id.fbwebView);

				//save the fullscreen view
				fullscreenLayout = (FrameLayout) view;
				customViewCallback = callback;
				mainLayout = (LinearLayout) findViewById(R.id.mainView);
				// detect video

				if (fullscreenLayout.getFocusedChild() instanceof VideoView) {
					// If closing this video would reach the cadence, e.g. contentCount 3 with
					// cadence 4, the content ad is preloaded now so it is ready when the video
					// closes.
					if (adsContentEnabled &&
							((adsAfterContentCadency != 0) && 
									(contentCount %  (adsAfterContentCadency) == 
									(adsAfterContentCadency - 1)))) {
						MainActivity.this.loadAdNetwork(settings.contentNetwork, "normal");
					}
					videoView = (VideoView) fullscreenLayout.getFocusedChild();
					//hide main content
					mainLayout.setVisibility(View.GONE);
					//show video-content
					fullscreenLayout.setVisibility(View.VISIBLE);
					// The main layout is saved in mainLayout so onBackPressed, onCompletion and
					// onError can set it back.
					MainActivity.this.setContentView(fullscreenLayout);
					videoView.setOnCompletionListener(this);
					videoView.setOnErrorListener(this);
					videoView.start();
				}
			} // end fullscreen layout
		}

		@Override
		public void onHideCustomView() {
			// Removes the video, hides the fullscreen frame and tells the WebView through the
			// callback; with no video this does nothing.
			if (videoView != null) {
				videoView.setVisibility(View.GONE);
				// Remove the video view 
				fullscreenLayout.removeView(videoView);
				videoView = null;
				fullscreenLayout.setVisibility(View.GONE);
				customViewCallback.onCustomViewHidden();
				mainLayout.setVisibility(View.VISIBLE);
			}
		}


		@Override
		public void onCompletion(MediaPlayer mp) {
			// At the end of playback the view is handed back like on a manual close, but no
			// content view is counted.
			mp.stop();
			fullscreenLayout.setVisibility(View.GONE);
			onHideCustomView();
			MainActivity.this.setContentView(mainLayout);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			// Returning true marks the error as handled, so the completion listener does not run
			// and only the main layout is restored.
			MainActivity.this.setContentView(mainLayout);
			return true;
		}
	}  // end video client
}
