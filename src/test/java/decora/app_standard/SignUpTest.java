package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import library.decora.RequestParamsUtils;
import library.decora.RegisterGCM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    private SignUpActivity openSignUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View form = signIn.findViewById(R.id.layout);
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        signIn.findViewById(R.id.tvSignUp).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        View wheel = signUp.findViewById(R.id.progress_wheel_1);
        waitFor(() -> wheel.getVisibility() == View.GONE && !RequestParamsUtils.ListCountries.isEmpty()
                && !RequestParamsUtils.ListStates.isEmpty());
        return signUp;
    }

    private static void fill(SignUpActivity signUp, String email, String phone) {
        int[] ids = {R.id.edtEmail, R.id.edtPassword, R.id.edtConfirmPassword, R.id.edtOrganization,
                R.id.edtContact_Person, R.id.edtContact_Phone, R.id.actvCountry, R.id.actvState, R.id.actvcity};
        String[] values = {email, "secret", "secret", "Tile House", "Asha", phone, "India", "Karnataka", "Bengaluru"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) signUp.findViewById(ids[i])).setText(values[i]);
        }
        signUp.findViewById(R.id.btnSignUp).performClick();
    }

    @Test
    public void badEmailIsRefusedAndAGoodFormIsPostedThenSyncs() {
        SignUpActivity signUp = openSignUp();
        assertEquals(4, ((AutoCompleteTextView) signUp.findViewById(R.id.actvcity)).getAdapter().getCount());
        int posted = server.received("SignUpMobile").size();

        fill(signUp, "asha@", "9876543210");
        assertEquals("InValid Email Address.", ShadowToast.getTextOfLatestToast());
        fill(signUp, "asha@example.com", "98765");
        assertEquals("InValid Phone Number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        fill(signUp, "asha@example.com", "9876543210");
        waitFor(signUp::isFinishing);
        assertEquals(posted + 1, server.received("SignUpMobile").size());
        String body = server.received("SignUpMobile").get(posted);
        assertTrue(body, body.contains("\"CountryID\":\"1\"") && body.contains("\"CityID\":\"3\""));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerGcmPostsThePushIdToRegister() {
        int before = server.received("Register").size();
        new RegisterGCM().registerGCM(Robolectric.buildActivity(SignInActivity.class).get(),
                "152", "push-7", "device-9", "3", "");
        waitFor(() -> server.received("Register").size() > before);
        String body = server.received("Register").get(before);
        assertTrue(body, body.contains("\"DeviceID\":\"push-7\"") && !body.contains("UserID"));
    }
}
