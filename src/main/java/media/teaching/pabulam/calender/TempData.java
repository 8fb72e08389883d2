/*
 * Holds static fields that any class in the process can read and write: an activity list, maps
 * named for standard, subject, chapter, topic and selection, and video player values. Values
 * persist until they are reassigned or the process ends.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class TempData {

    public static ArrayList<Activity> Activity_Array = new ArrayList<>();

    public static HashMap<String, String> mapStandard = new HashMap<>();
    public static HashMap<String, String> mapSubject = new HashMap<>();
    public static HashMap<String, String> mapChapter = new HashMap<>();
    public static HashMap<String, String> mapTopic = new HashMap<>();


    public static HashMap<String, String> mapSelected = new HashMap<>();


    public static boolean isVideo = false;
    public static int PlayerDuration = 0;
    public static String PlayerVideoPath = "";
    public static String StudentID = "";


}
