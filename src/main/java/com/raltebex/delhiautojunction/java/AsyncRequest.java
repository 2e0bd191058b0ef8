/*
 * Runs one HTTP POST off the main thread as an AsyncTask. onPreExecute shows a progress dialog on
 * the UI thread, doInBackground joins params[0] and params[1] into the URL and posts the form
 * pairs, and onPostExecute closes the dialog and passes the body and URL to the callback. The
 * callback always runs, with null as the result when the method is not POST or the request fails.
 */
package com.raltebex.delhiautojunction.java;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.raltebex.delhiautojunction.R;
import com.raltebex.delhiautojunction.util.AsyncRequestCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.List;

/**
 * Posts the caller's form pairs to params[0] + params[1] while a progress dialog shows, and hands
 * the reply's body (null on failure) to the caller with the URL it went to.
 */
public class AsyncRequest extends AsyncTask<String, Integer, String> {

    private AsyncRequestCallBack caller;
    private Activity context;
    /**
     * Compared case-insensitively; any value other than POST sends nothing and yields null.
     */
    private String method;
    private List<NameValuePair> nameValuePairs;
    private String url;
    private ProgressDialog pDialog = null;

    public AsyncRequest(Activity context, String method, List<NameValuePair> nameValuePairs, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.nameValuePairs = nameValuePairs;
    }

    @Override
    public void onPreExecute() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getString(R.string.text_progress_bar));
        // The user cannot dismiss it while the request runs; it closes only in onPostExecute.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public String doInBackground(String... params) {
        // Both params are required; with fewer than two, this throws
        // ArrayIndexOutOfBoundsException before any request.
        url = params[0] + params[1];
        String response = null;
        if (method.equalsIgnoreCase("POST")) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(url);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse httpResponse = httpclient.execute(httppost);
                // The body is read as text whatever the status code, so an error page reaches the
                // caller as an ordinary result.
                response = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                // Network or encoding errors only log and leave response null.
                Log.e("Error", "Error in AsyncRequest " + e);
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(String result) {
        // Checked because the dialog may already be closed when the task ends, for example after
        // the activity went away.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        // The second value passed is the URL posted to, not an error text.
        caller.asyncResponse(result, url);
    }
}
