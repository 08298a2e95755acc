/*
 * Downloads a URL into dirPath/fileName on an AsyncTask and reports to a DownloadListener. The
 * background step streams the body to disk and publishes running byte counts, which the framework
 * hands to onProgressUpdate and so to onProgress on the main thread. Success is judged afterwards
 * only by whether the file exists, so the catch block must delete any partial file for errors to
 * be reported.
 */
package com.ralterix.client;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class  FileDownloader {

    public static void download(final String url, final String dirPath,
                                final String fileName, final DownloadListener listener) {

        new AsyncTask<Boolean, Integer, String>() {

            protected String downloadFile(Boolean... params) {
                try {
                    URL urlObject = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.connect();

                    // getContentLength gives -1 when the server sends no length, and that -1 is
                    // then passed on as the total in every progress call.
                    int fileLength = connection.getContentLength();
                    InputStream is = connection.getInputStream();

                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int total = 0;
                    int count;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                        total += count;

                        // The cumulative count is published after every read, e.g. a 3000-byte
                        // body read in full buffers yields calls with 1024, 2048 and 3000.
                        publishProgress(total, fileLength);
                    }

                    fos.close();
                    if (is != null) {
                        is.close();
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A download that failed part way leaves no file, so reportResult reports an error.
                    new File(dirPath, fileName).delete();
                }

                // Returned whether or not the download succeeded, so the result string alone
                // carries no success information.
                return dirPath + File.separator + fileName;
            }

            protected void reportProgress(Integer... values) {
                listener.onProgress(values[0], values[1]);
            }

            // Runs on the main thread through onPostExecute, so both onSuccess and onError are
            // delivered there.
            protected void reportResult(String result) {
                File file = new File(result);
                if (file.exists()) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(new Exception("download fail..."));
                }
            }

            @Override
            protected String doInBackground(Boolean... params) {
                return downloadFile(params);
            }

            @Override
            protected void onPostExecute(String result) {
                reportResult(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                reportProgress(values);
            }
        }.execute();
    }
}
