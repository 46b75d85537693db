/*
 * Keeps state for the whole app in static fields that every caller in the process shares: bubble
 * lists, game questions, pending notifications, an unread count and a chat flag.
 */
package com.briletia.model;

import com.briletia.GCMIntentService;
import com.briletia.R;

import java.util.ArrayList;
import java.util.List;

public class Staticclass {
    public static List<BubbleManager> list_bubble = new ArrayList<BubbleManager>();
    public static List<BubbleManager> list_bubble_near = new ArrayList<BubbleManager>();
    public static String total_count = "";
    public static boolean is_chat_On = false;
    /**
     * Seven drawable ids in a fixed order, so an index outside 0 to 6 throws.
     */
    public static int[] icon_tags = {R.drawable.tagone, R.drawable.tagtwo, R.drawable.tagthree, R.drawable.tagfour, R.drawable.tagfive, R.drawable.tagsix, R.drawable.tagseven};
    /**
     * Starts at 0 as an unset static int.
     */
    public static int unread_count;
    public static List<GCMIntentService.notificationClass> emp_notification = new ArrayList<GCMIntentService.notificationClass>();
    public static List<GameManager> list_game = new ArrayList<GameManager>();
}
