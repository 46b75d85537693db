package com.briletia.Fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletia.Apapter.MyActivitySlider_Adapter;
import com.briletia.Apapter.MyActivity_Adapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.app.AppConfig;
import com.briletia.app.MyApplication;
import com.briletia.model.LoginManager;
import com.briletia.model.Staticclass;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityFragment extends Fragment implements View.OnClickListener {

    private View view;
    static Activity act;
    /**
     * This list is static, so every instance and the static delete methods share the same rows.
     */
    public static List<LoginManager> list_my_Activity = new ArrayList<LoginManager>();
    private ListView list_post;
    private TextView txt_Header;
    private LinearLayout PopWindow;
    private ImageButton btn_menu;
    private ListView list_Option;
    static MyActivity_Adapter adapter;
    public static int selected_pos;
    private int my_count;
    private int comment_count;
    private String selected_value = "All Activity";
    private ArrayList<QBDialog> AllChatDialog = new ArrayList<>();
    private int unread_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        act = getActivity();
        view = inflater.inflate(R.layout.fragment_myactivity, container, false);
        initControl();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    private void initControl() {
        list_post = (ListView) view.findViewById(R.id.listView);
        btn_menu = (ImageButton) view.findViewById(R.id.btnmenu);
        txt_Header = (TextView) view.findViewById(R.id.txtHeader);
        PopWindow = (LinearLayout) view.findViewById(R.id.sliderlayout);
        list_Option = (ListView) view.findViewById(R.id.list_Option);
        btn_menu.setOnClickListener(this);
    }

    /**
     * list_count is read by position in the order All Activity, Conversations, My posts, Commented
     * posts, matching R.array.MyActivityList.
     */
    public void bind_tagsAdapter(List<Integer> list_count, int my_count, int comment_count) {
        final String[] list_tags = getResources().getStringArray(R.array.MyActivityList);
        final MyActivitySlider_Adapter adapter = new MyActivitySlider_Adapter(getActivity(), list_tags, list_count, my_count, comment_count);
        list_Option.setAdapter(adapter);
        // Listview Item Click Listener
        list_Option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   selected_pos = position;
                                                   // The position indexes the same string array the
                                                   // adapter shows, so the header and filter match the
                                                   // tapped row.
                                                   selected_value = list_tags[position];
                                                   adapter.notifyDataSetChanged();
                                                   txt_Header.setText(selected_value);
                                                   PopWindow.setVisibility(View.GONE);
                                                   Dialog_Manager.startProgressDialog(act);
                                                   // Both of these choices need fresh chat dialogs
                                                   // first. For All Activity, getDialog then runs
                                                   // getAllActivity itself once the users have loaded.
                                                   if (selected_value.equalsIgnoreCase("All Activity") || selected_value.equalsIgnoreCase("Conversations")) {
                                                       getDialog();
                                                   } else {
                                                       new getAllActivity().execute();
                                                   }
                                               }
                                           }

        );

    }

    public void setPopUpWindow() {
        Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        PopWindow.startAnimation(fade_in);
        PopWindow.setVisibility(View.VISIBLE);
        fade_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnmenu:
                setPopUpWindow();
                break;
        }
    }

    /**
     * value is an index into list_my_Activity. The static adapter must already be set before this
     * is called.
     */
    public static void set_delete_post(int value) {
        list_my_Activity.remove(value);
        adapter.notifyDataSetChanged();
    }

    public void sort_by_High_to_Low(List<LoginManager> list_my_Activity) {
        Collections.sort(list_my_Activity, new high_To_low());
    }

    class high_To_low implements Comparator<LoginManager> {

        @Override
        public int compare(LoginManager lhs, LoginManager rhs) {
            // Orders newest first: a larger time sorts earlier and equal times compare as 0.
            // Collections.sort is stable, so rows with the same time keep their insertion order.
            return (lhs.time > rhs.time) ? -1 : (lhs.time < rhs.time) ? 1 : 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from an empty list and the All Activity filter, then reloads.
        list_my_Activity.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        selected_value = "All Activity";
        Dialog_Manager.startProgressDialog(act);
        PrefManager prefManager = new PrefManager(getActivity());
        // A "simple" login must open a chat session before dialogs can be fetched. Other login
        // types go straight to the fetch.
        if (prefManager.pref.getString("Login_TYPE", "").equalsIgnoreCase("simple")) {
            SetChat(prefManager.pref.getString("Login_NAME", ""), prefManager.pref.getString("Login_QuickPassword", ""));
        }else{
            getDialog();
        }
    }

    public void SetChat(String loginName, String password) {
       QBChatService.setDebugEnabled(true);
        QBSettings.getInstance().fastConfigInit("YOUR_APP_ID", "YOUR_AUTH_KEY", "YOUR_AUTH_SECRET");
        if (!QBChatService.isInitialized()) {
            QBChatService.init(getActivity());
        }
        AppConfig.chatService = QBChatService.getInstance();
        final QBUser user = new QBUser();
        user.setLogin(loginName);
        user.setPassword(password);
        QBAuth.createSession(user, new QBEntityCallbackImpl<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                System.out.println("user  id " + session.getUserId());
                // A null or zero user id counts as a failed login. No dialogs are loaded in that
                // case, only the posts.
                if (session.getUserId() != null && session.getUserId() != 0) {
                    System.out.println("Login successfully");
                    user.setId(session.getUserId());
                    ((MyApplication) getActivity().getApplicationContext()).setCurrentUser(user);
                    getDialog();
                } else {
                    Toast.makeText(getActivity(), "Login error", Toast.LENGTH_LONG).show();
                    new getAllActivity().execute();
                }
            }

            @Override
            public void onError(List<String> errors) {
                FuncationUtil.alert("" + errors, act);
                new getAllActivity().execute();
            }
        });

    }

    public void getDialog() {
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
        // At most 100 dialogs are requested. Later filters and counts only see those.
        customObjectRequestBuilder.setPagesLimit(100);
        QBChatService.getChatDialogs(null, customObjectRequestBuilder, new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBDialog> dialogs, Bundle args) {
                List<Integer> usersIDs = new ArrayList<>();

                for (QBDialog dialog : dialogs) {
                    usersIDs.addAll(dialog.getOccupants());
                }

                QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
                requestBuilder.setPage(1);
                // The page size equals the number of collected ids, so every occupant comes back
                // in page 1. An id is added once per dialog it belongs to, so the same id can
                // appear more than once.
                requestBuilder.setPerPage(usersIDs.size());

                QBUsers.getUsersByIDs(usersIDs, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                        ((MyApplication) act.getApplication()).setDialogsUsers(users);
                        // The unread total is rebuilt from scratch on each fetch, so repeated
                        // loads do not add up.
                        unread_count = 0;
                        for (int i = 0; i < dialogs.size(); i++)
                            unread_count = unread_count + dialogs.get(i).getUnreadMessageCount();

                        // With no unread messages anywhere, the shared counter is reset and the
                        // conversations badge falls back to the number of dialogs. Example: 3
                        // dialogs with 0 unread give a badge of 3.
                        if (unread_count == 0) {
                            Staticclass.unread_count = 0;
                            // From here on unread_count holds the dialog count, and index 1 of the
                            // badges uses it when comments are unread.
                            unread_count = dialogs.size();
                        }
                        AllChatDialog.clear();
                        // The old list is emptied and then replaced by the fetched list itself.
                        // Later reads of AllChatDialog therefore see this callback's dialogs.
                        AllChatDialog = dialogs;
                        if (selected_value.equalsIgnoreCase("Conversations")) {
                            list_my_Activity.clear();
                            for (int i = 0; i < AllChatDialog.size(); i++) {
                                LoginManager p = new LoginManager();
                                p.total_comment = "";
                                p.reg_id = "";
                                p.name = "";
                                p.date = "";
                                p.post_id = "";
                                p.post_description = "";
                                p.my_read_comment = "";
                                p.bubble_name = "";
                                p.user_image = "";
                                p.isDialog = true;
                                // The dialog's last-sent time is multiplied by 1000L to turn
                                // seconds into milliseconds. The long literal keeps the product in
                                // long arithmetic, so it cannot overflow int. Example: 1500000000
                                // becomes 1500000000000.
                                p.time = (AllChatDialog.get(i).getLastMessageDateSent() * 1000L);
                                p.dialog = (AllChatDialog.get(i));
                                list_my_Activity.add(p);
                            }

                            sort_by_High_to_Low(list_my_Activity);
                            Log.e("size of list ", "" + list_my_Activity.size());
                            adapter = new MyActivity_Adapter(getActivity(), list_my_Activity);
                            list_post.setAdapter(adapter);
                            Dialog_Manager.stopProgressDialog();
                        } else {
                            new getAllActivity().execute();
                        }
                    }

                    @Override
                    public void onError(List<String> errors) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
                        dialog.setMessage("get occupants errors: " + errors).create().show();
                        loadPostsWithoutDialogs();
                    }
                });
            }

            @Override
            public void onError(List<String> errors) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(act);
                dialog.setMessage("get dialogs errors: " + errors).create().show();
                loadPostsWithoutDialogs();
            }
        });
    }

    /** After a failed dialog fetch, Conversations has nothing to load; other filters still load posts. */
    private void loadPostsWithoutDialogs() {
        if (selected_value.equalsIgnoreCase("Conversations")) {
            Dialog_Manager.stopProgressDialog();
        } else {
            new getAllActivity().execute();
        }
    }

    /**
     * The row at value is removed only after the server confirms the deletion. On error the list
     * is left unchanged and the messages are shown.
     */
    public static void delete_Dialog(QBDialog dialog, final int value) {
        QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
        groupChatManager.deleteDialog(dialog.getDialogId(), new QBEntityCallbackImpl<Void>() {
            @Override
            public void onSuccess() {
                list_my_Activity.remove(value);
                adapter.notifyDataSetChanged();
                Dialog_Manager.stopProgressDialog();
            }

            @Override
            public void onError(List<String> errors) {
                Dialog_Manager.stopProgressDialog();
                FuncationUtil.alert("" + errors, act);
            }
        });
    }

    /**
     * Loads the post list for the current filter into the shared static list. onPreExecute clears
     * the list, doInBackground reads the rows off the main thread, and onPostExecute adds them,
     * the dialogs and counts and binds the adapters on the main thread.
     */
    private class getAllActivity extends AsyncTask<String, String, String> {
        String return_string;
        int return_id;
        List<LoginManager> rows = new ArrayList<LoginManager>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list_my_Activity.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String jsonStr = "";
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
                Log.e("Response: params ", "> " + params);

                // selected_value picks the endpoint. For any other value jsonStr stays empty, the
                // JSONObject constructor throws JSONException, the list is left empty and an error
                // is shown.
                if (selected_value.equalsIgnoreCase("All Activity")) {
                    jsonStr = sh.makeServiceCall(Url.Get_all_Activity_Url, ServiceHandler.POST, params);
                } else if (selected_value.equalsIgnoreCase("My posts")) {
                    jsonStr = sh.makeServiceCall(Url.Get_Post_Activity_Url, ServiceHandler.POST, params);
                } else if (selected_value.equalsIgnoreCase("Commented posts")) {
                    jsonStr = sh.makeServiceCall(Url.Get_Commented_Activity_Url, ServiceHandler.POST, params);
                }
                Log.e("Response: Get All Activity" + selected_value + "  ", jsonStr);
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Getting JSON Array node
                JSONArray res_array = jsonObj.getJSONArray("response");
                for (int i = 0; i < res_array.length(); i++) {
                    JSONObject c = res_array.getJSONObject(i);

                    LoginManager p = new LoginManager();
                    p.total_comment = c.getString("total_comment");
                    p.reg_id = c.getString("reg_id");
                    p.name = c.getString("name");
                    p.date = c.getString("date");
                    p.post_id = c.getString("post_id");
                    p.post_description = c.getString("post_description");
                    p.my_read_comment = c.getString("my_read_comment");
                    p.bubble_name = c.getString("bubble_name");
                    p.user_image = c.getString("user_image");
                    p.isDialog = false;
                    // If the date cannot be parsed, time keeps the value it already has and the
                    // row still gets added.
                    try {
                        p.time = FuncationUtil.parseServerDate(p.date);
                    } catch (ParseException e) {
                    }
                    p.dialog = null;

                    rows.add(p);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return_id = -1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Stopping the progress dialog is guarded, so a missing dialog does not stop the
            // results from being bound.
            try {
                Dialog_Manager.stopProgressDialog();
            } catch (NullPointerException e) {

            }
            if (return_id < 0)
                FuncationUtil.alert("Please try again.", act);
            list_my_Activity.addAll(rows);
            Log.e("Response: size   ", "> " + list_my_Activity.size());

            // With no posts and no chat dialogs, All Activity still binds the menu, with four zero
            // counts. The -1 arguments mark that there are no unread figures.
            if (list_my_Activity.size() == 0 && AllChatDialog.size() == 0) {
                if (selected_value.equalsIgnoreCase("All Activity")) {
                    List<Integer> list_count = new ArrayList<>(4);
                    list_count.add(0, 0);
                    list_count.add(1, 0);
                    list_count.add(2, 0);
                    list_count.add(3, 0);
                    bind_tagsAdapter(list_count, -1, -1);
                }
            } else {
                if (selected_value.equalsIgnoreCase("All Activity")) {
                    my_count = 0;
                    comment_count = 0;
                    int my_unread_comment = 0, com_unread_comment = 0;
                    // Each post counts once. Posts whose reg_id matches the current user count as
                    // "my posts", all others as "commented". A post with unread comments adds its
                    // unread number to the matching unread sum. Otherwise it adds one to the plain
                    // count. Example: own posts with my_read_comment "2", "0" and "3" give
                    // my_unread_comment 5 and my_count 1.
                    for (int i = 0; i < list_my_Activity.size(); i++) {
                        if (list_my_Activity.get(i).isDialog == false) {
                            if (list_my_Activity.get(i).reg_id.equalsIgnoreCase("" + Constants.User_id)) {
                                if (!list_my_Activity.get(i).my_read_comment.equalsIgnoreCase("0")) {
                                    // my_read_comment must hold an integer string here, or
                                    // Integer.parseInt throws.
                                    my_unread_comment = my_unread_comment + Integer.parseInt(list_my_Activity.get(i).my_read_comment);
                                } else {
                                    my_count = my_count + 1;
                                }
                            } else {
                                if (!list_my_Activity.get(i).my_read_comment.equalsIgnoreCase("0")) {
                                    com_unread_comment = com_unread_comment + Integer.parseInt(list_my_Activity.get(i).my_read_comment);
                                } else {
                                    comment_count = comment_count + 1;
                                }
                            }
                        }
                    }
                    // Dialog rows are added only after the counting loop, so they never affect the
                    // post counts.
                    for (int i = 0; i < AllChatDialog.size(); i++) {
                        LoginManager p = new LoginManager();
                        p.total_comment = "";
                        p.reg_id = "";
                        p.name = "";
                        p.date = "";
                        p.post_id = "";
                        p.post_description = "";
                        p.my_read_comment = "";
                        p.bubble_name = "";
                        p.user_image = "";
                        p.isDialog = true;
                        // Same seconds-to-milliseconds conversion as the Conversations branch, so
                        // chat rows sort on the same scale as the post rows.
                        p.time = (AllChatDialog.get(i).getLastMessageDateSent() * 1000L);
                        p.dialog = (AllChatDialog.get(i));
                        list_my_Activity.add(p);
                    }
                    List<Integer> list_count = new ArrayList<>(4);
                    // With nothing unread, the badges show totals. Index 0 then equals the full
                    // list size, which already includes the dialog rows just added.
                    if (my_unread_comment == 0 && com_unread_comment == 0) {
                        list_count.add(0, list_my_Activity.size());
                        list_count.add(1, AllChatDialog.size());
                        list_count.add(2, my_count);
                        list_count.add(3, comment_count);
                    } else {
                        // Once any comment is unread, the badges switch to unread figures. A
                        // category with no unread comments falls back to its plain count.
                        list_count.add(0, my_unread_comment + com_unread_comment);
                        list_count.add(1, unread_count);
                        if (my_unread_comment != 0) {
                            list_count.add(2, my_unread_comment);
                        } else {
                            list_count.add(2, my_count);
                        }
                        if (com_unread_comment != 0) {
                            list_count.add(3, com_unread_comment);
                        } else {
                            list_count.add(3, comment_count);
                        }
                    }
                    bind_tagsAdapter(list_count, my_unread_comment, com_unread_comment);
                } else if (selected_value.equalsIgnoreCase("My posts") || selected_value.equalsIgnoreCase("Commented posts")) {
                    // The post-only filters drop the cached dialogs, so they hold no chat rows.
                    AllChatDialog.clear();
                }

                // Posts and dialogs are merged into one list, sorted newest first, and shown
                // through a new adapter.
                sort_by_High_to_Low(list_my_Activity);
                Log.e("size of list ", "" + list_my_Activity.size());
                adapter = new MyActivity_Adapter(getActivity(), list_my_Activity);
                list_post.setAdapter(adapter);
            }
        }
    }
}
