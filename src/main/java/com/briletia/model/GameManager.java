/*
 * Holds one question in a bubble, with its comments attached.
 */
package com.briletia.model;

import java.util.ArrayList;
import java.util.List;

public class GameManager {
    public String question_id;
    public String bubble_id;
    public String question_desc;
    public String photo_enable;
    public String expiry_date;
    /**
     * Starts as an empty list rather than null.
     */
    public List<Gamecommentmanager> comment = new ArrayList<Gamecommentmanager>();
}
