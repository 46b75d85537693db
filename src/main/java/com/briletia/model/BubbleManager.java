/*
 * Holds one bubble record together with a user's profile fields, as public mutable fields with no
 * methods or checks. Every field is a String, including counts, distance, coordinates and dates.
 * Any caller that needs numbers or times must parse them and handle null, since no field has a
 * default.
 */
package com.briletia.model;

public class BubbleManager {
    public String members_count;
    public String bubble_id;
    public String bubble_name;
    public String bubble_description;
    public String user_id;
    public String quickblox_userId;
    public String distance;
    public String bubble_address;
    public String insert_date;
    public String city_status;
    public String metric;
    public String bubble_area;
    public String instagram_link;
    public String twitter_link;
    public String facebook_link;
    public String snapchat_link;
    public String email;
    public String phone_link;
    public String linkedin_link;
    public String kik_link;
    public String wechat_link;
    public String email_link;
    /**
     * Coordinates are kept as text, and nothing here checks that they parse.
     */
    public String latitude;
    public String longitude;
    /**
     * From here on the fields mostly repeat the user profile fields also held by LoginManager.
     */
    public String active;
    public String age;
    public String block_end_date;
    public String block_start_date;
    public String block_status;
    public String device_token;
    public String disable_status;
    public String fid;
    public String loginType;
    public String name;
    public String password;
    public String read_notif_time;
    public String reg_id;
    public String user_description;
    public String user_image;
    public String user_role;
    public String user_type;
    public String user_validate_status;
    public String verified;
}
