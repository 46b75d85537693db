/*
 * Loads the user's QuickBlox chat dialogs, then fetches the users behind every occupant, caches
 * them on MyApplication and only then binds the list. The two requests run one after the other
 * through nested callbacks, and a single progress dialog covers both. It is stopped when the
 * second request succeeds or when either one fails, and a failure shows the error list in an
 * alert. A tapped row asks HomeFragmentActivity to open the chat detail for that dialog, titled
 * with a cached user's full name.
 */
package com.briletia.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Apapter.ChatAdapter;
import com.briletia.Helper.Dialog_Manager;
import com.briletia.R;
import com.briletia.app.MyApplication;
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
 * Conversation list: the user's chat dialogs (with their users cached on the application, as
 * ChatAdapter needs), each opening the chat detail screen.
 */
public class ChatFragment extends Fragment {

	private View view;
	private FragmentActivity act;
	private ListView list_chat;

	public ChatFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = getActivity();
		view = inflater.inflate(R.layout.fragment_chat, container, false);
		list_chat = (ListView) view.findViewById(R.id.list_chat);
		getDialog();
		return view;
	}

	public void getDialog() {
		Dialog_Manager.startProgressDialog(act);
		QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
		// At most 100 dialogs are requested; getDialog runs on every onCreateView, so returning to
		// this screen reloads them.
		requestBuilder.setPagesLimit(100);
		QBChatService.getChatDialogs(null, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
			@Override
			public void onSuccess(final ArrayList<QBDialog> dialogs, Bundle bundle) {
				// Occupant IDs from all dialogs are pooled without removing repeats, so a user who
				// is in several dialogs is listed more than once.
				List<Integer> usersIDs = new ArrayList<Integer>();
				for (QBDialog dialog : dialogs) {
					usersIDs.addAll(dialog.getOccupants());
				}

				QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
				requestBuilder.setPage(1);
				// One page sized to the number of collected IDs asks for every occupant in a
				// single response; for example, three dialogs of two occupants each give six IDs
				// and a page size of six.
				requestBuilder.setPerPage(usersIDs.size());
				QBUsers.getUsersByIDs(usersIDs, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBUser>>() {
					@Override
					public void onSuccess(ArrayList<QBUser> users, Bundle params) {
						((MyApplication) act.getApplication()).setDialogsUsers(users);
						Dialog_Manager.stopProgressDialog();
						// The list is bound only after the users are cached, because ChatAdapter
						// and the row click read them from MyApplication.
						setData(dialogs);
					}

					@Override
					public void onError(List<String> errors) {
						Dialog_Manager.stopProgressDialog();
						AlertDialog.Builder dialog = new AlertDialog.Builder(act);
						dialog.setMessage("get occupants errors: " + errors).create().show();
					}
				});
			}

			@Override
			public void onError(List<String> errors) {
				Dialog_Manager.stopProgressDialog();
				AlertDialog.Builder dialog = new AlertDialog.Builder(act);
				dialog.setMessage("get dialogs errors: " + errors).create().show();
			}
		});
	}

	private void setData(final List<QBDialog> dialogs) {
		list_chat.setAdapter(new ChatAdapter(act, dialogs));
		list_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QBDialog dialog = dialogs.get(position);
				MyApplication app = (MyApplication) act.getApplication();
				// The user is looked up by the ID MyApplication derives from the dialog; when no
				// cached user matches, the chat opens with an empty name.
				QBUser user = app.getDialogsUsers().get(app.getOpponentIDForPrivateDialog(dialog));
				HomeFragmentActivity.set_ChatDetail(dialog, user == null ? "" : user.getFullName());
			}
		});
	}
}
