/*
 * Builds the server endpoint addresses for the app's web service calls from a single base address.
 * main_Server comes from the system property briletia.server when it is set, otherwise from the
 * built-in default. Every other field appends a fixed path to it with String.format when the class
 * is initialised.
 */
package com.briletia.Helper;

public class Url {
	 
    /**
     * Read once at class initialisation, so the property must be set before Url is first touched.
     * Reassigning main_Server afterwards does not change the derived fields, which already hold
     * their built strings.
     */
    public static String main_Server=System.getProperty("briletia.server", "http://203.0.113.10/Espi_App/WS_test");

	/*************************Image url************************/
	public static String User_image_Url=String.format("%s/user_images/",main_Server);
	/**
	 * The image folders end with a slash, unlike the script addresses, so a file name can be
	 * appended directly.
	 */
	public static String Post_image_Url=String.format("%s/post_images/",main_Server);
	public static String Game_image_Url=String.format("%s/game_images/",main_Server);
    /**************Authentication***************/
	public static String login_Url=String.format("%s/login.php",main_Server);
	/**
	 * Script addresses have no trailing slash: Add_Comment_Url, for example, is main_Server
	 * followed by /add_comment.php, the address AddComment posts to.
	 */
	public static String register_Url=String.format("%s/register.php",main_Server);
	public static String facebook_login_Url=String.format("%s/facebook_login.php",main_Server);
	public static String User_Bubble_Url=String.format("%s/getuser_bubbles.php",main_Server);
	public static String GetPost_Url=String.format("%s/getposts.php",main_Server);
	public static String Create_Post_Url=String.format("%s/create_post.php",main_Server);
	public static String Get_all_Activity_Url=String.format("%s/all_activity.php",main_Server);
	public static String Get_Commented_Activity_Url=String.format("%s/get_post_comment.php",main_Server);
	public static String Get_Post_Activity_Url=String.format("%s/get_my_post.php",main_Server);
	public static String Get_Single_Post_Url=String.format("%s/getpost_detail.php",main_Server);
	public static String Like_Post_Url=String.format("%s/like_post.php",main_Server);
	public static String Like_Comment_Url=String.format("%s/like_comment.php",main_Server);
	public static String Add_Comment_Url=String.format("%s/add_comment.php",main_Server);
	public static String Create_bubble_Url=String.format("%s/add_bubble.php",main_Server);
	public static String User_profile_Url=String.format("%s/get_userdetail.php",main_Server);
	public static String Edit_profile_Url=String.format("%s/edit_profile.php",main_Server);
	public static String Bubble_around_location_Url=String.format("%s/bubble_around_location.php",main_Server);
	public static String Join_bubble_Url=String.format("%s/join_bubble.php",main_Server);
	public static String Leave_bubble__Url=String.format("%s/leave_bubble.php",main_Server);
	public static String delete_bubble__Url=String.format("%s/delete_bubble.php",main_Server);
	public static String edit_social__Url=String.format("%s/edit_social_links.php",main_Server);
	public static String Delete_post__Url=String.format("%s/delete_post.php",main_Server);
	public static String Notification_count__Url=String.format("%s/get_my_count_noti.php",main_Server);
	/**
	 * GetComments posts the post id here.
	 */
	public static String GetComment__Url=String.format("%s/getcomments.php",main_Server);
	public static String GetCurrent_game__Url=String.format("%s/getcurrentgames.php",main_Server);
	public static String Get_game_detail__Url=String.format("%s/get_game_details.php",main_Server);
	public static String Add_game_Like__Url=String.format("%s/add_game_likes.php",main_Server);
	public static String Add_game_Comment__Url=String.format("%s/add_game_comment.php",main_Server);
	public static String Reportuser__Url=String.format("%s/report_user.php",main_Server);
	/**
	 * Used by BlockUser. The derived fields are public and not final, so any class can replace one
	 * endpoint without affecting the others.
	 */
	public static String Blockuser__Url=String.format("%s/block_users.php",main_Server);
	public static String BlockList__Url=String.format("%s/list_blocked_user.php",main_Server);
	public static String Get_My_Notification__Url=String.format("%s/get_my_notification.php",main_Server);
	public static String Get_Near_bubble_area=String.format("%s/test_send_location_notification.php",main_Server);
	public static String logout=String.format("%s/logout.php",main_Server);
	public static String update_quick_blox_id=String.format("%s/update_quickbloxid.php",main_Server);
}
