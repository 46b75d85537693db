/*
 * Lists bubbles, each row holding a compact and an expanded layout; FindBubbleFragment.value names
 * the one position shown expanded. Name, description, address and member count come from
 * list_bubble, while the ownership and city_status checks read Staticclass.list_bubble at the same
 * position, so the two lists must line up index by index. The action button reads " Own  " for the
 * user's own bubble, " Auto " when city_status is "1", and a red "Leave" otherwise; only "Leave"
 * starts a LeaveBubble task with the position, 0 and the bubble_id.
 */
package com.briletia.Apapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.Fragment.FindBubbleFragment;
import com.briletia.Helper.Constants;
import com.briletia.Helper.Service.LeaveBubble;
import com.briletia.R;
import com.briletia.model.BubbleManager;
import com.briletia.model.Staticclass;

import java.util.List;

public class MapMyBubbleAdapter extends BaseAdapter {

    List<BubbleManager> list_bubble;
    private Activity context;

    public MapMyBubbleAdapter(Activity context, List<BubbleManager> listPosts) {
        this.context = context;
        this.list_bubble = listPosts;
    }


    @Override
    public int getCount() {
        return list_bubble.size();
    }

    @Override
    public Object getItem(int location) {
        return list_bubble.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row on every call, so visibility and button state never carry over from another
        // bubble.
        View rowView = inflater.inflate(R.layout.view_maps_bubbles, parent, false);

        RelativeLayout layout_half = (RelativeLayout) rowView.findViewById(R.id.topPanel_main);
        RelativeLayout layout_full = (RelativeLayout) rowView.findViewById(R.id.FullPanel_main);
        TextView textView = (TextView) rowView.findViewById(R.id.label);
        final TextView btn_option = (TextView) rowView.findViewById(R.id.btnoption);

        TextView label_full = (TextView) rowView.findViewById(R.id.label_full);
        TextView label_full_1 = (TextView) rowView.findViewById(R.id.label_full_1);
        TextView label_full_2 = (TextView) rowView.findViewById(R.id.label_full_2);
        TextView btnoption_full = (TextView) rowView.findViewById(R.id.btnoption_full);
        TextView btnoption_member = (TextView) rowView.findViewById(R.id.btnoption_member);

        textView.setText(list_bubble.get(position).bubble_name);

        label_full.setText(list_bubble.get(position).bubble_name);
        label_full_1.setText(list_bubble.get(position).bubble_description);

        label_full_2.setText(list_bubble.get(position).bubble_address);
        // The count is concatenated as is, e.g. 5 gives "5 members".
        btnoption_member.setText(list_bubble.get(position).members_count + " members");

        // The check below also gives the compact layout for -1, since no position is -1.
        if (FindBubbleFragment.value == -1) {
            layout_half.setVisibility(View.VISIBLE);
            layout_full.setVisibility(View.GONE);
        }

        // E.g. value 2 expands row 2 and leaves every other row compact.
        if (FindBubbleFragment.value == position) {
            layout_half.setVisibility(View.GONE);
            layout_full.setVisibility(View.VISIBLE);
        } else {
            layout_half.setVisibility(View.VISIBLE);
            layout_full.setVisibility(View.GONE);
        }


        // Prefixing "" turns the id into a string, e.g. 42 becomes "42", for a case-insensitive
        // match against user_id.
        if (Staticclass.list_bubble.get(position).user_id.equalsIgnoreCase("" + Constants.User_id)) {
            btn_option.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
            btn_option.setText(" Own  ");
            // setOnClickListener below makes the button clickable again, so the text check in
            // onClick, not this call, keeps Own and Auto buttons from acting.
            btn_option.setClickable(false);

            btnoption_full.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
            btnoption_full.setText(" Own  ");
            btnoption_full.setClickable(false);
        } else {
            if (Staticclass.list_bubble.get(position).city_status.equalsIgnoreCase("1")) {
                btn_option.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
                btn_option.setText(" Auto ");
                btn_option.setClickable(false);

                btnoption_full.setBackgroundColor(context.getResources().getColor(R.color.hoverlist));
                btnoption_full.setText(" Auto ");
                btnoption_full.setClickable(false);
            } else {
                btn_option.setBackgroundColor(Color.RED);
                btn_option.setText("Leave");

                btnoption_full.setBackgroundColor(Color.RED);
                btnoption_full.setText("Leave");
            }
        }


        btn_option.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only the "Leave" label matches; the padded " Own  " and " Auto " labels never
                // do.
                if (btn_option.getText().toString().equalsIgnoreCase("Leave")) {
                    new LeaveBubble(context, position, 0).execute(list_bubble.get(position).bubble_id);
                }
            }
        });


        btnoption_full.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Reads btn_option's text, not its own; both buttons always get the same label
                // above, so the result is the same.
                if (btn_option.getText().toString().equalsIgnoreCase("Leave")) {
                    new LeaveBubble(context, position, 0).execute(list_bubble.get(position).bubble_id);
                }
            }
        });

        return rowView;
    }


}
