/*
 * Registers a new account. The screen is tinted from a stored color configuration, and SyncServer
 * is asked for country, state and city lists; the sign-up button is wired only once
 * callGetConfigCallBack reports success. The lists live in static fields of RequestParamsUtils.
 * initDrawer turns them into autocomplete suggestions, and the click handler uses them to map
 * typed place names to IDs. A click checks connectivity and the form, builds a JSON body and posts
 * it; GetResponseHandler then clears the shared lists and opens SplashActivity, or shows an error.
 * Touches outside a focused text field drop focus and hide the keyboard.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import library.decora.OnCallBackListener;
import library.decora.RequestParamsUtils;
import library.decora.SyncServer;
import library.decora.URLs;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements OnCallBackListener{

	private EditText edtEmail,edtPassword,edtConfirmPassword, edtOrganization, edtContact_Person, edtContact_Phone;
	private ProgressWheel Progress_Wheel_1;
	private AppCompatButton btnSignUp;
	private AutoCompleteTextView actvCountry,actvState,actvCity;
	
	/**
	 * Snapshots of the form taken at each click. Organization, contact person and the three place
	 * names are trimmed, while email, both passwords and phone are kept as typed.
	 */
	private String strEmail,strPassword,strConfirmPassword,strOrganization,strContactPerson,strContactPhone,strCountry,strState,strCity;
	/**
	 * IDs resolved from the typed place names. They are reset to null on every click, so a name
	 * that no longer matches does not reuse an earlier ID.
	 */
	private String strCountryID,strStateID,strCityID;

	/**
	 * Channel values filled by setColorCode. They stay 0 when no color setting is found, so
	 * Color.rgb gives black.
	 */
	private int primaryColorRed, primaryColorGreen, primaryColorBlue,
			primaryTextRed, primaryTextGreen, primaryTextBlue,
			secondaryColorRed, secondaryColorGreen, secondaryColorBlue,
			secondaryTextRed, secondaryTextGreen, secondaryTextBlue,
			backgroundColorRed, backgroundColorGreen, backgroundColorBlue,
			backgroundTextRed, backgroundTextGreen, backgroundTextBlue;

	private Tracker mTracker;
	/**
	 * Also used as the screen name reported to analytics.
	 */
	private static final String TAG = "SignUp Screen";
	@Override    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);

		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
		
		// Must run before the views below are tinted, since they read the channel fields it fills.
		this.setColorCode();
		Progress_Wheel_1 = (ProgressWheel) findViewById(R.id.progress_wheel_1);

		LinearLayout screemBackground = (LinearLayout) findViewById(R.id.screenbackground);
		assert screemBackground != null;
		screemBackground.setBackgroundColor(Color.rgb(backgroundColorRed, backgroundColorGreen, backgroundColorBlue));

		btnSignUp = (AppCompatButton) findViewById(R.id.btnSignUp);
		btnSignUp.setBackgroundColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
		btnSignUp.setTextColor(Color.rgb(secondaryTextRed, secondaryTextGreen, secondaryTextBlue));

		TextView tvLoginInformation = (TextView) findViewById(R.id.tvLoginInformation);
		assert tvLoginInformation != null;
		tvLoginInformation.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));
		
		TextView tvOrganizationInformation = (TextView) findViewById(R.id.tvOrganizationInformation);
		assert tvOrganizationInformation != null;
		tvOrganizationInformation.setTextColor(Color.rgb(secondaryColorRed, secondaryColorGreen, secondaryColorBlue));

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		edtOrganization = (EditText) findViewById(R.id.edtOrganization);
		edtContact_Person = (EditText) findViewById(R.id.edtContact_Person);
		edtContact_Phone = (EditText) findViewById(R.id.edtContact_Phone);

		// The lists arrive asynchronously; the progress wheel is hidden and the button gets its
		// click listener only in initDrawer, after callGetConfigCallBack(true).
		SyncServer syncServer = new SyncServer(this);
		syncServer.getCountries();
		syncServer.getStates();
		syncServer.getCities();
	}

	/*
	 * send screen image name to Analytics
	 */
	private void sendScreenImageName() {
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void callRegisterCallBack(String userid, boolean result) {}

	@Override
	public void callGetDataCallBack(String timestamp, Throwable throwable,
			boolean result) {}

	@Override
	public void callQueryFailedCallBack(boolean result) {}

	/**
	 * Only a true result continues; false leaves the form with no click handler on the sign-up
	 * button.
	 */
	@Override
	public void callGetConfigCallBack(boolean result) {

		if(result == true){
			this.initDrawer();
		}
	}

	/**
	 * Copies the Name of each country, state and city, in list order, into arrays for the three
	 * autocomplete adapters, then hides the progress wheel and attaches the click handler. An
	 * empty list gives an empty array and no suggestions for that field.
	 */
	private void initDrawer(){
		String[] country = new String[RequestParamsUtils.ListCountries.size()];
		for(int i = 0; i<RequestParamsUtils.ListCountries.size(); i++){
			country[i] = RequestParamsUtils.ListCountries.get(i).Name;
		}
		
		String[] state = new String[RequestParamsUtils.ListStates.size()];
		for(int i = 0; i<RequestParamsUtils.ListStates.size(); i++){
			state[i] = RequestParamsUtils.ListStates.get(i).Name;
		}

		String[] city = new String[RequestParamsUtils.ListCities.size()];
		for(int i = 0; i<RequestParamsUtils.ListCities.size(); i++){
			city[i] = RequestParamsUtils.ListCities.get(i).Name;
		}
		
		actvCountry = (AutoCompleteTextView) findViewById(R.id.actvCountry);
		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_list_item_1, country);
		actvCountry.setAdapter(countryAdapter);
		
		actvState = (AutoCompleteTextView) findViewById(R.id.actvState);
		ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_list_item_1, state);
		actvState.setAdapter(stateAdapter);
		
		actvCity = (AutoCompleteTextView) findViewById(R.id.actvcity);
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>
		(this, android.R.layout.simple_list_item_1, city);
		actvCity.setAdapter(cityAdapter);
		
		Progress_Wheel_1.setVisibility(View.GONE);
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override    
			public void onClick(View arg0) {
				
				// Every rejection branch below hides the wheel again before showing its message.
				Progress_Wheel_1.setVisibility(View.VISIBLE);
				// Connectivity is checked first, so no field is read or validated while offline.
				if(AppStatus.getInstance(SignUpActivity.this).isOnline()){
					
					strEmail = edtEmail.getText().toString();
					strPassword = edtPassword.getText().toString();
					strConfirmPassword = edtConfirmPassword.getText().toString();
					strOrganization = edtOrganization.getText().toString().trim();
					strContactPerson = edtContact_Person.getText().toString().trim();
					strContactPhone = edtContact_Phone.getText().toString();
					strCountry = actvCountry.getText().toString().trim();
					strState = actvState.getText().toString().trim();
					strCity = actvCity.getText().toString().trim();
					
					strCountryID = null;
					strStateID = null;
					strCityID = null;
					
					// Case-insensitive match on the whole name; if several entries share a name,
					// the last one's ID wins. Typing 'paris' matches an entry named 'Paris', while
					// an unmatched name leaves the ID null.
					for(int i =0; i <RequestParamsUtils.ListCountries.size(); i++){
						if(RequestParamsUtils
								.ListCountries.get(i).Name.toLowerCase().equalsIgnoreCase(strCountry.toLowerCase())){
							strCountryID = RequestParamsUtils.ListCountries.get(i).ID;
						}
					}
					
					for(int i =0; i <RequestParamsUtils.ListStates.size(); i++){
						if(RequestParamsUtils.ListStates
								.get(i).Name.toLowerCase().equalsIgnoreCase(strState.toLowerCase())){
							strStateID = RequestParamsUtils.ListStates.get(i).ID;
						}
					}
					
					for(int i =0; i <RequestParamsUtils.ListCities.size(); i++){
						if(RequestParamsUtils.ListCities
								.get(i).Name.toLowerCase().equalsIgnoreCase(strCity.toLowerCase())){
							strCityID = RequestParamsUtils.ListCities.get(i).ID;
						}
					}
					
					
					// All nine fields must be non-empty. Trimmed fields made only of spaces count
					// as empty, but the untrimmed email, passwords and phone do not.
					if(strEmail.length()>0 && strPassword.length()>0 && strConfirmPassword.length()>0 && strOrganization.length()>0
							&& strContactPerson.length()>0 && strContactPhone.length()>0 && strCountry.length()>0 && strState.length()>0 && strCity.length()>0){

						// The pattern check runs on a trimmed copy of the email field.
						if(!isValidEmail(edtEmail.getText().toString().trim())){
							Progress_Wheel_1.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "InValid Email Address.", Toast.LENGTH_SHORT).show();
						}else if(!strPassword.equals(strConfirmPassword)){
							Progress_Wheel_1.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "Passwords Don't Match.", Toast.LENGTH_SHORT).show();
						}
						else if(strContactPhone.length() < 10){
							Progress_Wheel_1.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "InValid Phone Number.", Toast.LENGTH_SHORT).show();
						}
						else {
							try {

								JSONObject params = new JSONObject();
								params.put("BrandID","152");
								params.put("Email", strEmail);
								params
								.put("Password", strPassword);
								params.put("OrganizationName", strOrganization);
								params.put("ContactPerson",strContactPerson);
								params.put("ContactPhone", strContactPhone);
								// org.json drops a key whose value is null, so an unmatched place
								// name sends only its name field, not its ID.
								params.put("CountryID", strCountryID);
								params.put("StateID", strStateID);
								params.put("CityID", strCityID);
								params.put("CountryName", strCountry);
								params.put("StateName", strState);
								params.put("CityName", strCity);


								AsyncHttpClient client = AsyncHttpRequest.newRequest();										
								// The body is the JSON text; the content type is passed separately
								// to post.
								StringEntity entity = new StringEntity(params.toString());
								// log the request without the password
								JSONObject logParams = new JSONObject(params.toString());
								logParams.remove("Password");
								Log.e("SignUp Request",logParams.toString());
								// The reply is handled by GetResponseHandler bound to this
								// activity.
								client.post(SignUpActivity.this, new URLs().SIGNUP, entity, "application/json",new GetResponseHandler(SignUpActivity.this));


							} catch (Exception e) {

								e.printStackTrace();
								Toast.makeText(SignUpActivity.this,"Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();
							}  
						}
					}else{
						Progress_Wheel_1.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "Please Fill All Details.", Toast.LENGTH_SHORT).show();
					}					
				}else{
					Progress_Wheel_1.setVisibility(View.GONE);
					Toast.makeText(SignUpActivity.this,"No Internet Connection, Please Check Your Network Connection",Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	/**
	 * Turns the sign-up reply into navigation: a non-empty body counts as success, while whatever
	 * the base class routes to onFailure shows a retry message.
	 */
	private class GetResponseHandler extends AsyncResponseHandler{

		public GetResponseHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			try {

				// A null or empty body is treated as neither success nor failure, and the screen
				// is left as it is.
				if (content != null && content.length() > 0) {

					Log.e("SignUpResponse", content);

					// Clears the shared lists that initDrawer and the click lookups read, so they
					// must be fetched again before another form uses them.
					RequestParamsUtils.ListCountries.clear();
					RequestParamsUtils.ListStates.clear();
					RequestParamsUtils.ListCities.clear();
					
					Progress_Wheel_1.setVisibility(View.GONE);

					Toast.makeText(SignUpActivity.this,"User Registered Successfully.", Toast.LENGTH_SHORT).show();
					// finish() removes this screen so Back from SplashActivity does not return to
					// the filled form.
					Intent intent = new Intent(SignUpActivity.this, SplashActivity.class);
					SignUpActivity.this.startActivity(intent);
					SignUpActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {

			error.printStackTrace();
			Progress_Wheel_1.setVisibility(View.GONE);
			Toast.makeText(SignUpActivity.this,"Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();

		}
	}


	public static final boolean isValidEmail(CharSequence target) {
		return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * On a finger-down outside the visible bounds of the focused EditText, drops focus and hides
	 * the keyboard. The event is then always passed on, so the tapped view still receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v instanceof EditText) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent( ev );
	}

	/**
	 * Get the color codes from the database.
	 */  
	public void setColorCode(){
		try{
			DBAdapter dba = new DBAdapter(SignUpActivity.this);
			dba.open();
			// The values are read from the cursor after the adapter is closed. Only the Value
			// column is used.
			Cursor cursor = dba.getConfigSetting(5);
			dba.close();
			ColorInfo myColorInfo;

			// No matching row leaves all channels at 0.
			if (cursor.getCount() > 0) {      

				String ConfigValue = cursor.getString(cursor.getColumnIndex("Value"));
				cursor.close();
				Gson gson = new Gson();

				myColorInfo = gson.fromJson(ConfigValue, ColorInfo.class);

				primaryColorRed = myColorInfo.primaycolor.listColor.get(0);
				primaryColorGreen = myColorInfo.primaycolor.listColor.get(1);
				primaryColorBlue = myColorInfo.primaycolor.listColor.get(2);

				primaryTextRed = myColorInfo.primaycolor.listfg.get(0);
				primaryTextGreen = myColorInfo.primaycolor.listfg.get(1);
				primaryTextBlue = myColorInfo.primaycolor.listfg.get(2);

				secondaryColorRed = myColorInfo.secondaycolor.listColor.get(0);
				secondaryColorGreen = myColorInfo.secondaycolor.listColor.get(1);
				secondaryColorBlue = myColorInfo.secondaycolor.listColor.get(2);

				secondaryTextRed = myColorInfo.secondaycolor.listfg.get(0);
				secondaryTextGreen = myColorInfo.secondaycolor.listfg.get(1);
				secondaryTextBlue = myColorInfo.secondaycolor.listfg.get(2);

				backgroundColorRed = myColorInfo.bgcolor.listColor.get(0);
				backgroundColorGreen = myColorInfo.bgcolor.listColor.get(1);
				backgroundColorBlue = myColorInfo.bgcolor.listColor.get(2);

				backgroundTextRed = myColorInfo.bgcolor.listfg.get(0);
				backgroundTextGreen = myColorInfo.bgcolor.listfg.get(1);
				backgroundTextBlue = myColorInfo.bgcolor.listfg.get(2);
			}
		}catch(Exception ex){

			ex.printStackTrace();
		}
	}
}
