/*
 * Builds a new loopj client per request, with Constant.TIMEOUT applied through setTimeout, which
 * takes milliseconds.
 */
package library.decora;

import com.loopj.android.http.AsyncHttpClient;

import decora.app_standard.utils.Constant;

public class AsyncHttpRequest {

    public static AsyncHttpClient newRequest() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(Constant.TIMEOUT);
        return client;
    }
}
