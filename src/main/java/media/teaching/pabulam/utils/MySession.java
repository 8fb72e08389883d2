/*
 * Keeps session data as strings in the private SharedPreferences file "Session": JSON for the
 * login result, school result, timetable, attendance and download list, plus the access code and
 * teacher flag. Each setter opens the preferences and commits synchronously, and each getter
 * returns "" when its key is absent. Methods that touch preferences also overwrite the static
 * context and preferences fields. getLoginResultKey and getSchoolResultKey read one field from the
 * first element of an "ECOUNT" array. The download list is converted between a list of string maps
 * and a JSON array by getStringTOArray and arrayList_to_json_string.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySession {


    /**
     * Reassigned by every method that reads or writes preferences before it is used, so no method
     * relies on an earlier call having set it.
     */
    public static SharedPreferences sharedpreferences_Session;
    public static final String PREFERENCES_Session = "Session";

    /**
     * Keys inside the "Session" file; renaming one makes values already stored under the old key
     * unreachable.
     */
    public static final String ShareIsTeacher = "IsTeacher";
    public static final String ShareAccessCode = "AccessCode";
    public static final String ShareLoginResult = "LoginResult";
    public static final String ShareSchoolResult = "SchoolResult";
    public static final String ShareTimetable = "Timetable";
    public static final String ShareDownloadList = "DownloadList";
    public static final String ShareMyAttendance = "MyAttendance";
    public static final String ShareMyAttendanceDate = "MyAttendanceDate";

    /**
     * Last context passed to any method; each method overwrites it and then uses it at once.
     */
    public static Context mContext;


    /**
     * commit() writes synchronously and blocks until the write finishes, unlike apply(); its
     * boolean result is not returned to the caller.
     */
    public static void setLoginResult(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareLoginResult, json);
        ed.commit();
    }
    public static void setTimetable(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareTimetable, json);
        ed.commit();
    }
    /**
     * isTeacher treats only the exact string "1" as true, so callers should store "1" for a
     * teacher.
     */
    public static void setIsTeacher(Context context,String IsTeacher){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareIsTeacher, IsTeacher);
        ed.commit();
    }
    public static void setMyAttendance(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareMyAttendance, json);
        ed.commit();
    }
    public static void setMyAttendanceDate(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareMyAttendanceDate, json);
        ed.commit();
    }



    /**
     * The contains check and the "" default mean a missing key yields "" rather than null, so
     * callers can parse or compare without a null check.
     */
    public static String getSchoolResult(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareSchoolResult)) {
            json = sharedpreferences_Session.getString(ShareSchoolResult, "");
        }
        return json;
    }
    public static String getMyAttendance(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareMyAttendance)) {
            json = sharedpreferences_Session.getString(ShareMyAttendance, "");
        }
        return json;
    }
    public static String getMyAttendanceDate(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareMyAttendanceDate)) {
            json = sharedpreferences_Session.getString(ShareMyAttendanceDate, "");
        }
        return json;
    }
    /**
     * Parses the stored school result and returns the value of key in the first object of its
     * "ECOUNT" array. For example, a stored {"ECOUNT":[{"Name":"A","Id":5}]} gives "A" for Name
     * and "5" for Id. A missing key, an empty array, an absent ECOUNT or unparsable JSON
     * (including an empty stored string) gives "", with JSON errors printed.
     */
    public static String getSchoolResultKey(Context context, String key){
        mContext = context;
        // Prefixing "" turns a null into the text "null", which the check below then maps to "".
        final String json = "" + getSchoolResult(context);
        String val = "";
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("ECOUNT")) {
                JSONArray jArray = jObject.getJSONArray("ECOUNT");
                if (jArray.length() > 0) {
                    val = jArray.getJSONObject(0).getString(key);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A JSON null value comes back from getString as the text "null" in any letter case, and
        // it is normalised to "" here.
        if(val.toLowerCase().equals("null")){
            val = "";
        }
        return val;

    }



    //setting
    public static void setAccessCode(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareAccessCode, json);
        ed.commit();
    }
        public static void setSchoolResult(Context context,String json){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedpreferences_Session.edit();
        ed.putString(ShareSchoolResult, json);
        ed.commit();
    }


    //getting
    public static String getLoginResult(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareLoginResult)) {
            json = sharedpreferences_Session.getString(ShareLoginResult, "");
        }
        return json;
    }
    public static String getTimetable(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareTimetable)) {
            json = sharedpreferences_Session.getString(ShareTimetable, "");
        }
        return json;
    }
    /**
     * Example: a stored "1" returns true, while "0", "true" or a missing key return false.
     */
    public static boolean isTeacher(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String IsTeacher = "";
        if (sharedpreferences_Session.contains(ShareIsTeacher)) {
            IsTeacher = sharedpreferences_Session.getString(ShareIsTeacher, "");
        }
        return IsTeacher.equals("1");
    }
    public static String getAccessCode(Context context){
        mContext = context;
        sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
        String json = "";
        if (sharedpreferences_Session.contains(ShareAccessCode)) {
            json = sharedpreferences_Session.getString(ShareAccessCode, "");
        }
        return json;
    }
    /**
     * Same lookup as getSchoolResultKey, but it reads the stored login result instead.
     */
    public static String getLoginResultKey(Context context, String key){
        mContext = context;
        final String json = "" + getLoginResult(context);
        String val = "";
        try {
            JSONObject jObject = new JSONObject(json);
            if (jObject.has("ECOUNT")) {
                JSONArray jArray = jObject.getJSONArray("ECOUNT");
                if (jArray.length() > 0) {
                    val = jArray.getJSONObject(0).getString(key);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(val.toLowerCase().equals("null")){
            val = "";
        }
        return val;

    }


        /**
         * Returns an empty list when nothing has been saved or the stored text is "" or "null";
         * otherwise it returns the maps parsed by getStringTOArray.
         */
        public static ArrayList<HashMap<String, String>> getDownloadList(Context context){
            ArrayList<HashMap<String, String>> message_array = new ArrayList<>();
            mContext = context;
            sharedpreferences_Session = mContext.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
            String json = "";
            if (sharedpreferences_Session.contains(ShareDownloadList)) {
                json = sharedpreferences_Session.getString(ShareDownloadList, "");
            }
            message_array = getStringTOArray(mContext,json);
            return message_array;
        }

        /**
         * Overwrites the stored list with the one given rather than appending to it. To add an
         * entry, read getDownloadList, add to it and pass the full list back. The size is logged
         * at error level.
         */
        public static void addDownloadList(Context context,  ArrayList<HashMap<String, String>> message_array){


            String json = arrayList_to_json_string(message_array);

            sharedpreferences_Session = context.getSharedPreferences(PREFERENCES_Session, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedpreferences_Session.edit();
            ed.putString(ShareDownloadList, json);
            ed.commit();

            Log.e("Array Added",""+message_array.size());

        }



    /**
     * Expects a JSON array of objects whose values are all JSON strings, because each value is
     * cast to String. For example, [{"a":"1"},{"b":"2"}] gives two maps. A JSONException partway
     * through is logged, and the maps built before it are still returned.
     */
    public static ArrayList<HashMap<String, String>> getStringTOArray(Context mContext, String strInfo) {

        ArrayList<HashMap<String, String>> possibilities = new ArrayList<>();
        HashMap<String, String> buildmap;

        if (!strInfo.equals("") && !strInfo.equals("null")){

            try {
                JSONArray jsnobject = new JSONArray(strInfo);

                for (int i = 0; i < jsnobject.length(); i++) {
                    JSONObject jsonObject = jsnobject.getJSONObject(i);
                    Iterator<String> keysItr = jsonObject.keys();
                    buildmap = new HashMap<>();
                    while (keysItr.hasNext()) {
                        String key = keysItr.next();
                        String value = (String) jsonObject.get(key);
                        buildmap.put(key,value);
                    }
                    possibilities.add(buildmap);
                }


            } catch (JSONException e) {
                Log.e("Item Json", "while parsing", e);
            }
        }

        return possibilities;
    }


    /**
     * Inverse of getStringTOArray: each map becomes one JSON object in list order. With the
     * Android org.json library, putting a null value drops that key, so such entries do not
     * survive a round trip.
     */
    public static String arrayList_to_json_string(ArrayList<HashMap<String, String>> list){
        JSONArray result = new JSONArray();
        for (Map<String, String> map : list) {
            JSONObject jsonObject = new JSONObject();
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.put(jsonObject);
        }
        String json = result.toString();
        return json;
    }
}
