package com.calbenia.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app's progress dialog: a spinner on a transparent window, shown while a call is running.
 * Utils keeps one instance in Constant.customDialog. Practice and other screens get the same
 * look, so isPractice changes nothing.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, boolean isPractice) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
