/*
 * Exercises the profile-creation screen end to end under Robolectric. A phone sign-in leads to the
 * screen, a tap on the picture starts a cropping activity, and that activity starts a GET_CONTENT
 * picker; the test feeds a generated PNG back through both result hops, enters a nickname and
 * submits. The other cases start the screen directly with Facebook or phone extras, and check that
 * an empty nickname blocks submission. Outcomes are read from the UserCredentialsManager singleton
 * and from the image URL it stores.
 */
package com.calbenia.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.calbenia.AppTest;
import com.calbenia.R;
import com.calbenia.activities.CreateProfileActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.data.Constant;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateProfileTest extends AppTest {

    @Test
    public void nicknameAndCroppedPictureCreateTheProfile() throws Exception {
        // signInByPhone is expected to leave the player on the profile screen for this number; the
        // instanceof check fails early if it lands anywhere else.
        Activity profile = signInByPhone("5550220701");
        assertTrue(profile instanceof CreateProfileActivity);
        profile.findViewById(R.id.imgPic).performClick();
        // The started intent is kept so the crop result can later be routed back to the profile
        // screen as the answer to this same request.
        Intent cropping = shadowOf(profile).getNextStartedActivity();
        Activity crop = start(cropping).get();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The source image is 120 by 80, deliberately not square, so the final width-equals-height
        // check can only pass if cropping happened.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is delivered by hand with receiveResult, carrying a file Uri to the
        // PNG just written.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop activity must finish on its own once it has a picture; its result code and
        // intent are then copied to the profile screen's pending request.
        assertTrue(crop.isFinishing());
        shadowOf(profile).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((EditText) profile.findViewById(R.id.edtUserName)).setText("Pico");
        profile.findViewById(R.id.btnCreateProfile).performClick();
        // Submission completes asynchronously, so the test polls until the screen finishes before
        // it reads the intent that was started.
        waitUntil(profile::isFinishing);
        assertEquals(FbMainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        UserCredentials credentials = UserCredentialsManager.getInstance().getUserCredentials();
        assertEquals("Pico", credentials.getName());
        Bitmap uploaded;
        // The uploaded image is downloaded from the stored URL; a 120 by 80 source must come back
        // square.
        try (InputStream in = new URL(credentials.getProfileImageUrl()).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
    }

    @Test
    public void facebookSignUpWithoutAPictureCreatesTheProfile() throws Exception {
        Activity profile = start(new Intent(RuntimeEnvironment.getApplication(), CreateProfileActivity.class)
                .putExtra(Constant.IS_FROM_FB, true).putExtra(Constant.USER_FB_ID, "100000000000099").putExtra(Constant.USER_EMAIL, "nopic@example.com")).get();
        ((EditText) profile.findViewById(R.id.edtUserName)).setText("Nopi");
        profile.findViewById(R.id.btnCreateProfile).performClick();
        waitUntil(profile::isFinishing);
        assertEquals("Nopi", UserCredentialsManager.getInstance().getUserCredentials().getName());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        Activity profile = start(new Intent(RuntimeEnvironment.getApplication(), CreateProfileActivity.class)
                .putExtra(Constant.USER_DIAL_CODE, "+1").putExtra(Constant.USER_MOBILE, "5550220702")).get();
        profile.findViewById(R.id.btnCreateProfile).performClick();
        assertNotNull(((EditText) profile.findViewById(R.id.edtUserName)).getError());
        // The refusal shows only as a field error: no dialog appears and the screen stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(profile.isFinishing());
    }
}
