/*
 * Registers or signs in a user from a profile form. The activity reads account details from its
 * launching Intent, lets the user type a name and pick a cropped photo, and sends everything
 * through UserDataApiCall.getUserLoginData when the create button is pressed. A LoginResult
 * handled by that call's inline listener stores the credentials and opens FbMainActivity directly.
 * The activity itself is the listener for the OneSignal player-id update: a RegisterResult
 * reaching it stores credentials and starts that update, and the update's success message closes
 * the screen. osPlayerId is filled by the subscription observer or from preferences, and
 * selectedImagePath is shared by the Glide, cropper and upload code.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Constant;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentials;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.LoginResult;
import com.calbenia.model.RegisterResult;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * Handles clicks for both the button and the picture. It is also the backend listener for
 * player-id updates, because callApi(2) passes this. onCreate registers it as a OneSignal
 * subscription observer.
 */
public class CreateProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, OSSubscriptionObserver {

    private static final String TAG = "CreateProfileActivity";

    private ImageView imgPic = null;
    private Button btnCreateProfile = null;
    private EditText edtUserName = null;
    private TextView tvTitle;

    /**
     * Copied from the Intent extras in initialization and forwarded unchanged to the login call;
     * each is null when its extra is absent.
     */
    private String email;
    private String password;
    private String mobileNO;
    private String dialCode;
    /**
     * Holds a remote picture URL, a local path from saveImage or the cropper, or stays empty.
     * callApi(1) blanks it when it is null or still starts with http, so only a local path is
     * uploaded.
     */
    private String selectedImagePath = "";
    boolean isFromFb;
    boolean isFromGmail;
    private String osPlayerId;
    /**
     * Replaced only for Facebook sign-ups; every other sign-up sends this default.
     */
    private String fbId = "0";
    private String friends = "";
    /**
     * Set from the RegisterResult message and later returned to the caller as the MESSAGE extra
     * once the player-id update succeeds.
     */
    private String registrationSuccessMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        // Registering here lets onOSSubscriptionChanged capture the player id that callApi(2)
        // later sends.
        OneSignal.addSubscriptionObserver(this);
        // Applies the app font across the whole view tree, starting from the content root.
        Utils.applyFontFace(this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {

        MyApp.trackFirebaseAnalyticsView(this, "Create-profile-Screen");

        Intent intent = getIntent();
        email = intent.getStringExtra(Constant.USER_EMAIL);
        password = intent.getStringExtra(Constant.USER_PASSWORD);
        mobileNO = intent.getStringExtra(Constant.USER_MOBILE);
        dialCode = intent.getStringExtra(Constant.USER_DIAL_CODE);
        isFromFb = intent.getBooleanExtra(Constant.IS_FROM_FB, false);
        isFromGmail = intent.getBooleanExtra(Constant.IS_FROM_GMAIL, false);

        edtUserName = (EditText) findViewById(R.id.edtUserName);
        btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);
        imgPic = (ImageView) findViewById(R.id.imgPic);

        // Only social sign-ups arrive with a picture, and only Facebook ones with an id and
        // friends list; plain sign-ups keep the field defaults.
        if (isFromFb || isFromGmail) {

            if (isFromFb) {
                fbId = intent.getStringExtra(Constant.USER_FB_ID);

                // User's friends list
                friends = intent.getStringExtra(Constant.FRIENDS);
            }

            // User's profile pic
            selectedImagePath = intent.getStringExtra(Constant.PICTURE);

            // Only http URLs are fetched. A null, empty or non-http value leaves the layout's own
            // image showing.
            if (selectedImagePath != null && !selectedImagePath.isEmpty() && selectedImagePath.startsWith("http")) {
                // Glide decodes a centre-cropped 500 by 500 bitmap and shows the bundled drawable
                // while loading and on error.
                Glide.with(this)
                        .asBitmap()
                        .load(selectedImagePath)
                        .centerCrop()
                        .error(R.drawable.chelsea)
                        .placeholder(R.drawable.chelsea)
                        .override(500, 500)
                        .into(new BitmapImageViewTarget(imgPic) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Keep a local copy of the remote picture
                                if(resource!= null){
                                    // Replaces the URL with the path saveImage returns. The upload
                                    // then sends a local file instead of the URL that callApi(1)
                                    // would otherwise blank out.
                                    selectedImagePath = Utils.saveImage(resource, CreateProfileActivity.this);
                                }
                                // Wraps the bitmap in a circular drawable so the avatar is drawn
                                // as a circle.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgPic.setImageDrawable(circularBitmapDrawable);

                            }
                        });
            }
        }

        // Clearing translucent status and letting the window draw system bar backgrounds is what
        // lets setStatusBarColor below take effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // setStatusBarColor exists only from API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.bluesttusbar));
        }

        // Both views route to onClick, which switches on the view id.
        btnCreateProfile.setOnClickListener(this);
        imgPic.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is handled; any other result is ignored.
        switch (requestCode) {
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Reads the crop outcome from the returned Intent. When the user cancels, neither
                // branch below runs and the previous picture stays.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    Uri resultUri = result.getUri();
                    // Converts the cropped image's Uri to a file path, replacing any remote URL or
                    // saved copy. The cropped file is then what gets uploaded.
                    selectedImagePath = Utils.getRealPathFromURI(resultUri, this);
                    Glide.with(this)
                            .asBitmap()
                            .load(Uri.fromFile(new File(selectedImagePath)))
                            .centerCrop()
                            .error(R.drawable.chelsea)
                            .placeholder(R.drawable.chelsea)
                            .into(new BitmapImageViewTarget(imgPic) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imgPic.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                    // Shows the library's error text in a long toast; selectedImagePath is left
                    // unchanged.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();

                }
                break;
        }
    }

    /**
     * Checks the user name field.
     * Returns true (and shows an error) if the user name is missing.
     */
    private boolean isValidate() {
        // flag becomes true only for a missing name. For example, an empty field sets it, focuses
        // the field and shows the error, and onClick then skips the API call.
        boolean flag = false;

        if (Utils.isEmptyText(edtUserName)) {
            flag = true;
            edtUserName.requestFocus();
            // The error text is the Please format string filled with the lower-cased
            // enter-a-user-name string.
            edtUserName.setError(String.format(getResources().getString(R.string.Please), getResources()
                    .getString(R.string.enterausername).toLowerCase()));
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCreateProfile:
                if (!isValidate()) {
                    // Records the click in analytics only after the name has passed the check.
                    MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "CreateProfile-Clicked", "CreateProfile", "Create profile button clicked.");
                    callApi(1);
                }
                break;

            case R.id.imgPic:
                // Opens the cropper without a source Uri, using no guidelines and a crop window
                // with no padding; the result comes back through onActivityResult.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setInitialCropWindowPaddingRatio(0f)
                        .start(this);
                break;

            default:
                break;
        }
    }

    /**
     * 1: create the user, 2: update the OneSignal player id.
     */
    private void callApi(int apiSelector) {

        // Connectivity is checked before the dialog is shown; when offline, only a toast appears
        // and nothing is sent.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(this);
            switch (apiSelector) {
                case 1:
                    // A remote picture is not sent as the profile image
                    if (selectedImagePath == null || selectedImagePath.startsWith("http")) {
                        // For example, a Facebook URL that was never saved locally becomes empty
                        // here, while a path from the cropper passes through unchanged.
                        selectedImagePath = "";
                    }

                    try {
                        // callLoginUserApi checks connectivity again and opens its own dialog.
                        callLoginUserApi();
                    } catch (IOException e) {
                        // Closes the dialog opened above so the screen is not left blocked when
                        // the call throws.
                        Utils.dismissCustomDailog();
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    // Passes this activity as the listener, so the reply arrives in
                    // onResponseSuccess below. osPlayerId may still be null or empty if neither
                    // the observer nor preferences supplied it.
                    UserDataApiCall.updateOSPlayerId(this, this, UserCredentialsManager.getInstance().getUserId(), osPlayerId);
                    break;
            }

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onResponseSuccess(Object result, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();
        // Player id update finished: leave the screen
        if ("Successfully updated playerId".equalsIgnoreCase(message)) {
            // The player-id update is recognised only by this exact message text, compared without
            // case. Facebook sign-ups go straight to the main screen; others return RESULT_OK with
            // the saved registration message.
            if (isFromFb) {
                Intent intent = new Intent(this, FbMainActivity.class);
                startActivity(intent);
                Utils.closeAllScreens();
                finish();
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
            } else {

                setResult(RESULT_OK, new Intent()
                        .putExtra("MESSAGE", registrationSuccessMessage));
                finish();
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
            }

            // Returning here keeps the update reply from being parsed as a registration result.
            return;
        }

        if (result == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        Object apiResult = null;

        // Both response shapes are reduced to one object: the single result, or the first element
        // of a non-empty array. An empty array yields null and the error toast.
        if (result instanceof ResponseModel) {
            ResponseModel responseBody = (ResponseModel) result;
            apiResult = responseBody.result;
        } else if (result instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray responseModelWithResultArray = (ResponseModelWithResultArray) result;
            if (!responseModelWithResultArray.result.isEmpty())
                apiResult = responseModelWithResultArray.result.get(0);
        }

        if (apiResult == null) {
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        if (apiResult instanceof RegisterResult) {

            UserCredentials userCredentials = new UserCredentials();

            RegisterResult registerResult = (RegisterResult) apiResult;

            // parseInt throws NumberFormatException if the server sends a non-numeric value for
            // these two fields.
            userCredentials.setIsVerified(Integer.parseInt(registerResult.is_verified));
            userCredentials.setTotalPoints(Integer.parseInt(registerResult.total_point));
            userCredentials.setUserId(registerResult.user_id);
            userCredentials.setName(registerResult.name);
            userCredentials.setProfileImageUrl(registerResult.image);
            userCredentials.setEmailId(registerResult.email);
            userCredentials.setSessionToken(registerResult.session_token);
            // The FCM token, friend ids and last-active date come from shared preferences rather
            // than from the response.
            userCredentials.setFcmToken(Utils.getSharedPreString(CreateProfileActivity.this, "TOKEN"));
            userCredentials.setFbFriendsIds(Utils.getSharedPreString(CreateProfileActivity.this, "FRIENDS_LIST_IDS"));
            userCredentials.setLastDateActive(Utils.getSharedPreString(CreateProfileActivity.this, Constant.LAST_DATE_ACTIVE));

            UserCredentialsManager.getInstance().setUserCredentials(userCredentials);

            // Falls back to the id that onOSSubscriptionChanged persisted when the observer has
            // not fired during this activity's life.
            if (osPlayerId == null || osPlayerId.isEmpty()) {
                osPlayerId = Utils.getSharedPreString(this, "OS_PLAYER_ID");
            }

            // Starts the player-id update. Its success reply re-enters this method and takes the
            // early branch above, which returns registrationSuccessMessage to the caller.
            callApi(2);

            if (isFromFb) {
                if (!message.isEmpty())
                    Utils.showToastMessage(this, message, false);

                UserCredentialsManager.getInstance().setIsLoggedIn(true);

                // Empty the password field because user has logged in through fb.
                Utils.setSharedPreString(this, "PASSWORD", "");
            }

            // Stores the message for the non-Facebook path, which hands it back through setResult.
            registrationSuccessMessage = message;
        }
    }

    @Override
    public void onResponseFailure(String error, int status) {
        // Failures only close the dialog; no message is shown.
        Utils.dismissCustomDailog();
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {

        // Only an unsubscribed-to-subscribed transition records the id. It is persisted under
        // OS_PLAYER_ID, the key onResponseSuccess falls back to.
        if (!stateChanges.getFrom().getSubscribed() &&
                stateChanges.getTo().getSubscribed()) {
            //Subscribed for OneSignal push notifications!
            //Get the OneSignal playerId[userId]:
            osPlayerId = stateChanges.getTo().getUserId();
            Utils.setSharedPreString(this, "OS_PLAYER_ID", osPlayerId);
        }

        Log.i(TAG, "=========> Player id for the user: " + osPlayerId);

        Log.i(TAG, "onOSPermissionChanged: " + stateChanges);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, but the clean-up below still runs.
        super.onBackPressed();
        Utils.removeValue(this, "FRIENDS_LIST");

        // When a Facebook session exists, a DELETE on /me/permissions revokes the app's
        // permissions. The callback then clears the token and logs out whatever the response
        // contains.
        if (AccessToken.getCurrentAccessToken() != null) {
            // Revoke the fb permissions and log out of fb.
            GraphRequest graphRequest = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            try {
                                AccessToken.setCurrentAccessToken(null);
                                LoginManager.getInstance().logOut();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The request runs asynchronously; back navigation has already been handled by then.
            graphRequest.executeAsync();
        }

    }

    private void callLoginUserApi() throws IOException {

        if (Utils.isNetworkAvailable(this)) {

            Utils.showCustomDailog(this, true);
            // Sends the sign-in type constant, contact details, fbId, the local picture path or
            // empty string, the credentials and the typed name. The inline listener handles this
            // reply, not the activity's own onResponseSuccess.
            UserDataApiCall.getUserLoginData(this, String.valueOf(Constant.CREATE_PROFILE_SIGN_IN), dialCode, mobileNO, fbId, selectedImagePath, email, password, edtUserName.getText().toString(), null, new ResponseListener() {
                @Override
                public void onResponseSuccess(Object result, final String message, int status, int httpCode) {
                    Utils.dismissCustomDailog();
                    // A null result ends handling silently once the dialog is closed.
                    if (result == null || result == null) {
                        return;
                    }

                    Object apiResult = null;

                    // Uses the same reduction as the activity's listener: a single result, or the
                    // first element of a non-empty array.
                    if (result instanceof ResponseModel) {
                        ResponseModel responseBody = (ResponseModel) result;
                        apiResult = responseBody.result;
                    } else if (result instanceof ResponseModelWithResultArray) {
                        ResponseModelWithResultArray responseModelWithResultArray = (ResponseModelWithResultArray) result;
                        if (!responseModelWithResultArray.result.isEmpty())
                            apiResult = responseModelWithResultArray.result.get(0);
                    }

                    if (apiResult == null) {
                        return;
                    }

                    // Only a LoginResult signs the user in; any other result type just shows the
                    // server message.
                    if (apiResult instanceof LoginResult) {

                        UserCredentials userCredentials = new UserCredentials();

                        LoginResult loginResult = (LoginResult) apiResult;

                        userCredentials.setIsVerified(Integer.parseInt(loginResult.is_verified));
                        userCredentials.setTotalPoints(Integer.parseInt(loginResult.total_point));
                        userCredentials.setUserId(loginResult.user_id);
                        userCredentials.setName(loginResult.name);
                        userCredentials.setProfileImageUrl(loginResult.image);
                        userCredentials.setEmailId(loginResult.email);
                        userCredentials.setSessionToken(loginResult.session_token);
                        userCredentials.setFcmToken(Utils.getSharedPreString(CreateProfileActivity.this, "TOKEN"));
                        userCredentials.setFbFriendsIds(Utils.getSharedPreString(CreateProfileActivity.this, "FRIENDS_LIST_IDS"));
                        userCredentials.setLastDateActive(Utils.getSharedPreString(CreateProfileActivity.this, Constant.LAST_DATE_ACTIVE));

                        UserCredentialsManager.getInstance().setUserCredentials(userCredentials);
                        // The logged-in state is written to preferences as yes and also set on the
                        // credentials manager.
                        Utils.setSharedPreString(CreateProfileActivity.this, "IS_LOGGED_IN", "yes");

                        UserCredentialsManager.getInstance().setIsLoggedIn(true);
                        // Unlike the RegisterResult path, no player-id update is sent before the
                        // main screen opens.
                        Intent intent = new Intent(CreateProfileActivity.this, FbMainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    } else {
                        Utils.showToastMessage(CreateProfileActivity.this, message, false);
                    }
                }

                @Override
                public void onResponseFailure(String error, int status) {
                    Utils.dismissCustomDailog();
                    // Shows the server's error text after closing the dialog.
                    Utils.showToastMessage(CreateProfileActivity.this, error, true);
                }
            });

        } else {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
        }
    }
}
