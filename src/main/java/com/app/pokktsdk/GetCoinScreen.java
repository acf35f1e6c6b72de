/*
 * Fills ShowOfferwallActivity with a WebView offer wall and loads the campaign-list page from the
 * offer site, with the request string from PokktPackage as its query. The page calls back through
 * the AndroidFunction bridge, which drops campaigns whose package is already installed and hands
 * the shortened list back to updateCampaignList in the page. Navigation goes through loadPage,
 * which sorts URLs into app-install/market, webredirect, selfredirect, offer-site and other links.
 * It stores offer details in Settings, where AppInstallBroadcastReceiver later matches the
 * installed package, and it opens store or browser intents. On ICE_CREAM_SANDWICH and later,
 * loadPage runs from shouldOverrideUrlLoading and can stop the WebView's own load; below that it
 * runs from onPageStarted, and the WebView loads the page regardless.
 */
package com.app.pokktsdk;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.app.pokktsdk.util.AndroidDeviceInfo;
import com.app.pokktsdk.util.DbManager;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoinScreen {
	public class MyJavaScriptInterface {
		Context mContext;
		/**
		 * Kept as a field so that the Runnable posted to the UI thread can read the filtered
		 * result after filterCampaignList returns.
		 */
		JSONObject obj;

		// Instantiate the interface and set the context
		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * WebView calls bridge methods on its own background thread, not the UI thread, which is
		 * why the result is pushed back with runOnUiThread.
		 */
		@JavascriptInterface
		public void getCampaignList(String campaign_list_json) {
			Logger.e("MyJavaScriptInterface:: raw campaign_list_json start ...");
			Logger.e(campaign_list_json);
			Logger.e("MyJavaScriptInterface:: raw campaign_list_json end ...");			
			filterCampaignList(campaign_list_json);
		}

		/**
		 * Collects the index of every campaign whose package_name is installed, passes those
		 * indices to PokktUtils.removeFromJSONArray and puts the result back under "campaigns".
		 * For example, with three campaigns where only the second is installed, pos becomes [1].
		 */
		public void filterCampaignList(String campaign_list_json) {
			Logger.e("MyJavaScriptInterface:: filtering campaign_list_json start ...");
			ArrayList<Integer> pos = new ArrayList<Integer>();			
			try {
				obj = new JSONObject(campaign_list_json);

				// A missing "campaigns" array, or a campaign without package_name, throws
				// JSONException; it is only logged, and updateCampaignList is never called.
				JSONArray array = obj.getJSONArray("campaigns");
				for (int i = 0; i<array.length();i++){
					String pack = array.getJSONObject(i).getString("package_name");
					Logger.e("MyJavaScriptInterface:: filtering campaign_list_json found package " + pack);
				  if (AndroidDeviceInfo.isPackageInstalled(offerwallActivity, pack)){
					  Logger.e("MyJavaScriptInterface:: filtering campaign_list_json filtering package " + pack);
					  pos.add(i);
				  }
				}
				array = PokktUtils.removeFromJSONArray(array, pos);
				obj.put("campaigns", array);
				Logger.e("MyJavaScriptInterface:: filtering campaign_list_json after filtering " + obj.toString());
				// Calls javascript inside webview 
				offerwallActivity.runOnUiThread(new Runnable(){
					public void run(){
						// The JSON text is placed straight into the call as a JavaScript object
						// literal, so the page receives an object, not a string.
						adview.loadUrl("javascript:updateCampaignList(" + obj.toString() + ")");	
					}
				});
				Logger.e("MyJavaScriptInterface:: filtering campaign_list_json end ...");
				
				
				
			} catch (JSONException e) {
				Logger.printStackTrace("MyJavaScriptInterface:: filtering campaign_list_json gave error ...", e);
			}
			
		}

	}

	/** The offer site: only its pages are shown in the WebView, which carries the JavaScript interface. */
	private static final String OFFERWALL_SITE = "https://www.offers.example/";

	/**
	 * Progress dialog shown during page loads while isDialog is true; it is recreated on each
	 * onPageStarted.
	 */
	ProgressDialog pd;
	boolean isDialog = false;
	WebView adview;

	ShowOfferwallActivity offerwallActivity;

	PokktPackage pokktPackage;

	private ProgressBar progress;
	/**
	 * Matches the bar maximum of 100 set in show(); at this value the bar is hidden.
	 */
	private int ProgressBar_DONE = 100;
	/**
	 * Picks the callback that runs loadPage: shouldOverrideUrlLoading when true, onPageStarted
	 * when false.
	 */
	private boolean isAboveICS;

	public GetCoinScreen(ShowOfferwallActivity act, PokktPackage pokktPackage) {
		this.offerwallActivity = act;
		this.pokktPackage = pokktPackage;
		this.isAboveICS = AndroidDeviceInfo.getApiVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		Logger.e("GetCoinScreen:: isAboveICS " + isAboveICS);
	}

	@SuppressLint("SetJavaScriptEnabled")
	void show() {
		// Layout and view ids are looked up by name, so the host app's resources must contain
		// web_layout, id_web and id_progress; getIdentifier returns 0 for a missing name.
		int viewResId = offerwallActivity.getResources().getIdentifier("web_layout", "layout",
				offerwallActivity.getApplicationContext().getPackageName());
		offerwallActivity.setContentView(viewResId);

		int resId = offerwallActivity.getResources().getIdentifier("id_web", "id",
				offerwallActivity.getApplicationContext().getPackageName());
		adview = (WebView) offerwallActivity.findViewById(resId);

		int progressBarId = offerwallActivity.getResources().getIdentifier("id_progress", "id",
				offerwallActivity.getApplicationContext().getPackageName());
		progress = (ProgressBar) offerwallActivity.findViewById(progressBarId);

		progress.setProgress(10);
		progress.setMax(100);
		adview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Logger.e("GetCoinScreen:: WebChromeClient onProgressChanged ...");
				// A new load after the bar was hidden at 100 makes it visible again.
				if (GetCoinScreen.this.progress.getVisibility() == View.GONE) {
					GetCoinScreen.this.progress.setVisibility(View.VISIBLE);
				}
				setValue(progress);
				if (progress == GetCoinScreen.this.ProgressBar_DONE) {
					GetCoinScreen.this.progress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			public void setValue(int progress) {
				GetCoinScreen.this.progress.setProgress(progress);
			}
		});

		adview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					Logger.e("GetCoinScreen:: WebViewClient onPageFinished " + url);
					// Dismisses the loading dialog once the page is done; the dialog is not
					// cancelable, so this, onPageStarted and shouldOverrideUrlLoading are the
					// places that close it.
					if (isDialog) {
						Logger.e("GetCoinScreen:: WebViewClient onPageFinished is Dialog");
						if (pd != null && pd.isShowing()) {
							Logger.e("GetCoinScreen:: WebViewClient onPageFinished is Dialog  and pd is not null");
							pd.dismiss();
						} else {
							Logger.e("GetCoinScreen:: WebViewClient onPageFinished is Dialog  and pd is null");
						}
					}
					super.onPageFinished(view, url);
				} catch (Exception e) {
					Logger.printStackTrace("GetCoinScreen:: WebViewClient thanks you url Error:", e);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				try {
					Logger.e("GetCoinScreen:: onPageStarted url is " + url);
					// Any dialog still showing is dismissed before a new one is created, so at
					// most one is open.
					if (GetCoinScreen.this.isDialog) {
						if (GetCoinScreen.this.pd != null
								&& GetCoinScreen.this.pd.isShowing()) {
							GetCoinScreen.this.pd.dismiss();
						}
						GetCoinScreen.this.pd = ProgressDialog.show(
								GetCoinScreen.this.offerwallActivity, "",
								"Loading...");

						GetCoinScreen.this.pd.setCancelable(false);

					}

					// On older API levels the URL is already loading in the WebView, so loadPage's
					// return value is ignored here.
					if (!isAboveICS) {
						loadPage(url, "GetCoinScreen:: onPageStarted");
					}

					super.onPageStarted(view, url, favicon);
				} catch (Exception e) {
					Logger.printStackTrace("GetCoinScreen:: onPageStarted gave error :", e);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.e("GetCoinScreen:: shouldOverrideUrlLoading url is "
						+ url);
				boolean callSuper = true;
				if (isDialog && pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// When loadPage returns false, returning true stops the WebView from loading the
				// URL; otherwise the default handling, which loads it in the WebView, is used.
				if (isAboveICS) {
					callSuper = loadPage(url,
							"GetCoinScreen:: onPageStarted");
					if (callSuper) {
						callSuper = super.shouldOverrideUrlLoading(view, url);
					} else {
						return true; // handled here, the WebView does not load it
					}
				} else {
					callSuper = super.shouldOverrideUrlLoading(view, url);
				}

				return callSuper;

			}

		});

		offerwallActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (GetCoinScreen.this.isDialog) {
					GetCoinScreen.this.pd = ProgressDialog.show(
							GetCoinScreen.this.offerwallActivity, "",
							"Loading...");

				}

			}
		});
		// The request string comes from the static PokktPackage.getPokktPackage(), not from the
		// pokktPackage field.
		String request = PokktPackage.getPokktPackage().getAsRequestString(
				offerwallActivity.pokktConfig);

		MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(offerwallActivity);
		// Page script reaches the bridge as AndroidFunction.getCampaignList(...); JavaScript must
		// also be enabled on the next line for it to run.
		adview.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
		adview.getSettings().setJavaScriptEnabled(true);
		String callCampaignUrl = OFFERWALL_SITE + "mobile/userInfo?" + request;
		
		Logger.e("GetCoinScreen:: calling get campaign list with url "+ callCampaignUrl);
		adview.loadUrl(callCampaignUrl);

	}

	/**
	 * Handles offer URLs (market install, web redirect, self redirect).
	 *
	 * @return true when the WebView should go on with its default handling of the URL
	 */
	private boolean loadPage(String url, String TAG) {
		boolean callSuper = false;

		if ((url.contains("appinstall") || url.contains("market://details?"))) {
			Logger.e(TAG + " appinstall/market trying to load market url "
					+ url);
			String package_name = "";

			String[] parts_p = url.split("/");
			int length_p = parts_p.length;
			// More than four parts keeps index length_p - 4 at 1 or above, so all four reads stay
			// in range.
			if (length_p > 4) {

				try {

					String install_open = parts_p[length_p - 1];
					String transaction_id = parts_p[length_p - 3];

					package_name = parts_p[length_p - 2];
					String points = parts_p[length_p - 4];
					Logger.e(TAG + " appinstall/market package name : "
							+ package_name);
					Logger.e(TAG + " appinstall/market t_id : "
							+ transaction_id);
					Logger.e(TAG + " appinstall/market points : " + points);
					Logger.e(TAG + " appinstall/market install_open : "
							+ install_open);

					// Stored in Settings so that AppInstallBroadcastReceiver can compare
					// package_install with the package installed later.
					Settings.getInstance(offerwallActivity).setAPPINSTALLED_TYPE(
							install_open);
					Settings.getInstance(offerwallActivity).setPackage_install(
							package_name);
					Settings.getInstance(offerwallActivity).setPoints(
							points);
					Settings.getInstance(offerwallActivity).setT_id(
							transaction_id);
					Settings.getInstance(offerwallActivity).setWebdirect(false);
					Settings.getInstance(offerwallActivity)
							.setAppInstall(true);

				} catch (Exception e) {
					Logger.printStackTrace(TAG + " appinstall/market Error:", e);
				}
				// If parsing failed above, package_name is still "" and the store URI has an empty
				// id.
				Uri uri = null;

				try {
					if (package_name.startsWith("market://details?id=")) {
						uri = Uri.parse(package_name);
					} else {
						uri = Uri
								.parse("market://details?id=" + package_name);
					}

					Logger.e(TAG
							+ " appinstall/market market uri is "
							+ uri);
					offerwallActivity.startActivity(new Intent(Intent.ACTION_VIEW,
							uri));

				} catch (ActivityNotFoundException anfe) {
					Logger.printStackTrace(TAG
							+ " appinstall/market market uri is "
							+ uri
							+ " is giving error ", anfe);

					uri = Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ package_name);

					Logger.e(TAG
							+ " appinstall/market trying market uri "
							+ uri);

					try {
						offerwallActivity.startActivity(new Intent(
								Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						Logger.printStackTrace(TAG
								+ " appinstall/market market uri is "
								+ uri + " is giving error ", e);
					}

				}
				// DbManager.add receives the Settings just written.
				DbManager.add(offerwallActivity, Settings.getInstance(offerwallActivity), "0");

			} else if (url.startsWith("market://details?")) {
				openOutside(url, TAG);
			} else {
				// Neither case applies, so nothing is opened; callSuper stays false and the
				// WebView does not load the URL on newer API levels.
				Logger.e(TAG
						+ " appinstall/market package name url "
						+ url + " is not proper.");
			}
			Logger.e(TAG
					+ " appinstall/market install open true");

		} else if (url.contains("webredirect")) {

			Logger.e(TAG
					+ " webredirect trying to load web url " + url);

			// For the shape in the message below, split gives nine parts: length_p - 2 is the
			// transaction id "300758" and length_p - 3 is points "50".
			String[] parts_p = url.split("/");
			int length_p = parts_p.length;
			if (length_p > 3) {

				try {

					String transaction_id = parts_p[length_p - 2];

					String points = parts_p[length_p - 3];
					Logger.e(TAG + " webredirect t_id : "
							+ transaction_id);
					Logger.e(TAG + " webredirect points : " + points);

					Settings.getInstance(offerwallActivity).setPoints(
							points);
					Settings.getInstance(offerwallActivity).setT_id(
							transaction_id);
					Settings.getInstance(offerwallActivity)
							.setWebdirect(true);
					Settings.getInstance(offerwallActivity)
							.setAppInstall(false);

				} catch (Exception e) {
					Logger.printStackTrace(TAG + " webredirect Error:", e);
				}

			} else {
				Logger.e(TAG
						+ " webredirect url "
						+ url
						+ " is not proper. expecting like http://www.offers.example/mobile/proceed/178/50/300758/webredirect");
			}

			// adding query string package if found
			try {
				// Without "?", indexOf gives -1 and the whole URL is scanned; it holds no
				// "package=" pair, so nothing is set.
				String queryString = url.substring(url.indexOf("?") + 1);
				String[] query_pairs = queryString.split("&");
				for (String query_pair : query_pairs) {
					Logger.e(TAG + " webredirect query string pair found " + query_pair);
					String[] query_pair_parts = query_pair.split("=");
					Logger.e(TAG + " webredirect query string pair parts are " + query_pair_parts.length);
					// Only a pair with exactly one "=" counts, so "package=a=b" is skipped.
					if ("package".equalsIgnoreCase(query_pair_parts[0]) && query_pair_parts.length == 2) {
						Logger.e(TAG + " webredirect query string found package " + query_pair_parts[1]);
						Settings.getInstance(offerwallActivity).setPackage_install(query_pair_parts[1]);
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(TAG + " webredirect query string parsing Error:", e);
			}

			// The redirect opens outside the WebView, and callSuper stays false, so the WebView
			// itself does not load it.
			Intent webRedirect = new Intent(Intent.ACTION_VIEW);
			webRedirect.setData(Uri.parse(url));
			offerwallActivity.startActivity(webRedirect);
			DbManager.add(offerwallActivity, Settings.getInstance(offerwallActivity), "0");
		} else if (url.contains("selfredirect")) {
			Logger.e(TAG
					+ " selfredirect trying to load web url " + url);

			String[] parts_p = url.split("/");
			int length_p = parts_p.length;
			if (length_p > 3) {

				try {

					// Same parsing as webredirect, but both webdirect and appInstall are set to
					// false.
					String transaction_id = parts_p[length_p - 2];

					String points = parts_p[length_p - 3];
					Logger.e(TAG + " selfredirect t_id : "
							+ transaction_id);
					Logger.e(TAG + " selfredirect points : " + points);

					Settings.getInstance(offerwallActivity).setPoints(
							points);
					Settings.getInstance(offerwallActivity).setT_id(
							transaction_id);
					Settings.getInstance(offerwallActivity)
							.setWebdirect(false);
					Settings.getInstance(offerwallActivity)
							.setAppInstall(false);

				} catch (Exception e) {
					Logger.printStackTrace(TAG + " selfredirect Error:", e);
				}

			} else {
				Logger.e(TAG
						+ " selfredirect url "
						+ url
						+ " is not proper. expecting like http://www.offers.example/mobile/proceed/178/50/300758/webredirect");
			}
			DbManager.add(offerwallActivity, Settings.getInstance(offerwallActivity), "0");
			// Unlike the other offer kinds, a self redirect is loaded inside the WebView.
			callSuper = true;

		} else if (url.startsWith(OFFERWALL_SITE)) {

			// Pages on the offer site stay in the WebView.
			callSuper = true;
		} else {
			// pages off the offer site open in the browser, away from the JavaScript interface
			openOutside(url, TAG);
		}
		// False for app-install, market, webredirect and outside links; true for selfredirect and
		// offer-site pages.
		return callSuper;
	}

	/** Opens the link in the app that takes it: the store or the browser. */
	private void openOutside(String url, String TAG) {
		// If no app accepts the link, the failure is logged and nothing else happens.
		try {
			offerwallActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Logger.printStackTrace(TAG + " no app opens " + url, e);
		}
	}

}
