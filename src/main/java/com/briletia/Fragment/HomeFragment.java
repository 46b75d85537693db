/*
 * Shows a paged feed of posts fetched from a server, filtered either by a bubble id or by a tag,
 * with a slide-in panel to choose the filter, horizontal flings to step through bubbles, a comment
 * bar, a game banner and a notification list. Nearly all state lives in static fields
 * (filter_value, search_type, pager_number, scrollEnable, list_posts, list_posts_temp) that the
 * static methods and the getAllPost task read and write. call_service starts getAllPost, which
 * posts the filter, getJsonData parses the reply into list_posts_temp, and onPostExecute either
 * replaces list_posts for page 0 or appends later pages. Scrolling to the bottom raises
 * pager_number and asks for the next page. onCreateView must run before any static method, because
 * they use the views that initControl assigns.
 */
package com.briletia.Fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.MyPostAdapter;
import com.briletia.Apapter.MySimpleBubbleAdapter;
import com.briletia.Apapter.MySimpleTagsAdapter;
import com.briletia.Apapter.NotificationAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.Service.AddComment;
import com.briletia.Helper.Service.NotificationCount;
import com.briletia.Helper.Service.User_bubble;
import com.briletia.Helper.Service.getMynotifiaction;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.font.Fontfamily;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.Helper.util.PrefManager;
import com.briletia.R;
import com.briletia.model.LoginManager;
import com.briletia.model.Notificationmanager;
import com.briletia.model.Staticclass;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static view fields point at the views of the most recently created instance, so the static
 * entry points always act on that view tree.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    public HomeFragment() {
    }

    public static TextView GameNotification;
    static HomeFragment activity;
    LinearLayout PopWindow;
    static Activity act;
    public static ListView listViewnotification;
    private static TextView textView;
    public static ListView list_post;
    public static ListView list_tags_bubbles;
    static ImageButton btnAddpost;
    static TextView txt_Header;
    static TextView btn_post;
    static TextView btn_cancel;
    static LinearLayout comment_lay;
    public static ImageView expanded_image;
    ImageButton btn_menu;
    static EditText edit_comment;
    static TextView btnbubbles, btntages;
    private RelativeLayout touchlayout;
    /**
     * Set to the tapped row by the tag and bubble lists; onResume puts both back to -1.
     */
    public static int pos_tags = -1;
    public static int pos_bubble = -1;
    private static View view;
    private static View footer;
    /**
     * Index into list_posts recorded by openCommentLay; the post button uses it to pick the
     * post_id the comment is sent for.
     */
    private static int positionComment = 0;
    /**
     * Value of firstVisibleItem + visibleItemCount at which the last page request was made; the
     * scroll listener asks again only when that value changes.
     */
    private static int preLast = 0;
    private static AsyncTask<String, String, String> task;
    private static MyPostAdapter mySimplePostAdapter;
    /**
     * Gates page requests from the scroll listener; a fling clears it so that no page 1 of the new
     * filter is requested before its page 0 arrives.
     */
    private static boolean scrollEnable = true;
    /**
     * Sent as bubble_id; "-1" means no filter, otherwise a bubble id or a "#tag" string depending
     * on search_type.
     */
    static String filter_value = "-1";
    /**
     * Either "bubbles" or "tags"; tells the server how to read filter_value.
     */
    static String search_type = "bubbles";
    /**
     * Page index of the latest request; page 0 replaces the feed, higher pages append, and an
     * empty later page steps it back by one.
     */
    static int pager_number = 0;
    /**
     * Backing list of the post adapter; on page 0 it is replaced by the freshly parsed list, on
     * later pages the new posts are added to it.
     */
    public static List<LoginManager> list_posts = new ArrayList<LoginManager>();
    /**
     * Holds only the page just parsed by getJsonData, before onPostExecute moves it into
     * list_posts.
     */
    public static List<LoginManager> list_posts_temp = new ArrayList<LoginManager>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in static fields so the static methods and the static task can reach the activity
        // and this fragment.
        act = getActivity();
        activity = this;
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initControl();
        // The instance is not kept; later code goes through PrefManager's static pref and editor.
        new PrefManager(act);
        // Empties the shared feed so no posts from an earlier view show before onResume requests
        // page 0.
        list_posts.clear();
        new NotificationCount(act).execute();
        // Setting a listener makes the root view clickable, so taps on its empty areas are
        // consumed by it and do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        return view;
    }

    /**
     * Static so callers need no fragment reference; it relies on expanded_image and view being set
     * by onCreateView.
     */
    public static void zoomImageFromThumb(View v, String imageResId) {
        FuncationUtil.zoomImage(v, imageResId, expanded_image, view);

    }

    /**
     * Looks up every view, registers this fragment as click listener, starts the bubble request
     * and installs the blank-layout, zoom and touch handlers; it needs view and act already set.
     */
    private void initControl() {
        list_post = (ListView) view.findViewById(R.id.listView);
        listViewnotification = (ListView) view.findViewById(R.id.listViewnotification);
        btn_menu = (ImageButton) view.findViewById(R.id.btnmenu);
        btnAddpost = (ImageButton) view.findViewById(R.id.btnAddpost);
        txt_Header = (TextView) view.findViewById(R.id.txtHeader);
        PopWindow = (LinearLayout) view.findViewById(R.id.sliderlayout);
        comment_lay = (LinearLayout) view.findViewById(R.id.lay_home_comment);
        edit_comment = (EditText) view.findViewById(R.id.editTextcomment);
        btn_post = (TextView) view.findViewById(R.id.btnpost);
        btn_cancel = (TextView) view.findViewById(R.id.btncancel);
        btnbubbles = (TextView) view.findViewById(R.id.btnbubbles);
        btntages = (TextView) view.findViewById(R.id.btntages);
        touchlayout = (RelativeLayout) view.findViewById(R.id.touchlayout);
        list_tags_bubbles = (ListView) view.findViewById(R.id.list_tags_bubbles);
        // Inflated on its own and added as a list footer; onPostExecute removes it when the feed
        // is empty, has fewer than 5 posts or a later page comes back empty.
        footer = act.getLayoutInflater().inflate(R.layout.footer, null);
        textView = (TextView) view.findViewById(R.id.textView11);
        expanded_image = (ImageView) view.findViewById(R.id.expanded_image);
        GameNotification = (TextView) view.findViewById(R.id.GameNotification);
        GameNotification.setOnClickListener(this);
        // The footer is added before any adapter is set on the list, which older ListView versions
        // require.
        list_post.addFooterView(footer);
        btn_menu.setOnClickListener(this);
        btntages.setOnClickListener(this);
        btnbubbles.setOnClickListener(this);
        btnAddpost.setOnClickListener(this);
        touchlayout.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_post.setOnClickListener(this);
        btntages.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
        btnbubbles.setTypeface(Fontfamily.getRobotoRegular(getActivity()));
        new User_bubble(getActivity(), 0).execute(Constants.User_place);
        // A tap on the blank layout first closes an open notification list; otherwise it goes back
        // when more than one fragment is stacked, or else scrolls the feed to the top and loads
        // notifications.
        HomeFragmentActivity.blanklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_notification) {
                    listViewnotification.setVisibility(View.GONE);
                    is_notification = false;
                } else {
                    if (HomeFragmentActivity.fragmentList.size() > 1) {
                        HomeFragmentActivity.setonBackPress();
                    } else {
                        list_post.setSelection(0);
                        new getMynotifiaction(activity).execute();
                    }
                }
            }
        });
        expanded_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuncationUtil.onZoomedBack();
            }
        });
        // Feeds every touch on the feed list into the gesture detector for bubble flings; the
        // detector's return value decides whether the event counts as consumed.
        list_post.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows the tag names from resources in the panel list; a choice only changes filter_value,
     * search_type and the header, and the feed is reloaded later when touchlayout is tapped.
     */
    public void bind_tagsAdapter() {
        final String list_tags[] = getResources().getStringArray(R.array.tag_items);
        final int[] divider_color = getResources().getIntArray(R.array.color);
        final MySimpleTagsAdapter adapter = new MySimpleTagsAdapter(getActivity(), list_tags, divider_color, true);
        list_tags_bubbles.setAdapter(adapter);
        list_tags_bubbles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                textView.setVisibility(View.GONE);
                pos_tags = position;
                // Row 7 opens the game screen instead of setting a filter, and leaves the current
                // filter as it was.
                if (position == 7) {
                    HomeFragmentActivity.set_Game();
                } else {
                    if (position == 0) {
                        filter_value = "-1";
                        search_type = "bubbles";
                        txt_Header.setText("All tags");
                    } else {
                        // Tags are sent with a leading "#", so a row reading "music" would give
                        // filter_value "#music" with search_type "tags".
                        filter_value = "#" + list_tags[position];
                        search_type = "tags";
                        txt_Header.setText(filter_value);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Position in the swipe order shared by the bubble list and the fling handler: 0 means all
     * loops, n means Staticclass.list_bubble entry n-1.
     */
    static int value = 0;

    /**
     * Row 0 of the bubble list is "All Loops", and row n maps to Staticclass.list_bubble entry
     * n-1, so the adapter shows one row more than the bubble list holds; like the tag list, a
     * choice only takes effect when touchlayout is tapped.
     */
    public static void bind_bubbleAdapter() {
        final MySimpleBubbleAdapter adapter = new MySimpleBubbleAdapter(act, Staticclass.list_bubble, true);
        list_tags_bubbles.setAdapter(adapter);
        list_tags_bubbles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                textView.setVisibility(View.GONE);
                pos_bubble = position;
                if (position == 0) {
                    filter_value = "-1";
                    txt_Header.setText("All Loops");
                } else {
                    filter_value = Staticclass.list_bubble.get(position - 1).bubble_id;
                    txt_Header.setText(Staticclass.list_bubble.get(position - 1).bubble_name);
                }
                search_type = "bubbles";
                adapter.notifyDataSetChanged();
                value = 0;
                // Storing the tapped row lets later flings continue from the chosen bubble.
                value = position;
            }
        });
    }

    final GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i("gesture filling", "onFling has been called!");
            // A fling counts as a swipe only if it moves at most 250 px vertically, more than 120
            // px horizontally and faster than 200 px per second.
            final int SWIPE_MAX_OFF_PATH = 250;
            final int SWIPE_MIN_DISTANCE = 120;
            final int SWIPE_THRESHOLD_VELOCITY = 200;
            try {
                // Flings that are mostly vertical are ignored, so list scrolling is not read as a
                // bubble swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // With no bubbles loaded there is nothing to step through, so no branch runs.
                if (Staticclass.list_bubble.size() == 0) {

                } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > (SWIPE_THRESHOLD_VELOCITY)) {
                    // A right-to-left fling advances one bubble: with 3 bubbles and value 0, value
                    // becomes 1 and the feed switches to bubble entry 0.
                    value = value + 1;
                    if (Staticclass.list_bubble.size() >= value) {
                        if (Staticclass.list_bubble.size() >= (value)) {
                            // The old posts are cleared and the adapter notified before the
                            // request, so the previous bubble's posts vanish at once.
                            HomeFragment.list_posts.clear();
                            mySimplePostAdapter.notifyDataSetChanged();
                            Log.e("gesture right", "Right to Left");
                            filter_value = Staticclass.list_bubble
                                    .get(value - 1).bubble_id;
                            txt_Header
                                    .setText(Staticclass.list_bubble
                                            .get(value - 1).bubble_name);
                            pager_number = 0;
                            // Paging stays off until onPostExecute shows the new page 0 and turns
                            // it back on.
                            scrollEnable = false;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call_service(pager_number, true, -1, true);
                                }
                            });
                        }

                    } else {
                        // Past the last bubble value is held at the list size: with 3 bubbles, a
                        // fling at value 3 makes it 4, then it is set back to 3 and the last
                        // bubble is reloaded.
                        HomeFragment.list_posts.clear();
                        mySimplePostAdapter.notifyDataSetChanged();
                        value = Staticclass.list_bubble.size();
                        if (Staticclass.list_bubble.size() >= value) {
                            Log.e("gesture right", "Right to Left");
                            filter_value = Staticclass.list_bubble
                                    .get(value - 1).bubble_id;
                            txt_Header
                                    .setText(Staticclass.list_bubble
                                            .get(value - 1).bubble_name);
                            pager_number = 0;
                            scrollEnable = false;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call_service(pager_number, true, -1, true);
                                }
                            });
                        }
                    }

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    value = value - 1;
                    if (value < 0) {
                        value = 0;
                        if (value != 0) {
                            mySimplePostAdapter.notifyDataSetChanged();
                            HomeFragment.list_posts.clear();
                            filter_value = Staticclass.list_bubble
                                    .get(value - 1).bubble_id;
                            txt_Header
                                    .setText(Staticclass.list_bubble
                                            .get(value - 1).bubble_name);
                            pager_number = 0;
                            scrollEnable = false;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call_service(pager_number, true, -1, true);
                                }
                            });
                        }
                    } else {
                        // For value 1 the step gives 0, which reloads all loops with filter "-1";
                        // for value 2 it gives 1, which reloads bubble entry 0.
                        HomeFragment.list_posts.clear();
                        mySimplePostAdapter.notifyDataSetChanged();
                        if (value == 0) {
                            filter_value = "-1";
                            txt_Header.setText("All Loops");
                            pager_number = 0;
                            scrollEnable = false;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call_service(pager_number, true, -1, true);
                                }
                            });
                        } else {

                            filter_value = Staticclass.list_bubble
                                    .get(value - 1).bubble_id;
                            txt_Header
                                    .setText(Staticclass.list_bubble
                                            .get(value - 1).bubble_name);
                            pager_number = 0;
                            scrollEnable = false;

                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call_service(pager_number, true, -1, true);
                                }
                            });
                        }
                    }
                }

            } catch (Exception e) {
            }
            // Returns the default result of SimpleOnGestureListener, which is false.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    });

    /**
     * Passes the filter, search type, place and page in the order doInBackground reads them as
     * arg0[0] to arg0[3]; notify false makes an appended page scroll to position, and show
     * controls the progress dialog.
     */
    public static void call_service(int page_no, boolean notify, int position, boolean show) {
        new getAllPost(notify, position, show).execute(filter_value, search_type, Constants.User_place, "" + page_no);
    }

    /**
     * Fades the filter panel in with the bubbles tab highlighted; touchlayout, whose tap closes
     * the panel and reloads, becomes visible only once the fade ends.
     */
    public void setPopUpWindow() {
        Animation fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        PopWindow.startAnimation(fade_in);
        PopWindow.setVisibility(View.VISIBLE);
        btnbubbles.setBackgroundColor(getResources().getColor(R.color.White));
        btntages.setBackgroundColor(getResources().getColor(R.color.hover));
        fade_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                touchlayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnbubbles:
                btnbubbles.setBackgroundColor(getResources().getColor(R.color.White));
                btntages.setBackgroundColor(getResources().getColor(R.color.hover));
                bind_bubbleAdapter();
                break;
            case R.id.btntages:
                btnbubbles.setBackgroundColor(getResources().getColor(R.color.hover));
                btntages.setBackgroundColor(getResources().getColor(R.color.White));
                bind_tagsAdapter();
                break;
            case R.id.btnmenu:
                textView.setVisibility(View.GONE);
                setPopUpWindow();
                break;
            case R.id.GameNotification:
                // Opening the banner's game stores its question_id under "Question_id", which
                // onPostExecute compares against to keep the banner hidden for that game
                // afterwards.
                String game_id = Staticclass.list_game.get(0).question_id;
                Staticclass.list_game.clear();
                PrefManager.editor.putString("Question_id", game_id);
                PrefManager.editor.commit();
                HomeFragmentActivity.set_Game_detail(game_id);
                break;

            case R.id.btnAddpost:
                HomeFragmentActivity.setCreatePost();
                break;
            case R.id.btnpost:
                // Empty or whitespace-only text is ignored and the comment bar stays open.
                if (!edit_comment.getText().toString().trim().equals("")) {
                    comment_lay.setVisibility(View.GONE);
                    FuncationUtil.hideKeyboard(getActivity(), btn_cancel);
                    btnAddpost.setClickable(true);

                    // Sends the comment for the post at positionComment, the index recorded by
                    // openCommentLay.
                    new AddComment(act, positionComment).execute(list_posts.get(positionComment).post_id, edit_comment.getText().toString().trim());
                    // The text is cleared only after it has been read into the task's arguments.
                    edit_comment.setText("");
                }
                break;
            case R.id.btncancel:
                FuncationUtil.hideKeyboard(getActivity(), btn_cancel);
                // Re-enables the add-post button that openCommentLay disabled.
                btnAddpost.setClickable(true);
                comment_lay.setVisibility(View.GONE);

                break;
            // Tapping outside the panel closes it and reloads page 0 with the filter chosen in the
            // panel; this case has no break and falls through to default, which only breaks.
            case R.id.touchlayout:
                PopWindow.setVisibility(View.GONE);
                pager_number = 0;
                call_service(pager_number, true, -1, true);

            default:
                break;
        }
    }

    /**
     * Each resume drops any chosen filter, swipe position and paging state and loads page 0 of all
     * bubbles.
     */
    @Override
    public void onResume() {
        super.onResume();
        pos_tags = -1;
        pos_bubble = -1;
        filter_value = "-1";
        pager_number = 0;
        scrollEnable = true;
        value = 0;
        search_type = "bubbles";
        call_service(pager_number, true, -1, true);
    }

    /**
     * Fetches one page of posts; being static it holds no fragment reference and reaches the views
     * through the static fields.
     */
    private static class getAllPost extends AsyncTask<String, String, String> {
        String return_string;
        /**
         * Stays 0 unless the JSON reply fails to parse in doInBackground, in which case -1 makes
         * onPostExecute show an alert.
         */
        int return_id;
        boolean notify;
        /**
         * List row to select after an appended page when notify is false.
         */
        int postion;
        boolean show;

        public getAllPost(boolean notify, int position, boolean show) {
            postion = position;
            this.notify = notify;
            this.show = show;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only requests with show set reset list_posts_temp and show the dialog;
            // scroll-triggered pages run without a dialog.
            if (show) {
                list_posts_temp = new ArrayList<LoginManager>();
                Dialog_Manager.startProgressDialog(act);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            JSONObject obj;

            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("user_id",
                        "" + Constants.User_id));
                params.add(new BasicNameValuePair("bubble_id", arg0[0]));
                params.add(new BasicNameValuePair("search_type", arg0[1]));
                params.add(new BasicNameValuePair("city_name", arg0[2]));
                params.add(new BasicNameValuePair("page_number", arg0[3]));
                Log.e("Response: params ", "> " + params);

                String jsonStr = sh.makeServiceCall(Url.GetPost_Url,
                        ServiceHandler.POST, params);
                Log.e("Response: Get All Post   ", "> " + jsonStr);

                // Expects a body of the form {"response":{"posts":[...]}}; a missing key throws
                // JSONException, which empties list_posts_temp and sets return_id to -1.
                obj = new JSONObject(jsonStr);
                JSONObject res = obj.getJSONObject("response");
                JSONArray array_Post = res.getJSONArray("posts");
                Log.e("Response: Get All Post  size  ", "> "
                        + array_Post.length());
                // getJsonData writes to the static list_posts_temp rather than returning a list.
                getJsonData(array_Post);

            } catch (JSONException e) {
                e.printStackTrace();
                list_posts_temp = new ArrayList<LoginManager>();
                return_id = -1;
            }
            // Nothing is returned; results travel through the static fields and return_id.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (show)
                Dialog_Manager.stopProgressDialog();
            // After the alert processing goes on, so a failed page 0 still replaces the feed with
            // an empty list.
            if (return_id < 0)
                FuncationUtil.alert("Please try again.", act);
            // The branch follows the shared pager_number as it stands when this reply arrives, not
            // the page this task asked for.
            if (pager_number == 0) {
                // A shown first page lets scrolling ask for the next pages again; a late reply to a
                // page asked for before a swipe does not.
                if (show)
                    scrollEnable = true;
                // list_posts becomes the very list just parsed; getJsonData gives list_posts_temp
                // a fresh list next time, so later pages do not write into it.
                list_posts = list_posts_temp;
                if (mySimplePostAdapter != null) {
                    mySimplePostAdapter.notifyDataSetChanged();
                }
                // A new adapter is made for the new list, and setAdapter returns the list to its
                // top.
                mySimplePostAdapter = new MyPostAdapter(activity, list_posts);
                list_post.setAdapter(mySimplePostAdapter);
                // The scroll listener is installed again on every page-0 reply.
                get_scroll_data();
                lastSize = list_posts.size();
                // An empty feed drops the footer and shows the text view instead; fewer than 5
                // posts also drops the footer.
                if (list_posts.size() == 0) {
                    list_post.removeFooterView(footer);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    if (list_posts.size() < 5) {
                        list_post.removeFooterView(footer);
                    }
                }

            } else {
                // An empty later page drops the footer and steps the page counter back, so page 3
                // coming back empty leaves pager_number at 2.
                if (list_posts_temp.size() == 0) {
                    list_post.removeFooterView(footer);
                    pager_number--;
                } else {
                    Log.e("old    ", "" + list_posts.size());
                    for (int index = 0; index < list_posts_temp.size(); index++) {
                        list_posts.add(list_posts_temp.get(index));
                    }

                    Log.e("new    ", "" + list_posts.size());
                    mySimplePostAdapter.notifyDataSetChanged();
                }
                // Only appended pages honour a requested position; page-0 replies never call
                // setSelection.
                if (!notify) {
                    list_post.setSelection(postion);
                }
            }
            // The banner is hidden when there is no game, when its question_id matches the stored
            // "Question_id", or when its expiry text contains "Expired"; otherwise it is shown
            // with question_desc only when the game's bubble_id equals filter_value, so with
            // filter "-1" it shows only for a game whose bubble_id is "-1".
            if (Staticclass.list_game.size() == 0) {
                GameNotification.setVisibility(View.GONE);
            } else if (PrefManager.pref.getString("Question_id", "").equalsIgnoreCase(Staticclass.list_game.get(0).question_id)) {
                GameNotification.setVisibility(View.GONE);
            } else {
                try {
                    if (FuncationUtil.getGameExpiryText(Staticclass.list_game.get(0).expiry_date).contains("Expired"))
                        GameNotification.setVisibility(View.GONE);
                    else {
                        if (Staticclass.list_game.get(0).bubble_id.equalsIgnoreCase(filter_value)) {
                            GameNotification.setVisibility(View.VISIBLE);
                            GameNotification.setText(Staticclass.list_game.get(0).question_desc);
                        } else {
                            GameNotification.setVisibility(View.GONE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Re-requests the current page with notify false; the row is selected only if pager_number is
     * above 0 when the reply arrives, since page-0 replies skip setSelection.
     */
    public void Set_listview_Postion(int position) {
        call_service(pager_number, false, position, true);
    }

    /**
     * An empty list only hides the notification view; otherwise the list is shown, is_notification
     * is set so the next blank-layout tap closes it, and tapping a row refreshes the count and
     * opens that post by affected_object_id.
     */
    public void set_notificationData(final List<Notificationmanager> list_notification) {
        if (list_notification.size() == 0) {
            listViewnotification.setVisibility(View.GONE);
        } else {
            is_notification = true;
            listViewnotification.setVisibility(View.VISIBLE);
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), list_notification);
            listViewnotification.setAdapter(adapter);
            listViewnotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    new NotificationCount(act).execute();
                    HomeFragmentActivity.setPostDetail(list_notification.get(position).affected_object_id);

                }
            });
        }
    }

    /**
     * True while the notification list is shown; the blank-layout handler reads and clears it.
     */
    public static boolean is_notification = false;
    protected static int lastPostion = 0;
    protected static int mPrevTotalItemCount = 0;

    /**
     * onScroll fires often, so a page is requested only when the last visible row reaches
     * totalItemCount, which includes the footer: with 10 posts plus footer (11 items), rows 5 to
     * 10 give 5 + 6 = 11 and trigger the next page, and preLast = 11 blocks repeats until the list
     * grows.
     */
    public static void get_scroll_data() {
        list_post.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollEnable) {
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {

                        if (preLast != lastItem) {
                            /**
                             * to avoid multiple calls for last item
                             **/
                            pager_number++;
                            // show is false, so the next page loads without a dialog and is
                            // appended by onPostExecute.
                            call_service(pager_number, true, -1, false);
                            preLast = lastItem;
                            scrollEnable = true;
                        }
                    }
                }
            }

        });
    }

    static int lastSize = 0;

    /**
     * Turns each post object into a LoginManager; getString throws on any missing key, which is
     * caught here, so parsing stops at that post, the posts read so far stay in list_posts_temp
     * and return_id is not set.
     */
    public static void getJsonData(JSONArray array_Post) {
        try {
            // A fresh list each call keeps a list already handed to list_posts from being changed
            // by the next page.
            list_posts_temp = new ArrayList<>();
            for (int i = 0; i < array_Post.length(); i++) {
                JSONObject object_post = array_Post.getJSONObject(i);
                LoginManager post = new LoginManager();
                post.post_id = object_post.getString("post_id");
                post.bubble_id = object_post.getString("bubble_id");
                post.bubble_name = object_post.getString("bubbles_name");
                post.user_id = object_post.getString("user_id");
                post.date = object_post.getString("date");
                post.post_description = object_post
                        .getString("post_description");
                post.post_image = object_post.getString("post_image");
                // Both visible_name and reg_id are filled from the "reg_id" key.
                post.visible_name = object_post.getString("reg_id");
                post.cat_id = object_post.getString("cat_id");
                post.my_read_comment = object_post
                        .getString("my_read_comment");
                post.reg_id = object_post
                        .getString("reg_id");
                // user
                post.name = object_post.getString("name");
                post.email = object_post.getString("email");
                post.password = object_post.getString("password");
                post.age = object_post.getString("age");
                post.user_description = object_post.getString("user_description");
                post.user_image = object_post.getString("user_image");
                post.quickblox_userId = object_post
                        .getString("quickblox_userId");
                post.device_token = object_post.getString("device_token");
                post.active = object_post.getString("active");
                post.loginType = object_post.getString("loginType");
                post.fid = object_post.getString("fid");
                post.verified = object_post.getString("verified");
                post.disable_status = object_post.getString("disable_status");
                post.user_validate_status = object_post
                        .getString("user_validate_status");
                post.block_start_date = object_post
                        .getString("block_start_date");
                post.block_end_date = object_post.getString("block_end_date");
                post.block_status = object_post.getString("block_status");
                // link
                post.facebook_link = object_post.getString("facebook_link");
                post.twitter_link = object_post.getString("twitter_link");
                post.kik_link = object_post.getString("kik_link");
                post.instagram_link = object_post.getString("instagram_link");
                post.snapchat_link = object_post.getString("snapchat_link");
                post.wechat_link = object_post.getString("wechat_link");
                post.phone_link = object_post.getString("phone_link");
                post.linkedin_link = object_post.getString("linkedin_link");
                post.email_link = object_post.getString("email_link");
                post.read_notif_time = object_post.getString("read_notif_time");

                post.likes_count = object_post.getString("likes_count");
                post.comments_count = object_post.getString("comments_count");
                post.is_liked = object_post.getString("is_liked");
                // Each comment becomes its own LoginManager with its author as the single entry of
                // post_userList; its likes count also goes into post.commentLikesCount, in the
                // same order as post_commentList.
                JSONArray commentList;
                commentList = object_post.getJSONArray("comments");
                Log.e("comment list size ", "" + commentList.length());
                for (int index_comment = 0; index_comment < commentList
                        .length(); index_comment++) {
                    LoginManager post_p = new LoginManager();
                    JSONObject object_comment = commentList
                            .getJSONObject(index_comment);
                    post_p.comment_id = object_comment
                            .getString("comment_id");
                    post_p.post_id = object_comment.getString("post_id");
                    post_p.user_id = object_comment.getString("user_id");
                    post_p.date = object_comment.getString("date");
                    post_p.comment_desc = object_comment.getString("comment_desc");
                    Log.e("comment ", post_p.comment_desc);
                    post_p.is_liked = object_comment.getString("is_liked");
                    post_p.likes_count = object_comment.getString("likes_count");
                    post.commentLikesCount.add(object_comment.getString("likes_count"));


                    // Every comment must carry a nested "user" object; a missing one throws and
                    // ends the whole parse at this post.
                    JSONObject comment_user_detail = object_comment.getJSONObject("user");
                    LoginManager post_userDetails = new LoginManager();

                    post_userDetails.reg_id = comment_user_detail.getString("reg_id");
                    post_userDetails.name = comment_user_detail.getString("name");
                    post_userDetails.email = comment_user_detail.getString("email");
                    post_userDetails.password = comment_user_detail.getString("password");
                    post_userDetails.age = comment_user_detail.getString("age");
                    post_userDetails.user_description = comment_user_detail.getString("user_description");
                    post_userDetails.user_image = comment_user_detail.getString("user_image");
                    post_userDetails.quickblox_userId = comment_user_detail.getString("quickblox_userId");
                    post_userDetails.device_token = comment_user_detail.getString("device_token");
                    post_userDetails.active = comment_user_detail.getString("active");
                    post_userDetails.loginType = comment_user_detail.getString("loginType");
                    post_userDetails.fid = comment_user_detail.getString("fid");
                    post_userDetails.verified = comment_user_detail.getString("verified");
                    post_userDetails.disable_status = comment_user_detail.getString("disable_status");
                    post_userDetails.user_validate_status = comment_user_detail.getString("user_validate_status");
                    post_userDetails.block_start_date = comment_user_detail.getString("block_start_date");
                    post_userDetails.block_end_date = comment_user_detail.getString("block_end_date");
                    post_userDetails.block_status = comment_user_detail.getString("block_status");

                    post_userDetails.facebook_link = comment_user_detail.getString("facebook_link");
                    post_userDetails.twitter_link = comment_user_detail.getString("twitter_link");
                    post_userDetails.kik_link = comment_user_detail.getString("kik_link");

                    post_userDetails.instagram_link = comment_user_detail.getString("instagram_link");
                    post_userDetails.snapchat_link = comment_user_detail.getString("snapchat_link");
                    post_userDetails.wechat_link = comment_user_detail.getString("wechat_link");
                    post_userDetails.phone_link = comment_user_detail.getString("phone_link");
                    post_userDetails.linkedin_link = comment_user_detail.getString("linkedin_link");
                    post_userDetails.email_link = comment_user_detail.getString("email_link");
                    post_userDetails.read_notif_time = comment_user_detail.getString("read_notif_time");
                    post_p.post_userList.add(post_userDetails);
                    post.post_commentList.add(post_p);
                }
                list_posts_temp.add(post);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Records which post the comment bar belongs to, disables the add-post button until post or
     * cancel is tapped and shows the bar; pos must still be a valid index into list_posts when the
     * post button is tapped.
     */
    public static void openCommentLay(int pos) {
        positionComment = pos;
        btnAddpost.setClickable(false);
        comment_lay.setVisibility(View.VISIBLE);
        edit_comment.setFocusable(true);
    }
}
