/*
 * Plays one cached video ad full screen, then may show an image banner, and reports progress and
 * outcome to a server. onCreate binds views looked up by resource name, reads the config,
 * incentive flag, screen name and campaign from the launching intent (or from saved prefs through
 * fillData), settles the skip and back-button rules, and hands the file URI to the VideoView.
 * Listeners on the VideoView drive the rest: preparation starts a progress task given this
 * activity, completion rewards the user and may switch to the banner, and the skip, back, tap and
 * error paths each end the ad. The shared _videoStatus and _currentVideoTime decide the reward and
 * feed every report built by notifyServerString.
 */
package com.app.pokktsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.model.VideoCampaign;
import com.app.pokktsdk.model.VideoResponse;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.tasks.GetVideoListTask;
import com.app.pokktsdk.tasks.PlayVideoTask;
import com.app.pokktsdk.tasks.SendVideoEventTask;
import com.app.pokktsdk.tasks.SuccessfulCompletionTask;
import com.app.pokktsdk.util.AndroidDeviceInfo;
import com.app.pokktsdk.util.HttpUtils;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;
import com.app.pokktsdk.util.VideoPrefs;

import java.io.File;

/**
 * Full-screen activity holding the playback, skip, reward and banner state for one ad view.
 */
public class PlayVideoCampaignActivity extends Activity {

	/*
	 * 0 - ad request 1 - 1st quartile 2 - 2nd quartile 3 - 3rd quartile 4 -
	 * complete 5 - video close 6 - impression 7 - start 8 - banner clicked 9 -
	 * video clicked
	 */
	public final int VIDEO_EVENT_ADREQUEST = 0;
	public final int VIDEO_EVENT_FIRSTQUARTILE = 1;
	public final int VIDEO_EVENT_MIDPOINT = 2;
	public final int VIDEO_EVENT_THIRDQUARTILE = 3;
	
	private final int VIDEO_EVENT_COMPLETE = 4;
	private final int VIDEO_EVENT_CLOSED = 5;
	private final int VIDEO_EVENT_IMPRESSION = 6;
	private final int VIDEO_EVENT_START = 7;
	private final int VIDEO_EVENT_BANNER_CLICK = 8;
	private final int VIDEO_EVENT_VIEW_CLICK = 9;

	/**
	 * Starts empty and is replaced by the intent's campaign, or filled from saved prefs by
	 * fillData when the intent carries none.
	 */
	private VideoCampaign _campaignData = new VideoCampaign();
	private VideoView _videoView;
	private PokktConfig _pokktConfig;
	/**
	 * Whether skip controls appear; taken from the config in onCreate, then forced false when the
	 * campaign skip value is -1.
	 */
	private boolean _shouldSkip = true;
	/**
	 * When true and no banner is showing, onBackPressed ignores the back key.
	 */
	private boolean _backButtonDisabled;
	/**
	 * Last playback position in milliseconds passed to onProgressUpdate; used to seek back on
	 * resume and for the watch_time report.
	 */
	private int _currentVideoTime = 0;
	/**
	 * 0 while playing, 1 after natural completion, 2 after a confirmed skip; only 1 earns a reward
	 * in gratifyUser, and the value is sent as the status parameter.
	 */
	private int _videoStatus;
	private ImageButton _btnSkip;
	/**
	 * Set once showBanner succeeds, so back then finishes normally instead of running the close
	 * path.
	 */
	private boolean _isBannerVisible = false;
	private String _videoFoldername;
	private String _imageFoldername;
	private boolean _isIncentivised = false;
	private String _screenName;
	private TextView _tvTotalDuration;
	private ProgressBar _videoProgressBar;
	private TextView _skipText;
	/**
	 * Current progress task; cancelPlayVideoTask sets it to null, which the skip dialog's dismiss
	 * listener uses to tell whether playback was already resumed.
	 */
	private PlayVideoTask _playVideoTask;
	private TextView _incentText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.e("creating PlayVideoCampaignActivity...");

		// --- go fullscreen and bind views --- //
		try {
			// Must run before setContentView, because window features cannot be requested once
			// content has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Views are looked up by name in the host app's package; getIdentifier returns 0 for
			// an unknown name, and any failure in this block is only logged so onCreate carries
			// on.
			int videolayout = this.getResources().getIdentifier("video_layout", "layout",
					this.getApplicationContext().getPackageName());
			setContentView(videolayout);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			int tvDurationId = this.getResources().getIdentifier("id_tvduration", "id",
					this.getApplicationContext().getPackageName());
			_tvTotalDuration = (TextView) findViewById(tvDurationId);

			int videoSkipBtn = this.getResources().getIdentifier("id_btn_skip", "id",
					this.getApplicationContext().getPackageName());
			_btnSkip = (ImageButton) findViewById(videoSkipBtn);

			int skip_text = this.getResources().getIdentifier("id_skiptext", "id",
					this.getApplicationContext().getPackageName());
			_skipText = (TextView) findViewById(skip_text);

			int progress_bar = this.getResources().getIdentifier("id_progress_bar", "id",
					this.getApplicationContext().getPackageName());
			_videoProgressBar = (ProgressBar) findViewById(progress_bar);

			int videoPlayer = this.getResources().getIdentifier("id_videoview", "id",
					this.getApplicationContext().getPackageName());
			_videoView = (VideoView) findViewById(videoPlayer);

			int incentText = this.getResources().getIdentifier("id_incent_text", "id",
					this.getApplicationContext().getPackageName());
			_incentText = (TextView) findViewById(incentText);

		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}

		try {
			_pokktConfig = (PokktConfig) this.getIntent().getSerializableExtra("pokktConfig");
			_isIncentivised = this.getIntent().getBooleanExtra("isIncentivised", false);
			_screenName = this.getIntent().getStringExtra("screenName");

			VideoCampaign videoCampaign = (VideoCampaign) this.getIntent().getSerializableExtra("videoCampaign");

			// A missing campaign extra falls back to the campaign values saved in prefs.
			if(videoCampaign == null){
				fillData(_campaignData, this);
			}else{
				_campaignData = videoCampaign;
			}

			_videoFoldername = PokktUtils.getVideoFolderName(_pokktConfig.getApplicationId());
			_imageFoldername = PokktUtils.getImageFolderName(_pokktConfig.getApplicationId());
			_videoStatus = 0;

			// Default screen name so the screen report parameter always has a value.
			if(_screenName == null){
				_screenName = "NO_SCREEN";
			}
			_shouldSkip = _pokktConfig.isSkipEnabled();

			Logger.e("videoUrl: " + _campaignData.getVideoUrl(this, _videoFoldername));

			/**
			 * Check video skip mode
			 */
			Logger.d("video skip time is: " + _campaignData.getSkip());
			// Skip time is in seconds: 0 takes the config default when that is positive (a default
			// of 5 shows the skip button from 5000 ms), while -1 turns skipping off and resets the
			// value to 0 for the countdown math.
			if (_campaignData.getSkip() == 0 && _pokktConfig.getDefaultSkipTime() > 0) {
				_campaignData.setSkip(_pokktConfig.getDefaultSkipTime());
				Logger.d("video skip time is set to default skip time: " + _campaignData.getSkip());
			}else if(_campaignData.getSkip() == -1){
				_campaignData.setSkip(0);
				_shouldSkip = false;
			}

			// Campaign flag -1 disables back, 1 enables it, 0 defers to the config; any other
			// value leaves the field false, so back stays enabled.
			if (_campaignData.getBackButtonDisableFlag() == -1) {
				_backButtonDisabled = true;
			} else if (_campaignData.getBackButtonDisableFlag() == 1) {
				_backButtonDisabled = false;
			} else if (_campaignData.getBackButtonDisableFlag() == 0) {
				_backButtonDisabled = _pokktConfig.isBackButtonDisabled();
			}

			/**
			 * Play the video
			 */
			initVideoView();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	/**
	 * Listeners are attached before the URI is set so preparation, error and completion events for
	 * this source all reach them.
	 */
	private void initVideoView() {

		Logger.e("initializing video view...");

		setUpVideoEventListeners();
		Uri videoUri = Uri.parse(_campaignData.getVideoUrl(this, _videoFoldername));
		if(_videoView != null){
			_videoView.setVideoURI(videoUri);
		}
	}

	private void setUpVideoEventListeners() {
		try {

			_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

					Logger.e("video player is prepared, video duration is: " + _videoView.getDuration());
					// Each preparation starts a fresh progress task tied to this activity, then
					// reports an impression (event 6) and tells the delegate, if one is
					// registered, that the video is displayed.
					_playVideoTask = new PlayVideoTask(_videoView, PlayVideoCampaignActivity.this);
					_playVideoTask.execute();
					callVideoEventApi(VIDEO_EVENT_IMPRESSION);

					if(DelegateFactory.getVideoDelegate(getApplicationContext()) != null){
						DelegateFactory.getVideoDelegate(getApplicationContext()).onVideoDisplayed();
					}
				}
			});

			/**
			 * Setup video completion handler
			 */
			_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Marks completion first so gratifyUser grants the reward and onResume no
					// longer seeks.
					_videoStatus = 1;
					Logger.e("video playback completed!");
					Logger.e("------------------------------");
					Logger.e("current position is: " + mp.getCurrentPosition());
					Logger.e("video duration is: " + mp.getDuration());
					Logger.e("video playback: " + _videoView.isPlaying());
					Logger.e("------------------------------");

					_videoView.stopPlayback();

					/**
					 * Save video completion count
					 */
					SessionManager.getInstance().increaseVideoWatchedCount();

					/**
					 * Handle successful video completion
					 */
					gratifyUser();

					if(DelegateFactory.getVideoDelegate(getApplicationContext()) != null){
						DelegateFactory.getVideoDelegate(getApplicationContext()).onVideoCompleted();
					}

					/**
					 * on video closed
					 */
					onVideoClosed(PlayVideoCampaignActivity.this, _pokktConfig, false);

					VideoPrefs.clearInstance();

					Logger.e("checking for banner to show...");
					// Check and display banner
					 
					if (_campaignData.isBannerAvailable() && _videoStatus == 1) {
						// The banner replaces the player only when the campaign has one and its
						// image file exists on disk; otherwise the activity just ends.
						Logger.e("banner available, displaying!");
						String bannerPath = _campaignData.getBannerUrl(PlayVideoCampaignActivity.this, _imageFoldername);
						File file = new File(bannerPath);
						if (file.exists()) {
							showBanner(bannerPath);
						} else {
							finish();
						}
					} else {
						Logger.e("no banner is available!");
						finish();
					}
				}
			});

			/**
			 * Setup on video tap listener
			 */
			_videoView.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.e("tap detected during video play, checking for url to open...");

					// Only the finger-up action acts; returning true consumes every touch, so the
					// VideoView's own touch handling never runs.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// After a 100 ms delay, a tap with a click URL stops playback, opens the
						// URL in a viewer activity and reports event 9; without a URL the tap does
						// nothing.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (PokktUtils.hasValue(_campaignData.getVideoClickUrl())) {
									Logger.e("url found, opening it...");

									_videoView.stopPlayback();
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(_campaignData.getVideoClickUrl()));
									startActivity(i);
									callVideoEventApi(VIDEO_EVENT_VIEW_CLICK);
								}
							}
						}, 100);
					}
					return true;
				}
			});

			/**
			 * Setup video error handler
			 */
			_videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// On a media error the saved video record is removed and the close path runs
					// inside its own try, so finish is still reached; returning true keeps
					// MediaPlayer from also calling the completion listener.
					Logger.e("error playing video media, try again later!");
					if (_videoView.isPlaying()) {
						_videoView.stopPlayback();
					}
					PokktUtils.deleteVideoRecord(PlayVideoCampaignActivity.this, _pokktConfig.getApplicationId());
					try {
						onVideoClosed(PlayVideoCampaignActivity.this, _pokktConfig, false);
					} catch (Exception e) {
						Logger.printStackTrace(e);
					}
					finish();
					return true;
				}
			});

			/**
			 * Setup video skip handler, if enabled
			 */
			if (_shouldSkip) {
				// Without skip enabled the button gets no click handler.
				_btnSkip.setOnClickListener(new View.OnClickListener() {

					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
					public void onClick(View view) {

						Logger.e("video skip requested! confirming...");

						/**
						 * Show skip confirmation dialog
						 */
						_videoView.pause();
						// Pausing and dropping the progress task freezes the countdown while the
						// dialog is up.
						cancelPlayVideoTask();
						AlertDialog.Builder alert = new AlertDialog.Builder(PlayVideoCampaignActivity.this);
						String message = "Skipping this video will earn you NO rewards. Are you sure?";
						if (PokktUtils.hasValue(_pokktConfig.getCustomSkipMessage())) {
							message = _pokktConfig.getCustomSkipMessage();
						}
						alert.setMessage(message);
						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Logger.e("video skip confirmed!");

								/**
								 * Handle successful video skip
								 */
								_videoStatus = 2;
								// Status 2 means gratifyUser grants no reward but still reports
								// the skip to the server.
								gratifyUser();

								/**
								 * Handle video skip request
								 */
								if(DelegateFactory.getVideoDelegate(getApplicationContext()) != null){
									DelegateFactory.getVideoDelegate(getApplicationContext()).onVideoSkipped();
								}

								/**
								 * on video closed
								 */
								onVideoClosed(PlayVideoCampaignActivity.this, _pokktConfig, false);
								finish();
							}
						});
						alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Logger.e("video skip rejected! resuming video...");
								resumeVideoPlayback();
							}
						});
						alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								Logger.e("video skip rejected! resuming video...");
								resumeVideoPlayback();
							}
						});
						// Below API 17 no dismiss listener is set, so only No or cancel resumes
						// playback.
						if (AndroidDeviceInfo.getApiVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// after Yes the player closes; after No or cancel it already resumed
									if (!isFinishing() && _playVideoTask == null) {
										Logger.e("video skip rejected! resuming video...");
										resumeVideoPlayback();
									}
								}
							});
						}
						alert.show();
					}
				});
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Restarts the player and swaps in a new progress task, cancelling any old one first so only
	 * one task updates the UI.
	 */
	private void resumeVideoPlayback() {
		this._videoView.start();
		cancelPlayVideoTask();
		_playVideoTask = new PlayVideoTask(_videoView, this);
		_playVideoTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress updates stop while paused; _currentVideoTime keeps the last position for
		// onResume.
		cancelPlayVideoTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (_isBannerVisible) {
			super.onBackPressed();
			finish();
		} else {
			// With back enabled, leaving mid-video reports the current status (normally 0, so no
			// reward) and closes with isBackPressed true; with back disabled the key is ignored.
			if (!_backButtonDisabled) {
				cancelPlayVideoTask();
				gratifyUser();
				onVideoClosed(PlayVideoCampaignActivity.this, _pokktConfig, true);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Seeks back to the last reported position unless the video finished or was skipped.
		if (_videoStatus != 1 && _videoStatus != 2) {
			this._videoView.seekTo(_currentVideoTime);
		}
	}

	/**
	 * Takes position and duration in milliseconds. Example: at 15000 of 60000 the bar shows 25 and
	 * the timer 45; with skip 5 at 2300 ms the text reads 2 seconds, since integer division drops
	 * the fraction.
	 */
	public void onProgressUpdate(int currentVideoTime, int duration) {
		_currentVideoTime = currentVideoTime;
		int progress = (int) ((float) _currentVideoTime / duration * 100.0);// played share in percent
		_videoProgressBar.setMax(100);
		_videoProgressBar.setProgress(progress);
		int videoEndsIn = (duration - _currentVideoTime) / 1000;
		// Clamped so a position reported past the duration never shows a negative timer.
		if (videoEndsIn < 0) {
			videoEndsIn = 0;
		}
		_tvTotalDuration.setText(String.valueOf(videoEndsIn));
		if (_shouldSkip) {
			// Skip controls stay unchanged until a positive position and duration arrive.
			if (_campaignData.getSkip() >= 0
					&& _currentVideoTime > 0
					&& duration > 0) {

				if (_currentVideoTime >= _campaignData.getSkip() * 1000) {
					_skipText.setVisibility(View.GONE);
					_btnSkip.setVisibility(View.VISIBLE);
					if (_isIncentivised) {
						_incentText.setVisibility(View.VISIBLE);
						_incentText.setText(" more seconds only for your reward!!");
					}
				} else {
					_skipText.setVisibility(View.VISIBLE);
					_skipText.setText("You can skip video in "
							+ ((_campaignData.getSkip() * 1000) - _currentVideoTime) / 1000 + " seconds");
					_btnSkip.setVisibility(View.GONE);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void showBanner(String bannerPath) {
		try {
			// The banner is forced to portrait and replaces the video layout, found by name in the
			// host package like the player views.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			int layout = this.getResources().getIdentifier("banner_layout", "layout", getPackageName());
			setContentView(layout);

			int imageview = this.getResources().getIdentifier("id_imageview", "id", getPackageName());
			ImageView iv = (ImageView) findViewById(imageview);

			// FIT_XY stretches the bitmap to fill the view regardless of aspect ratio.
			iv.setScaleType(ScaleType.FIT_XY);
			Bitmap bm = BitmapFactory.decodeFile(bannerPath);
			iv.setImageBitmap(bm);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap without a click URL does nothing; with one it opens the URL, reports
					// event 8 and ends the activity.
					if (PokktUtils.hasValue(_campaignData.getBannerClickUrl())) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(_campaignData.getBannerClickUrl()));
						startActivity(i);
						callVideoEventApi(VIDEO_EVENT_BANNER_CLICK);
						finish();
					}
				}
			});
			int imagebutton = this.getResources().getIdentifier("id_closebutton", "id", getPackageName());
			ImageButton btn = (ImageButton) findViewById(imagebutton);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			_isBannerVisible = true;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Grants the reward at most once, guarded by the gratified flag in VideoPrefs, and only after
	 * natural completion; the completion request to the server is sent on every call that gets
	 * past the reward step.
	 */
	private void gratifyUser() {

		Logger.i("gratifying the user...");

		try {
			if (_videoStatus == 1
					&& !VideoPrefs.getInstance(this).getGratified()) {

				Logger.i("video playback completed but not yet gratified! checking if incentivised...");

				/**
				 * Handle successful video completion and notify user with video transaction status
				 */
				if (_isIncentivised) {

					Logger.i("video is incentivised!");

					/**
					 * In case campaign vc value is 0, we take it from Settings (user-points).
					 */
					if (_campaignData.getVc() == 0) {
						// A campaign vc of 0 falls back to the points value in Settings, so with
						// 10 points there the user is rewarded 10.
						_campaignData.setVc(Settings.getInstance(this).getPoints());
						Logger.i("video vc is taken from Settings. vc: " + _campaignData.getVc());
					}

					// The reward amount travels as a string in the response's coins field.
					VideoResponse videoResponse = new VideoResponse("1", "0", "", "");
					videoResponse.setCoins("" + _campaignData.getVc());

					Logger.i("finally, video vc is " + _campaignData.getVc() + "! notify user...");

					/**
					 * Update the currency and the transactions
					 */
					SessionManager.getInstance().updateTotalRevenue(_campaignData.getVc());

					/**
					 * Handle video incentive completion
					 */
					if(DelegateFactory.getVideoDelegate(getApplicationContext()) != null){
						DelegateFactory.getVideoDelegate(getApplicationContext()).onVideoGratified(videoResponse);
					}
				} else {
					Logger.i("video is not incentivised!");
				}
				// Set even when not incentivised, so later calls cannot reward this view again.
				VideoPrefs.getInstance(this).setGratified(true);
			} else {
				Logger.e("------------------------------");
				Logger.e("video playback status is: " + _videoStatus);
				Logger.e("video is gratified: " + VideoPrefs.getInstance(this).getGratified());
				Logger.e("video is incentivised and vc is: " + _campaignData.getVc());
				Logger.e("------------------------------");
			}

			/**
			 * Notify server of video success
			 */
			String parameters = notifyServerString();
			Logger.e("notify server of gratification");
			new SuccessfulCompletionTask(this).execute("https://vdo.videoads.example/index.php/api/getVideoStatus", parameters);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Counts the event in the session, then sends the shared parameters plus its code; an
	 * impression, for example, appends &event_type=6.
	 */
	private void callVideoEventApi(int eventType) {
		SessionManager.getInstance().logEventCount(eventType);

		/**
		 * Notify server of event with eventType param
		 */
		String parameters = notifyServerString() + "&event_type=" + eventType;
		Logger.e("notifying server of video-event: " + eventType);

		new SendVideoEventTask().execute("https://vdo.videoads.example/index.php/api/getVideoStatus", parameters);
	}

	private String notifyServerString() {

		int incent;
		if (_isIncentivised) {
			incent = 1;
		} else {
			incent = 0;
		}
		// Watch time is sent in whole seconds, truncated: 15750 ms becomes 15.
		int watch_time = (_currentVideoTime) / 1000;
		// Each key carries its own leading separator, so appId must stay first; the result is the
		// parameter string for both report requests.
		StringBuilder paramBuilder = new StringBuilder();

		/**
		 * Create parameters for notifying server
		 */
		HttpUtils.appendRequestParam(paramBuilder, "appId=", _pokktConfig.getApplicationId());
		HttpUtils.appendRequestParam(paramBuilder, "&key=", Settings.getInstance(this).getAccess_Key());
		HttpUtils.appendRequestParam(paramBuilder, "&app_bundle_name=", PokktPackage.getPokktPackage().appBundleName);
		HttpUtils.appendRequestParam(paramBuilder, "&campaign_id=", _campaignData.getCampaignId());
		HttpUtils.appendRequestParam(paramBuilder, "&offer_id=", _campaignData.getOfferId());
		HttpUtils.appendRequestParam(paramBuilder, "&status=", Integer.toString(_videoStatus));
		HttpUtils.appendRequestParam(paramBuilder, "&watch_time=", Integer.toString(watch_time));
		HttpUtils.appendRequestParam(paramBuilder, "&track_id=", _campaignData.getTrackId());
		HttpUtils.appendRequestParam(paramBuilder, "&incent=", Integer.toString(incent));
		HttpUtils.appendRequestParam(paramBuilder, "&sdk_version=", "2.1.0");
		HttpUtils.appendRequestParam(paramBuilder, "&opt_userid=", Settings.getInstance(this).getThirdPartyUserId());
		// vc is formatted as a float, so 10 is sent as 10.0.
		HttpUtils.appendRequestParam(paramBuilder, "&vc=", Float.toString(_campaignData.getVc()));
		HttpUtils.appendRequestParam(paramBuilder, "&ad_id=", _campaignData.getAdId());
		HttpUtils.appendRequestParam(paramBuilder, "&duration=", _campaignData.getVideoTime());
		HttpUtils.appendRequestParam(paramBuilder, "&screen=", _screenName);
		HttpUtils.appendRequestParam(paramBuilder, "&ctid=", _campaignData.getContentTargetingId());
		// Parameters derived from the config are appended last, with no separator added here.
		paramBuilder.append(PokktPackage.getPokktPackage().getAsRequestString(_pokktConfig));

		return paramBuilder.toString();
	}

	/**
	 * Cancels with interruption and clears the field, so callers can test for null to know that no
	 * task runs.
	 */
	private void cancelPlayVideoTask() {
		if (_playVideoTask != null) {
			_playVideoTask.cancel(true);
			_playVideoTask = null;
		}
	}

	/**
	 * Tells the delegate how the ad ended, clears the shared static video-available flag, and with
	 * auto caching on starts fetching a new video list.
	 */
	private void onVideoClosed(Context context, PokktConfig pokktConfig, boolean isBackPressed) {
		/**
		 * Handle video closing and get a new list of videos if auto cache enabled.
		 */
		if(DelegateFactory.getVideoDelegate(getApplicationContext()) != null){
			DelegateFactory.getVideoDelegate(getApplicationContext()).onVideoClosed(isBackPressed);
		}
		PokktUtils.isVideoAvailable = false;
		if (pokktConfig.isAutoCacheVideo()) {
			GetVideoListTask.executeNewTask(context, pokktConfig);
		}
	}

	/**
	 * Copies the campaign fields saved in prefs into the given campaign, trimming most string
	 * values; onCreate calls it only when the intent has no campaign.
	 */
	public void fillData(VideoCampaign campaign, Context context){

		VideoPrefs prefs = VideoPrefs.getInstance(context);

    	campaign.setCampaignFormUrl(prefs.getCampaign_form_url().trim());
    	campaign.setAdId(prefs.getAd_Id().trim());
    	campaign.setCampaignId(prefs.getCampaign_Id().trim());
    	campaign.setTrackId(prefs.getTrack_Id().trim());
    	campaign.setOfferId(prefs.getOffer_Id().trim());
    	campaign.setBannerClickUrl(prefs.getBanner_Click_Url().trim());
    	campaign.setVc(prefs.getVc());
    	campaign.setVideoTime(prefs.getVideo_time());
    	campaign.setSkip(prefs.getSkip());
    	campaign.setVideoClickUrl(prefs.getVideo_Click_Url());
    	campaign.setBannerSrc(prefs.getBanner_src().trim());
    	campaign.setContentTargetingId(prefs.getContent_Targeting_Id().trim());
    	campaign.setBackButtonDisableFlag(prefs.getBack_Button_Disable_Flag());

	}
}
