/*
 * Shows the current user's blocked users in a list and removes a row once a block request for it
 * gets a message back. Creating the view starts getBlockedList, which posts Constants.User_id,
 * turns the "response" array into LoginManager entries in li and, if any arrived, wraps li in a
 * BlockedListAdapter. A confirm dialog's BlockUserConfirmListener then starts BlockUser with that
 * row's reg_id, and BlockUser or set_Block_User drops the row from li and refreshes adp. Both
 * block paths use li and adp as the load left them, so a block can only follow a load that
 * produced a non-empty li.
 */
package com.briletia.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briletia.Apapter.BlockedListAdapter;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.Helper.ServiceHandler;
import com.briletia.Helper.Url;
import com.briletia.Helper.util.FuncationUtil;
import com.briletia.R;
import com.briletia.model.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BlockedListFragment extends Fragment {

    private Activity act;
    /**
     * Rows of the blocked list: null after a failed load, and handed to the adapter, then shrunk
     * in place by the block paths.
     */
    private List<LoginManager> li;
    /**
     * Built only when the load returns at least one row, so it stays null after an empty or failed
     * load.
     */
    private BlockedListAdapter adp;
    private View view;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.act = getActivity();
        this.view = inflater.inflate(R.layout.fragment_blockedlist, container, false);
        list = (ListView) view.findViewById(R.id.list_blocked);
        // The list view is found first because this task's onPostExecute sets its adapter.
        new getBlockedList().execute();
        onClickEvents();
        return view;
    }

    private void onClickEvents() {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Shows msg, or a retry prompt when msg is empty, and removes the row at position only on a
     * non-empty msg. The outcome matches BlockUser.onPostExecute, except that the alert is shown
     * before the removal.
     */
    public void set_Block_User(int position, String msg) {

        FuncationUtil.alert(msg.length() > 0 ? msg : "Please try again.", act);
        if (msg.length() > 0) {
            li.remove(position);
            adp.notifyDataSetChanged();
        }
    }

    /**
     * Sends one block request for the user at list position pos. The row at pos is removed in
     * onPostExecute once the server has answered with a message.
     */
    class BlockUser extends AsyncTask<String, String, String> {

        /**
         * Starts empty so a request that throws counts as failed.
         */
        private String msg = "";
        /**
         * Index into li captured when the task is built; onPostExecute removes this same index.
         */
        int pos = 0;

        public BlockUser(int position) {
            pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog_Manager.startProgressDialog(act);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("block_by", "" + Constants.User_id));
                // params[0] is the reg_id of the user to block, as BlockUserConfirmListener passes
                // it.
                nameValuePairs.add(new BasicNameValuePair("block_to", params[0]));
                String jsonStr = sh.makeServiceCall(Url.Blockuser__Url, ServiceHandler.POST, nameValuePairs);
                Log.e("Response: Block User   ", "> " + jsonStr);

                // Any failure here leaves msg empty. onPostExecute then keeps the row and asks to
                // try again.
                JSONObject json_res = new JSONObject(jsonStr).getJSONObject("response");
                msg = json_res.getString("message");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is ignored; msg carries the outcome to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Dialog_Manager.stopProgressDialog();
            // Any non-empty message, whatever it says, counts as success and removes the row; the
            // same text is then shown to the user.
            if (msg.length() > 0) {
                li.remove(pos);
                adp.notifyDataSetChanged();
            }
            FuncationUtil.alert(msg.length() > 0 ? msg : "Please try again.", act);
        }
    }

    private class getBlockedList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog_Manager.startProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("user_id", "" + Constants.User_id));
                String jsonStr = sh.makeServiceCall(Url.BlockList__Url, ServiceHandler.POST, nameValuePairs);
                Log.e("Response: Block List   ", "> " + jsonStr);

                JSONArray json_arr = new JSONObject(jsonStr).getJSONArray("response");
                // li gets a new list only once the response parses as an object holding a
                // "response" array; any failure sets it to null.
                li = new ArrayList<LoginManager>();
                // An empty array still leaves li as an empty list, which onPostExecute reports as
                // no blocked users.
                if (json_arr.length() > 0) {
                    for (int i = 0; i < json_arr.length(); i++) {
                        JSONObject json_res = json_arr.getJSONObject(i);
                        LoginManager mgr = new LoginManager();
                        // An entry missing any of these three keys throws, and the catch then
                        // discards the whole list.
                        mgr.reg_id = json_res.getString("reg_id");
                        mgr.name = json_res.getString("name");
                        mgr.user_image = json_res.getString("user_image");
                        li.add(mgr);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                li = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Dialog_Manager.stopProgressDialog();
            // A null list (failed load) asks to try again; an empty list shows the no-users alert.
            if (li != null && li.size() > 0) {
                adp = new BlockedListAdapter(BlockedListFragment.this, li);
                list.setAdapter(adp);
            } else {
                FuncationUtil.alert(li == null ? "Please try again." : "You have no blocked users", act);
            }
        }
    }

    // Confirms the dialog by blocking the user at the given list position
    private static class BlockUserConfirmListener implements DialogInterface.OnClickListener {

        final BlockedListFragment fragment;
        final int position;

        BlockUserConfirmListener(BlockedListFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }


        public void onClick(DialogInterface dialog, int which) {
            // Reads reg_id from li at click time, so li must be non-null and position in range;
            // BlockUser later removes this same position.
            fragment.new BlockUser(position).execute(fragment.li.get(position).reg_id);
        }
    }
}
