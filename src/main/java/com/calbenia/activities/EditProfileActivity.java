/*
 * Lets the signed-in user change their nickname and profile picture, then submit both to the
 * backend. Initial values come from the credentials store and from the IMAGE and NAME intent
 * extras. Tapping the picture opens the cropping screen, and a successful crop puts its local path
 * into selectedImagePath and shows the image as a circle. The tick in the toolbar sends the
 * current name, the user id and that path. A successful reply carrying an UpdateNameResult stores
 * the new image URL and closes the screen.
 */
package com.calbenia.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calbenia.R;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.backend.UserDataApiCall;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.UpdateNameResult;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditProfileActivity extends AppCompatActivity implements ResponseListener, View.OnClickListener {
    private TextView edtEmailAddress = null;
    private EditText editusername = null;
    private ImageView btnFbConnect = null, ivRight, ivBack, ivLogo;
    private TextView tvTitle;
    /**
     * Stays empty until a crop succeeds, and keeps its value if the cropped URI cannot be resolved
     * to a path. It is sent as-is with the update.
     */
    private String selectedImagePath = "";
    /**
     * User id from the credentials store, passed to updateProfile with each submission.
     */
    private int strUserId;
    private String strEmail = "";
    /**
     * Current picture URL and nickname from the IMAGE and NAME extras. Either is null if the
     * launching intent did not supply it.
     */
    private String strImage, strNickname;
    private ImageView imgPic;

    View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Utils.applyFontFace(EditProfileActivity.this, findViewById(android.R.id.content).getRootView());
        initialization();
    }

    private void initialization() {
        // All setup shares one try block, so an exception from any step skips the rest of it.
        // Views found after that point are left without text or listeners.
        try {
            strUserId = UserCredentialsManager.getInstance().getUserId();
            strEmail = UserCredentialsManager.getInstance().getUserCredentials().getEmailId();

            strImage = getIntent().getStringExtra("IMAGE");
            strNickname = getIntent().getStringExtra("NAME");

            toolBar = findViewById(R.id.iToolBar);
            ivBack = toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);
            ivRight = (ImageView) toolBar.findViewById(R.id.ivRight);
            ivRight.setImageResource(R.drawable.checked);
            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivRight.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);

            tvTitle = toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.edtprofile);

            imgPic = findViewById(R.id.imgPic);
            btnFbConnect = findViewById(R.id.btnFbConnect);
            editusername = findViewById(R.id.editusername);
            edtEmailAddress = findViewById(R.id.edtEmailAddress);

            imgPic.setOnClickListener(EditProfileActivity.this);

            ivBack.setOnClickListener(EditProfileActivity.this);
            ivRight.setOnClickListener(EditProfileActivity.this);
            editusername.setText(strNickname);
            editusername.setEnabled(true);
            edtEmailAddress.setText(strEmail);
            // A null or empty URL falls back to the bundled default picture without any load.
            if (strImage != null && !strImage.equalsIgnoreCase("")) {
                // Both Glide caches are skipped, so the picture is fetched fresh each time. The
                // bitmap is centre-cropped at 500 by 500, and the target below turns it into a
                // circle.
                Glide.with(this)
                        .asBitmap()
                        .load(strImage)
                        .centerCrop()
                        .error(R.drawable.chelsea)
                        .override(500, 500)
                        .placeholder(R.drawable.chelsea)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new BitmapImageViewTarget(imgPic) {
                            // Wraps the bitmap in a circular RoundedBitmapDrawable instead of
                            // letting the target set the plain bitmap.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgPic.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                imgPic.setImageResource(R.drawable.chelsea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the cropper's request code is handled. A cancelled crop matches neither branch
        // below and changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // Turns the URI returned by the cropper into a file path, because updateProfile
                // takes the picture as a path string.
                String resolvedPath = Utils.getRealPathFromURI(result.getUri(), EditProfileActivity.this);

                // On null the picture on screen and the stored path stay as they were.
                if (resolvedPath != null) {
                    selectedImagePath = resolvedPath;
                    Glide.with(this)
                            .asBitmap()
                            .load(selectedImagePath)
                            .centerCrop()
                            .error(R.drawable.chelsea)
                            .placeholder(R.drawable.chelsea)
                            .override(500, 500)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new BitmapImageViewTarget(imgPic) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imgPic.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // result.getError() supplies the library's exception, which is shown in the
                // message.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * flag 1 is the only action. With the network up, the progress dialog is shown first and is
     * dismissed by either response callback.
     */
    private void callApi(int flag) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showCustomDailog(EditProfileActivity.this);
            if (flag == 1) {
                try {
                    UserDataApiCall.updateProfile(this, this, editusername.getText().toString(), strUserId, selectedImagePath);
                } catch (Exception e) {
                    Utils.dismissCustomDailog();
                    e.printStackTrace();
                }
            }
        } else {
            // Offline, nothing is sent and no dialog appears, so the user can tap the tick again
            // later.
            Utils.showToastMessage(EditProfileActivity.this, getResources().getString(R.string.checkInternet), false);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before closing, the same as the toolbar's back arrow. finish() takes
        // the place of the default back handling.
        Utils.hideKeyBoard(EditProfileActivity.this, getCurrentFocus());
        finish();
    }

    @Override
    public void onResponseSuccess(Object result, String message, int status, int httpCode) {
        Utils.dismissCustomDailog();

        // Unwraps the payload from either response shape: the single result of a ResponseModel, or
        // the first element of a non-empty ResponseModelWithResultArray. An empty array yields
        // nothing.
        if (result != null) {
            Object dataResponse = null;
            if (result instanceof ResponseModel) {
                final ResponseModel responseModel = (ResponseModel) result;
                dataResponse = responseModel.result;
            } else if (result instanceof ResponseModelWithResultArray) {
                final ResponseModelWithResultArray responseModel = (ResponseModelWithResultArray) result;
                if (!responseModel.result.isEmpty()) {
                    dataResponse = responseModel.result.get(0);
                }
            }

            if (dataResponse != null) {
                // Only an UpdateNameResult closes the screen. Any other payload leaves the user on
                // it, with the dialog already dismissed.
                if (dataResponse instanceof UpdateNameResult) {
                    // Stores the image URL returned by the server in the credentials store before
                    // closing.
                    UserCredentialsManager.getInstance().setProfileImageUrl(((UpdateNameResult) dataResponse).image);
                    finish();
                }
            }
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // The dialog closes while the screen stays open with its edits, so the user can submit
        // again.
        Utils.dismissCustomDailog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                Utils.hideKeyBoard(EditProfileActivity.this, getCurrentFocus());
                finish();
                break;

            case R.id.ivRight: {
                callApi(1);
            }
            break;
            case R.id.imgPic: {
                // With guidelines off and a padding ratio of 0, the crop window opens over the
                // whole image without grid lines. The result returns through onActivityResult
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setInitialCropWindowPaddingRatio(0)
                        .start(EditProfileActivity.this);
                break;
            }

        }
    }
}
