package com.obdarix.utils;

import java.util.ArrayList;

import app.core.items.SongItem;
import app.core.items.UserItem;

/**
 * State shared by the screens while the app runs.
 */
public class AppGlobals {
    // The app's API server; the system property "api.url" points it elsewhere.
    public static String apiUrl = System.getProperty("api.url", "http://localhost:8080/");
    public static UserItem currentUser;
    public static boolean isLoggedIn = false;
    public static boolean profileUpdated = false;
    public static ArrayList<SongItem> songList = new ArrayList<>();
    public static int songPosition = 0;
}
