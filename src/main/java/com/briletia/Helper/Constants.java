/*
 * Holds keys and global state shared across the app. It contains form parameter names for server
 * requests, SharedPreferences keys for stored login details, request codes for image picking, and
 * display labels. The non-final statics, such as User_id, the location fields and TAG_Devid, are
 * process-wide values set at runtime. Any class can read or overwrite them. RegisterDevice writes
 * TAG_Devid and LoginChat reads it, while SocialLinkFragment sends User_id.
 */
package com.briletia.Helper;

public class Constants {

	public static final String TAG_NAME = "name";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_PASSWORD = "password";
	public static final String TAG_QUICKUSERID = "quickblox_userId";
	/**
	 * Holds the GCM registration id once RegisterDevice has read it; it stays empty until then,
	 * and LoginChat passes it when subscribing to push notifications.
	 */
	public static String TAG_Devid = "";

	public static final String TAG_DEVICE_TYPE = "noti_type";
	public static final String TAG_DEVICE_TOKEN = "device_token";
	public static final String TAG_SEARCH_TYPE = "search_type";
	public static final String TAG_METRIC_TYPE = "metric_type";
	public static final String TAG_AGE = "age";
	public static final String TAG_LATITUDE = "latitude";
	public static final String TAG_LONGITUDE = "longitude";

	public static final String TAG_FACEBOOK_ID = "fid";

	/**
	 * Stays 0 until set at runtime; SocialLinkFragment sends it as a decimal string, so the
	 * default goes out as "0".
	 */
	public static int User_id = 0;
	public static String User_name = "";
	public static String User_place = "";
	public static String User_image = "";

	/**
	 * Both coordinates start at 0 until a location is assigned.
	 */
	public static double User_Latitude = 0;
	public static double User_Longitude = 0;

	public static String User_Current_Address = "";

	// ................For Login Details

	public static final String Login_ID = "Login_ID";
	/**
	 * Keys under which login details are kept in preferences; in the files shown, Login_TYPE,
	 * Login_QUICK_ID, Login_Email and the social keys are read through PrefManager.pref.
	 */
	public static final String Login_NAME = "Login_NAME";
	public static final String Login_Email = "Login_Email";
	public static final String Login_QUICK_ID = "Login_QUICK_ID";
	public static final String Login_QuickLogin = "Login_QuickLogin";
	/**
	 * SettingFragment compares the stored value with "simple" to choose the plain logout path.
	 */
	public static final String Login_TYPE = "Login_TYPE";
	public static final String Question_id = "Question_id";
	public static final String Login_QuickPassword = "Login_QuickPassword";
	public static final String Login_IMAGE = "Login_IMAGE";

	/**
	 * These nine keys prefill SocialLinkFragment's fields; they are separate from the *_link names
	 * below, which are request parameter names.
	 */
	public static final String Login_FACEBOOK = "Login_FACEBOOK";
	public static final String Login_TWITTER = "Login_TWITTER";
	public static final String Login_INSTAGRAM = "Login_INSTAGRAM";
	public static final String Login_SNAPCHAT = "Login_SNAPCHAT";

	public static final String Login_WECHAT = "Login_WECHAT";
	public static final String Login_KIK = "Login_KIK";
	public static final String Login_PHONENUMBER = "Login_PHONENUMBER";
	public static final String Login_LINKEDIN = "Login_LINKEDIN";

	public static final String Login_EMAIL = "Login_EMAIL";
	
	
	public static final String Type_tags = "tags";
	public static final String Type_bubbles= "bubbles";

	public static final String FB_token = "FB_token";

	public static final String TAG_CAT_ID = "cat_id";
	public static final String TAG_CITY_NAME = "city_name";
	public static final String TAG_POST_DESC = "post_description";
	public static final String TAG_POST_IMAGE = "post_image";
	public static final String TAG_POST_ID = "post_id";
	/**
	 * Also used as the user field in the social-link update request.
	 */
	public static final String TAG_USERID = "user_id";
	public static final String TAG_COMMENT_DESC = "comment_desc";
	public static final String TAG_COMMENT_ID = "comment_id";
	public static final String TAG_USER_IMAGE = "user_image";
	public static final String TAG_COMMENT_IMAGE = "photo";
	public static final String TAG_COMMENT = "comment";
	public static final String TAG_BUBBLE_ID = "bubble_id";
	public static final String TAG_BUBBLE_NAME = "bubble_name";
	public static final String TAG_BUBBLE_Address = "bubble_address";
	public static final String TAG_BUBBLE_AREA = "bubble_area";
	public static final String TAG_BUBBLE_DESC = "bubble_description";
	public static final String TAG_USER_DESC = "user_description";
	public static final String TAG_REPORT_USER_ID = "reportuser_id";
	public static final String TAG_REPORT_DESC = "report_description";
	public static final String TAG_PAGE_NUMBER = "page_number";
	public static final String TAG_GAME_ID = "game_id";
	public static final String TAG_BLOCK_BY = "block_by";
	public static final String TAG_BLOCK_TO = "block_to";
	public static final String TAG_VISIBLE_NAME = "visible_name";

	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes are kept distinct, 1 to 4, so that a result handler can tell gallery, camera,
	 * crop and KitKat gallery results apart.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final int GALLERY_KITKAT_INTENT_CALLED = 4;

	public static final String PROPERTY_USERNAME = "username";
	public static final String PROPERTY_MYIMAGE = "myImage";
	public static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";

	public final static String selected_value_1 = "All Activity";
	public final static String selected_value_2 = "My posts";
	public final static String selected_value_3 = "Commented posts";
	public final static String selected_value_4 = "Conversations";

	//.......................................add social network................
	
	public static final String facebook_link = "facebook_link";

	/**
	 * Form field names for the social-link POST, added by UpdateUserLink in this order after the
	 * user id.
	 */
	public static final String twitter_link = "twitter_link";

	public static final String instagram_link = "instagram_link";

	public static final String snapchat_link = "snapchat_link";

	public static final String wechat_link = "wechat_link";

	public static final String kik_link = "kik_link";

	public static final String phone_link = "phone_link";

	public static final String linkedin_link = "linkedin_link";

	public static final String email_link = "email_link";
	
	
}
