/*
 * Holds one notification entry, with every field a String, including both Unix timestamp fields,
 * which callers must parse.
 */
package com.briletia.model;

public class Notificationmanager {
    public String row_id;
    public String notif_type;
    public String post_date;
    public String line;
    public String text;
    public String affected_object_id;
    public String friend_name;
    public String friend_id;
    public String unix_timestamp_aa;
    public String unix_timestamp_00;
}
