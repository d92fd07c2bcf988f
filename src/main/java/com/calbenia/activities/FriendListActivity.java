/*
 * Lets the user pick up to three players and start a challenge game with them. The Friends tab
 * shows either Facebook friends who are players or phone contacts. Each of those lists is built by
 * sending ids or emails to the friends API. The Everyone tab pages through all players in
 * alphabetical or recently played order and runs a debounced server search. Every backend reply
 * arrives in onResponseSuccess, which tells requests apart by result type and message text and
 * fills the list fields that the show methods wrap in a new FriendListAdapter; selections live in
 * checkArrayList and chllengerhasList whichever list is shown, and SharedPreferences keys remember
 * the open tab between launches.
 */
package com.calbenia.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbenia.MyApp;
import com.calbenia.R;
import com.calbenia.adapter.FriendListAdapter;
import com.calbenia.backend.ChallengersApiCall;
import com.calbenia.backend.GameApiCall;
import com.calbenia.backend.ResponseListener;
import com.calbenia.backend.ResponseModel;
import com.calbenia.backend.ResponseModelWithResultArray;
import com.calbenia.custom.EndlessScrollListener;
import com.calbenia.data.Utils;
import com.calbenia.database.UserCredentialsManager;
import com.calbenia.model.CompleteGameChallengers;
import com.calbenia.model.FriendListResult;
import com.calbenia.model.FriendsApiRequest;
import com.calbenia.model.InviteResponse;
import com.calbenia.model.StartGameResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as its own click listener, search TextWatcher and backend ResponseListener, so every view
 * event and API reply on this screen is handled by methods of this one instance.
 */
public class FriendListActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, ResponseListener {

    /**
     * Page size for Everyone pages outside a search. onResponseSuccess also adds it to the
     * alphabetical or recently played offset after each non-empty page, so requests go 0, 10, 20
     * and so on.
     */
    private static final int FRIENDS_LIST_RESPONSE_LIMIT = 10;
    /**
     * Page size used whenever isSearching is true, and the step added to searchListOffset after
     * each search page, giving offsets 0, 150, 300.
     */
    private static final int SEARCH_LIST_RESPONSE_LIMIT = 150;
    /**
     * Quiet time before a search request is sent. Each text change cancels the pending timer, so
     * only text left unchanged for 700 ms reaches the API.
     */
    private static final long SEARCH_DELAY_MS = 700;

    /**
     * Values of apiType sent in FriendsApiRequest and kept in lastApiCallType. GET_EVERYONE is for
     * paged lists and searches; GET_FB_FRIENDS and GET_CONTACTS look up the ids or emails held in
     * friends.
     */
    public static final int GET_EVERYONE = 1;
    public static final int GET_FB_FRIENDS = 2;
    public static final int GET_CONTACTS = 3;

    /**
     * Set just before initialization clicks the Facebook button itself. Whichever path that click
     * ends on (list present, token present, or a login result), it runs checkPermissionForContacts
     * once and clears the flag, so the contacts prompt follows the first Facebook step.
     */
    private boolean isFromFirstClick;
    CallbackManager callbackManager;
    View toolBar;
    private ImageView ivBack = null, ivRight = null, ivLogo;
    private TextView tvTitle = null, tvTotalPoints = null, txtNoFrnd = null, txt = null, txtFriends, txtEveryone, txtStaticText;
    private ImageView btnFindfrndsinContacts = null, btnFindfrndsinFb, sendReq = null;
    private LinearLayout llShortingRecentPlayView = null;
    private View llSortView;
    private LinearLayout btnAlphaBetical;
    private ImageView imgAlphaBetical;
    private TextView txtAlphaBetical;
    private LinearLayout btnRecentlyPlayed;
    private ImageView imgRecentlyPlayed;
    private TextView txtRecentlyPlayed;

    private ListView listView;
    private EditText edtSearch = null;
    // Contact List
    ArrayList<FriendListResult> contectList;       // Whole list of contacts retrieved from API response
    HashMap<String, FriendListResult> objAllFriendFromFBList = null;

    // Friend List
    public ArrayList<FriendListResult> objEveryArray;

    /**
     * Players matched to the user's Facebook friends, sorted by display name. They come from the
     * "FB Friend's list!" reply and from the Graph callback in fbLogin.
     */
    ArrayList<FriendListResult> facebookFriednList;
    /**
     * Raw result of the contacts fetch, copied into contectList on the first fetch only.
     */
    private ArrayList<FriendListResult> contactsMap;

    /**
     * Players from the latest catch-all page reply, keyed by Facebook id and rebuilt with each
     * such reply; fbLogin matches Graph friends against it.
     */
    public HashMap<String, FriendListResult> objFBListMap;
    FriendListAdapter friendListAdapter = null;
    /**
     * Counts current selections alongside checkArrayList. It goes up and down with each add or
     * remove and is reset to zero after a game starts.
     */
    int userCheckCount = 0;
    private Dialog dialogAlreadyChallenged = null, dialogSelectFrnd = null;
    ArrayList<String> checkArrayList;           // List of challenged users Ids
    ArrayList<FriendListResult> fblistData = null;

    /**
     * Selected challengers are keyed the same way as checkArrayList (user id, "fb" plus Facebook
     * id, or email), so a toggle adds and removes the same entry. The map's values become the list
     * passed to FbGameActivity.
     */
    ArrayList<CompleteGameChallengers> chllengerList = null;
    HashMap<String, CompleteGameChallengers> chllengerhasList = null;

    /**
     * Last sort choice on the Everyone tab, reapplied through isAlphabeticClick each time that tab
     * is opened.
     */
    boolean isAlphaNumberic = true;
    /**
     * Ids sent with every friends API request. It starts as the Facebook friend ids parsed from
     * the stored credentials and is replaced by contact emails when the contacts fetch returns.
     */
    private ArrayList<String> friends;
    /**
     * strGameId is assigned only when a start-game reply arrives, so CompleteGameChallengers built
     * at selection time carry whatever value it held then. strUser_Id comes from the stored
     * credentials.
     */
    int strGameId, strUser_Id;
    /**
     * Value of CURRENT_FRIEND_TAB read at start. onDestroy writes it back when the screen was
     * opened with IS_OPTION, undoing a change made there by the contacts button.
     */
    private int lastTabis;
    boolean isFromOption;

    /*  Currently selected tabs  */
    private boolean isOnTabFriends = true;
    /**
     * The Friends/Everyone flags and the Alphabetical/RecentlyPlayed flags are set in pairs by
     * onEveryoneClick and isAlphabeticClick, so one of each pair is true at a time.
     */
    private boolean isOnTabEveryone = false;
    private boolean isOnTabAlphabetical = true;
    private boolean isOnTabRecentlyPlayed = false;

    /*  Everyone list data    */
    ArrayList<FriendListResult> everyoneAlphabeticalList;
    ArrayList<FriendListResult> everyoneRecentlyPlayedList;
    /**
     * Offset for the next page of each sorted Everyone list. It starts at 0 and grows by
     * FRIENDS_LIST_RESPONSE_LIMIT per non-empty page, so switching sort order keeps each list's
     * own position.
     */
    private int alphabeticalListOffset;
    private int recentlyPlayedListOffset;

    /*  Search players list    */
    ArrayList<FriendListResult> searchList;
    /**
     * While true, requests use the search page size and Everyone replies are appended to
     * searchList instead of the sorted lists.
     */
    private boolean isSearching = false;
    private String searchText = "";
    /**
     * Pending debounce timer from callSearchWithDelay, cancelled on the next text change or sort
     * change.
     */
    CountDownTimer searchDelay;
    private int searchListOffset;

    EndlessScrollListener scrollListener;

    /**
     * Type and offset of the latest friends request, read when a reply comes back empty. Only an
     * empty first Everyone page shows the no-friends text.
     */
    private int lastApiCallType;
    private int lastApiCallOffset;

    /**
     * Request code for the READ_CONTACTS prompt, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_CONTACTS = 79;

    /**
     * Applies the font face to the whole content view, then builds the screen through
     * initialization.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        Utils.applyFontFace(FriendListActivity.this, findViewById(android.R.id.content).getRootView());

        initialization();
    }

    /**
     * Binds views and listeners, loads cached data, sends the first requests and restores the last
     * open tab. Order matters here: fbLogin registers the login callback before a programmatic
     * Facebook click can start a login, and the lists exist before getAllPlayers sends a request
     * whose reply fills them. Any exception is caught and printed, leaving the screen partly set
     * up.
     */
    public void initialization() {
        try {
            // The Facebook SDK is initialized before fbLogin creates its CallbackManager and
            // registers with LoginManager.
            FacebookSdk.sdkInitialize(this);
            fbLogin();
            // Selection state starts empty for each instance of the screen.
            checkArrayList = new ArrayList<String>();
            chllengerhasList = new HashMap<>();
            chllengerList = new ArrayList<CompleteGameChallengers>();
            friends = new ArrayList<String>();
            toolBar = findViewById(R.id.iToolBar);
            listView = (ListView) findViewById(R.id.lvFriendList);
            txtNoFrnd = (TextView) findViewById(R.id.txtNoFrnd);
            txt = (TextView) findViewById(R.id.txt);

            ivBack = (ImageView) toolBar.findViewById(R.id.ivLeft);
            ivBack.setImageResource(R.drawable.left_arrow);

            ivRight = (ImageView) toolBar.findViewById(R.id.ivRight);
            ivRight.setImageResource(R.drawable.invite_friend_from_list);
            ivRight.setVisibility(View.VISIBLE);

            ivLogo = (ImageView) toolBar.findViewById(R.id.logo);
            ivLogo.setVisibility(View.GONE);

            tvTotalPoints = (TextView) toolBar.findViewById(R.id.tvTotalPoints);
            tvTitle = (TextView) toolBar.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.strChallangefrnd);

            sendReq = (ImageView) findViewById(R.id.btnSendReq);
            btnFindfrndsinContacts = (ImageView) findViewById(R.id.btnFindfrndsinContacts);
            btnFindfrndsinFb = (ImageView) findViewById(R.id.btnFindfrndsinFb);
            edtSearch = (EditText) findViewById(R.id.edtSearch);

            txtFriends = (TextView) findViewById(R.id.txtFriends);
            txtEveryone = (TextView) findViewById(R.id.txtEveryone);
            txtStaticText = (TextView) findViewById(R.id.txtStaticText);

            llShortingRecentPlayView = (LinearLayout) findViewById(R.id.llShortingRecentPlayView);
            llSortView = findViewById(R.id.llSortView);
            btnAlphaBetical = (LinearLayout) findViewById(R.id.btnAlphaBetical);
            imgAlphaBetical = (ImageView) findViewById(R.id.imgAlphaBetical);
            txtAlphaBetical = (TextView) findViewById(R.id.txtAlphaBetical);
            btnRecentlyPlayed = (LinearLayout) findViewById(R.id.btnRecentlyPlayed);
            imgRecentlyPlayed = (ImageView) findViewById(R.id.imgRecentlyPlayed);
            txtRecentlyPlayed = (TextView) findViewById(R.id.txtRecentlyPlayed);

            //set textwatcher listener on edit text
            edtSearch.addTextChangedListener(this);
            // set click listener
            ivBack.setOnClickListener(this);
            ivRight.setOnClickListener(this);
            sendReq.setOnClickListener(this);
            tvTotalPoints.setOnClickListener(this);
            btnFindfrndsinFb.setOnClickListener(this);
            btnFindfrndsinContacts.setOnClickListener(this);
            txtFriends.setOnClickListener(this);
            txtEveryone.setOnClickListener(this);
            btnRecentlyPlayed.setOnClickListener(this);
            btnAlphaBetical.setOnClickListener(this);

            // set data in ui
            strUser_Id = UserCredentialsManager.getInstance().getUserId();
            tvTotalPoints.setText(String.valueOf(UserCredentialsManager.getInstance().getUserCredentials().getTotalPoints()));

            contectList = new ArrayList<FriendListResult>();
            facebookFriednList = new ArrayList<FriendListResult>();
            everyoneAlphabeticalList = new ArrayList<FriendListResult>();
            everyoneRecentlyPlayedList = new ArrayList<FriendListResult>();
            searchList = new ArrayList<FriendListResult>();
            objAllFriendFromFBList = new HashMap<>();

            fblistData = new ArrayList<FriendListResult>();
            // Facebook friends cached under FRIENDS_LIST by an earlier Graph call in fbLogin; a
            // missing or empty value leaves fblistData as an empty list.
            if (Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST") != null && !Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST").isEmpty()) {
                fblistData = new Gson().fromJson(Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST"), new TypeToken<ArrayList<FriendListResult>>() {
                }.getType());
            }

            // Checking and converted FB friends list
            if (UserCredentialsManager.getInstance().getUserCredentials().getFbFriendsIds() != null
                    && !UserCredentialsManager.getInstance().getUserCredentials().getFbFriendsIds().isEmpty()) {
                // Without stored Facebook friend ids, no Facebook lookup is sent and friends stays
                // an empty list.
                friends = new Gson().fromJson(UserCredentialsManager.getInstance().getUserCredentials().getFbFriendsIds(), new TypeToken<ArrayList<String>>() {
                }.getType());

                // Getting all players and creating FB friends from above list to facebookFriendList
                getAllPlayers(GET_FB_FRIENDS);
            }

            // Getting last opened tab in my freinds list
            lastTabis = Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB");

            // Listview item click listener
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Toggles a row's selection, with at most three players selected at once. It keeps
                // checkArrayList, chllengerhasList, userCheckCount and the item's isSelected in
                // step.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.chkboxFriendListItem);

                // user_id is turned into text so it can serve as the selection key.
                String strUserId = String.valueOf(friendListAdapter.list.get(position).user_id);
                String strfbId = friendListAdapter.list.get(position).fbid;

                // A friend is identified by user id, else by "fb" + FB id, else by email
                boolean hasNoUserId = strUserId.isEmpty() || strUserId.equalsIgnoreCase("0");
                boolean hasNoFbId = strfbId == null || strfbId.isEmpty() || strfbId.equalsIgnoreCase("0");
                // Example: user_id 57 gives key "57"; user_id 0 with fbid "123" gives "fb123";
                // user_id 0 with no fbid falls back to the email. The same key is used for both
                // adding and removing.
                String strKey = !hasNoUserId ? strUserId
                        : (hasNoFbId ? friendListAdapter.list.get(position).email : "fb" + strfbId);

                // If selected friends are less than 3 limit
                if (checkArrayList.size() < 3) {
                    // If the friend is not selected
                    if (!checkBox.isChecked()) {
                        // A flag other than "0" means the friend already has five pending challenges
                        if (friendListAdapter.list.get(position).flag.equalsIgnoreCase("0")) {
                            // Only this branch checks the box and records the player; the other
                            // branch leaves the box unchecked and explains why in a dialog.
                            checkBox.setChecked(true);
                            friendListAdapter.list.get(position).isSelected = checkBox.isChecked();

                            checkArrayList.add(strKey);

                            // isFrom is kept so the start-game reply can count the chosen players
                            // by source.
                            chllengerhasList.put(strKey,
                                    new CompleteGameChallengers(friendListAdapter.list.get(position).user_id,
                                            friendListAdapter.list.get(position).nickname, strGameId,
                                            friendListAdapter.list.get(position).image, friendListAdapter.list.get(position).isFrom));

                            userCheckCount = userCheckCount + 1;
                        } else {
                            checkBox.setChecked(false);
                            friendListAdapter.list.get(position).isSelected = false;
                            setDialogAlreadyChallenged(friendListAdapter.list.get(position).nickname + " already has five pending challenges");
                        }
                    } else {
                        // Already checked: unchecking removes the same key from both collections
                        // and lowers the count.
                        checkBox.setChecked(false);
                        friendListAdapter.list.get(position).isSelected = checkBox.isChecked();
                        chllengerhasList.remove(strKey);
                        checkArrayList.remove(strKey);
                        userCheckCount = userCheckCount - 1;
                    }
                } else {
                    // At three selections, only unchecking is allowed. A tap on an unchecked row
                    // keeps it unchecked and shows a toast instead.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        friendListAdapter.list.get(position).isSelected = checkBox.isChecked();
                        chllengerhasList.remove(strKey);
                        checkArrayList.remove(strKey);
                        userCheckCount = userCheckCount - 1;
                    } else {
                        checkBox.setChecked(false);
                        friendListAdapter.list.get(position).isSelected = checkBox.isChecked();
                        Toast.makeText(FriendListActivity.this, "You have already chosen 3 friends", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Pagination to Everyone List
            scrollListener = new EndlessScrollListener(8, 0) {
                // Requests the next page as the list scrolls, but only on the Everyone tab, since
                // the Friends lists come back whole. Each reply advances the offset used here.
                @Override
                public boolean onLoadMore(int page, int totalItemsCount) {
                    if (!isOnTabFriends) {
                        // With an empty field the sorted list pages on; otherwise the search pages
                        // on in the current sort order from searchListOffset.
                        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                            if (isOnTabAlphabetical) {
                                callFriendsApi(GET_EVERYONE, alphabeticalListOffset, searchText, Order.ALPHABETICAL);
                            } else if (isOnTabRecentlyPlayed) {
                                callFriendsApi(GET_EVERYONE, recentlyPlayedListOffset, searchText, Order.RECENTLY_PLAYED);
                            }
                        } else {
                            // Set again here so the request uses the search page size and the
                            // reply goes to searchList.
                            isSearching = true;
                            callFriendsApi(GET_EVERYONE, searchListOffset, edtSearch.getText().toString(), isOnTabAlphabetical ? Order.ALPHABETICAL : Order.RECENTLY_PLAYED);
                        }
                    }

                    return true;
                }
            };

            listView.setOnScrollListener(scrollListener);
            // IS_OPTION opens straight onto the Facebook list with the contacts button shown. It
            // skips restoring the saved tab and the first-click prompt.
            isFromOption = getIntent().getBooleanExtra("IS_OPTION", false);
            if (isFromOption) {
                btnFindfrndsinFb.setVisibility(View.GONE);
                btnFindfrndsinContacts.setVisibility(View.VISIBLE);
                txtStaticText.setVisibility(View.GONE);
                sendReq.setVisibility(View.VISIBLE);
                edtSearch.setVisibility(View.VISIBLE);
                showFacebookFriendsList();
            } else {
                // Without IS_OPTION, IS_FRIEND_TAB_OPEN decides what shows. If a list was opened
                // before, the search field and send button appear; if never, the static text and
                // both find buttons appear.
                edtSearch.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.VISIBLE : View.GONE);
                listView.setVisibility(View.GONE);
                txtNoFrnd.setVisibility(View.GONE);

                sendReq.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.VISIBLE : View.GONE);
                txtStaticText.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.GONE : View.VISIBLE);

                /*  Restoring the friends tab that was open last time    */
                if (!Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false)) {
                    btnFindfrndsinContacts.setVisibility(View.VISIBLE);
                    btnFindfrndsinFb.setVisibility(View.VISIBLE);
                } else {
                    // CURRENT_FRIEND_TAB 1 means the Facebook list was open, so only the button
                    // that switches to contacts shows; 2 means the reverse.
                    btnFindfrndsinContacts.setVisibility(Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 1 ? View.VISIBLE : View.GONE);
                    btnFindfrndsinFb.setVisibility(Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 2 ? View.VISIBLE : View.GONE);
                }

                txtFriends.setTextColor(getResources().getColor(R.color.white));
                txtFriends.setBackgroundResource(R.drawable.tab_left);
                txtEveryone.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtEveryone.setBackgroundResource(R.drawable.tab_right_border);

                // Unless contacts were the last list, the Facebook button is clicked on the user's
                // behalf; isFromFirstClick is set first so that click ends by checking the
                // contacts permission. When contacts were last, the permission check runs
                // directly.
                if (!wasShowingContactsList()) {
                    isFromFirstClick = true;
                    btnFindfrndsinFb.performClick();
                } else {
                    checkPermissionForContacts();
                }
            }

            // Shows whichever friends list was open last. Its data is fetched asynchronously and
            // often has not arrived yet, so this can show the no-friends text until
            // onResponseSuccess refreshes it.
            setContactList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches contacts at once when no runtime prompt is needed (below Android 6, READ_CONTACTS
     * not declared, or already granted). Otherwise the explanation dialog is shown on the first
     * run or under the condition below; when neither holds, nothing is fetched.
     */
    private void checkPermissionForContacts() {
        if (isExplicitContactsPermissionRequired(FriendListActivity.this)) {
            // If app is opening first time, show dialog for permission
            if (Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FIRST_TIME_APP_OPEN", true)) {
                showDialogForContactPermission();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                // If a rationale should be shown, show the dialog again
                showDialogForContactPermission();
            }
        } else {
            // Code 3 is GET_CONTACTS, which callApi sends without a progress dialog.
            callApi(GET_CONTACTS);
        }
    }

    /**
     * Builds a non-cancelable explanation dialog. Accepting clears IS_FIRST_TIME_APP_OPEN and asks
     * for READ_CONTACTS, whose result arrives in onRequestPermissionsResult. "Not now" only
     * dismisses, so the flag stays set and the dialog returns on the next check.
     */
    private void showDialogForContactPermission() {
        Dialog dialog = new Dialog(FriendListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contacts_permission);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        TextView tvLetsDoThis = (TextView) dialog.findViewById(R.id.tvLetsDoThis);
        tvLetsDoThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Utils.setSharedPreBoolean(FriendListActivity.this, "IS_FIRST_TIME_APP_OPEN", false);
                if (isExplicitContactsPermissionRequired(FriendListActivity.this)) {
                    // Repeating the version and grant test keeps this framework call to Android 6
                    // or later and to the case where READ_CONTACTS is still missing.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                }
            }
        });

        TextView tvNotNow = (TextView) dialog.findViewById(R.id.tvNotNow);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * True only on Android 6 or later, when the manifest requests READ_CONTACTS and it is not yet
     * granted; below Android 6 the permission is granted at install.
     */
    public static boolean isExplicitContactsPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                hasPermissionInManifest(context, "android.permission.READ_CONTACTS") &&
                (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS")
                        != PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        // Scans the package's requested permissions, comparing names case-insensitively; no
        // requested permissions, or a failed package lookup, gives false.
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equalsIgnoreCase(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    //gameAlreadyChallengedPopup
    private void setDialogAlreadyChallenged(String str) {
        // Dismisses any earlier instance before building a new one, so only one such dialog shows;
        // it closes only through its OK button.
        try {
            if (dialogAlreadyChallenged != null) {
                dialogAlreadyChallenged.dismiss();
            }
            dialogAlreadyChallenged = new Dialog(FriendListActivity.this);
            dialogAlreadyChallenged.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAlreadyChallenged.setContentView(R.layout.dialog_chall_frnd);
            Utils.applyFontFace(FriendListActivity.this, dialogAlreadyChallenged.findViewById(android.R.id.content).getRootView());
            dialogAlreadyChallenged.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogAlreadyChallenged.setCancelable(false);
            TextView textViewName = (TextView) dialogAlreadyChallenged.findViewById(R.id.textViewName);
            textViewName.setText(str);
            TextView tvOk = (TextView) dialogAlreadyChallenged.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAlreadyChallenged.dismiss();
                }
            });
            dialogAlreadyChallenged.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialogSelectFrnd() {
        // Shown when Send is pressed with nothing selected. It is cancelable, so back or an
        // outside tap also closes it.
        try {
            dialogSelectFrnd = new Dialog(FriendListActivity.this);
            dialogSelectFrnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelectFrnd.setContentView(R.layout.dialog_select_frnd);
            Utils.applyFontFace(FriendListActivity.this, dialogSelectFrnd.findViewById(android.R.id.content).getRootView());
            dialogSelectFrnd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogSelectFrnd.setCancelable(true);
            TextView tvOk = (TextView) dialogSelectFrnd.findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelectFrnd.dismiss();
                }
            });
            dialogSelectFrnd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the READ_CONTACTS request is handled. An empty grantResults, as when the request is
        // interrupted, or a denial fetches nothing.
        switch (requestCode) {
            case REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callApi(GET_CONTACTS);
                }
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            Log.d("textChanged", s.toString());
            if (friendListAdapter != null) {
                // Any change drops a pending search, whichever tab is showing.
                if (searchDelay != null) {
                    searchDelay.cancel();
                }
                if (isOnTabFriends) {
                    friendListAdapter.filter(s.toString().trim(), listView, txtNoFrnd);
                } else {
                    // On the Everyone tab the search is done by the friends API
                    searchText = s.toString();
                    // A new text starts its search from the first page.
                    searchListOffset = 0;
                    if (searchText.isEmpty()) {
                        isSearching = false;
                        if (isOnTabAlphabetical) {
                            showEveryoneAlphabeticalList();
                        } else {
                            showEveryoneRecentlyPlayedList();
                        }
                    } else {
                        isSearching = true;
                        searchList.clear();     // Clear data in search list to store searched data

                        // Starting task to search for API calling
                        callSearchWithDelay();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void callSearchWithDelay() {
        // Interval equals the total time, so the timer only fires onFinish, once, after 700 ms.
        // searchText is read at that moment, so typing "a", "ab" and "abc" less than 700 ms apart
        // sends one request, for "abc".
        searchDelay = new CountDownTimer(SEARCH_DELAY_MS, SEARCH_DELAY_MS) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isOnTabAlphabetical) {
                    callFriendsApi(GET_EVERYONE, searchListOffset, searchText, Order.ALPHABETICAL);
                } else if (isOnTabRecentlyPlayed) {
                    callFriendsApi(GET_EVERYONE, searchListOffset, searchText, Order.RECENTLY_PLAYED);
                }
            }
        }.start();
    }

    public void btnSendReq() {
        // Only starts a game when selections exist. The chosen players are packed into
        // chllengerList when the start-game reply arrives, not here.
        if (!Utils.isNetworkAvailable(FriendListActivity.this))
            Toast.makeText(FriendListActivity.this, getResources().getString(R.string.checkInternet), Toast.LENGTH_LONG).show();
        else {
            chllengerList = new ArrayList<CompleteGameChallengers>();
            if (checkArrayList.size() > 0) {
                // Code 2 asks callApi to start a game.
                callApi(2);
            } else {
                setDialogSelectFrnd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click is handled.
        Utils.hideKeyBoard(FriendListActivity.this, v);
        switch (v.getId()) {
            case R.id.txtFriends:
                // Switches to the Friends tab and hides the sort bar. It restores the view state
                // that initialization builds from the saved preferences, then reshows the last
                // friends list.
                onEveryoneClick(false);
                edtSearch.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.VISIBLE : View.GONE);
                llShortingRecentPlayView.setVisibility(View.GONE);
                llSortView.setVisibility(View.GONE);

                listView.setVisibility(View.GONE);
                txtNoFrnd.setVisibility(View.GONE);
                sendReq.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.VISIBLE : View.GONE);
                txtStaticText.setVisibility(Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false) ? View.GONE : View.VISIBLE);
                // Showing current open tab before the app was killed
                if (!Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false)) {
                    btnFindfrndsinContacts.setVisibility(View.VISIBLE);
                    btnFindfrndsinFb.setVisibility(View.VISIBLE);
                } else {
                    btnFindfrndsinContacts.setVisibility(Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 1 ? View.VISIBLE : View.GONE);
                    btnFindfrndsinFb.setVisibility(Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 2 ? View.VISIBLE : View.GONE);
                }
                txtFriends.setTextColor(getResources().getColor(R.color.white));
                txtFriends.setBackgroundResource(R.drawable.tab_left);
                txtEveryone.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtEveryone.setBackgroundResource(R.drawable.tab_right_border);

                // Clearing the text runs afterTextChanged, which now sees the Friends tab, so it
                // filters locally with empty text instead of sending a search.
                edtSearch.setText("");
                searchText = "";

                if (wasShowingContactsList()) {
                    showContactsList();
                } else if (wasShowingFacebookFriendsList()) {
                    showFacebookFriendsList();
                }
                break;
            case R.id.btnFindfrndsinFb:

                // Opens the Facebook list with CURRENT_FRIEND_TAB 1, leaving only the contacts
                // button visible, so the visible button switches to the other list.
                Utils.setSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", true);
                Utils.setSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB", 1);

                edtSearch.setVisibility(View.VISIBLE);
                sendReq.setVisibility(View.VISIBLE);
                txtStaticText.setVisibility(View.GONE);
                btnFindfrndsinContacts.setVisibility(View.VISIBLE);
                btnFindfrndsinFb.setVisibility(View.GONE);
                // Players already matched are shown at once. Otherwise the no-friends text shows
                // and, without a current access token, a fresh Facebook login starts; its result
                // reaches fbLogin through onActivityResult.
                if (facebookFriednList != null && facebookFriednList.size() > 0) {
                    if (isFromFirstClick) {
                        checkPermissionForContacts();
                        isFromFirstClick = false;
                    }
                    txtNoFrnd.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, facebookFriednList, checkArrayList, 1);
                    listView.setAdapter(friendListAdapter);
                } else {
                    txtNoFrnd.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().equals("null")) {
                        if (isFromFirstClick) {
                            checkPermissionForContacts();
                            isFromFirstClick = false;
                        }
                    } else {
                        // Logging out first drops any earlier session before asking for
                        // user_friends, public_profile and email.
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance()
                                .logInWithReadPermissions(
                                        FriendListActivity.this,
                                        Arrays.asList("user_friends", "public_profile", "email"));
                    }
                }
                break;
            case R.id.btnFindfrndsinContacts:
                // Opens the contacts list with CURRENT_FRIEND_TAB 2, leaving only the Facebook
                // button visible.
                Utils.setSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", true);
                Utils.setSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB", 2);
                edtSearch.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                sendReq.setVisibility(View.VISIBLE);
                txtStaticText.setVisibility(View.GONE);
                btnFindfrndsinFb.setVisibility(View.VISIBLE);
                btnFindfrndsinContacts.setVisibility(View.GONE);
                showContactsList();
                break;
            case R.id.ivLeft:
                finish();
                break;
            case R.id.ivRight:
                // Code 4 sends the invite call, whose InviteResponse reply updates the total
                // points. 500 ms later the system share chooser opens with the invite text.
                callApi(4);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "check out this awesome game Calbenia\nhttps://play.google.com/store/apps/details?id=com.calbenia&hl=en");
                        sendIntent.setType("text/plain");
                        // Request code 100 comes back through onActivityResult, which passes it on
                        // to the Facebook callback manager.
                        startActivityForResult(Intent.createChooser(sendIntent, getResources().getString(R.string.inviteFrnds)), 100);
                    }
                }, 500);
                break;
            case R.id.btnSendReq:
                btnSendReq();
                break;
            case R.id.tvTotalPoints:
                startActivity(new Intent(this, LotteryInformationActivity.class));
                break;
            case R.id.txtEveryone:

                // The field is cleared before onEveryoneClick switches tabs, so afterTextChanged
                // still sees the previous tab; coming from Friends, it filters locally rather than
                // firing a search.
                edtSearch.setText("");
                searchText = "";

                onEveryoneClick(true);

                txtEveryone.setTextColor(getResources().getColor(R.color.white));
                txtEveryone.setBackgroundResource(R.drawable.tab_right);
                txtFriends.setTextColor(getResources().getColor(R.color.txt_clr_LeftRight));
                txtFriends.setBackgroundResource(R.drawable.tab_left_border);

                // Hiding Find Friends buttons
                btnFindfrndsinContacts.setVisibility(View.GONE);
                btnFindfrndsinFb.setVisibility(View.GONE);

                edtSearch.setVisibility(View.VISIBLE);
                sendReq.setVisibility(View.VISIBLE);
                txtStaticText.setVisibility(View.GONE);
                // Reapplies the last sort choice, which also rewrites IS_RECENT_TAB_OPEN, so the
                // checks below follow it.
                isAlphabeticClick(isAlphaNumberic);

                if (wasShowingAlphabeticList()) {
                    showEveryoneAlphabeticalList();
                } else if (wasShowingRecentlyPlayedList()) {
                    showEveryoneRecentlyPlayedList();
                }

                // The first page of the current order is fetched only while that list is empty.
                // Its offset is then 0, so the progress dialog shows.
                if (isOnTabAlphabetical) {
                    if (everyoneAlphabeticalList.isEmpty()) {
                        callFriendsApi(GET_EVERYONE, alphabeticalListOffset, searchText, Order.ALPHABETICAL);
                    }
                } else if (everyoneRecentlyPlayedList.isEmpty()) {
                    callFriendsApi(GET_EVERYONE, recentlyPlayedListOffset, searchText, Order.RECENTLY_PLAYED);
                }
                break;

            case R.id.btnAlphaBetical:
                isAlphabeticClick(true);
                // With an active search, the sort buttons restart it from offset 0 in the new
                // order with a fresh searchList; otherwise they show the cached sorted list.
                if (isSearching && !searchText.isEmpty()) {
                    if (searchDelay != null) {
                        searchDelay.cancel();
                    }
                    searchListOffset = 0;
                    searchList = new ArrayList<>();
                    listView.setOnScrollListener(scrollListener);
                    callFriendsApi(GET_EVERYONE, searchListOffset, searchText, Order.ALPHABETICAL);
                } else {
                    showEveryoneAlphabeticalList();
                }
                break;

            case R.id.btnRecentlyPlayed:
                isAlphabeticClick(false);
                if (isSearching && !searchText.isEmpty()) {
                    if (searchDelay != null) {
                        searchDelay.cancel();
                    }
                    searchListOffset = 0;
                    searchList = new ArrayList<>();
                    listView.setOnScrollListener(scrollListener);
                    callFriendsApi(GET_EVERYONE, searchListOffset, searchText, Order.RECENTLY_PLAYED);
                } else {
                    // The recently played list is fetched on first use; later clicks show the
                    // cached pages.
                    if (everyoneRecentlyPlayedList == null || everyoneRecentlyPlayedList.isEmpty()) {
                        callFriendsApi(GET_EVERYONE, recentlyPlayedListOffset, searchText, Order.RECENTLY_PLAYED);
                    } else {
                        showEveryoneRecentlyPlayedList();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void getAllPlayers(int apiType) {
        // Player lookups send offset 0, no search text and an empty order code.
        callFriendsApi(apiType, 0, "", Order.DEFAULT);
    }

    /*
        Calls the backend: 2 starts a game, 3 gets the contacts, 4 sends an invite
    */
    private void callApi(int i) {
        // No network shows a toast and sends nothing. Every call except the contacts fetch shows
        // the progress dialog, which onResponseSuccess or onResponseFailure dismisses.
        if (Utils.isNetworkAvailable(FriendListActivity.this)) {
            if (i != 3) {
                Utils.showCustomDailog(FriendListActivity.this);
            }
            if (i == 2) {
                // calling startgame api for creating new game
                GameApiCall.startGame(FriendListActivity.this, this, strUser_Id);
            } else if (i == 3) {
                // calling api for getting list of user's contacts
                ChallengersApiCall.getContacts(FriendListActivity.this, this);
            } else if (i == 4) {
                // calling api for inviting friends
                ChallengersApiCall.inviteFriend(FriendListActivity.this, this, strUser_Id, "invite");
            }
        } else {
            Utils.showToastMessage(FriendListActivity.this, getResources().getString(R.string.checkInternet), false);
        }
    }

    private void callFriendsApi(int apiType, int offset, String searchText, Order order) {
        // Sends one page request and records its type and offset for empty-reply handling.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToastMessage(this, getResources().getString(R.string.checkInternet), false);
            return;
        }

        // Only a first page shows the progress dialog, so later pages load quietly while
        // scrolling; a finishing activity skips it.
        if (offset <= 0 && !isFinishing()) {
            Utils.showCustomDailog(this);
        }

        lastApiCallType = apiType;
        lastApiCallOffset = offset;

        Log.d("friendsApi", "call to friends api\ntype : " + apiType + "\nlimit : " + (isSearching ? SEARCH_LIST_RESPONSE_LIMIT :
                FRIENDS_LIST_RESPONSE_LIMIT) + "\noffset : " + offset + "\nsearch_text : " + searchText + "\norder : " + order.getOrder());
        // The friends list goes with every request type, and the page size follows isSearching at
        // the moment of the call.
        FriendsApiRequest request = new FriendsApiRequest(friends, strUser_Id, apiType, isSearching ? SEARCH_LIST_RESPONSE_LIMIT : FRIENDS_LIST_RESPONSE_LIMIT, offset,
                searchText, order.getOrder());
        ChallengersApiCall.getFriendsList(this, this, request);
    }

    @Override
    public void onResponseSuccess(Object bean, String message, int status, int httpCode) {
        // A null bean dismisses the dialog and shows an error toast.
        if (bean == null) {
            Utils.dismissCustomDailog();
            Utils.showToastMessage(this, "Oops! Technical Error", false);
            return;
        }

        // The reply is reduced to one data object: the result of a ResponseModel, or the first
        // element of a ResponseModelWithResultArray. Its type picks the branch below, while the
        // array branches read the full array back from bean.
        Object data = null;
        boolean isNullResponse = false;
        boolean isResponseInArray = false;

        if (bean instanceof ResponseModel) {
            ResponseModel obj = (ResponseModel) bean;
            data = obj.result;
        } else if (bean instanceof ResponseModelWithResultArray) {
            ResponseModelWithResultArray obj = (ResponseModelWithResultArray) bean;
            // An empty array marks the reply as empty rather than failed.
            if (obj.result.isEmpty()) {
                isNullResponse = true;
            } else {
                data = obj.result.get(0);
                isResponseInArray = true;
            }
        }

        if (data == null) {
            Utils.dismissCustomDailog();
            // message tells the requests apart: "contacts found!!" is the contacts fetch, "FB
            // Friend's list!" and "Contact Friend's list!" are player lookups, and anything else
            // is an Everyone or search page.
            if (message.equals("contacts found!!")) {
                // A "contacts found!!" reply with no data shows a toast instead of a list.
                Utils.showToastMessage(this, "No Contacts Found", false);
            } else if (isNullResponse && (lastApiCallOffset == 0 && lastApiCallType == GET_EVERYONE)) {
                // An empty first Everyone page (lastApiCallOffset 0) shows the no-friends text; an
                // empty later page leaves the list as it is.
                txtNoFrnd.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            return;
        }

        if (data instanceof InviteResponse) {
            Utils.dismissCustomDailog();
            // total_point arrives as text and is parsed into the stored total.
            UserCredentialsManager.getInstance().setTotalPoints(Integer.parseInt(((InviteResponse) data).total_point));
        } else if (data instanceof FriendListResult && isResponseInArray) {
            // Contacts chain: this reply fills contectList and puts its emails into friends. Then
            // getAllPlayers(GET_CONTACTS) asks which of them are players, and the "Contact
            // Friend's list!" reply marks those.
            if ("contacts found!!".equalsIgnoreCase(message)) {
                contactsMap = ((ResponseModelWithResultArray) bean).result;
                ArrayList<String> con = new ArrayList<String>();
                // Contacts are copied into contectList on the first fetch only. Until the player
                // lookup renames them, each shows its nickname and is searched by email.
                if (contectList != null && !contectList.isEmpty()) {
                    /*  Process already done    */
                } else {
                    contectList = new ArrayList<>();
                    for (FriendListResult result : contactsMap) {
                        result.titledisplay = result.nickname;
                        result.searchText = result.email;
                        contectList.add(result);
                        con.add(result.email);
                    }
                }
                friends = con;
                getAllPlayers(GET_CONTACTS);
            } else if ("FB Friend's list!".equalsIgnoreCase(message)) {
                // The reply is appended, then every entry is marked a player, named by nickname
                // and sorted case-insensitively by that name.
                facebookFriednList.addAll(((ResponseModelWithResultArray) bean).result);
                for (FriendListResult result : facebookFriednList) {
                    result.searchText = result.nickname;
                    result.titledisplay = result.nickname;
                    result.isAppUser = true;
                }
                // Sorting the facebook friend list
                Collections.sort(facebookFriednList, new Comparator<FriendListResult>() {
                    @Override
                    public int compare(FriendListResult listResult, FriendListResult t1) {
                        return listResult.titledisplay.compareToIgnoreCase(t1.titledisplay);
                    }
                });
                // The new list is shown only when the Facebook list is the open one.
                if (wasShowingFacebookFriendsList()) {
                    showFacebookFriendsList();
                }
                if (friendListAdapter != null) {
                    friendListAdapter.setNotifyOnChange(true);
                    friendListAdapter.notifyDataSetChanged();
                }
            } else if ("Contact Friend's list!".equalsIgnoreCase(message)) {
                // Each returned player is matched to contacts by case-insensitive email. Matched
                // contacts become players and switch display and search text to name; unmatched
                // ones keep nickname and email.
                List<FriendListResult> obj = ((ResponseModelWithResultArray) bean).result;
                for (FriendListResult objItem : obj) {
                    for (FriendListResult fbFrdlistItem : contectList) {
                        if (objItem.email.equalsIgnoreCase(fbFrdlistItem.email)) {
                            fbFrdlistItem.isAppUser = true;
                            fbFrdlistItem.titledisplay = fbFrdlistItem.name;
                            fbFrdlistItem.searchText = fbFrdlistItem.name;
                        }
                    }
                }
                if (contectList != null && !contectList.isEmpty()) {
                    MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Searching-For-ContactFriends", "Success", "User is finding friends from contact to play.");
                }

                // Sorting compares titledisplay, so every contact needs one; the copy loop above
                // sets it on the first fetch.
                Collections.sort(contectList, new Comparator<FriendListResult>() {
                    @Override
                    public int compare(FriendListResult listResult, FriendListResult t1) {
                        return listResult.titledisplay.compareToIgnoreCase(t1.titledisplay);
                    }
                });
                // The search field is cleared before the refreshed contacts adapter replaces the
                // old one.
                if (wasShowingContactsList()) {
                    edtSearch.setText("");
                    showContactsList();
                }
                Utils.dismissCustomDailog();
            } else {
                // Any other message is an Everyone or search page. objFBListMap is rebuilt from
                // this page for the Graph matching in fbLogin.
                objEveryArray = new ArrayList<FriendListResult>();


                objFBListMap = new HashMap<String, FriendListResult>();
                objEveryArray.addAll(((ResponseModelWithResultArray) bean).result);
                for (FriendListResult result : objEveryArray) {
                    result.searchText = "";
                    result.titledisplay = result.nickname;
                    if (result.fbid != null && !result.fbid.isEmpty())
                        objFBListMap.put(result.fbid, result);
                }
                if (!(objEveryArray != null && !objEveryArray.isEmpty())) {
                    txtNoFrnd.setVisibility(View.VISIBLE);
                    txt.setVisibility(View.GONE);
                } else {
                    // Search pages go to searchList, and sorted pages go to the list of the
                    // current order. Only a first page (offset 0) creates a new adapter; later
                    // pages are appended to the list that adapter already holds. Example: offset 0
                    // shows the alphabetical list and moves to 10; the next scroll requests 10,
                    // appends, and moves to 20.
                    if (isSearching) {
                        searchList.addAll(objEveryArray);
                        if (searchListOffset <= 0) {
                            showSearchedPlayersList();
                        }
                        searchListOffset = searchListOffset + SEARCH_LIST_RESPONSE_LIMIT;
                    } else {
                        if (isOnTabAlphabetical) {
                            everyoneAlphabeticalList.addAll(objEveryArray);
                            if (alphabeticalListOffset <= 0) {
                                showEveryoneAlphabeticalList();
                            }
                            alphabeticalListOffset = alphabeticalListOffset + FRIENDS_LIST_RESPONSE_LIMIT;
                        } else if (isOnTabRecentlyPlayed) {
                            everyoneRecentlyPlayedList.addAll(objEveryArray);
                            if (recentlyPlayedListOffset <= 0) {
                                showEveryoneRecentlyPlayedList();
                            }
                            recentlyPlayedListOffset = recentlyPlayedListOffset + FRIENDS_LIST_RESPONSE_LIMIT;
                        }

                        if (friendListAdapter != null) {
                            friendListAdapter.setNotifyOnChange(true);
                            friendListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            Utils.dismissCustomDailog();
        } else if (data instanceof StartGameResult) {
            // The start-game reply carries the game id. The selected challengers are copied into
            // chllengerList and counted by isFrom (1 Facebook, 2 contacts, 0 neither) for the
            // tracking calls below.
            strGameId = ((StartGameResult) data).getGame_id();
            chllengerList = new ArrayList<>();
            if (chllengerhasList != null && chllengerhasList.size() > 0) {
                int fbFriendCount = 0;
                int contactFriendsCount = 0;
                int noneCount = 0;
                for (Map.Entry<String, CompleteGameChallengers> entry : chllengerhasList.entrySet()) {
                    if (entry.getValue().isFrom == 1) {
                        fbFriendCount++;
                    }
                    if (entry.getValue().isFrom == 2) {
                        contactFriendsCount++;
                    }
                    if (entry.getValue().isFrom == 0) {
                        noneCount++;
                    }
                    chllengerList.add(entry.getValue());
                }

                if (fbFriendCount > 0)
                    MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Selected-Friends-Count", "success", "User selected " + fbFriendCount + " Friends from Facebook to play");
                if (contactFriendsCount > 0)
                    MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Selected-Friends-Count", "success", "User selected " + contactFriendsCount + " Friends from Contacts to play");
                if (noneCount > 0)
                    MyApp.trackFireBaseAnalyticsEvent(this, "calbenia_event", "Selected-Friends-Count", "success", "User selected " + noneCount + " Friends from None to play");


                // A fresh map means the next game starts with no challengers.
                chllengerhasList = new HashMap<>();
            }
            Utils.setSharedPreint(this, "Game_Id", strGameId);
            // The selected keys are saved in List.toString form, such as "[57, fb123]", before the
            // selection is cleared.
            Utils.setSharedPreString(this, "challenged_frnds", checkArrayList.toString());
            checkArrayList.clear();
            userCheckCount = 0;
            if (friendListAdapter != null) {
                friendListAdapter.notifyDataSetChanged();
            }
            CongratsActivity.flagWinLostResult = 0;
            // Opens the game screen with the challenger list as an extra.
            startActivity(new Intent(this, FbGameActivity.class).putExtra("IS_FROM_FRIEND_LIST", true).putExtra("CHALLENGER_LIST", chllengerList));
            overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
        }
    }

    @Override
    public void onResponseFailure(String message, int status) {
        // A failed call only dismisses the progress dialog; offsets and lists stay as they were.
        Utils.dismissCustomDailog();
    }

    private void setContactList() {
        // Shows the Facebook list when opened with IS_OPTION, otherwise whichever friends list was
        // last open. With neither saved, nothing is shown.
        if (isFromOption) {
            showFacebookFriendsList();
        } else {
            if (wasShowingContactsList()) {
                edtSearch.setText("");
                showContactsList();
            } else if (wasShowingFacebookFriendsList()) {
                showFacebookFriendsList();
            }
        }
    }

    private void showFacebookFriendsList() {
        // Each show method wraps the list field itself in a new adapter that also gets
        // checkArrayList. The last argument is 1 for Facebook, 2 for contacts, and 0 for Everyone
        // and search lists.
        if (facebookFriednList == null || facebookFriednList.isEmpty()) {
            txtNoFrnd.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            txtNoFrnd.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, facebookFriednList, checkArrayList, 1);
            listView.setAdapter(friendListAdapter);
        }
    }

    private void showContactsList() {
        // Same pattern as the Facebook list, over contectList with source 2.
        if (contectList == null || contectList.isEmpty()) {
            txtNoFrnd.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            txtNoFrnd.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, contectList, checkArrayList, 2);
            listView.setAdapter(friendListAdapter);
        }
    }

    private void showEveryoneAlphabeticalList() {
        // Shows the alphabetical pages loaded so far; an empty list shows the no-friends text
        // instead.
        if (everyoneAlphabeticalList != null && !everyoneAlphabeticalList.isEmpty()) {
            txtNoFrnd.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, everyoneAlphabeticalList, checkArrayList, 0);
            friendListAdapter.setNotifyOnChange(true);
            listView.setAdapter(friendListAdapter);
        } else {
            txtNoFrnd.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showEveryoneRecentlyPlayedList() {
        // Shows the recently played pages loaded so far; an empty list shows the no-friends text
        // instead.
        if (everyoneRecentlyPlayedList != null && !everyoneRecentlyPlayedList.isEmpty()) {
            txtNoFrnd.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, everyoneRecentlyPlayedList, checkArrayList, 0);
            listView.setAdapter(friendListAdapter);
        } else {
            txtNoFrnd.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showSearchedPlayersList() {
        // Called for the first search page only; later pages are appended to searchList in place.
        if (searchList != null && !searchList.isEmpty()) {
            txtNoFrnd.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            friendListAdapter = new FriendListAdapter(FriendListActivity.this, R.layout.custom_frnd_list, searchList, checkArrayList, 0);
            listView.setAdapter(friendListAdapter);
        } else {
            txtNoFrnd.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private boolean wasShowingContactsList() {
        // True only when a friends list was opened before and CURRENT_FRIEND_TAB is 2; both values
        // are read from SharedPreferences on each call.
        return Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false)
                && (Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 2);
    }

    private boolean wasShowingFacebookFriendsList() {
        return Utils.getSharedPreBoolean(FriendListActivity.this, "IS_FRIEND_TAB_OPEN", false)
                && (Utils.getSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB") == 1);
    }

    private boolean wasShowingAlphabeticList() {
        // IS_EVERYONE_TAB_OPEN with IS_RECENT_TAB_OPEN false means alphabetical; with it true,
        // recently played.
        return Utils.getSharedPreBoolean(FriendListActivity.this, "IS_EVERYONE_TAB_OPEN", false)
                && !Utils.getSharedPreBoolean(FriendListActivity.this, "IS_RECENT_TAB_OPEN", false);
    }

    private boolean wasShowingRecentlyPlayedList() {
        return Utils.getSharedPreBoolean(FriendListActivity.this, "IS_EVERYONE_TAB_OPEN", false)
                && Utils.getSharedPreBoolean(FriendListActivity.this, "IS_RECENT_TAB_OPEN", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the friends tab saved at start, so choices made in IS_OPTION mode don't change
        // what the normal screen reopens.
        if (isFromOption) {
            Utils.setSharedPreint(FriendListActivity.this, "CURRENT_FRIEND_TAB", lastTabis);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands login results to the Facebook CallbackManager so the callback registered in
        // fbLogin runs.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes the activity.
        finish();
    }

    // This method used for facebook login
    private void fbLogin() {
        // Registers the login callback. On success, the Graph "/me/friends" data array is cached
        // under FRIENDS_LIST and matched by Facebook id against objFBListMap. Success, cancel and
        // error all end the first-click step by checking the contacts permission.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = new GraphRequest(
                                loginResult.getAccessToken(),
                                "/me/friends",
                                null,
                                HttpMethod.GET,
                                new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(
                                            GraphResponse object) {
                                        try {
                                            // Cached before parsing so a later start of this
                                            // screen can read it in initialization.
                                            Utils.setSharedPreString(FriendListActivity.this, "FRIENDS_LIST", String.valueOf(object.getJSONObject().getJSONArray("data")));

                                            fblistData = new ArrayList<FriendListResult>();
                                            if (Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST") != null && !Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST").isEmpty()) {
                                                fblistData = new Gson().fromJson(Utils.getSharedPreString(FriendListActivity.this, "FRIENDS_LIST"), new TypeToken<ArrayList<FriendListResult>>() {
                                                }.getType());

                                                // Matching needs objFBListMap, which only the
                                                // catch-all page branch of onResponseSuccess fills.
                                                // Before such a page arrives, the friends are cached
                                                // but none are added.
                                                if (fblistData != null && objFBListMap != null) {
                                                    // Creating facebookFriendLists from above whole list
                                                    for (FriendListResult result : fblistData) {
                                                        // A matched player takes the Facebook name as
                                                        // display and search text and is appended to
                                                        // facebookFriednList.
                                                        if (objFBListMap.containsKey(result.fbid)) {
                                                            objFBListMap.get(result.fbid).isAppUser = true;
                                                            objFBListMap.get(result.fbid).name = result.name;
                                                            objFBListMap.get(result.fbid).titledisplay = objFBListMap.get(result.fbid).name;
                                                            objFBListMap.get(result.fbid).searchText = result.name;
                                                            facebookFriednList.add(objFBListMap.get(result.fbid));
                                                        }
                                                    }
                                                    showFacebookFriendsList();
                                                }

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                        // The Graph call runs asynchronously, so the contacts check below runs
                        // without waiting for it.
                        request.executeAsync();

                        if (isFromFirstClick) {
                            checkPermissionForContacts();
                            isFromFirstClick = false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel logs out so the next attempt starts fresh.
                        LoginManager.getInstance().logOut();
                        Toast.makeText(FriendListActivity.this, "Logging in canceled", Toast.LENGTH_SHORT).show();
                        if (isFromFirstClick) {
                            checkPermissionForContacts();
                            isFromFirstClick = false;
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        Toast.makeText(FriendListActivity.this, "Error occurred while logging in", Toast.LENGTH_SHORT).show();
                        if (isFromFirstClick) {
                            checkPermissionForContacts();
                            isFromFirstClick = false;
                        }
                    }
                });
    }

    private enum Order {
        /**
         * Codes sent as the order field: "A" for alphabetical, "R" for recently played, and empty
         * for player lookups.
         */
        ALPHABETICAL("A"),
        RECENTLY_PLAYED("R"),
        DEFAULT("");

        private String order;

        Order(String order) {
            this.order = order;

        }

        public String getOrder() {
            return order;
        }
    }

    /**
     * Switches the Everyone tab between alphabetical and recently played sorting
     */

    private void isAlphabeticClick(boolean isAlphaNumbericnew) {
        // Switches sort state and styling only; callers load or show the data. The choice is saved
        // as IS_RECENT_TAB_OPEN so the wasShowing checks can restore it.
        isAlphaNumberic = isAlphaNumbericnew;

        if (isAlphaNumbericnew) {
            Utils.setSharedPreBoolean(FriendListActivity.this, "IS_RECENT_TAB_OPEN", false);
            isOnTabAlphabetical = true;
            isOnTabRecentlyPlayed = false;
        } else {
            Utils.setSharedPreBoolean(FriendListActivity.this, "IS_RECENT_TAB_OPEN", true);
            isOnTabAlphabetical = false;
            isOnTabRecentlyPlayed = true;
        }

        llShortingRecentPlayView.setVisibility(View.VISIBLE);
        llSortView.setVisibility(View.VISIBLE);


        // The selected button gets the green background and white icon and text; the other gets
        // the light style.
        btnAlphaBetical.setBackgroundResource(isAlphaNumbericnew ? R.drawable.btn_rounded_corner_sort_green : R.drawable.btn_rounded_corner_sort_light_sky);
        btnRecentlyPlayed.setBackgroundResource(isAlphaNumbericnew ? R.drawable.btn_rounded_corner_sort_light_sky : R.drawable.btn_rounded_corner_sort_green);

        imgAlphaBetical.setImageResource(isAlphaNumbericnew ? R.drawable.ic_sort_white : R.drawable.ic_sort_green);
        imgRecentlyPlayed.setImageResource(isAlphaNumbericnew ? R.drawable.ic_time_green : R.drawable.ic_time_white);

        txtAlphaBetical.setTextColor(getResources().getColor(isAlphaNumbericnew ? R.color.white : R.color.txt_clr_LeftRight));
        txtRecentlyPlayed.setTextColor(getResources().getColor(isAlphaNumbericnew ? R.color.txt_clr_LeftRight : R.color.white));

    }

    private void onEveryoneClick(boolean b) {
        // Saves IS_EVERYONE_TAB_OPEN and sets the tab flags as a pair; true opens Everyone, false
        // opens Friends.
        if (b) {
            Utils.setSharedPreBoolean(FriendListActivity.this, "IS_EVERYONE_TAB_OPEN", true);
            isOnTabEveryone = true;
            isOnTabFriends = false;
        } else {
            Utils.setSharedPreBoolean(FriendListActivity.this, "IS_EVERYONE_TAB_OPEN", false);
            isOnTabEveryone = false;
            isOnTabFriends = true;
        }
    }
}
