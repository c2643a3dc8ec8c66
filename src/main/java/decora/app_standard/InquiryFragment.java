/*
 * Collects an inquiry (name, email, phone, subject, address, message) and posts it as JSON to the
 * inquiry endpoint. When the view is created, it logs an analytics screen view, loads theme
 * colours from stored configuration, and then builds the form. setColorCode must run before
 * initView, which paints the background, title and submit button from those colours. A submit
 * passes a chain of checks: network, all fields non-empty, email pattern, phone length. Each
 * failing check hides the progress wheel and shows a toast. A passing submit sends the request
 * asynchronously, and GetResponseHandler reports the outcome back on this fragment's views.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.msebera.android.httpclient.entity.StringEntity;

import decora.app_standard.gson.ColorInfo;
import decora.app_standard.utils.AppStatus;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.URLs;

import org.json.JSONObject;

public class InquiryFragment extends Fragment{

	private static final String TAG = "Inquiry";
	Button Submit;
	EditText Name,Email,Phone,Subject,Address,Message;
	RelativeLayout ScreemBackground;
	TextView tvTitle;
	String title;
	/**
	 * Shown when a submit starts, and hidden again on each early exit, on an exception, and on
	 * failure.
	 */
	ProgressWheel Progress_Wheel_1;

	/**
	 * Snapshots of the six fields, taken when submit is pressed and used for both validation and
	 * the request body.
	 */
	String strName, strEmail, strPhone, strSubject, strAddress, strMessage;

	/**
	 * Red, green and blue theme parts; they stay 0 (black) unless setColorCode reads the stored
	 * setting.
	 */
	int primaryBgRed,primaryFgRed,primaryBgGreen,primaryFgGreen,primaryBgBlue,primaryFgBlue,
			secondaryBgRed,secondaryFgRed,secondaryBgGreen,secondaryFgGreen,secondaryBgBlue,secondaryFgBlue,
			bgColorRed,bgFgRed,bgColorGreen,bgFgGreen,bgColorBlue,bgFgBlue;

	private Tracker mTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_inquiry, container, false);
		MyApplication application = (MyApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
		setColorCode();
		initView(view);

		return view;

	}

	private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	public void initView(View view)
	{
		ScreemBackground = (RelativeLayout) view.findViewById(R.id.screenbackground);
		ScreemBackground.setBackgroundColor(Color.rgb(bgColorRed, bgColorGreen, bgColorBlue));

		Progress_Wheel_1 = (ProgressWheel) view.findViewById(R.id.progress_wheel_1);
		Progress_Wheel_1.setVisibility(View.GONE);
		tvTitle= (TextView)view.findViewById(R.id.tvTitle);
		// The title comes from the "TITLE" argument, so the fragment needs a non-null arguments
		// bundle.
		title = getArguments().getString("TITLE");
		tvTitle.setText(title);
		tvTitle.setBackgroundColor(Color.rgb(secondaryBgRed, secondaryBgGreen, secondaryBgBlue));
		tvTitle.setTextColor(Color.rgb(secondaryFgRed, secondaryFgGreen, secondaryFgBlue));
		Name=(EditText)view.findViewById(R.id.edtName);
		Email=(EditText)view.findViewById(R.id.edtEmail);
		Phone=(EditText)view.findViewById(R.id.edtPhone);
		Subject=(EditText)view.findViewById(R.id.edtSubject);
		Address=(EditText)view.findViewById(R.id.edtAddress);
		Message=(EditText)view.findViewById(R.id.edtMessage);
		Submit=(Button)view.findViewById(R.id.btnSubmit);
		Submit.setBackgroundColor(Color.rgb(secondaryBgRed, secondaryBgGreen, secondaryBgBlue));
		Submit.setTextColor(Color.rgb(secondaryFgRed, secondaryFgGreen, secondaryFgBlue));
		Submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Progress_Wheel_1.setVisibility(View.VISIBLE);
				// The connectivity check comes first, so no field is read while the device is
				// offline.
				if (!AppStatus.getInstance(getActivity()).isOnline())
				{
					Progress_Wheel_1.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "No Internet Connection, Please Check Your Network Comnnection", Toast.LENGTH_LONG).show();
				} else
				{
					strName=Name.getText().toString();
					strEmail=Email.getText().toString();
					strPhone=Phone.getText().toString();
					strSubject=Subject.getText().toString();
					strAddress=Address.getText().toString();
					strMessage=Message.getText().toString();

					// Any one empty field fails. Text made of only spaces counts as filled,
					// because the values are not trimmed here.
					if (strName.equalsIgnoreCase("")||strEmail.equalsIgnoreCase("")||strPhone.equalsIgnoreCase("")||strSubject.equalsIgnoreCase("")||strAddress.equalsIgnoreCase("")||strMessage.equalsIgnoreCase(""))
					{
						Progress_Wheel_1.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "Please Fill All Details", Toast.LENGTH_LONG).show();
					}
					else
					{
						if (!isValidEmail(strEmail.trim())) {
							Progress_Wheel_1.setVisibility(View.GONE);
							Toast.makeText(getActivity(), "InValid Email Address.", Toast.LENGTH_SHORT).show();

						} else {

							// Counts raw characters, not digits. "12345" fails, while any ten
							// characters, including spaces or dashes, pass.
							if (strPhone.length() < 10) {
								Progress_Wheel_1.setVisibility(View.GONE);
								Toast.makeText(getActivity(), "InValid Phone Number.", Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject params = new JSONObject();
									// Every request carries the fixed "BrandID" value next to the
									// six form fields.
									params.put("BrandID", "152");
									params.put("Name", strName);
									params.put("Email", strEmail);
									params.put("Phone", strPhone);
									params.put("Subject", strSubject);
									params.put("Address", strAddress);
									params.put("Message", strMessage);

									AsyncHttpClient client = AsyncHttpRequest
											.newRequest();

									// The JSON text becomes the raw body, which is posted with an
									// application/json content type.
									StringEntity entity = new StringEntity(
											params.toString());
									client.post(getActivity(),
											new URLs().SUBMITINQUIRY, entity,
											"application/json",
											new GetResponseHandler(getActivity()));

								} catch (Exception e) {
									// Errors while building the JSON or the body are only printed
									// after the wheel is hidden, so the user sees no toast.
									Progress_Wheel_1.setVisibility(View.GONE);
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * An inner class, so it reaches this fragment's progress wheel and getActivity() when the
	 * request completes.
	 */
	private class GetResponseHandler extends AsyncResponseHandler
	{

		public GetResponseHandler(Activity context)
		{
			super(context);
		}

		@Override
		public void onStart()
		{
			// Initiated the request
			super.onStart();
		}

		@Override
		public void onFinish()
		{
			// Completed the request (either success or failure)
			super.onFinish();
		}

		@Override
		public void onSuccess(String response)
		{
			try
			{
				// Only a non-null, non-empty response counts as success; its content is not
				// inspected further.
				if (response != null)
				{
					if (response.length() > 0)
					{
						Progress_Wheel_1.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"Inquiry Submitted Successfully.",Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), MainActivity.class);
						// On success, the user returns to MainActivity, which is started from the
						// host activity with request code 1.
						getActivity().startActivityForResult(intent, 1);

					}
				}


			} catch (Exception e)
			{
				Progress_Wheel_1.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, String content)
		{
			// Any transport or server failure hides the wheel, prints the error and asks the user
			// to try again.
			Progress_Wheel_1.setVisibility(View.GONE);
			e.printStackTrace();
			Toast.makeText(getActivity(), "Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();
		}
	}
	public final static boolean isValidEmail(CharSequence target)
	{
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
	/**
	 * Reads configuration setting 5's "Value" JSON into ColorInfo. The first three entries of each
	 * group's listColor and listfg become red, green and blue; for example, [0, 120, 200] sets the
	 * three parts to 0, 120 and 200.
	 */
	public void setColorCode(){
		try {
			DBAdapter dba = new DBAdapter(getActivity());
			dba.open();
			Cursor cursor = dba.getConfigSetting(5);
			dba.close();

			// With no setting row, the colour fields keep their defaults.
			if (cursor.getCount() > 0) {


				String Value = cursor.getString(cursor.getColumnIndex("Value"));
				ColorInfo colorInfo = new Gson().fromJson(Value, ColorInfo.class);
				primaryBgRed=colorInfo.primaycolor.listColor.get(0);
				primaryBgGreen=colorInfo.primaycolor.listColor.get(1);
				primaryBgBlue=colorInfo.primaycolor.listColor.get(2);
		
				primaryFgRed=colorInfo.primaycolor.listfg.get(0);
				primaryFgGreen=colorInfo.primaycolor.listfg.get(1);
				primaryFgBlue=colorInfo.primaycolor.listfg.get(2);

				secondaryBgRed=colorInfo.secondaycolor.listColor.get(0);
				secondaryBgGreen=colorInfo.secondaycolor.listColor.get(1);
				secondaryBgBlue=colorInfo.secondaycolor.listColor.get(2);
				
				secondaryFgRed=colorInfo.secondaycolor.listfg.get(0);
				secondaryFgGreen=colorInfo.secondaycolor.listfg.get(1);
				secondaryFgBlue=colorInfo.secondaycolor.listfg.get(2);

				bgColorRed=colorInfo.bgcolor.listColor.get(0);
				bgColorGreen=colorInfo.bgcolor.listColor.get(1);
				bgColorBlue=colorInfo.bgcolor.listColor.get(2);
					
				bgFgRed=colorInfo.bgcolor.listfg.get(0);
				bgFgGreen=colorInfo.bgcolor.listfg.get(1);
				bgFgBlue=colorInfo.bgcolor.listfg.get(2);
			}
			cursor.close();
				} catch (Exception e)
				{
					// Any parse error, null group or list shorter than three is caught and
					// printed. Assignments made before it stay in place.
					e.printStackTrace();
				}
	}
}
