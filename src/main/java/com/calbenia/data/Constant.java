package com.calbenia.data;

import android.app.Activity;
import android.app.Dialog;

import com.calbenia.R;

import java.util.HashMap;

/**
 * App-wide keys, sign-in codes, timings and image/slogan lists, plus the shared screen map and
 * dialog slots used by Utils.
 */
public class Constant {

    //Sign-in types, sent as the "type" of the login call (the server reads the same codes)
    public static final int SOCIAL_MEDIA_SIGN_IN = 1;
    public static final int MOBILE_SIGN_IN = 2;
    public static final int EMAIL_SIGN_IN = 3;
    public static final int CREATE_PROFILE_SIGN_IN = 4;

    //Intent keys. The e-mail sign-up screen writes "EMAIL", "PASSWORD", "IS_FROM_FB", "FB_ID",
    //"PICTURE" and "FRIENDS" as literals, so these keys must keep the same values.
    public static final String USER_SIGN_IN_TYPE = "SIGN_IN_TYPE";
    public static final String USER_MOBILE = "MOBILE_NO";
    public static final String USER_DIAL_CODE = "DIAL_CODE";
    public static final String USER_OTP = "OTP";
    public static final String USER_EMAIL = "EMAIL";
    public static final String USER_PASSWORD = "PASSWORD";
    public static final String USER_FB_ID = "FB_ID";
    public static final String IS_FROM_FB = "IS_FROM_FB";
    public static final String IS_FROM_GMAIL = "IS_FROM_GMAIL";
    public static final String PICTURE = "PICTURE";
    public static final String FRIENDS = "FRIENDS";

    //Pref keys. PENDING_CHALLENGE and FIRST_TIME_IN_NEWGAME_TUTOTIAL hold ints, the others strings.
    public static final String LAST_DATE_ACTIVE = "LAST_DATE_ACTIVE";
    public static final String PENDING_CHALLENGE = "PENDING_CHALLENGE";
    public static final String FIRST_TIME_IN_NEWGAME_TUTOTIAL = "FIRST_TIME_IN_NEWGAME_TUTOTIAL";
    public static final String MYCHALLAGE_TUTORIAL = "MYCHALLAGE_TUTORIAL";
    public static final String MYCHALLAGE_TUTORIAL1 = "MYCHALLAGE_TUTORIAL1";
    public static final String MYCHALLAGE_DETAIL_TUTORIAL = "MYCHALLAGE_DETAIL_TUTORIAL";
    public static final String TUTORIAL_SINGLE_PAGER = "TUTORIAL_SINGLE_PAGER";
    public static final String TUTORIAL_ERASE_IMAGE = "TUTORIAL_ERASE_IMAGE";
    public static final String TUTORIAL_BREAK_BOX = "TUTORIAL_BREAK_BOX";
    public static final String TUTORIAL_SEQUANCE = "TUTORIAL_SEQUANCE";

    //Timings
    /**
     * Milliseconds a question screen waits before its content and counters start.
     */
    public static final int queDelayTime = 1000;
    /**
     * The "time's up" tail added to every countdown, in milliseconds and in whole seconds.
     */
    public static final int EXTRA_TIME_UP_TIME = 3000;
    public static final int EXTRA_TIME_UP_TIME_SECONDE = EXTRA_TIME_UP_TIME / 1000;
    /**
     * Milliseconds between the stages of the earned-belt screen; must stay over 1000.
     */
    public static final int TimeDelay = 2000;

    //Images shown after an answer; Utils picks one of the first 13 at random
    public static final int[] imgQuestionReply = {R.drawable.reply_1, R.drawable.reply_2,
            R.drawable.reply_3, R.drawable.reply_4, R.drawable.reply_5, R.drawable.reply_6,
            R.drawable.reply_7, R.drawable.reply_8, R.drawable.reply_9, R.drawable.reply_10,
            R.drawable.reply_11, R.drawable.reply_12, R.drawable.reply_13};

    //Shapes of the sequence task, four of each kind
    public static final int[] roundShapList = {R.drawable.shape_round_1, R.drawable.shape_round_2,
            R.drawable.shape_round_3, R.drawable.shape_round_4};
    public static final int[] squerShapeList = {R.drawable.shape_square_1, R.drawable.shape_square_2,
            R.drawable.shape_square_3, R.drawable.shape_square_4};
    public static final int[] squerRactangleShapList = {R.drawable.shape_rectangle_1, R.drawable.shape_rectangle_2,
            R.drawable.shape_rectangle_3, R.drawable.shape_rectangle_4};
    public static final int[] triangleShapList = {R.drawable.shape_triangle_1, R.drawable.shape_triangle_2,
            R.drawable.shape_triangle_3, R.drawable.shape_triangle_4};

    //Result slogans (images), five of each
    public static final int[] slognForWIN = {R.drawable.slogan_win_1, R.drawable.slogan_win_2,
            R.drawable.slogan_win_3, R.drawable.slogan_win_4, R.drawable.slogan_win_5};
    public static final int[] slognForLOST = {R.drawable.slogan_lost_1, R.drawable.slogan_lost_2,
            R.drawable.slogan_lost_3, R.drawable.slogan_lost_4, R.drawable.slogan_lost_5};
    public static final int[] slognForSingleWIN = {R.drawable.slogan_single_win_1, R.drawable.slogan_single_win_2,
            R.drawable.slogan_single_win_3, R.drawable.slogan_single_win_4, R.drawable.slogan_single_win_5};
    public static final int[] slognForSingleLOST = {R.drawable.slogan_single_lost_1, R.drawable.slogan_single_lost_2,
            R.drawable.slogan_single_lost_3, R.drawable.slogan_single_lost_4, R.drawable.slogan_single_lost_5};

    //Slogans (texts) of the belt and rivalry dialogs, five of each
    public static final String[] slognForBelt = {"Keep it up!", "Great progress!", "You are on a roll!",
            "Well earned!", "Next belt, here you come!"};
    public static final String[] slognForRivalry = {"The rivalry heats up!", "Game on!", "Who will win the next one?",
            "Keep the challenge going!", "Friends make the best rivals!"};

    /**
     * Open screens by id, so Utils.closeAllScreens can finish them.
     */
    public static HashMap<String, Activity> screen_al;
    /**
     * The one progress dialog on screen, shown and dismissed through Utils.
     */
    public static CustomDialog customDialog;
    public static Dialog dialogUpdateApp;
}
