/*
 * Sends a device registration to the server. registerGCM builds a JSON body with the brand,
 * device, hardware and device type IDs, adds the user ID only when one is given, and posts the
 * body asynchronously to the REGISTER URL. The inner handler only logs the reply, the failure or
 * the upload progress. Nothing is returned to the caller, and any exception while building or
 * sending the request is printed and then swallowed.
 */
package library.decora;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RegisterGCM {


	public void registerGCM(Context mcontext,
			String brandid, String gcmid,String devicehardwareid,
			String devicetype,String UserID) {

		try {

			Log.e("registerGCM_Started", "");

			JSONObject params = new JSONObject();
			params.put(RequestParamsUtils.BRANDID, brandid);
			params.put(RequestParamsUtils.DEVICEID, gcmid);
			params.put(RequestParamsUtils.DEVICEHARDWAREID, devicehardwareid);
			params.put(RequestParamsUtils.DEVICETYPEID, devicetype);
			
			// A null or empty user ID is left out of the body rather than sent as an empty value.
			if (!StringUtils.isEmpty(UserID))
				params.put(RequestParamsUtils.USERID, UserID);

			AsyncHttpClient client = AsyncHttpRequest.newRequest();
			// If building the entity throws, the catch below handles it and no request is sent.
			StringEntity entity = new StringEntity(params.toString());
			Log.e("registerGCM_request", params.toString());
			
			// This call returns at once; the outcome arrives later in RegisterGcmResponseHandler.
			client.post(mcontext, new URLs().REGISTER, entity,
					"application/json", new RegisterGcmResponseHandler(
							mcontext));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	public class RegisterGcmResponseHandler extends AsyncResponseHandler {

		public RegisterGcmResponseHandler(Context context) {
			super(context);

		}

		@Override
		public void onSuccess(String content) {

			Log.e("register gcm", "-" + content);
		}

		@Override
		public void onFailure(Throwable e, String content) {
		
			e.printStackTrace();

			Log.e("failur gcm", "-" + content);
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			// calculating progress percentage
			double c = (double) bytesWritten / totalSize;
			// For example, 512 of 2048 bytes gives 0.25 and then 25; the int cast drops any
			// fraction.
			int percent = (int) (c * 100);
			Log.e("registerGCM_progress", "" + percent);
		}

	}

}
