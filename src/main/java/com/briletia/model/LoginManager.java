/*
 * Gathers user profile fields, post fields, comment fields and a QuickBlox chat dialog on one
 * class, as public fields without methods. Every instance carries all of these groups, and which
 * ones are filled depends on the caller.
 */
package com.briletia.model;

import com.quickblox.chat.model.QBDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {
    public String user_id;
    public String quickblox_userId;
    public String name;
    public String email;
    public String password;
    public String age;
    public String verified;
    public String device_token;
    public String loginType;
    public String fid;
    public String user_description;
    public String reg_id;
    public String active;
    public String disable_status;
    public String instagram_link;
    public String twitter_link;
    public String facebook_link;
    public String snapchat_link;
    public String phone_link;
    public String linkedin_link;
    public String kik_link;
    public String wechat_link;
    public String email_link;
    public String block_end_date;
    public String block_start_date;
    public String block_status;
    public String user_validate_status;
    public String read_notif_time;
    public String user_role;


    /**
     * Stored as a primitive long, so an unset time reads as 0 rather than null.
     */
    public long time;
    public String post_id;
    public String post_description;
    public String is_liked;
    /**
     * isDialog defaults to false, and dialog stays null until it is assigned.
     */
    public boolean isDialog;
    public QBDialog dialog;
    public String date;
    public String comment_id;
    public String comment_desc;
    /**
     * These lists nest further LoginManager objects and are created empty for each instance, so a
     * post can carry its users and comments without null checks.
     */
    public List<LoginManager> post_userList = new ArrayList<LoginManager>();
    public List<LoginManager> post_commentList = new ArrayList<LoginManager>();
    /**
     * Like counts are kept as strings in a list of their own, apart from post_commentList.
     */
    public List<String> commentLikesCount = new ArrayList<String>();
    public String likes_count;
    public String total_comment;
    public String user_image;
    public String my_read_comment;
    public String comments_count;

    public String cat_id;
    public String post_image;
    public String bubble_id;
    public String bubble_name;
    public String visible_name;
}
