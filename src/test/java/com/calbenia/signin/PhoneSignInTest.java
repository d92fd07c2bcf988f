/*
 * Covers phone sign-in: a number screen with a country picker, an OTP screen reached through
 * Continue, and the hub or profile screen after a correct code. otpScreen types the number, taps
 * Continue, waits for the started intent and starts it; codes are read from the test server with
 * server.lastOtp. The tests cover a picked +44 dial code, a dial code taken from the device region
 * at launch, local validation of empty and short numbers, and server checks that a wrong or
 * replaced code fails and that an unissued session token signs the player out of the hub.
 */
package com.calbenia.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.CreateProfileActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.Country;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PhoneSignInTest extends AppTest {

    private Activity numberScreen() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), LoginByNumberActivity.class)).get();
    }

    private Activity otpScreen(Activity login, String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnContinue).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return start(shadowOf(login).getNextStartedActivity()).get();
    }

    @Test
    public void pickedDialCodeNumberAndCodeReachTheHub() throws Exception {
        Activity login = numberScreen();
        login.findViewById(R.id.clCountryFlag).performClick();
        // The country list is the first child of the dialog's content view; every row whose dial
        // code is +44 gets an item click.
        ListView countries = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).getDialCode().equals("+44")) countries.performItemClick(null, i, i);
        }
        Activity otp = otpScreen(login, "7700900003");
        ((EditText) otp.findViewById(R.id.etOtpHidden)).setText(server.lastOtp("+44", "7700900003"));
        waitUntil(otp::isFinishing);
        assertEquals(FbMainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Tara", UserCredentialsManager.getInstance().getUserCredentials().getName());
        assertEquals("yes", Utils.getSharedPreString(otp, "IS_LOGGED_IN"));
    }

    @Test
    @Config(qualifiers = "sw-rKE")
    public void launcherOpensSignInWithTheDeviceCountrysDialCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // All three preferences are set to true before launch; the test expects launchApp to land
        // on the number screen.
        Utils.setSharedPreBoolean(app, "WHAT_MAKE_YOU_WANT_TO_PLAY", true);
        Utils.setSharedPreBoolean(app, "TUTORIAL_INTRO_PAGE_SHOW", true);
        Utils.setSharedPreBoolean(app, "TUTORIAL_FOR_HOW_TO_PLAY", true);
        Activity login = launchApp();
        assertEquals("+254", ((TextView) login.findViewById(R.id.tvDialCode)).getText().toString());
        Activity otp = otpScreen(login, "0712345678");
        ((EditText) otp.findViewById(R.id.etOtpHidden)).setText(server.lastOtp("+254", "0712345678"));
        waitUntil(otp::isFinishing);
        // This number has no profile yet, so a correct code leads to profile creation instead of
        // the hub.
        assertEquals(CreateProfileActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrShortNumberIsRefused() throws Exception {
        Activity login = numberScreen();
        TextView error = login.findViewById(R.id.tvError);
        login.findViewById(R.id.btnContinue).performClick();
        // An empty number is refused with its own message.
        assertEquals("*Please enter your mobile number.", error.getText().toString());
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText("555022070");
        assertEquals(View.INVISIBLE, error.getVisibility());
        login.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("*Please enter a valid number.", error.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // A refused number requests no code, so the server has none stored for it.
        assertNull(server.lastOtp("+1", "555022070"));
    }

    @Test
    public void serverChecksTheCodeAndTheSession() throws Exception {
        Activity otp = otpScreen(numberScreen(), "5550100002");
        EditText code = otp.findViewById(R.id.etOtpHidden);
        TextView error = otp.findViewById(R.id.tvError);
        // A wrong code shows the error without any button tap.
        code.setText("000000");
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The code is not right. Please try again.", error.getText().toString());
        // a new code replaces the one sent before
        String first = server.lastOtp("+1", "5550100002");
        otp.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> !first.equals(server.lastOtp("+1", "5550100002")));
        // Once replaced, the old code is refused and the screen stays open.
        code.setText(first);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(otp.isFinishing());
        code.setText(server.lastOtp("+1", "5550100002"));
        waitUntil(otp::isFinishing);
        Intent hub = shadowOf(otp).getNextStartedActivity();
        assertEquals("Oskar", UserCredentialsManager.getInstance().getUserCredentials().getName());
        // a session the server never issued signs the player out
        UserCredentials credentials = UserCredentialsManager.getInstance().getUserCredentials();
        // A token the server never issued is saved back; starting the hub with it must finish the
        // hub, open LoginByNumberActivity and clear the stored credentials.
        credentials.setSessionToken("not-issued");
        UserCredentialsManager.getInstance().setUserCredentials(credentials);
        Activity main = start(hub).get();
        waitUntil(main::isFinishing);
        assertEquals(LoginByNumberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserCredentialsManager.getInstance().getUserCredentials());
    }
}
