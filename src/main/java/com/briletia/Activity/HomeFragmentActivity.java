/*
 * Hosts the app's main screens in one container and keeps its own list of opened screens as a back
 * stack, because none of its fragment transactions are added to the fragment manager's back stack.
 * Each static set method puts a new fragment in the container, adds it with a tag to fragmentList,
 * and calls checkForBackButton. That method reads the top tag to decide which toolbar buttons show
 * and whether the back button or the drawer button appears. setonBackPress pops the list and puts
 * the previous fragment instance back. On start the toolbar, the drawer and a repeating alarm are
 * set up, and chat data is loaded before home is shown unless the launch intent asks for the
 * bubble finder. The static act, fm, ft and view fields hold the latest activity's state for all
 * these static methods.
 */
package com.briletia.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Fragment.BlockedListFragment;
import com.briletia.Fragment.ChatDetailFragment;
import com.briletia.Fragment.ChatFragment;
import com.briletia.Fragment.CreateBubbleFragment;
import com.briletia.Fragment.CreatepostFragment;
import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Fragment.GameDetailfragment;
import com.briletia.Fragment.Gamefragment;
import com.briletia.Fragment.HomeFragment;
import com.briletia.Fragment.MyActivityFragment;
import com.briletia.Fragment.PostDetailFragment;
import com.briletia.Fragment.PrivacyFragment;
import com.briletia.Fragment.SettingFragment;
import com.briletia.Fragment.SocialLinkFragment;
import com.briletia.Fragment.TermCondiitionFragment;
import com.briletia.Fragment.UserProfile;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.Service.Logout;
import com.briletia.Helper.Url;
import com.briletia.Helper.broadcastreceiver.AlarmReceiver;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.AppConfig;
import com.briletia.app.MyApplication;
import com.briletia.model.Staticclass;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one switch on the view id serves the toolbar buttons
 * registered in barIcon; drawer items, the profile header and the back button have their own
 * listeners.
 */
public class HomeFragmentActivity extends ActionBarActivity implements View.OnClickListener {
    private ListView mDrawerList;
    /**
     * Static so that checkForBackButton, itself static, can lock the drawer closed while a screen
     * is stacked.
     */
    private static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private String[] sliderList;
    /**
     * The most recently created instance. Every static navigation method gets its fragment manager
     * and context through it, so none of them work before onCreate has set it.
     */
    static HomeFragmentActivity act;
    /**
     * Toolbar controls bound in barIcon. They are static so the static navigation methods can
     * toggle their visibility, and each new activity instance replaces them.
     */
    public static ImageButton btnSlider, btnback, btnMap, btn_myactivity, btnaddpost, btnaddbubble,btnblock;
    public static TextView btnUpdate;
    public static ImageButton btnshare, btncamrea;
    public static TextView Noti_count;
    /**
     * Each set method writes the tag of the screen it opened here. setonBackPress does not change
     * it, so after a back step it still holds the tag of the screen that was left.
     */
    static String TAG_COMMON = "";
    // Tag Set Static
    public static final String TAG_SET_HOME = "setHome";
    public static final String TAG_SET_CREATE_POST = "setCreatePost";
    public static final String TAG_SET_MY_ACTIVITY = "setMyActivity";
    public static final String TAG_SET_POST_DETAIL = "setPostDetail";
    public static final String TAG_SET_GAME = "set_game";
    public static final String TAG_SET_TERM_CONDITION = "settermCondition";
    public static final String TAG_SET_SETTING = "setSetting";
    private Toolbar toolbar;
    public static final String TAG_SET_USER_PROFILE = "setUserprofile";
    public static final String TAG_SET_FIND_BUBBLE = "setfindbubble";
    public static final String TAG_SET_CREATE_BUBBLE = "setCreateBubble";
    public static final String TAG_SET_SOCIAL_LINK = "setSocialLinks";
    public static final String TAG_SET_PRIVACY = "set_Privacy";
    public static final String TAG_SET_GAME_DETAIL = "set_game_detail";
    public static final String TAG_SET_CHAT = "set_chat";
    public static final String TAG_SET_CHAT_DETAIL = "set_chatDetail";
    public static final String TAG_SET_BLOCKLIST = "setBlockedList";

    /**
     * Stack of opened screens, newest last. checkForBackButton reads the last entry, so each set
     * method adds its entry before calling it, and the list's size decides whether the back button
     * shows.
     */
    public static List<myFragments> fragmentList = new ArrayList<myFragments>();
    public static ImageView img_prof;
    public static TextView txt_name, txt_place;
    private static LinearLayout linearLayout;

    private RelativeLayout mainDawer;
    private LinearLayout btnprofile;

    public static RelativeLayout blanklayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        linearLayout = (LinearLayout) findViewById(R.id.main);
        act = this;
        // The list is static and outlives a destroyed activity, so it is emptied here. Otherwise
        // entries holding fragments of an earlier instance would sit under the new screens.
        fragmentList.clear();
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);

        // Binds the toolbar buttons before any navigation, because checkForBackButton changes
        // their visibility as soon as the first screen is set.
        barIcon();

        // Runs after setContentView and setSupportActionBar, so the first child of the decor view
        // is the already inflated layout with its toolbar, which this call moves into the drawer.
        moveDrawerToTop();

        initDrawer();

        // The launch extra "Around Bubble" opens the bubble finder at once and skips the chat
        // load. Any other value goes through getDialog, which shows home only after its requests
        // end.
        if(getIntent().getStringExtra("type").equals("Around Bubble")){
            setfindbubble();
        }else {
            getDialog();

        }
        // Runs on every creation. The PendingIntent it builds matches the earlier one, so
        // AlarmManager replaces the earlier alarm instead of adding a second one.
        set_Alarm_manager();

    }

    /**
     * Loads up to 100 chat dialogs, then the users in them, stores those users on the application,
     * sums the unread counts, and only then shows home. The home screen therefore first appears
     * only after both requests end; when either fails, it appears under the error alert.
     */
    public void getDialog() {
        // The progress dialog is stopped in each of the three callbacks below, whichever way the
        // requests end.
        Dialog_Manager.startProgressDialog(act);
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // At most 100 dialogs are fetched, so occupants and unread counts of any further dialogs
        // are not included.
        requestBuilder.setPagesLimit(100);
        QBChatService.getChatDialogs(null, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
            @Override
            public void onSuccess(final ArrayList<QBDialog> dialogs, Bundle bundle) {
                // Occupant IDs are collected dialog by dialog, so a user who is in several dialogs
                // is added once for each of them.
                List<Integer> usersIDs = new ArrayList<Integer>();
                for (QBDialog dialog : dialogs) {
                    usersIDs.addAll(dialog.getOccupants());
                }

                QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
                requestBuilder.setPage(1);
                // The page size equals the number of collected IDs, so all requested users fit on
                // page 1. For example, 3 dialogs with 2 occupants each give 6.
                requestBuilder.setPerPage(usersIDs.size());
                QBUsers.getUsersByIDs(usersIDs, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                        ((MyApplication) getApplication()).setDialogsUsers(users);
                        // Reset before summing so a reload does not add to the previous total. For
                        // example, dialogs with 2 and 3 unread messages give 5, and the setHome
                        // call below then makes checkForBackButton pick the notification
                        // background for the my-activity button.
                        Staticclass.unread_count = 0;
                        for (int i = 0; i < dialogs.size(); i++) {
                            Staticclass.unread_count = Staticclass.unread_count + dialogs.get(i).getUnreadMessageCount();
                        }

                        Dialog_Manager.stopProgressDialog();

                        setHome();
                    }

                    @Override
                    public void onError(List<String> errors) {
                        // On either error the progress dialog is stopped and home is still shown,
                        // so a screen is attached in that case too.
                        Dialog_Manager.stopProgressDialog();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(HomeFragmentActivity.this);
                        dialog.setMessage("get occupants errors: " + errors).create().show();
                        setHome();
                    }
                });
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                AlertDialog.Builder dialog = new AlertDialog.Builder(HomeFragmentActivity.this);
                dialog.setMessage("get dialogs errors: " + errors).create().show();
                setHome();
            }
        });
    }

    public void set_Alarm_manager() {
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(
                Context.ALARM_SERVICE);

        Intent intent = new Intent(HomeFragmentActivity.this, AlarmReceiver.class);
        // With request code 0 and no flags, getBroadcast returns a matching PendingIntent the
        // system already holds; otherwise it creates one. The broadcast goes to AlarmReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, intent, 0);
        // Repeats every 10 seconds
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, pendingIntent);
    }

    /**
     * Reads the system navigation bar height and adds it as bottom padding to the drawer layout
     * and the main content, on API 21 and above only. getIdentifier returns 0 when the dimension
     * is missing, and the padding then stays 0.
     */
    public void getNavBarHeight() {
        int resourceId = getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navHeight = 0;
        if (resourceId > 0) {
            navHeight = getResources().getDimensionPixelSize(resourceId);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.drawer_layout).setPadding(0, 0, 0, navHeight);
            findViewById(R.id.main_content).setPadding(0, 0, 0, navHeight);
        }
    }

    /**
     * Inflates the custom toolbar view, adds it to the toolbar and stores its controls in the
     * static fields. The back button gets its listener later in checkForBackButton; btnblock and
     * btncamrea get no listener here.
     */
    private void barIcon() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied before addView.
        View v = inflator.inflate(R.layout.view_toobar, null);
        toolbar.addView(v);

        btnSlider = (ImageButton) v.findViewById(R.id.btnSlider);
        btnback = (ImageButton) v.findViewById(R.id.btnbackHome);
        btnMap = (ImageButton) v.findViewById(R.id.btnMap);
        btn_myactivity = (ImageButton) v.findViewById(R.id.btn_myactivity);
        btnaddpost = (ImageButton) v.findViewById(R.id.btnaddpost);
        btnaddbubble = (ImageButton) v.findViewById(R.id.btnaddbubble);
        btnshare = (ImageButton) v.findViewById(R.id.btnshare);
        btncamrea = (ImageButton) v.findViewById(R.id.btncamrea);
        btnUpdate = (TextView) v.findViewById(R.id.btnUpdate);
        Noti_count = (TextView) v.findViewById(R.id.Noti_count);
        blanklayout = (RelativeLayout) v.findViewById(R.id.blanklayout);
        btnblock = (ImageButton) v.findViewById(R.id.btnblock);

        // Only these seven buttons are routed to onClick.
        btnSlider.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        btn_myactivity.setOnClickListener(this);
        btnaddpost.setOnClickListener(this);
        btnaddbubble.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnshare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Several cases call static methods of the fragment on screen. checkForBackButton shows
        // add-post, update and share only while create post, social links or chat detail is on
        // top, so each button reaches the screen it belongs to.
        switch (v.getId()) {
            case R.id.btnSlider:
                // The drawer button is hidden whenever two or more screens are stacked, so this
                // case runs only from a root screen.
                mDrawerLayout.openDrawer(mainDawer);
                break;

            case R.id.btnMap:
                setfindbubble();
                break;
            case R.id.btn_myactivity:
                setMyActivity();
                break;
            case R.id.btnaddpost:
                CreatepostFragment.setAddPost();
                break;
            case R.id.btnaddbubble:
                setCreateBubble();
                break;
            case R.id.btnUpdate:
                SocialLinkFragment.updateLink();
                break;
            case R.id.btnshare:
                ChatDetailFragment.sharelink();
                break;
        }
    }

    /**
     * Binds the drawer views, fills the item list from the nav_items array, and shows the
     * signed-in user's name, place and picture from Constants.
     */
    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainDawer = (RelativeLayout) findViewById(R.id.main_drawer);
        img_prof = (ImageView) findViewById(R.id.imf_profile);
        txt_name = (TextView) findViewById(R.id.txt_prof_name);
        txt_place = (TextView) findViewById(R.id.txt_prof_place);

        mDrawerList = (ListView) findViewById(R.id.drawer);
        btnprofile = (LinearLayout) findViewById(R.id.profile);

        sliderList = getResources().getStringArray(R.array.nav_items);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                sliderList);
        mDrawerList.setAdapter(adapter);

        // The instance is not kept; it is constructed just before the Constants values below are
        // read.
        new PrefManager(getApplicationContext());
        txt_name.setText(Constants.User_name);
        txt_place.setText(Constants.User_place);
        Log.e("image  ", Constants.User_image);
        // The picture URL is the base Url.User_image_Url followed by the stored image value. The
        // image loader fetches it and sets it into the view.
        ImageLoader.getInstance().displayImage(Url.User_image_Url + Constants.User_image,
                img_prof);

        // Each position maps to an action by its index alone, so reordering nav_items changes
        // which action each label runs.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Choosing home from the drawer empties the stack first, so home becomes the
                    // only entry and the back button is hidden. Every other item adds to the
                    // stack, so choosing the same item twice leaves two entries that back steps
                    // through.
                    fragmentList.clear();
                    setHome();
                } else if (position == 1) {
                    setCreatePost();
                } else if (position == 2) {
                    setCreateBubble();
                } else if (position == 3) {
                    setfindbubble();
                } else if (position == 4) {
                    setMyActivity();
                } else if (position == 5) {
                    shareIntent();

                } else if (position == 6) {
                    set_Game();

                } else if (position == 7) {
                    setSetting();
                } else if (position == 8) {
                    alert();
                }
                // Closed for every position, including the ones that open the share chooser or the
                // logout prompt.
                mDrawerLayout.closeDrawer(mainDawer);
            }
        });

        btnprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's id is passed as a string so that setUserprofile and
                // checkForBackButton, comparing in that form, hide the block button on one's own
                // profile.
                setUserprofile("" + Constants.User_id);
            }
        });

    }

    /**
     * Builds a plain-text send intent with a fixed invitation message and lets the system chooser
     * pick the app that receives it.
     */
    private void shareIntent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Come join me on Loopr - Free download available now for Apple and Android. Stay in the Loop with Loopr Social Messenger\n\n\n" + "iOS: https://itunes.apple.com/us/app/loopr-social-messenger/id979578760?mt=8\n\n\n" + "sAndroid: https://play.google.com/store/apps/details?id=com.briletia&hl=en";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Asks the user to confirm logout in a dialog that the back key cannot dismiss. Cancel only
     * closes the dialog.
     */
    public void alert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false).setPositiveButton("logout",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Constructed just before the static PrefManager.pref is read.
                        new PrefManager(HomeFragmentActivity.this);
                        // A login type of "simple" in any letter case takes the first branch. Any
                        // other value, including the "" returned when the key is missing, also
                        // logs out of Facebook.
                        if (PrefManager.pref.getString("Login_TYPE", "").equalsIgnoreCase("simple")) {
                            try {
                                // The chat logout is asynchronous. The Logout task starts right
                                // away without waiting for it, the chat service is destroyed only
                                // if the logout succeeds, and errors are ignored.
                                AppConfig.chatService.logout(new QBEntityCallbackImpl() {
                                    @Override
                                    public void onSuccess() {
                                        AppConfig.chatService.destroy();
                                    }

                                    @Override
                                    public void onError(List list) {

                                    }
                                });
                                new Logout(HomeFragmentActivity.this).execute();
                            } catch (NullPointerException nu) {
                                new Logout(HomeFragmentActivity.this).execute();
                            }
                        } else {
                            try {
                                AppConfig.chatService.logout(new QBEntityCallbackImpl() {
                                    @Override
                                    public void onSuccess() {
                                        AppConfig.chatService.destroy();
                                    }

                                    @Override
                                    public void onError(List list) {

                                    }
                                });
                                // The Facebook logout comes after the chat logout request and
                                // before the SDK is initialised again and Logout starts. Any
                                // exception in these steps still leads to Logout in the catch
                                // block.
                                LoginManager.getInstance().logOut();
                                FacebookSdk.sdkInitialize(getApplicationContext());
                                new Logout(HomeFragmentActivity.this).execute();
                            } catch (Exception e) {
                                new Logout(HomeFragmentActivity.this).execute();
                            }
                        }
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.app.AlertDialog alertdialog = builder.create();
        alertdialog.show();
        // The dialog's buttons are available only once it is shown, so the styling comes after
        // show(). The size 22 is in scaled pixels, the default unit of setTextSize.
        Button pbutton = alertdialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.blue));
        pbutton.setTextSize(22);
        Button nbutton = alertdialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.blue));
        nbutton.setTextSize(22);

    }

    // Wraps the window's content inside the drawer layout so the drawer overlays the toolbar
    private void moveDrawerToTop() {
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because it is attached to the decor view directly below.
        DrawerLayout drawer = (DrawerLayout) inflator.inflate(R.layout.view_drawer, null, false);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // The decor view's first child holds the window content, including the toolbar set as
        // action bar, so it must be removed before it can be placed inside the drawer's content
        // area.
        View child = decor.getChildAt(0);
        decor.removeView(child);
        LinearLayout container = (LinearLayout) drawer.findViewById(R.id.drawer_content);
        // Index 0 places the old content before any views that drawer_content already holds.
        container.addView(child, 0);
        decor.addView(drawer);
    }

    /**
     * Returns the status bar height in pixels from the platform dimension, or 0 when that resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Looks up the id of the platform content view by name; getIdentifier returns 0 if it is
     * absent.
     */
    private int getContentIdResource() {
        return getResources().getIdentifier("content", "id", "android");
    }

    /**
     * Each set method follows the same order: put a new fragment in the container, commit, add it
     * with its tag, then refresh the toolbar. commit runs asynchronously, so fragmentList already
     * has the new entry before the fragment is attached.
     */
    public static void setHome() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new HomeFragment();
        // The left-push animations mark a forward step; setonBackPress uses the right-push pair.
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        // replace is not followed by addToBackStack, so the fragment manager keeps no history and
        // fragmentList is the only record used for going back.
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_HOME);
        checkForBackButton();
        TAG_COMMON = TAG_SET_HOME;
    }

    public static void setCreatePost() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new CreatepostFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_CREATE_POST);
        checkForBackButton();
        TAG_COMMON = TAG_SET_CREATE_POST;
    }

    public static void setMyActivity() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new MyActivityFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_MY_ACTIVITY);
        checkForBackButton();
        TAG_COMMON = TAG_SET_MY_ACTIVITY;
    }

    /**
     * The post id is passed in the arguments bundle, which stays on this same instance if
     * setonBackPress later shows it again.
     */
    public static void setPostDetail(String post_id) {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_POST_DETAIL);
        checkForBackButton();
        TAG_COMMON = TAG_SET_POST_DETAIL;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public static void setCreateBubble() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new CreateBubbleFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_CREATE_BUBBLE);
        checkForBackButton();
        TAG_COMMON = TAG_SET_CREATE_BUBBLE;
    }

    /**
     * The block button is set here, and checkForBackButton sets it again from the stored user_id
     * argument with the same comparison. For example, user_id "42" with Constants.User_id 42 hides
     * it, and any other id shows it.
     */
    public static void setUserprofile(String user_id) {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new UserProfile();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_USER_PROFILE);
        if(user_id.equals(""+ Constants.User_id)){
            btnblock.setVisibility(View.GONE);
        }else {
            btnblock.setVisibility(View.VISIBLE);
        }
        checkForBackButton();

        TAG_COMMON = TAG_SET_USER_PROFILE;
    }



    /**
     * Also opened directly from onCreate for the "Around Bubble" launch, in which case it becomes
     * the first entry and the drawer button shows.
     */
    public static void setfindbubble() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new FindBubbleFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_FIND_BUBBLE);
        checkForBackButton();
        TAG_COMMON = TAG_SET_FIND_BUBBLE;
    }

    public static void setSetting() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new SettingFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_SETTING);
        checkForBackButton();
        TAG_COMMON = TAG_SET_SETTING;
    }

    /**
     * Social links is the only screen where checkForBackButton shows the update control, whose
     * click calls SocialLinkFragment.updateLink.
     */
    public static void setSocialLinks() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new SocialLinkFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_SOCIAL_LINK);
        checkForBackButton();
        TAG_COMMON = TAG_SET_SOCIAL_LINK;
    }

    public static void set_term_condtion() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new TermCondiitionFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_TERM_CONDITION);
        checkForBackButton();
        TAG_COMMON = TAG_SET_TERM_CONDITION;
    }

    public static void set_Privacy() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new PrivacyFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_PRIVACY);
        checkForBackButton();
        TAG_COMMON = TAG_SET_PRIVACY;
    }

    public static void set_Game() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new Gamefragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_GAME);
        checkForBackButton();
        TAG_COMMON = TAG_SET_GAME;
    }

    /**
     * question_id reaches the detail fragment in its arguments. Both the game list and the game
     * detail fall in the checkForBackButton branch that hides every action button.
     */
    public static void set_Game_detail(String question_id) {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new GameDetailfragment();
        Bundle bundle = new Bundle();
        bundle.putString("question_id", question_id);
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_GAME_DETAIL);
        checkForBackButton();
        TAG_COMMON = TAG_SET_GAME_DETAIL;
    }

    public static void set_Chat() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new ChatFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_CHAT);
        checkForBackButton();
        TAG_COMMON = TAG_SET_CHAT;
    }

    /**
     * The dialog object and the display name are passed as serializable arguments. Chat detail is
     * the only screen where checkForBackButton shows both share and camera.
     */
    public static void set_ChatDetail(QBDialog item, String Name) {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new ChatDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dialog", item);
        bundle.putSerializable("Name", Name);
        fragment.setArguments(bundle);
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_CHAT_DETAIL);
        checkForBackButton();
        TAG_COMMON = TAG_SET_CHAT_DETAIL;
    }

    /**
     * The blocked list has its own branch in checkForBackButton, which hides every action button,
     * as the grouped branch does.
     */
    public static void setBlockedList() {
        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment fragment = new BlockedListFragment();
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        ft.replace(R.id.main_content, fragment);
        ft.commit();
        addinfragmentList(fragment, TAG_SET_BLOCKLIST);
        checkForBackButton();
        TAG_COMMON = TAG_SET_BLOCKLIST;
    }


    /**
     * Appends without looking for an existing tag, so the same screen can appear more than once.
     * The entry keeps the fragment instance itself, so going back shows it again with its
     * arguments.
     */
    public static void addinfragmentList(Fragment frg, String tag) {
        myFragments entry = new myFragments();
        entry.fragment = frg;
        entry.fragmentName = tag;
        fragmentList.add(entry);
    }

    /**
     * Sets the my-activity background from Staticclass.unread_count, then matches the top entry's
     * tag to one branch that sets the action buttons; a tag matching no branch leaves them as they
     * were. Finally, two or more entries show the back button, hide the drawer button and lock the
     * drawer closed, while a single entry changes only those two buttons.
     */
    public static void checkForBackButton() {
        if (Staticclass.unread_count == 0) {
            btn_myactivity.setBackgroundResource(R.drawable.mypost_btn);
        } else {
            btn_myactivity.setBackgroundResource(R.drawable.mypost_notification_btn);
        }
        if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_HOME)) {
            btnMap.setVisibility(View.VISIBLE);
            btn_myactivity.setVisibility(View.VISIBLE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);

        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_CREATE_POST)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.VISIBLE);
            btnaddbubble.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_MY_ACTIVITY) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_CREATE_BUBBLE) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_SETTING) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_PRIVACY) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_TERM_CONDITION) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_GAME) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_CHAT) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_POST_DETAIL) ||
                fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_GAME_DETAIL)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_USER_PROFILE)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
            // Also on returning to a profile: block is hidden on your own and shown for anyone else.
            btnblock.setVisibility(fragmentList.get(fragmentList.size() - 1).fragment.getArguments()
                    .getString("user_id").equals("" + Constants.User_id) ? View.GONE : View.VISIBLE);
        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_FIND_BUBBLE)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);

        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_SOCIAL_LINK)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.VISIBLE);
            btnshare.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_BLOCKLIST)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.GONE);
            btnblock.setVisibility(View.GONE);
            btncamrea.setVisibility(View.GONE);
        } else if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_CHAT_DETAIL)) {
            btnMap.setVisibility(View.GONE);
            btn_myactivity.setVisibility(View.GONE);
            btnaddpost.setVisibility(View.GONE);
            btnaddbubble.setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            btnshare.setVisibility(View.VISIBLE);
            btnblock.setVisibility(View.GONE);
            btncamrea.setVisibility(View.VISIBLE);
        }

        // A listener is attached on each call and replaces the previous one, so the back button
        // always runs setonBackPress.
        if (fragmentList.size() >= 2) {
            btnback.setVisibility(View.VISIBLE);
            btnSlider.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setonBackPress();
                }
            });
        } else {
            btnback.setVisibility(View.GONE);
            btnSlider.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Expects at least two entries. It drops the top one and puts the entry below it back in the
     * container. For example, with home, settings and privacy stacked, privacy is removed, the
     * same settings instance returns with its arguments, and the toolbar is refreshed for
     * settings.
     */
    public static void setonBackPress() {
        if (fragmentList.get(fragmentList.size() - 1).fragmentName.equalsIgnoreCase(TAG_SET_CREATE_POST)) {
            // The keyboard is hidden only when leaving create post, with btnback passed as the
            // view.
            FuncationUtil.hideKeyboard(act, btnback);
        }

        fm = act.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Fragment frg = fragmentList.get(fragmentList.size() - 1).fragment;
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        // Removing the top fragment and showing the previous one happen in one transaction, with
        // the right-push animations.
        ft.remove(frg);
        // The top entry is popped before the new top is read, so size() - 1 now points at the
        // screen to restore.
        fragmentList.remove(fragmentList.size() - 1);
        ft.replace(R.id.main_content, fragmentList.get(fragmentList.size() - 1).fragment);
        ft.commit();
        checkForBackButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventProcessed;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentList.size() != 1) {
                setonBackPress();
            }
            eventProcessed = true;
        } else {
            eventProcessed = super.onKeyDown(keyCode, event);
        }

        return eventProcessed;
    }

    /**
     * Shared by the static navigation methods. Each call takes the manager from act and starts a
     * new transaction, so these fields only hold the values from the latest call.
     */
    static FragmentManager fm;
    static FragmentTransaction ft;


    /**
     * One stack entry: the fragment instance and the tag that checkForBackButton and
     * setonBackPress match.
     */
    static class myFragments {
        Fragment fragment;
        String fragmentName;
    }

    /**
     * Shows a non-cancelable alert on the latest activity. OK starts the launcher's home screen in
     * a new task and does not finish this activity.
     */
    public static void NetworkDialog(String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(act);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(intent);

                    }
                });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
