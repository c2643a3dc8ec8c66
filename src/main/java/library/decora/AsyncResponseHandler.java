/*
 * Subclasses override the String overloads; the byte[] overrides decode the body with
 * TextHttpResponseHandler.getResponseString and call them, and both String overloads do nothing by
 * default.
 */
package library.decora;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands loopj's byte[] callbacks on as UTF-8 text. The context may be null (SyncServer before init).
 */
public class AsyncResponseHandler extends AsyncHttpResponseHandler {

    public AsyncResponseHandler(Context context) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(TextHttpResponseHandler.getResponseString(responseBody, "UTF-8"));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failure with no body passes null as content, since getResponseString returns null for
        // a null array.
        onFailure(error, TextHttpResponseHandler.getResponseString(responseBody, "UTF-8"));
    }

    public void onSuccess(String response) {
    }

    public void onFailure(Throwable e, String content) {
    }
}
