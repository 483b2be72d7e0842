/*
 * Holds process-wide static session ids and refresh flags that any screen can read or overwrite.
 * The strings start empty and the flags start false.
 */
package com.app.photoscavengerhunt.Helper;

public class Constant {

    public static String event_id = "", user_id = "", user_type = "", team_id = "",session_id = "";
    public static boolean update = false, update_created = false, update_address = false,
            update_home = false, update_myCreatedGroup = false,update_chat = false;
    public final static String PREFS_NAME = "";

}
