/*
 * Runs one HTTP POST off the main thread through HttpClient.handleJsonPOSTRequest and passes the
 * response body to an AsyncRequestCallBack. The caller runs execute(baseUrl, serviceName); the two
 * are joined into the request URL, and serviceName is handed back with the result on the main
 * thread from onPostExecute or onCancelled. The result is null when there is no network or the
 * method is not POST, and "Exception" when the post throws. An optional progress dialog cancels
 * the task when the user dismisses it.
 */
package com.raltebex.delhiautojunction.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.raltebex.delhiautojunction.R;

import java.util.HashMap;

public class AsyncRequest extends AsyncTask<String, Integer, String> {

    private AsyncRequestCallBack caller;
    private Context context;
    private String params;
    private String method;
    private String serviceName;
    private ProgressDialog pDialog = null;
    private HashMap<String, String> param;
    private Bitmap bitmapImgOne, bitmapImgTwo;
    private boolean showProgress;

    public AsyncRequest(Activity context, String method, String params, boolean showProgress, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.params = params;
        this.showProgress = showProgress;
        // The string is a form body, "key=value" pairs joined by '&'; its pairs are posted as the
        // map's fields.
        this.param = new HashMap<String, String>();
        // Splits a form body such as "a=1&b=x=y&c" into a→"1", b→"x=y" and c→""; the split limit
        // of 2 keeps any later '=' in the value, and values are not URL-decoded.
        for (String pair : params.split("&")) {
            String[] keyValue = pair.split("=", 2);
            this.param.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
    }

    public AsyncRequest(Activity context, String method, HashMap<String, String> param, Bitmap bitmapImgOne, Bitmap bitmapImgTwo, AsyncRequestCallBack caller) {
        // This constructor always shows the progress dialog, and the two bitmaps are posted along
        // with the fields.
        this.showProgress = true;
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.param = param;
        this.bitmapImgOne = bitmapImgOne;
        this.bitmapImgTwo = bitmapImgTwo;
    }


    public AsyncRequest(Activity context, String method, HashMap<String, String> param, boolean showProgress, AsyncRequestCallBack caller) {
        this.caller = caller;
        this.context = context;
        this.method = method;
        this.param = param;
        this.showProgress = showProgress;
    }

    private String postWrite(String completeUrl, HashMap<String, String> param) {
        String response = null;
        try {
            response = HttpClient.handleJsonPOSTRequest(completeUrl, param, bitmapImgOne, bitmapImgTwo);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("Error", "Error in postWrite async Task" + exception);
            response = "Exception";
        }
        return response;
    }

    @Override
    protected void onCancelled(String result) {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        AppUtil.isEmpty(result);
        caller.asyncResponse(result, serviceName);
    }

    @Override
    public void onPreExecute() {
        // Without a network only a toast is shown; the task still runs, and doInBackground then
        // returns null.
        if (AppUtil.isNetworkAvailable(context)) {
            if (showProgress == true) {
                pDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
                pDialog.setMessage(context.getString(R.string.text_progress_bar));
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setCancelable(true);
                pDialog.show();

                pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog cancels the task, which routes the result to
                        // onCancelled instead of onPostExecute.
                        cancel(true);
                    }
                });
            }
        } else {
            AppUtil.makeToast(context, context.getString(R.string.text_connection_error_message), true);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {


    }

    @Override
    public String doInBackground(String... params) {
        String response = null;
        String url = params[0].toString();
        // Kept in a field because the callback, which runs later on the main thread, must receive
        // it with the result.
        serviceName = params[1].toString();
        if (!AppUtil.isNetworkAvailable(context))
            return response;
        String completeUrl = url + serviceName;
        if (method.equalsIgnoreCase("POST")) {
            response = postWrite(completeUrl, param);
        }
        return response;
    }


    @Override
    public void onPostExecute(String result) {


        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        caller.asyncResponse(result, serviceName);
    }
}
