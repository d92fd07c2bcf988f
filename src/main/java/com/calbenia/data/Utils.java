package com.calbenia.data;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbenia.R;
import com.calbenia.activities.FbGameActivity;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.activities.LetsGetStarted;
import com.calbenia.activities.LoginByNumberActivity;
import com.calbenia.activities.MainActivity;
import com.calbenia.activities.PlayGameActivity;
import com.calbenia.activities.TutorialQuestionActivity;
import com.calbenia.activities.TutorialStartActivity;
import com.calbenia.activities.WelcomeActivity;
import com.calbenia.custom.AnimateCounter;
import com.calbenia.database.UserCredentialsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class Utils {

    /**
     * Request code passed to requestPermissions in checkpermission; the caller's
     * onRequestPermissionsResult must compare against this value to recognise the
     * storage-permission reply.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Editor for the "my_preference" file, created together with sharedPreferences in init; the
     * MyPrefs getters and setters below do not use it.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences sharedPreferences;
    /**
     * Shared dialog references; dialog is dismissed and cleared by dismissWongAnswerDailog, so
     * whichever screen last assigned it is the one affected.
     */
    public static Dialog dialog, dialogReminder;
    /**
     * Set to true by checkpermission each time it has to ask for the storage permission; nothing
     * here resets it.
     */
    public static boolean isNumberIncrese = false;
    /**
     * Holds the last non-empty push token stored by setToken, mirroring the "TOKEN" entry in
     * MyPrefs for callers that read it without a Context.
     */
    public static String DEVICE_TOKEN = "";
    /**
     * File name used by init; it differs from the "MyPrefs" file used by the getters and setters,
     * so values written through the cached editor are not seen by getSharedPreString and the
     * others.
     */
    private static final String MY_PREFERENCE = "my_preference";

    /**
     * Used as the preferences file name for the play-reason list, not as an intent extra.
     */
    private static final String EXTRA_PLAY_REASON_LIST = "KEY_PLAY_REASON";
    /**
     * Key inside that file under which the whole list is stored as one JSON string.
     */
    private static final String PLAY_REASON_LIST_PREFS_KEY = "PLAY_REASON_LIST_PREFS_KEY";





    /**
     * Lazily opens the preferences file once; later calls do nothing, even with a different
     * Context, because the null check guards both static fields.
     */
    public static void init(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
    }

    public static void showToastMessage(Context context, String message, boolean isShort) {
        // The flag is inverted before use: isShort true gives LENGTH_SHORT, false gives
        // LENGTH_LONG.
        Toast.makeText(context, message, !isShort ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Left-pads values below 10 with one zero, so 5 becomes "05" while 12 stays "12"; used for
     * two-digit clock-style text.
     */
    public static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    public static String removePad(int c) {
        return c >= 10 ? String.valueOf(c) : String.valueOf(c).length() > 1 ? String.valueOf(c).substring(1) : String.valueOf(c);
    }

    /**
     * Writes one string to MyPrefs and blocks until commit finishes writing to disk; the commit
     * result is ignored and the key is returned unchanged so calls can be chained or logged.
     */
    public static String setSharedPreString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        return key;
    }

    /**
     * Same synchronous commit pattern as setSharedPreString, storing a long.
     */
    public static String setSharedPreLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
        return key;
    }

    /**
     * Deletes the key from MyPrefs; a later getSharedPre* call then returns that getter's default.
     */
    public static void removeValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns 0 when the key was never stored, so callers cannot tell a stored 0 from a missing
     * value.
     */
    public static long getSharedPreLong(Context context, String key) {
        long mid = 0;
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        mid = prefs.getLong(key, 0);
        return mid;
    }

    /**
     * Missing keys come back as an empty string rather than null, so callers can call string
     * methods on the result directly, as goAhed does with equalsIgnoreCase.
     */
    public static String getSharedPreString(Context context, String key) {
        String mid = "";
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);

        mid = prefs.getString(key, "");
        return mid;
    }

    /**
     * Synchronous boolean write to MyPrefs; pairs with getSharedPreBoolean, which takes the
     * default from the caller.
     */
    public static String setSharedPreBoolean(Context context, String key,
                                             boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return key;
    }

    /**
     * Unlike the int and long getters, the fallback is chosen by the caller, which lets goAhed
     * treat unset onboarding flags as false.
     */
    public static boolean getSharedPreBoolean(Context context, String key,
                                              boolean defaultValue) {
        boolean mid;
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        mid = prefs.getBoolean(key, defaultValue);
        return mid;
    }

    /**
     * Synchronous int write to MyPrefs; read back with getSharedPreint, which falls back to 0.
     */
    public static String setSharedPreint(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
        return key;
    }

    /**
     * Reads versionName from this app's own PackageInfo; if the package lookup fails the stack
     * trace is printed and an empty string is returned.
     */
    public static String getVersionname(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return version;
    }

    /**
     * Returns 0 for a missing key, matching the long getter.
     */
    public static int getSharedPreint(Context context, String key) {

        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Reports true only when there is an active network and it is connected; a null connectivity
     * service throws inside the try and is reported as false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Registers an activity under an id in the shared Constant.screen_al map, creating the map on
     * first use; a second activity with the same id replaces the first, and a null activity is
     * ignored.
     */
    public static void addActivities(String id, Activity act) {
        if (Constant.screen_al == null) {
            Constant.screen_al = new HashMap<>();
        }
        if (act != null)
            Constant.screen_al.put(id, act);
    }

    /**
     * Finishes every registered activity by passing an empty id.
     */
    public static void closeAllScreens() {
        closeAllScreens("");
    }

    /**
     * With a non-empty id, only that one activity is finished and its entry stays in the map; with
     * a null or empty id, every entry is walked and each non-null activity is finished and removed
     * through the iterator.
     */
    public static void closeAllScreens(String id) {

        if (Constant.screen_al != null && Constant.screen_al.size() > 0) {

            if (id != null && !id.equalsIgnoreCase("")) {
                if (Constant.screen_al.get(id) != null) {
                    Constant.screen_al.get(id).finish();
                }
            } else {
                Iterator<Map.Entry<String, Activity>> it = Constant.screen_al.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, Activity> pair = it.next();
                    if (pair.getValue() != null) {
                        pair.getValue().finish();
                        it.remove(); // avoids a ConcurrentModificationException
                    }
                }

            }

        }
    }

    /**
     * Null or empty input returns false before the platform email pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true when the storage permission was missing and a request has just been started,
     * false when it is already granted; the grant result arrives later in the activity's callback,
     * not here.
     */
    public static boolean checkpermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isNumberIncrese = true;
            ActivityCompat.requestPermissions(activity, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Does nothing for a null context or view; the view supplies the window token the input method
     * needs to know which window to hide the keyboard from.
     */
    public static void hideKeyBoard(Context context, View view) {
        if (context == null)
            return;
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED, so it is opened without needing a focused view;
     * any exception is printed and swallowed.
     */
    public static void showKeyBoard(Context context) {
        if (context == null)
            return;
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive: for min 1 and max 5, nextInt(5) gives 0..4 and adding 1 gives
     * 1..5. If max is below min the bound is not positive and Random throws
     * IllegalArgumentException.
     */
    public static int getRendomNumber(int min, int max) {
        Random r = new Random();
        int num = r.nextInt(max - min + 1) + min;
        return num;
    }

    /**
     * A null view, a view that is not a TextView, and text that is only whitespace all count as
     * empty, because getTextValue trims and falls back to an empty string.
     */
    public static boolean isEmptyText(View view) {
        if (view == null)
            return true;

        String value = getTextValue(view);

        return value.equalsIgnoreCase("");
    }


    /**
     * EditText is tested first, although as a TextView subclass it would also match the second
     * branch; other views give an empty string, never null.
     */
    public static String getTextValue(View view) {
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString().trim();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Animates the number shown in the TextView from initialValue to finalValue over 2 seconds; a
     * final value of 0 or below skips the animation and leaves the text unchanged.
     */
    public static void animateTextView(int initialValue, int finalValue, TextView textview) {
        if (finalValue > 0) {
            try {
                AnimateCounter.Builder builder = new AnimateCounter.Builder(textview);
                builder.setCount(initialValue, finalValue)                                      // Starting Number, Ending Number to animate.
                        .setDuration(2000L)                                                     // Animation duration preference.
                        .build()                                                                // Call build to prepare Builder object
                        .execute();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null cursor, an empty cursor or a missing DATA column falls back to the URI's own path;
     * otherwise the DATA column of the first row is returned.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (!cursor.moveToFirst() || idx < 0) {
                    return contentUri.getPath();
                }
                return cursor.getString(idx);
            } finally {
                // Runs on every path, including the early return for a missing row or column, so
                // the cursor is never left open.
                cursor.close();
            }
        }
    }

    /**
     * Reads the current Firebase instance token and keeps it only when it is non-null, non-empty
     * and not the literal text "null"; it is then stored both in MyPrefs under "TOKEN" and in
     * DEVICE_TOKEN.
     */
    public static void setToken(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty() && !token.equalsIgnoreCase("null")) {
            Utils.setSharedPreString(context, "TOKEN", token);
            DEVICE_TOKEN = token;
        }

    }

    /**
     * Shows a centred image toast and, 800 ms later, cancels it and shows the next value until 4
     * has been shown. Starting at 1 gives ready_new, set_new, go_new and then answerquick, about
     * 3.2 seconds in all. Values other than 1 to 3 show answerquick, and a start of 4 or more
     * shows one toast only.
     */
    public static void displayToast(final Activity context, final int value) {

        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, null);
        ImageView imgToast = (ImageView) layout.findViewById(R.id.imgToast);
        int resId = R.drawable.answerquick;
        if (value == 1)
            resId = R.drawable.ready_new;
        else if (value == 2)
            resId = R.drawable.set_new;
        else if (value == 3)
            resId = R.drawable.go_new;

        imgToast.setImageResource(resId);
        final Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The Handler binds to the calling thread's Looper, so this must run on the main thread;
        // the chained callbacks keep the activity referenced until the sequence ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
                if (value < 4) {
                    displayToast(context, value + 1);
                }
            }
        }, 800);

    }

    /**
     * Dismisses the shared dialog only if it is showing, then always clears the reference so a
     * later call finds nothing to dismiss.
     */
    public static void dismissWongAnswerDailog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * For each signing certificate of the named package, hashes the certificate bytes with the
     * "SHA" digest and logs the Base64 text. A missing package or digest algorithm is only logged.
     */
    public static void printHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.calbenia",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("Utils :: ", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Utils :: ", e + "");
        } catch (NoSuchAlgorithmException e) {
            Log.e("Utils :: ", e + "");
        }
    }


    /**
     * Shortcut for the full version with resId 0, so a random reply image is chosen, and event id
     * 1 passed to the listener.
     */
    public static void fadeOutAndHideImage(final Activity activity, final AnimationEndListener listener) {
        fadeOutAndHideImage(activity, listener, 0, 1);

    }

    /**
     * Walks the view tree depth-first and sets a typeface on text views whose tag holds a numeric
     * code, for example tag "500" gives ChalkboardSE.ttc in bold and "200" gives
     * MarkerFeltThin.ttf in normal weight. Untagged views and codes with no branch keep their
     * typeface. Each recursive call has its own try, so a non-numeric tag throws
     * NumberFormatException that is caught inside that child's call and the siblings are still
     * styled.
     */
    public static void applyFontFace(Context context, View rootView) {
        try {
            if (rootView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) rootView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    try {
                        // Recurses into each child; a ViewGroup nested inside another is handled
                        // by the same first branch.
                        applyFontFace(context, child);
                    } catch (NullPointerException e) {
                    }
                }
            } else if (rootView instanceof CheckBox) {
                if (rootView.getTag() != null) {
                    if (Integer.parseInt(rootView.getTag().toString()) == 100) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 200) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 300) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "showg.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 400) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "digital.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 500) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE.ttc"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 600) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE_Regular.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 700) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "CANDY.otf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 800) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MYRIADPRO_SEMIBOLD.OTF"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 900) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "Futura_MI.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1000) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1010) {
                        ((CheckBox) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "arialblack_regular.ttf"));
                    }
                }
            } else if (rootView instanceof Button) {
                if (rootView.getTag() != null) {
                    if (Integer.parseInt(rootView.getTag().toString()) == 100) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 200) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 300) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "showg.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 400) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "digital.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 500) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE.ttc"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 600) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE_Regular.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 700) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "CANDY.otf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 800) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MYRIADPRO_SEMIBOLD.OTF"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 900) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "Futura_MI.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1000) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1010) {
                        ((Button) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "arialblack_regular.ttf"));
                    }
                }
            } else if (rootView instanceof EditText) {
                if (rootView.getTag() != null) {
                    if (Integer.parseInt(rootView.getTag().toString()) == 100) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 200) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 300) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "showg.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 400) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "digital.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 500) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE.ttc"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 600) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE_Regular.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 700) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "CANDY.otf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 800) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MYRIADPRO_SEMIBOLD.OTF"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 900) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "Futura_MI.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1000) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1010) {
                        ((EditText) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "arialblack_regular.ttf"));
                    }
                }
            } else if (rootView instanceof TextView) {
                if (rootView.getTag() != null) {
                    // This tag is checked before parsing, since it is not a number and would
                    // otherwise end in a caught NumberFormatException.
                    if (rootView.getTag().equals("GoogleCopyrights")) {
                        return;
                    }
                    if (Integer.parseInt(rootView.getTag().toString()) == 100) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 200) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MarkerFeltThin.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 300) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "showg.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 400) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "digital.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 500) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE.ttc"), Typeface.BOLD);
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 600) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "ChalkboardSE_Regular.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 700) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "CANDY.otf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 800) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "MYRIADPRO_SEMIBOLD.OTF"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 900) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "Futura_MI.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1000) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "helvetica_r.ttf"));
                    } else if (Integer.parseInt(rootView.getTag().toString()) == 1010) {
                        ((TextView) rootView).setTypeface(Typeface.createFromAsset(context.getAssets(), "arialblack_regular.ttf"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one image toast at a randomly chosen screen edge or centre, then after 700 ms cancels
     * it and reports eventId to the listener. With resId 0 the image is picked from
     * Constant.imgQuestionReply at a random index from 0 to 12, so that array needs at least 13
     * entries. If anything throws while building the toast, the catch block reports eventId to the
     * listener at once.
     */
    public static void fadeOutAndHideImage(final Activity activity, final AnimationEndListener listener, int resId, final int eventId) {
        try {
            int rand = getRendomNumber(1, 5);    // 1 to 5
            int index = getRendomNumber(0, 12);  // 0 to 12

            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast, null);
            ImageView imgToast = (ImageView) layout.findViewById(R.id.imgToast);
            int questionIndex = resId == 0 ? Constant.imgQuestionReply[index] : resId;
            imgToast.setImageResource(questionIndex);
            final Toast toast = new Toast(activity);
            toast.setView(layout);
            int gravity = Gravity.CENTER;
            // The roll from 1 to 5 maps to one position each: 1 centre, 2 bottom, 3 top, 4 left, 5
            // right.
            if (rand <= 1)
                gravity = Gravity.CENTER;
            else if (rand <= 2)
                gravity = Gravity.BOTTOM;
            else if (rand <= 3)
                gravity = Gravity.TOP;
            else if (rand <= 4)
                gravity = Gravity.LEFT;
            else
                gravity = Gravity.RIGHT;

            toast.setGravity(gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                    if (listener != null)
                        listener.onAnimationEnd(eventId);
                }
            }, 700);

        } catch (Exception e) {
            listener.onAnimationEnd(eventId);
        }
    }

    /**
     * Only one custom dialog lives in Constant.customDialog: any showing one is dismissed before
     * the new one replaces it. The dialog cannot be cancelled with back, so it stays until
     * dismissCustomDailog or other code closes it.
     */
    public static void showCustomDailog(Context context, boolean isPractice) {
        if (Constant.customDialog != null && Constant.customDialog.isShowing()) {
            Constant.customDialog.dismiss();
        }
        Constant.customDialog = null;
        Constant.customDialog = new CustomDialog(context, isPractice);
        Constant.customDialog.setCancelable(false);
        Constant.customDialog.show();
    }

    /**
     * Same as the two-argument version with isPractice false.
     */
    public static void showCustomDailog(Context context) {
        if (Constant.customDialog != null && Constant.customDialog.isShowing()) {
            Constant.customDialog.dismiss();
        }
        Constant.customDialog = null;
        Constant.customDialog = new CustomDialog(context, false);
        Constant.customDialog.setCancelable(false);
        Constant.customDialog.show();
    }

    /**
     * Dismisses only a showing dialog but always clears the shared reference.
     */
    public static void dismissCustomDailog() {

        if (Constant.customDialog != null && Constant.customDialog.isShowing()) {
            Constant.customDialog.dismiss();
        }
        Constant.customDialog = null;

    }

    /**
     * Replaces any previous update dialog with a new title-less, non-cancellable one whose
     * background is transparent, so only the layout's own shapes show. The fonts are applied to
     * the whole window root before the OK listener is set. Any exception during setup is printed
     * and no dialog is shown.
     */
    public static void showUpdateAppDialog(final Context context, String msg) {
        try {
            if (Constant.dialogUpdateApp != null)
                Constant.dialogUpdateApp.dismiss();

            Constant.dialogUpdateApp = new Dialog(context);
            Constant.dialogUpdateApp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Constant.dialogUpdateApp.setContentView(R.layout.dialog_force_update);
            Utils.applyFontFace(context, Constant.dialogUpdateApp.findViewById(android.R.id.content).getRootView());
            Constant.dialogUpdateApp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Constant.dialogUpdateApp.setCancelable(false);
            TextView txtOk = (TextView) Constant.dialogUpdateApp.findViewById(R.id.tvOk);

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens this app's store page through the market scheme; when no installed
                        // app handles that scheme the ActivityNotFoundException is printed and the
                        // dialog stays up.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();

                    }
                }
            });
            Constant.dialogUpdateApp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses dateString with the given pattern in the default locale; isGmt true reads it as UTC,
     * otherwise in the device's time zone, so the same text gives different millis on differently
     * configured devices. Unparseable text returns 0. A null dateString is not handled here and
     * goes straight to the parser.
     */
    public static long getStringToMillsTime(String dateString, String format, boolean isGmt) {
        try {
            Log.e("Original Date :", dateString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            if (isGmt) {
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date = simpleDateFormat.parse(dateString);
            Log.e("Converted Date :", date.toString());
            return date.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Blank or null input returns 0 without parsing; anything else is always read as UTC.
     */
    public static long getStringToMillsTime(String dateString, String format) {
        if (dateString != null && !dateString.trim().isEmpty()) {
            return getStringToMillsTime(dateString, format, true);
        }
        return 0;
    }

    /**
     * Picks a label from elapsed time, not calendar days. Future timestamps are clamped to 0
     * elapsed and give "Today". A year or more gives "MMMM dd, yyyy" and a week or more gives
     * "MMMM dd". Between one and two days gives "Yesterday" (36 hours: 36/24 = 1), two to six days
     * gives "MMMM dd" (50 hours: 2 days), and anything under 24 hours is "Today", even across
     * midnight.
     */
    public static String getAbbreviatedTimeSpanForChat(long timeInMillis) {
        long duration = System.currentTimeMillis() - timeInMillis;
        duration = Math.max(duration, 0);// time difference is never negative
        long timeSpan;
        if (duration >= DateUtils.YEAR_IN_MILLIS) {
            timeSpan = timeInMillis;
            return timeMillisToDate(timeSpan, "MMMM dd, yyyy");
        } else if (duration >= DateUtils.WEEK_IN_MILLIS) {
            timeSpan = timeInMillis;
            return timeMillisToDate(timeSpan, "MMMM dd");
        } else if (duration >= DateUtils.DAY_IN_MILLIS) {
            long days = duration / DateUtils.DAY_IN_MILLIS;
            return days == 1 ? "Yesterday" : timeMillisToDate(timeInMillis, "MMMM dd");
        } else if (duration >= DateUtils.HOUR_IN_MILLIS) {
            return "Today";
        } else if (duration >= DateUtils.MINUTE_IN_MILLIS) {
            return "Today";
        } else {
            long seconds = duration / DateUtils.SECOND_IN_MILLIS;
            int tense = seconds < 0 ? -1 : seconds == 0 ? 0 : 1;
            return "Today";
        }
    }

    /**
     * Same lookup as getTextValue: trimmed text of an EditText or TextView, or an empty string for
     * any other view.
     */
    public static String getText(View v) {
        if (v instanceof EditText) {
            return ((EditText) v).getText().toString().trim();
        } else if (v instanceof TextView) {
            return ((TextView) v).getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Formats with the device's default locale and time zone, so the same millis can print
     * differently on different devices.
     */
    public static String timeMillisToDate(long millis, String format) {
        SimpleDateFormat s = new SimpleDateFormat(format);
        String date = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        date = s.format(cal.getTime());
        return date;
    }

    /**
     * Stretches the static llQuestionBg of the current game screen to the full display size with
     * zero margins. In practice mode the activity type picks one of three screens; otherwise
     * FbGameActivity's view is used whatever activity is passed. The cast requires the view's
     * parent to be a RelativeLayout.
     */
    public static void setFullBgOfWaterAnimation(Activity activity, boolean isPractice) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int devicewidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        if (isPractice) {
            if (activity instanceof MainActivity) {
                if (MainActivity.llQuestionBg != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.llQuestionBg.getLayoutParams();
                    layoutParams.width = devicewidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    MainActivity.llQuestionBg.setLayoutParams(layoutParams);
                }
            } else if (activity instanceof PlayGameActivity) {
                if (PlayGameActivity.llQuestionBg != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PlayGameActivity.llQuestionBg.getLayoutParams();
                    layoutParams.width = devicewidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    PlayGameActivity.llQuestionBg.setLayoutParams(layoutParams);
                }
            } else if (activity instanceof TutorialQuestionActivity) {
                if (TutorialQuestionActivity.llQuestionBg != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TutorialQuestionActivity.llQuestionBg.getLayoutParams();
                    layoutParams.width = devicewidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    TutorialQuestionActivity.llQuestionBg.setLayoutParams(layoutParams);
                }
            }
        } else {
            if (FbGameActivity.llQuestionBg != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FbGameActivity.llQuestionBg.getLayoutParams();
                layoutParams.width = devicewidth;
                layoutParams.height = deviceHeight;
                layoutParams.setMargins(0, 0, 0, 0);
                FbGameActivity.llQuestionBg.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Sets the water level of the current screen's static llQuestionBg. With isOut it fills the
     * screen. Otherwise the view keeps full size but is pushed down by a top margin of
     * deviceHeight minus progress*deviceHeight/total. For example, height 1920, total 10000 and
     * progress 2500 give a level of 480 and a top margin of 1440. total must not be 0, or the long
     * division throws ArithmeticException.
     */
    public static void changeProgressAnimation(Context context, long progress, boolean isOut, long total, int deviceWidth, int deviceHeight, boolean isPractice) {
        if (isPractice) {
            if (context instanceof MainActivity) {
                if (MainActivity.llQuestionBg != null) {
                    if (isOut) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.llQuestionBg.getLayoutParams();
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, 0, 0, 0);
                        MainActivity.llQuestionBg.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MainActivity.llQuestionBg.getLayoutParams();
                        // Multiplying in long keeps progress times height from overflowing int for
                        // long question durations before the division brings it back to pixel
                        // range.
                        long height = ((progress * ((long) deviceHeight)) / total);
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, (int) (((long) deviceHeight) - height), 0, 0);
                        MainActivity.llQuestionBg.setLayoutParams(layoutParams);
                    }
                }
            } else if (context instanceof PlayGameActivity) {
                if (PlayGameActivity.llQuestionBg != null) {
                    if (isOut) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PlayGameActivity.llQuestionBg.getLayoutParams();
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, 0, 0, 0);
                        PlayGameActivity.llQuestionBg.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PlayGameActivity.llQuestionBg.getLayoutParams();
                        long height = ((progress * ((long) deviceHeight)) / total);
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, (int) (((long) deviceHeight) - height), 0, 0);
                        PlayGameActivity.llQuestionBg.setLayoutParams(layoutParams);
                    }
                }
            } else if (context instanceof TutorialQuestionActivity) {
                if (TutorialQuestionActivity.llQuestionBg != null) {
                    if (isOut) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TutorialQuestionActivity.llQuestionBg.getLayoutParams();
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, 0, 0, 0);
                        TutorialQuestionActivity.llQuestionBg.setLayoutParams(layoutParams);
                    } else {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TutorialQuestionActivity.llQuestionBg.getLayoutParams();
                        long height = ((progress * ((long) deviceHeight)) / total);
                        layoutParams.width = deviceWidth;
                        layoutParams.height = deviceHeight;
                        layoutParams.setMargins(0, (int) (((long) deviceHeight) - height), 0, 0);
                        TutorialQuestionActivity.llQuestionBg.setLayoutParams(layoutParams);
                    }
                }
            }
        } else {
            if (FbGameActivity.llQuestionBg != null) {
                if (isOut) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FbGameActivity.llQuestionBg.getLayoutParams();
                    layoutParams.width = deviceWidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.setMargins(0, 0, 0, 0);
                    FbGameActivity.llQuestionBg.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) FbGameActivity.llQuestionBg.getLayoutParams();
                    long height = ((progress * ((long) deviceHeight)) / total);
                    layoutParams.width = deviceWidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.setMargins(0, (int) (((long) deviceHeight) - height), 0, 0);
                    FbGameActivity.llQuestionBg.setLayoutParams(layoutParams);
                }
            }
        }
    }


    public static void print(String message) {
    }

    /**
     * Writes the bitmap into a new temp file in the external cache directory, or into a fixed
     * fallback path if creating it fails, and returns that absolute path. The path is returned
     * even when writing failed, so callers cannot tell success from the result alone.
     */
    public static String saveImage(Bitmap bitmap, Context context) {
        File imageFile = null;
        try {
            imageFile = File.createTempFile("tempFile", ".jpg", context.getExternalCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            imageFile = new File("/mnt/sdcard/tempFitFile.jpg");
        }
        // createTempFile has already created an empty file, so it is deleted here before the
        // stream writes it again.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        String mImageName = imageFile.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            // PNG is lossless, so Android ignores the quality argument of 90 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mImageName;

    }

    /**
     * Returns a new ARGB_8888 copy of the bitmap with corners of radius pixels cut away; the
     * source bitmap is left untouched.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final String color = "#424242";
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor(color));
        // Draws an opaque rounded rectangle that acts as the mask; its colour is never seen, only
        // its alpha matters.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
        // drawn next shows inside the rounded rectangle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }

    /**
     * Routes the user after a splash or intro screen and finishes the current one. A logged-in
     * user goes to FbMainActivity. Otherwise the stored flags are checked in order: the reason to
     * play not yet chosen gives LetsGetStarted, the tutorial intro not yet shown gives
     * WelcomeActivity, the how-to-play flag set gives LoginByNumberActivity, and anything else
     * gives TutorialStartActivity.
     */
    public static void goAhed(Activity activity) {
        if (UserCredentialsManager.getInstance().getUserCredentials() != null && UserCredentialsManager.getInstance().getUserCredentials().getIsLoggedIn() > 0) {
            Intent i = new Intent(activity, FbMainActivity.class);
            activity.startActivity(i);
            activity.finish();
            activity.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        } else {
            // Unless "FIRST_TOAST" holds the text "true", the "ACT_PAGER_FIRST" flag is set to
            // "yes" before the next screen is chosen.
            if (!Utils.getSharedPreString(activity, "FIRST_TOAST").equalsIgnoreCase("true")) {
                Utils.setSharedPreString(activity, "ACT_PAGER_FIRST", "yes");
            }
            if (!getSharedPreBoolean(activity, "WHAT_MAKE_YOU_WANT_TO_PLAY", false)) {
                activity.startActivityForResult(new Intent(activity, LetsGetStarted.class), 500);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                activity.finish();
            } else if (!getSharedPreBoolean(activity, "TUTORIAL_INTRO_PAGE_SHOW", false) && getSharedPreBoolean(activity, "WHAT_MAKE_YOU_WANT_TO_PLAY", false)) {
                activity.startActivityForResult(new Intent(activity, WelcomeActivity.class), 500);
                activity.finish();
            } else if (getSharedPreBoolean(activity, "TUTORIAL_FOR_HOW_TO_PLAY", false)) {
                activity.startActivity(new Intent(activity, LoginByNumberActivity.class));
                activity.finish();
            } else {
                activity.startActivityForResult(new Intent(activity, TutorialStartActivity.class), 500);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                activity.finish();
            }
        }

    }

    /**
     * Looks the framework's own config_showNavigationBar boolean up by name; an id of 0 means the
     * resource does not exist on this device, which is reported as no navigation bar.
     */
    public static boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Returns the framework's navigation_bar_height in pixels only when hasNavBar is true and that
     * dimension exists; otherwise 0.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = 0;
        if (hasNavBar(resources)) {
            id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        }
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Glide listener for GIF loads: returning false from both callbacks lets Glide go on with its
     * normal handling, setting the resource or the error on the target.
     */
    public static RequestListener<GifDrawable> getRequest() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // 0 is Glide's GifDrawable LOOP_INTRINSIC value, so the GIF's own loop count is
                // used.
                resource.setLoopCount(0);
                return false;
            }
        };
    }


    /**
     * Countdown that drains the water background of the current game screen. Each tick passes the
     * remaining millis to changeProgressAnimation against the full question time, and onFinish
     * hides the view. Like any CountDownTimer it does nothing until start() is called, and it must
     * be created on a thread with a Looper.
     */
    public static class CounterWaterClass extends CountDownTimer {
        /**
         * Full question duration, used as the total in every level calculation even when the timer
         * itself runs for a shorter resumed time.
         */
        long questionMilliSecond;
        int devicewidth, deviceHeight;
        boolean isPractice = true;
        Context context = null;

        /**
         * When timeOfDiff is 0 or more the timer runs only that many millis and the first level is
         * drawn from it; for example millisInFuture 10000 and timeOfDiff 4000 run for 4 seconds,
         * starting at 40% of the screen height. A negative timeOfDiff runs the full time and
         * starts completely filled.
         */
        public CounterWaterClass(Activity activty, long millisInFuture, long countDownInterval, boolean isPractice, long timeOfDiff) {
            // millisInFuture The number of millis in the future from the call
            // to start() until the countdown is done and onFinish() is called.
            // countDownInterval The interval along the way to receive
            // onTick(long) callbacks.
            super(timeOfDiff >= 0 ? timeOfDiff : millisInFuture, countDownInterval);
            this.context = activty;
            this.isPractice = isPractice;
            this.questionMilliSecond = millisInFuture;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activty.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            devicewidth = displayMetrics.widthPixels;
            deviceHeight = displayMetrics.heightPixels;
            // Makes the screen's background fully visible again, since onFinish of a previous
            // timer leaves its alpha at 0.
            if (activty instanceof MainActivity) {
                MainActivity.llQuestionBg.setAlpha(1.0f);
            } else if (activty instanceof PlayGameActivity) {
                PlayGameActivity.llQuestionBg.setAlpha(1.0f);
            }

            // A separate if chain, so FbGameActivity and TutorialQuestionActivity are checked even
            // when the first chain matched nothing.
            if (activty instanceof TutorialQuestionActivity) {
                TutorialQuestionActivity.llQuestionBg.setAlpha(1.0f);
            } else if (activty instanceof FbGameActivity) {
                FbGameActivity.llQuestionBg.setAlpha(1.0f);
            }
            changeProgressAnimation(activty, timeOfDiff >= 0 ? timeOfDiff : millisInFuture, timeOfDiff >= 0 ? false : true, this.questionMilliSecond, devicewidth, deviceHeight, this.isPractice);
        }

        /**
         * Hides the water view by setting its alpha to 0 instead of resizing it; in practice mode
         * only the three practice screens are checked, otherwise FbGameActivity.
         */
        @Override
        public void onFinish() {
            if (isPractice) {
                if (context instanceof MainActivity) {
                    if (MainActivity.llQuestionBg != null) {
                        MainActivity.llQuestionBg.setAlpha(0.0f);
                    }
                } else if (context instanceof PlayGameActivity) {
                    if (PlayGameActivity.llQuestionBg != null) {
                        PlayGameActivity.llQuestionBg.setAlpha(0.0f);
                    }
                } else if (context instanceof TutorialQuestionActivity) {
                    if (TutorialQuestionActivity.llQuestionBg != null) {
                        TutorialQuestionActivity.llQuestionBg.setAlpha(0.0f);
                    }
                }
            } else {
                if (FbGameActivity.llQuestionBg != null) {
                    FbGameActivity.llQuestionBg.setAlpha(0.0f);
                }
            }
        }

        /**
         * Called by CountDownTimer at each interval with the time left; this lowers the level in
         * steps of countDownInterval.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            changeProgressAnimation(context, millisUntilFinished, false, questionMilliSecond, devicewidth, deviceHeight, isPractice);
        }
    }

    /**
     * Serialises the whole list to one JSON string and commits it synchronously, replacing any
     * previously saved list.
     */
    public static void savePlayReasonsList(Context context,final List<String> reasons) {
        SharedPreferences prefs = context.getSharedPreferences(EXTRA_PLAY_REASON_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PLAY_REASON_LIST_PREFS_KEY, new Gson().toJson(reasons));
        editor.commit();
    }

    /**
     * A missing entry gives a new empty list. Otherwise Gson builds the List<String> from the
     * stored JSON, and for a List target it creates an ArrayList, which is what the return type
     * needs.
     */
    public static ArrayList<String> fetchPlayReasonsList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(EXTRA_PLAY_REASON_LIST, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(PLAY_REASON_LIST_PREFS_KEY, "");
        if (json.isEmpty()) {
            return new ArrayList<String>();
        } else {
            return gson.fromJson(json, new TypeToken<List<String>>(){}.getType());
        }
    }

    /**
     * Deletes the whole stored list whatever reasons holds, so a later fetchPlayReasonsList
     * returns an empty list.
     */
    public static void removePlayReasonsList(Context context,final List<String> reasons) {
        SharedPreferences prefs = context.getSharedPreferences(EXTRA_PLAY_REASON_LIST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PLAY_REASON_LIST_PREFS_KEY);
        editor.commit();
    }

}
