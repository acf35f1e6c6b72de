/*
 * Downloads one URL, the first parameter, into a part file in a folder chosen by the download
 * type, holding a partial wake lock meanwhile. A null result means success. onPostExecute then
 * copies the part file to the final file and deletes the part. Any non-null result is an error
 * message, which causes the part file and the app's video record to be deleted. For video
 * downloads it also updates the static PokktUtils.isVideoAvailable and isInProcess flags and
 * notifies the video delegate. Toasts report progress only when logging is enabled.
 */
package com.app.pokktsdk.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.delegates.DelegateFactory;
import com.app.pokktsdk.enums.DownloadType;
import com.app.pokktsdk.util.Logger;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.VideoPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private PowerManager.WakeLock mWakeLock;
    Context context;

    /**
     * The folder names stay "" for download types other than video and image.
     */
    String mFolderName = "", partFolderName = "", mFullFileName = "", partFileName = "";
    DownloadType downloadType;
    PokktConfig pokktConfig;
    /**
     * startTime and endTime come from currentTimeMillis; downloadTime is in seconds.
     */
    double startTime = 0, endTime = 0, downloadTime = 0;

    public DownloadTask(Context context, PokktConfig pokktConfig, DownloadType downloadType) {
        this.context = context;
        this.pokktConfig = pokktConfig;
        this.downloadType = downloadType;
        if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
            mFolderName = PokktUtils.getVideoFolderName(pokktConfig.getApplicationId());
            partFolderName = PokktUtils.getVideoPartFolderName(pokktConfig.getApplicationId());
        } else if (downloadType == DownloadType.IMAGE_DOWNLOAD) {
            mFolderName = PokktUtils.getImageFolderName(pokktConfig.getApplicationId());
            partFolderName = PokktUtils.getImagePartFolderName(pokktConfig.getApplicationId());
        }
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running during the download and is released in
        // onPostExecute, or in onCancelled.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        // The video stays marked unavailable until onPostExecute sets the flag again after a
        // successful download.
        if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
            PokktUtils.isVideoAvailable = false;
        }
        if (Logger.getShouldLog()) {
            Toast.makeText(context, "caching started", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(15000 /* milliseconds */);
            startTime = System.currentTimeMillis();
            Logger.e("downloading startTime :: " + startTime);
            connection.connect();

            // Any non-200 status ends the download with a message such as "Server returned HTTP
            // 404 " followed by the server's reason text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            // getContentLength returns -1 when the length is unknown, and progress is then not
            // published.
            int fileLength = connection.getContentLength();

            input = connection.getInputStream();

            // Both paths are derived from the same URL, one in the final folder and one in the
            // part folder.
            mFullFileName = PokktUtils.getFileName(context, sUrl[0], mFolderName, true);
            partFileName = PokktUtils.getFileName(context, sUrl[0], partFolderName, true);

            // A leftover part file from an earlier attempt is removed first; if that fails, the
            // failure is only logged.
            File partFile = new File(partFileName);
            if (partFile.exists()) {
                if (!partFile.delete()) {
                    Logger.e("With downloadType " + downloadType.getDescription() + " could not delete existing part file.");
                }
            }

            output = new FileOutputStream(partFileName);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // total is a long, so total * 100 cannot overflow. For example, 1048576 bytes
                    // of 4194304 gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                    Logger.e("downloading progress :: " + ((int) (total * 100 / fileLength)) + "% in " + System.currentTimeMillis() + " secs");
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // The exception text becomes the failure result passed to onPostExecute.
            return e.toString();
        } finally {
            // This cleanup runs on every exit, including the early returns, and endTime is
            // recorded even on failure.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
            endTime = System.currentTimeMillis();
            Logger.e("downloading endTime :: " + endTime);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        mWakeLock.release();
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        // A non-null result is an error message.
        if (result != null) {
            File delFile = new File(partFileName);
            if (!delFile.delete()) {
                Logger.e("With downloadType " + downloadType.getDescription() + " could not delete downloaded part file for error.");
            }

            if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
                PokktUtils.isVideoAvailable = false;
                PokktUtils.isInProcess = false;
                if (DelegateFactory.getVideoDelegate(context) != null) {
                    DelegateFactory.getVideoDelegate(context).onDownloadFailed(result);
                }
            }

        } else {
            File partFile = new File(partFileName);
            File mFile = new File(mFullFileName);

            // The final file is produced only by copying the completed part file, after the whole
            // stream has been written.
            PokktUtils.copyFile(partFile, mFile);
            if (!new File(partFileName).delete()) {
                Logger.e("With downloadType " + downloadType.getDescription() + " could not delete downloaded part file for success");
            }

            if (downloadType == DownloadType.VIDEO_DOWNLOAD) {
                PokktUtils.isVideoAvailable = true;
                PokktUtils.isInProcess = false;
                // The vc value stored in VideoPrefs is applied through PokktUtils and passed to
                // the delegate.
                float vcValue = VideoPrefs.getInstance(context).getVc();
                PokktUtils.setVideoVc(context, vcValue);
                if (DelegateFactory.getVideoDelegate(context) != null) {
                    DelegateFactory.getVideoDelegate(context).onDownloadCompleted(vcValue);
                }
            }

        }
        Logger.e("downloading result :: " + result);
        if (Logger.getShouldLog() && downloadType == DownloadType.VIDEO_DOWNLOAD) {
            if (result != null) {
                Toast.makeText(context, "cache error: " + result, Toast.LENGTH_LONG).show();
            } else {
                // Rounds to milliseconds: start 1000 and end 3456.7 give 2.4567, then
                // Math.round(2456.7) = 2457, shown as 2.457 secs.
                downloadTime = (endTime - startTime) / 1000;
                downloadTime = Math.round(downloadTime * 1000);
                downloadTime = downloadTime / 1000;
                Toast.makeText(context, "caching completed in " + downloadTime + " secs", Toast.LENGTH_SHORT).show();
            }
        }
        // On failure the video record for the application id is deleted, for image downloads as
        // well.
        if(result!=null){
            PokktUtils.deleteVideoRecord(context, pokktConfig.getApplicationId());
        }
    }
}
