/*
 * Shows blocked users as rows with a name and a delete label, and tapping the label runs a
 * BlockUser task with the row position and that user's reg_id. The list and fragment sit in static
 * fields, so constructing another adapter changes what every instance reads.
 */
package com.briletia.Apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletia.Fragment.BlockedListFragment;
import com.briletia.Helper.RoundedImageView;
import com.briletia.Helper.Service.BlockUser;
import com.briletia.R;
import com.briletia.model.LoginManager;

import java.util.List;

public class BlockedListAdapter extends BaseAdapter {

	static List<LoginManager> list_post;
	static BlockedListFragment context;
	public BlockedListAdapter(BlockedListFragment blockUserFragment, List<LoginManager> blockList) {
		context=blockUserFragment;
		list_post=blockList;

	}


	@Override
	public int getCount() {
		return list_post.size();
	}

	@Override
	public Object getItem(int position) {
		return list_post.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so with equal entries at positions 0 and 2 both
		// rows get id 0.
		return list_post.indexOf(list_post.get(position));
	}

	private static ViewHolder holder;
	private static  View rowView;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		rowView = inflater.inflate(R.layout.view_blockuser, parent, false);

		holder=new ViewHolder();
		holder.postUsername=(TextView)rowView.findViewById(R.id.label);
		holder.label_delete=(TextView)rowView.findViewById(R.id.trash);


		holder.postUsername.setTextColor(context.getResources().getColor(R.color.textcolor));
		holder.postUsername.setText(list_post.get(position).name);


		rowView.setTag(holder);

		holder.label_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// position is the value captured when this row was built.
				new BlockUser(context,position).execute(list_post.get(position).reg_id);

			}

		});

		return rowView;
	}


	public class ViewHolder {
		RoundedImageView imageView;
		TextView postUsername;
		TextView  label_count,label_delete;
	}



}
