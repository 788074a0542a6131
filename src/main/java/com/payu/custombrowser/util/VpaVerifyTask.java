/*
 * Runs one HTTPS request off the main thread and hands the response body to a ResponseCallback
 * together with the caller's request tag. doInBackground takes the url, method, content type and
 * body from the first RequestData, sends the body over a connection that uses TlsSocketFactory,
 * and reads the reply as a string. onPostExecute then delivers it on the main thread. Any
 * exception yields an empty string, so that is what reaches the callback on failure.
 */
package com.payu.custombrowser.util;

import android.os.AsyncTask;

import com.payu.custombrowser.bean.RequestData;
import com.payu.custombrowser.callback.ResponseCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VpaVerifyTask extends AsyncTask<RequestData, Void, String> {
    private ResponseCallback callback;
    private String requestTag;

    /**
     * Because the no-argument constructor is private, outside code must use the public one, which
     * sets callback for onPostExecute.
     */
    private VpaVerifyTask() {
    }

    public VpaVerifyTask(ResponseCallback callback, String requestTag) {
        this.callback = callback;
        this.requestTag = requestTag;
        PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Call " + requestTag);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(RequestData... params) {
        // Only the first RequestData is used, and any further arguments passed to execute are
        // ignored.
        RequestData requestData = params[0];
        String retVal="";
        HttpsURLConnection connection = null;

        try {
            URL targetUrl = new URL(requestData.getUrl());
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "URL Verify UPI " + targetUrl);
            connection = (HttpsURLConnection) targetUrl.openConnection();
            connection.setRequestMethod(requestData.getRequestMethod());
            connection.setSSLSocketFactory(new TlsSocketFactory());
            // 120000 ms gives a two-minute limit for establishing the connection; no read timeout
            // is set here.
            connection.setConnectTimeout(120000);
            connection.setRequestProperty("Content-Type", requestData.getContentType());
            connection.setRequestProperty("Content-Length", "" + (requestData.getPostData() != null ? requestData.getPostData().length() : 0));
            byte[] data = requestData.getPostData().getBytes();
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Request Data Verify: " + requestData.getPostData());
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.close();
            // getInputStream throws for HTTP error statuses, which sends those replies to the
            // catch block and an empty result.
            InputStream stream = connection.getInputStream();
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Response Code : : : " + connection.getResponseCode());
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Response URL : : : " + connection.getURL());
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Request : : : " + connection.getRequestMethod());
            StringBuffer retriveData = new StringBuffer();
            byte[] responseBuffer = new byte[1024];
            int read;
            // The body is collected in 1024-byte chunks, each decoded with the platform default
            // charset, until read returns -1 at end of stream.
            while ((read = stream.read(responseBuffer)) != -1) {
                retriveData.append(new String(responseBuffer,0,read));
            }
            stream.close();
            PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "VPA Verify Response " + retriveData.toString());
            retVal = retriveData.toString();
        } catch (Exception e) {
            e.printStackTrace();
            PayuLog.logError("Class Name: " + getClass().getCanonicalName() + " Verify Error " + e.getMessage());
            retVal =  "";
        } finally {
            // The disconnect runs on success and failure alike; connection is still null only when
            // the failure came before it was assigned.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return retVal;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        PayuLog.logVerbose("Class Name: " + getClass().getCanonicalName() + "Res " + result);
        callback.onResponse(result, requestTag);
    }


}
