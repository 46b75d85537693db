/*
 * Holds one comment on a game, with its counts, date and liked flag all stored as Strings.
 */
package com.briletia.model;

public class Gamecommentmanager {
    public String comment_id;
    public String game_id;
    public String username;
    public String comment;
    public String date;
    public String user_image;
    public String photo;
    public String count;
    public String is_liked;

}
