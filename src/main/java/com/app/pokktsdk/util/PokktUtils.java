/*
 * Provides the static helpers behind a video ad flow: saving user settings, building the
 * video-list request, registering a user before caching, checking whether a cached file can be
 * played and launching the player activity. Cached videos and banners live in dot-prefixed folders
 * named from the application id, under external storage when it is writable and under the app
 * files directory otherwise; getFileName, getFilePath and getAllFiles resolve folders the same
 * way. Static fields isInProcess, isVideoAvailable, videoList and the delete-previous flag carry
 * state between steps. startVideoCaching starts a list fetch only while isInProcess is false,
 * checkVideoCached and playVideo read only videoList's first entry, and playVideo and
 * deleteVideoRecord reset the flags. Pending transactions are replayed one database row per run of
 * a single shared Runnable.
 */
package com.app.pokktsdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.app.pokktsdk.PlayVideoCampaignActivity;
import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktPackage;
import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.enums.AppInstallJobType;
import com.app.pokktsdk.enums.DownloadType;
import com.app.pokktsdk.listeners.RegisterUserListener;
import com.app.pokktsdk.model.VideoCampaign;
import com.app.pokktsdk.session.SessionManager;
import com.app.pokktsdk.tasks.CheckTransactionOperation;
import com.app.pokktsdk.tasks.DownloadTask;
import com.app.pokktsdk.tasks.GetVideoListTask;
import com.app.pokktsdk.tasks.SendAppInstallationInfoTask;
import com.app.pokktsdk.tasks.SendUserInfoTask;
import com.app.pokktsdk.tasks.SuccessfulCompletionTask;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokktUtils {
    /**
     * Treats null, empty or whitespace-only text, and the literal text null in any letter case, as
     * having no value. Both checks run on the trimmed text, so " NULL " returns false.
     */
    public static boolean hasValue(String str) {
        return str != null && !"".equalsIgnoreCase(str.trim()) && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * The network check runs only when all five manifest permissions are granted; if any one is
     * missing, nothing is logged or shown. No connection is only reported by log and toast, and
     * the method returns normally either way.
     */
    public static void checkPermissions(Context context) {
        Logger.e("checking permissions...");
        if (ManifestData.checkPermission(context, Manifest.permission.INTERNET) &&
                ManifestData.checkPermission(context, Manifest.permission.READ_PHONE_STATE) &&
                ManifestData.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) &&
                ManifestData.checkPermission(context, Manifest.permission.WAKE_LOCK) &&
                ManifestData.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!AndroidDeviceInfo.isNetworkAvailable(context)) {
                Logger.e("Problem connecting to the internet. Please Check your Internet connection.");
                Logger.showToast(context, "Problem connecting to the internet. Please Check your Internet connection.");
            }
        }
    }

    /**
     * The error dialog needs the context to be an Activity; a failed cast is caught with the other
     * errors. If the availability check throws, the code stays ConnectionResult.SUCCESS, so no
     * dialog appears.
     */
    public static void initGooglePlayServices(Context context) {
        Logger.e("initialising Google Play services...");
        int gpsErrorCode = ConnectionResult.SUCCESS;
        try {
            gpsErrorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Throwable e) {
            Logger.printStackTrace("Google Play service Error 1 ", e);
        }
        Logger.e("Google Play service Error Code is " + gpsErrorCode);
        //Error dialog box appears only for ConnectionResult != SUCCESS

        if (gpsErrorCode != ConnectionResult.SUCCESS) {
            try {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                        gpsErrorCode, (Activity) context, 99);

                errorDialog.show();
            } catch (Throwable e) {
                Logger.printStackTrace("Google Play service Error 2", e);
            }
        }
    }

    /**
     * Returns null whenever the lookup throws. getAdvertisingIdInfo blocks and throws when called
     * on the main thread, and that throw is caught here too, so a main-thread call simply yields
     * null.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdThread(Context context) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
        Logger.e("getAdvertisingIdThread() :: got Info " + info);
        return info;
    }

    /**
     * Copies every element whose index is not listed, walking the source once and comparing only
     * the head of aList. The indexes must therefore be ascending and unique, as filterCampaignList
     * builds them. Matched heads are removed, so the caller's list loses them. Example: length 4
     * and aList [1, 3] give elements 0 and 2, and aList ends empty. A null or empty aList returns
     * the same array object, not a copy; on an exception the partial copy built so far is
     * returned.
     */
    public static JSONArray removeFromJSONArray(JSONArray campaignArray, ArrayList<Integer> aList) {
        JSONArray newJSONArray = new JSONArray();
        try {
            if (aList == null || aList.size() <= 0) {
                return campaignArray;
            }

            for (int i = 0; i < campaignArray.length(); i++) {
                if (aList.size() > 0) {
                    if (aList.get(0) != i) {
                        newJSONArray.put(campaignArray.get(i));
                    } else {
                        aList.remove(0);
                    }
                } else {
                    newJSONArray.put(campaignArray.get(i));
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return newJSONArray;
    }

    /**
     * Each optional profile value is written twice: persisted through Settings and copied onto a
     * field of the shared package singleton. Values are copied as given, null included. The
     * application id is only persisted; it gets no singleton field here.
     */
    public static void populateConfigOptionalParams(Context context, PokktConfig pokktConfig) {
        Settings.getInstance(context).setThirdPartyUserId(pokktConfig.getThirdPartyUserId());
        PokktPackage.getPokktPackage().thirdPartyUserId = pokktConfig.getThirdPartyUserId();

        Settings.getInstance(context).setEmail_address(pokktConfig.getEmailAddress());
        PokktPackage.getPokktPackage().emailAddress = pokktConfig.getEmailAddress();

        Settings.getInstance(context).setMaturity_rating(pokktConfig.getMaturityRating());
        PokktPackage.getPokktPackage().maturityRating = pokktConfig.getMaturityRating();

        Settings.getInstance(context).setMobile_number(pokktConfig.getMobileNo());
        PokktPackage.getPokktPackage().mobileNo = pokktConfig.getMobileNo();

        Settings.getInstance(context).setName(pokktConfig.getName());
        PokktPackage.getPokktPackage().name = pokktConfig.getName();

        Settings.getInstance(context).setAge(pokktConfig.getAge());
        PokktPackage.getPokktPackage().age = pokktConfig.getAge();

        Settings.getInstance(context).setSex(pokktConfig.getSex());
        PokktPackage.getPokktPackage().sex = pokktConfig.getSex();

        Settings.getInstance(context).setLocation(pokktConfig.getLocation());
        PokktPackage.getPokktPackage().location = pokktConfig.getLocation();

        Settings.getInstance(context).setMarital_Status(pokktConfig.getMaritalStatus());
        PokktPackage.getPokktPackage().maritalStatus = pokktConfig.getMaritalStatus();

        Settings.getInstance(context).setBirthday(pokktConfig.getBirthday());
        PokktPackage.getPokktPackage().birthday = pokktConfig.getBirthday();

        Settings.getInstance(context).setFacebook_ID(pokktConfig.getFacebookId());
        PokktPackage.getPokktPackage().facebookId = pokktConfig.getFacebookId();

        Settings.getInstance(context).setTwitter_Handle(pokktConfig.getTwitterHandle());
        PokktPackage.getPokktPackage().twitterHandle = pokktConfig.getTwitterHandle();

        Settings.getInstance(context).setEducation_Information(pokktConfig.getEducation());
        PokktPackage.getPokktPackage().education = pokktConfig.getEducation();

        Settings.getInstance(context).setNationality(pokktConfig.getNationality());
        PokktPackage.getPokktPackage().nationality = pokktConfig.getNationality();

        Settings.getInstance(context).setEmployment_Status(pokktConfig.getEmployment());
        PokktPackage.getPokktPackage().employment = pokktConfig.getEmployment();

        Settings.getInstance(context).setApplicationId(pokktConfig.getApplicationId());
    }

    public static String getSdkVersion() {
        return "2.1.0";
    }

    /**
     * Counts campaigns whose package_name is not installed on the device. Installed ones are
     * collected by index in ascending order, the order removeFromJSONArray needs, and the filtered
     * array is only counted, never returned or stored. Malformed JSON, a missing campaigns array
     * or a campaign without package_name returns 0, because the count is assigned only after the
     * whole loop. Example: three campaigns with the second one installed gives 2.
     */
    public static int filterCampaignList(String campaign_list_json, Context aContext) {
        int availableCampaignCount = 0;
        ArrayList<Integer> removeableCampaignPosition = new ArrayList<Integer>();
        try {
            JSONObject jsonObject = new JSONObject(campaign_list_json);
            JSONArray campaignListArray = jsonObject.getJSONArray("campaigns");
            for (int i = 0; i < campaignListArray.length(); i++) {
                JSONObject campaign = campaignListArray.getJSONObject(i);
                String package_name = campaign.getString("package_name");
                if (AndroidDeviceInfo.isPackageInstalled(aContext, package_name)) {
                    removeableCampaignPosition.add(i);
                }
            }
            JSONArray newCampaignArray = PokktUtils.removeFromJSONArray(campaignListArray, removeableCampaignPosition);
            availableCampaignCount = newCampaignArray.length();
        } catch (JSONException e) {
            Logger.printStackTrace("MyJavaScriptInterface:: filtering campaign_list_json gave error ...", e);
        }
        return availableCampaignCount;
    }

    /**
     * Blocks startVideoCaching from starting another list fetch while set; playVideo clears it,
     * and so does checkVideoCached when the expected file is found.
     */
    public static boolean isInProcess = false;

    /**
     * Built once and reused; its cursor and database fields persist between runs, which is how
     * each run moves on to the next row.
     */
    private static Runnable _pendingTransactionRunner;

    /**
     * Returns the same Runnable on every call, so the context it uses is the one passed on the
     * first call. Each run handles at most one row of tbl_transaction. Example with two rows: run
     * 1 opens the database and checks row 0, run 2 checks row 1, run 3 passes the end and closes
     * everything, and run 4 starts again from row 0.
     */
    public static Runnable getPendingTransactionRunner(final Context context) {

        if (_pendingTransactionRunner == null) {
            _pendingTransactionRunner = new Runnable() {
                Cursor c = null;
                DataBase d = null;

                @Override
                public void run() {
                    boolean ifCursorIsNotAfterLast = true;
                    Logger.e("myRunner called");

                    if (d == null) {
                        d = new DataBase(context);
                        d.open();
                    }
                    // Only the first run after a reset queries the table; later runs just advance
                    // the cursor already open.
                    if (c == null) {
                        Logger.e("when c null");
                        c = d.fetchAllAlerts("tbl_transaction", 0);
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            Logger.e("when null : c" + c.getCount());
                        }
                    } else {
                        Logger.e("when moveToNext");
                        c.moveToNext();
                    }

                    // An empty cursor also reports isAfterLast, so a table with no rows is opened
                    // and closed in the same run.
                    if (c != null && c.isAfterLast()) {
                        Logger.e("when isAfterLast");
                        ifCursorIsNotAfterLast = false;
                    }

                    if (c != null && c.getCount() > 0 && ifCursorIsNotAfterLast) {
                        Logger.e("call pending transaction");

                        // Columns 1 to 6 are read by position, so they must match the column order
                        // of the fetch; column 0 is not read. Note that points goes to the
                        // operation after app_install_type, not in read order.
                        String t_id = c.getString(1);
                        String points = c.getString(2);
                        String type = c.getString(3);
                        String app_install_type = c.getString(4);
                        String pkg_name = c.getString(5);
                        String status = c.getString(6);
                        Logger.e("pending t_id " + t_id);
                        new CheckTransactionOperation(context, t_id, type, app_install_type, points, false, true, pkg_name, status).execute();
                    }

                    // Closing and nulling both handles resets the runner, so the next run queries
                    // the table again from its first row.
                    if (!ifCursorIsNotAfterLast) {
                        if (c != null) {
                            c.close();
                        }
                        if (d != null) {
                            d.close();
                        }
                        c = null;
                        d = null;
                    }
                }
            };
        }
        return _pendingTransactionRunner;
    }

    /**
     * Package-private switch, default true; setDeletePrevious(false) stops every deletion
     * getFileName would otherwise do.
     */
    static boolean shouldDeletePrevVdos = true;

    public static void setDeletePrevious(boolean bValue) {
        shouldDeletePrevVdos = bValue;
    }

    public static boolean isDeletePrevious() {
        return shouldDeletePrevVdos;
    }

    /**
     * Builds the getVideoList request. resolution is 1 only when the network class is Wifi, in any
     * letter case, else 0; preroll is 1 when isCached. The offer id comes from the argument, then
     * VideoPrefs, then 0, and a non-zero id falls back to 0 when the video folder has no file.
     * Example: on mobile data with isCached false, no argument, stored offer 12 and a cached file,
     * the query carries resolution=0, preroll=0 and offerid=12. The package and session request
     * strings are appended after these parameters as they come.
     */
    public static String createGetVideoRequestUrl(Context context, PokktConfig pokktConfig, String offer_id, boolean isCached) {
        String networkClass = AndroidDeviceInfo.getNetworkClass(context);

        int resolution = 0;
        if ("Wifi".equalsIgnoreCase(networkClass)) {
            resolution = 1;
        }

        int preroll = 0;
        if (isCached) {
            preroll = 1;
        }

        String offerId;
        if (PokktUtils.hasValue(offer_id)) {
            offerId = offer_id;
        } else {
            String offerIdFromPrefs = VideoPrefs.getInstance(context).getOffer_Id();
            if (PokktUtils.hasValue(offerIdFromPrefs)) {
                offerId = offerIdFromPrefs;
            } else {
                offerId = "0";
            }
        }

        // Fall back to offer id 0 when no cached video file is available.
        if(!"0".equalsIgnoreCase(offerId.trim())) {
            // An empty url makes getFileName return the folder path joined with the first file
            // found there, so the name after the last slash is empty when there is none.
            String videoURL = PokktUtils.getFileName(context, "", PokktUtils.getVideoFolderName(pokktConfig.getApplicationId()), false);
            if(!PokktUtils.hasValue(videoURL.substring(videoURL.lastIndexOf("/") + 1))) {
                Logger.e("For offer id " + offerId + " video file is not available!!");
                offerId = "0";
            }
        }

        String screen = pokktConfig.getScreenName();
        if (!PokktUtils.hasValue(screen)) {
            screen = "PokktManager";
        }

        StringBuilder urlBuilder = new StringBuilder("https://vdo.videoads.example/index.php/api/getVideoList/user?");
        HttpUtils.appendRequestParam(urlBuilder, "key=", Settings.getInstance(context).getAccess_Key());
        HttpUtils.appendRequestParam(urlBuilder, "&resolution=", Integer.toString(resolution));
        HttpUtils.appendRequestParam(urlBuilder, "&preroll=", Integer.toString(preroll));
        HttpUtils.appendRequestParam(urlBuilder, "&screen=", screen);
        HttpUtils.appendRequestParam(urlBuilder, "&offerid=", offerId);
        urlBuilder.append(PokktPackage.getPokktPackage().getAsRequestString(pokktConfig));
        urlBuilder.append(SessionManager.getInstance().getUserInfoRequestString());

        return urlBuilder.toString();
    }

    /**
     * Set true by checkVideoCached when the expected file is on disk, and false by
     * deleteVideoRecord and the failure paths of playVideo.
     */
    public static boolean isVideoAvailable = false;
    /**
     * Campaigns from the last list fetch; this class only ever reads the first entry. Null or
     * empty means no campaign info.
     */
    public static List<VideoCampaign> videoList;

    /**
     * Stored in Settings; downloadVideo resets it to 0 before a new download, and checkVideoCached
     * copies it from VideoPrefs when the file is already cached.
     */
    public static void setVideoVc(Context context, float fValue) {
        Settings.getInstance(context).setVideo_Vc(fValue);
    }

    public static float getVideoVc(Context aContext) {
        return Settings.getInstance(aContext).getVideo_Vc();
    }

    /**
     * Starts downloads only when the trimmed campaign URL ends in .mp4 or .3gp, compared
     * case-sensitively; anything else is ignored without a log. Vc is reset to 0 first, then the
     * video download and, if there is a banner source, an image download start, both keyed by the
     * trimmed ad id. A null URL or ad id throws before any check, since trim is called first.
     */
    public static void downloadVideo(Context context, PokktConfig pokktConfig, VideoCampaign videoCampaign) {
        Logger.e("GetVideoListTask results :: new DownloadTask :: " + videoCampaign.getCampaignFormUrl().trim());
        String downloadURL = videoCampaign.getCampaignFormUrl().trim();
        String aAdId = videoCampaign.getAdId().trim();

        if (PokktUtils.hasValue(downloadURL) &&
                (downloadURL.endsWith(".mp4") || downloadURL.endsWith(".3gp"))) {

            setVideoVc(context, 0.0f);

            new DownloadTask(context, pokktConfig, DownloadType.VIDEO_DOWNLOAD).execute(downloadURL, aAdId);
            String bannerSrc = videoCampaign.getBannerSrc();
            if (PokktUtils.hasValue(bannerSrc)) {
                new DownloadTask(context, pokktConfig, DownloadType.IMAGE_DOWNLOAD).execute(bannerSrc, aAdId);
            }
        }
    }

    /**
     * Clears isInProcess before anything else, whatever happens next. If the video folder holds
     * any file, the player starts with the first campaign, or null when videoList is empty, and
     * the isCached extra says which. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     * An empty folder or any exception deletes the cached video and image records and marks no
     * video available.
     */
    public static void playVideo(Context context, PokktConfig pokktConfig) {
        isInProcess = false;

        VideoCampaign videoCampDefault = null;

        try {
            if (!getAllFiles(context, PokktUtils.getVideoFolderName(pokktConfig.getApplicationId())).isEmpty()) {

                if (videoList != null && videoList.size() > 0) {
                    videoCampDefault = videoList.get(0);
                }

                Intent intent = new Intent(context, PlayVideoCampaignActivity.class);
                intent.putExtra("isCached", videoCampDefault != null);
                intent.putExtra("isIncentivised", pokktConfig.isIncentivised());
                intent.putExtra("videoCampaign", videoCampDefault);
                intent.putExtra("screenName", pokktConfig.getScreenName());
                intent.putExtra("pokktConfig", pokktConfig);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {
                deleteVideoRecord(context, pokktConfig.getApplicationId());
                isVideoAvailable = false;
            }
        } catch (Exception e) {
            deleteVideoRecord(context, pokktConfig.getApplicationId());
            isVideoAvailable = false;
            Logger.printStackTrace("Inside playVideo :: ", e);
        }
    }

    /**
     * Prepares the shared package, then branches on the stored access key, with a null key treated
     * as empty. With a key, and only while no fetch is in process, any stored pending success
     * parameter is resent to the video-status endpoint before the list task starts. Without a key
     * the user is registered first, and the listener starts the list task and then the app-install
     * report only once registration completes. Any exception is logged and swallowed.
     */
    public static void startVideoCaching(final Context context, final PokktConfig pokktConfig) {
        try {
            PokktPackage.getPokktPackage().prepare(context, pokktConfig, false);
            String accessKey = (Settings.getInstance(context).getAccess_Key() != null) ? Settings.getInstance(context).getAccess_Key().trim() : "";
            if (accessKey.length() > 0) {

                if (!PokktUtils.isInProcess) {
                    Logger.e("Start GetVideoListTask in startVideoCaching()");


                    String pendingSucessStatusUpdate = Settings.getInstance(context).getPending_Success_Param();
                    if (PokktUtils.hasValue(pendingSucessStatusUpdate)) {
                        new SuccessfulCompletionTask(context).execute("https://vdo.videoads.example/index.php/api/getVideoStatus", Settings.getInstance(context).getPending_Success_Param());
                    }
                    GetVideoListTask.executeNewTask(context, pokktConfig);
                }
            } else {
                Logger.e("Start registerUser() in startVideoCaching()");
                RegisterUserListener listener = new RegisterUserListener() {
                    @Override
                    public void onUserRegistered() {
                        Logger.e("after completion of parsing data of SendUserInfo response, calling GetVideoListTask task");
                        GetVideoListTask.executeNewTask(context, pokktConfig);
                        new SendAppInstallationInfoTask(context, AppInstallJobType.APP_INSTALL_JOB_TYPE_ALL, "", pokktConfig.getApplicationId()).execute();
                    }
                };
                registerUser(context, pokktConfig, listener);
            }
        } catch (Exception e) {
            Logger.printStackTrace("startVideoCaching() :: ", e);
        }
    }

    /**
     * Hands the register URL and the package request string to SendUserInfoTask along with the
     * listener, so completion is reported through the listener rather than returned.
     */
    public static void registerUser(Context context, PokktConfig pokktConfig, RegisterUserListener listener) {
        PokktPackage.getPokktPackage().prepare(context, pokktConfig, false);
        String parameter = PokktPackage.getPokktPackage().getAsRequestString(pokktConfig);
        new SendUserInfoTask(context, listener).execute("https://vdo.videoads.example/index.php/api/userInfo/register", parameter);
    }

    /**
     * True when campaign info is held, whether or not any file is on disk.
     */
    public static boolean isVideoInfoInCache() {
        return videoList != null && videoList.size() > 0;
    }

    /**
     * Decides whether the expected file is already on disk. With a campaign, the expected name is
     * the hashed name getFileName derives from its URL; without one, it is the first file
     * getFileName finds, so any file in the folder counts as found. When found, the flags are set,
     * the Vc from VideoPrefs is stored and the delegate, if any, gets onDownloadCompleted. When
     * not found, a download starts only if a campaign exists.
     */
    public static void checkVideoCached(Context context, PokktConfig pokktConfig) {
        Logger.e("Inside isVideoCached ");
        VideoCampaign videoCampDefault = null;
        String videoURL = "";

        if (videoList != null && videoList.size() > 0) {
            videoCampDefault = videoList.get(0);
            Logger.e("Inside isVideoCached: bIsCached = true ");
            videoURL = getFileName(context, videoCampDefault.getCampaignFormUrl().trim(), getVideoFolderName(pokktConfig.getApplicationId()), false);
        } else {
            videoURL = getFileName(context, "", getVideoFolderName(pokktConfig.getApplicationId()), false);
        }

        Logger.e("Inside isVideoCached: video url: " + videoURL);
        // Only the bare name after the last slash is compared, because getAllFiles returns names
        // without the folder path.
        videoURL = videoURL.substring(videoURL.lastIndexOf("/") + 1).trim();
        Logger.e("Inside isVideoCached:  video file name: " + videoURL);

        List<String> filesStringList = PokktUtils.getAllFiles(context, PokktUtils.getVideoFolderName(pokktConfig.getApplicationId()));
        if (filesStringList.contains(videoURL)) {
            PokktUtils.isInProcess = false;
            PokktUtils.isVideoAvailable = true;

            Logger.e("Inside isVideoCached:  video is cached : ");
            if (Logger.getShouldLog()) {
                Toast.makeText(context, "video is Cached ", Toast.LENGTH_SHORT).show();
            }
            Logger.e("GetVideoListTask results :: Already downloaded");

            float vcValue = VideoPrefs.getInstance(context).getVc();
            PokktUtils.setVideoVc(context, vcValue);

            if (DelegateFactory.getVideoDelegate(context) != null) {
                DelegateFactory.getVideoDelegate(context).onDownloadCompleted(vcValue);
            }

        } else {
            if (videoCampDefault != null) {
                PokktUtils.downloadVideo(context, pokktConfig, videoCampDefault);
            }
        }
    }

    /**
     * A very cool file naming utility.
     * Use it to name the files - prevents duplication
     * <p/>
     * It will use the url for name, MD5* it, to avoid again and again download of already existing image or video. <br/>
     * Also, this way it will avoid all the awkward invalid charactars easily, keeps things consistent & clean.
     * <p/>
     * it also provides the caching path for this url.
     *
     * @param context             The activity.
     * @param url                 The url for which the cache file needs to be created.
     * @param folderName          The folder in which it needs to be created.
     * @param shouldDeletePrevious A flag specifying whether already present files should be deleted.
     * @return Path with file name.
     */
    public static String getFileName(Context context, String url, String folderName, boolean shouldDeletePrevious) {

        String filePath = "";
        String fileExt = "";
        String fileName = "";
        try {
            // With a URL, the name is a dot, the MD5 of the decoded URL and the text from its last
            // dot on. The file is hidden and the same URL always maps to the same name; a URL
            // ending in /clip.mp4 ends in .mp4. With no URL, the first listed file in the folder
            // is used, or an empty name.
            if (PokktUtils.hasValue(url)) {
                try {
                    // A decoding failure leaves the URL as given. Decoding before hashing makes
                    // the encoded and plain forms of one URL share a name.
                    url = URLDecoder.decode(url,"UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    Logger.printStackTrace(uee);
                }
                fileExt = url.contains(".") ? url.substring(url.lastIndexOf(".")).trim() : "";
                filePath = HashGeneratorUtils.generateMD5(url);
                fileName = "." + filePath + fileExt;
            } else {
                List<String> videoFiles = getAllFiles(context, folderName);
                fileName = videoFiles.isEmpty() ? "" : videoFiles.get(0);
            }

            // filePath is reused: it held the hash and from here on holds the folder path.
            filePath = getFilePath(context, folderName);

            File dir = new File(filePath);
            if (!dir.exists()) {
                // mkdir creates only the last level, so a missing parent leaves the folder
                // uncreated and only a log line results.
                if (!dir.mkdir()) {
                    Logger.e("Could not create Videos folder !!");
                }
            }
            // Old files are deleted only when both the global flag and the argument allow it.
            if (isDeletePrevious()) {
                if (shouldDeletePrevious) {
                    deleteFiles(dir);
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Never returns null; the result is always folder, slash and name, even when one of them
        // is empty.
        return filePath + "/" + fileName;
    }

    /**
     * Uses the external storage root when it is writable, else the app files directory, and
     * returns empty text if resolving throws. The folder itself is not created here.
     */
    public static String getFilePath(Context context, String folderName) {
        String filePath = "";
        try {
            if (AndroidDeviceInfo.isExternalStorageWritable()) {
                filePath = Environment.getExternalStorageDirectory().getPath() + "/" + folderName;
            } else {
                filePath = context.getFilesDir() + "/" + folderName;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return filePath;
    }

    /**
     * For a directory, deletes only its direct entries and keeps the directory; a non-empty
     * subfolder fails to delete and is just logged. A plain file is deleted, and a missing path
     * does nothing.
     */
    public static void deleteFiles(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean deleted = new File(dir, child).delete();
                Logger.e("Delete :: " + child + " :: " + deleted);
            }
        } else if (dir.exists()) {
            if (!dir.delete()) {
                Logger.e("Could not delete file " + dir);
            }
        }
    }

    /**
     * Returns the bare names in the folder, or an empty list when it is missing, empty or
     * unreadable. The non-empty list is fixed-size. Without writable external storage, the named
     * folder under the app files directory is listed, where getFilePath puts it.
     */
    public static List<String> getAllFiles(Context context, String aFolderName) {
        try {
            File dir;
            if (AndroidDeviceInfo.isExternalStorageWritable()) {
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + aFolderName;
                dir = new File(filePath);
            } else {
                String filePath = context.getFilesDir().getPath() + "/" + aFolderName;
                dir = new File(filePath);
            }
            // A missing folder is created as a side effect and still reported as empty.
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.e("Could not create the videos folder!!.");
                }
            } else {
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    if (children.length > 0) {
                        return Arrays.asList(children);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return new ArrayList<String>();
    }

    /**
     * Clears the VideoPrefs singleton, then deletes only the first listed file in the video folder
     * and in the image folder, leaving any others. For an empty folder the path names the folder
     * itself, whose listing is empty, so nothing is deleted. Afterwards isVideoAvailable is false
     * and, with logging on, a toast is shown; an exception skips the remaining steps and is only
     * logged.
     */
    public static void deleteVideoRecord(Context aContext, String application_id) {
        try {
            VideoPrefs.clearInstance();

            List<String> videoFiles = getAllFiles(aContext, getVideoFolderName(application_id));

            String fileName = videoFiles.isEmpty() ? "" : videoFiles.get(0);
            File fileToBeDeleted = new File(getFilePath(aContext, getVideoFolderName(application_id)) + "/" + fileName);
            deleteFiles(fileToBeDeleted);

            List<String> imageFiles = getAllFiles(aContext, getImageFolderName(application_id));
            fileName = imageFiles.isEmpty() ? "" : imageFiles.get(0);
            fileToBeDeleted = new File(getFilePath(aContext, getImageFolderName(application_id)) + "/" + fileName);
            deleteFiles(fileToBeDeleted);

            isVideoAvailable = false;

            if (Logger.getShouldLog()) {
                Toast.makeText(aContext, "No video campaigns available right now.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Logger.printStackTrace("Inside deleteVideoRecord() :: ", e);
        }
    }

    /**
     * The target is created or truncated by FileOutputStream. Both streams are closed in finally,
     * each close in its own try so a failed close cannot skip the other. Errors are logged, not
     * thrown, so the caller gets no signal that the copy failed.
     */
    public static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            byte[] buf = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
                if (bytesRead < buf.length) {
                    break;
                }
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Each kind of asset gets a dot-prefixed folder per application id: id 42 gives .PV_42 for
     * videos and .PI_42 for images, and a null id gives .PV_null.
     */
    public static String getVideoFolderName(String application_id) {
        return ".PV_" + application_id;
    }

    public static String getVideoPartFolderName(String application_id) {
        return ".PVP_" + application_id;
    }

    public static String getImageFolderName(String application_id) {
        return ".PI_" + application_id;
    }

    public static String getImagePartFolderName(String application_id) {
        return ".PIP_" + application_id;
    }
}
