/*
 * Shows the notice board as a list fetched from a remote service, for a teacher or a student
 * depending on the session. onCreate sets up the header and calls callNotice, which replaces any
 * running NoticeAsync with a new one. That task sends the session's id and a type flag to
 * "storeA_GetNotice" on a worker thread and maps each ECOUNT element to a string map. On the main
 * thread it then makes the result the static NoticeArray behind a new Notice_Board_Adapter.
 * ClickImage and NotifyChange depend on that array and adapter, so they need a finished fetch.
 */
package media.teaching.pabulam.calender;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConnectionDetector;
import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBoard extends AppCompatActivity {

    ListView ListNotice;
    /**
     * Holds the most recent task; onCreate sets it before callNotice, which dereferences it as its
     * first step.
     */
    NoticeAsync noticeAsync;
    /**
     * Null until the first fetch reaches onPostExecute, then replaced by a new adapter after each
     * fetch.
     */
    Notice_Board_Adapter notice_board_adapter;

    ConnectionDetector connectionDetector;
    boolean isInternetOn = false;

    /**
     * Except Key_Value, each name is both the JSON field read from an ECOUNT element and the key
     * of the row map given to the adapter, so editing a value changes which response field is
     * read.
     */
    public static final String Key_NoticeHeader = "NoticeHeader";
    public static final String Key_Notice = "Notice";
    public static final String Key_CoverImage = "CoverImage";
    public static final String Key_Attechment = "Attechment";
    public static final String Key_PostDate = "PostDate";
    public static final String Key_NoticeDate = "NoticeDate";
    public static final String Key_Value = "Value";

    /**
     * Filled from pieces of NoticeDate rather than from the response; each keeps its trailing
     * separator.
     */
    public static final String Key_NoticeWeek = "NoticeWeek";
    public static final String Key_NoticeDay = "NoticeDay";
    public static final String Key_NoticeMonth = "NoticeMonth";

    /**
     * This is static and is replaced, on the main thread, by every fetch that finishes. ClickImage
     * indexes it by list position, so it must match the list the adapter was built from.
     */
    public static ArrayList<HashMap<String, String>> NoticeArray;
    public static ArrayList<HashMap<String, String>> TempNoticeArray = new ArrayList<HashMap<String, String>>();

    /**
     * Month abbreviations indexed from 0 for January.
     */
    String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};

    String monthsGuj[] = {"\u00D4gI]", "O[A|]", "DFR\"", "V[l\u00DD,", "D[",
            "H}G", "H],F.", "VF[U", ";%8[", "VF\u00B6\u00C98M\\", "GJ[",
            "l0;["};

    ImageZoom_Dialog imageZoom_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_board);

        ImageView imgLeft = findViewById(R.id.imgLeft);
        TextView txtTitle = findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("My Notice Board");

        ListNotice = findViewById(R.id.ListNotice);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // This task is never run; it exists so callNotice has a non-null task to cancel, and
        // cancelling one that never started only marks it cancelled.
        noticeAsync = new NoticeAsync();
        callNotice();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker, and a cancelled task gets onCancelled rather than
        // onPostExecute, so neither the dialog nor the list is touched after the activity goes
        // away.
        if (!noticeAsync.isCancelled()) {
            noticeAsync.cancel(true);
        }
    }

    /**
     * isCancelled is false for a task that finished normally, so cancel is also called on
     * completed tasks, where it does nothing; a running task is cancelled and its rows are
     * dropped.
     */
    public void callNotice() {
        if (!noticeAsync.isCancelled()) {
            noticeAsync.cancel(true);
        }
        noticeAsync = new NoticeAsync();
        MyAsync.callAsync(noticeAsync);
    }

    /**
     * Opens the zoom dialog for the cover of the row at position, an index into NoticeArray; the
     * stored cover value is appended to a fixed host prefix to form the address passed in.
     */
    public void ClickImage(int position) {
        String CoverImage = "" + NoticeArray.get(position).get(Key_CoverImage);
        CoverImage = "http://school-portal.example"+CoverImage;
        imageZoom_dialog = new ImageZoom_Dialog(NoticeBoard.this, CoverImage, 2, null);
        imageZoom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageZoom_dialog.setCanceledOnTouchOutside(false);
        imageZoom_dialog.show();
    }

    /**
     * Brackets a background step that does nothing with a progress dialog; nothing in it fetches
     * or stores data.
     */
    public class DownloadAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            // Runs on the main thread, so on API levels above GINGERBREAD the permit-all policy
            // stays on that thread afterwards.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            pd = new ProgressDialog(NoticeBoard.this);
            pd.setMessage("Download Image...");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Guarded so a failure closing the dialog is only printed.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One fetch of notices. Result and rows belong to each instance, so a cancelled task's data
     * never reaches NoticeArray.
     */
    private class NoticeAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onCancelled() {
            // Runs on the main thread after a cancel and hands the dialog from onPreExecute to
            // MyAsync.dismiss.
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            // This runs on the main thread, so the permit-all policy applies to that thread from
            // here on, for API levels above GINGERBREAD.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            pd = new ProgressDialog(NoticeBoard.this);
            pd.setMessage("Please Wait...");
            // Back closes the dialog only; with no cancel listener the fetch continues and still
            // fills the list.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A new list is made for every fetch and filled on the worker thread. It becomes
            // NoticeArray, with the list view, only in onPostExecute.
            rows = new ArrayList<HashMap<String, String>>();

            List nameValue = new ArrayList<>();

            // Teachers are sent as TeacherId with Type "0", everyone else as StudentId with Type
            // "1"; both ids come from the same stored login result.
            if (MySession.isTeacher(getApplicationContext())) {
                nameValue.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                nameValue.add(OB.SetData("Type", "0"));
            } else {
                nameValue.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                nameValue.add(OB.SetData("Type", "1"));
            }
            Log.e("Notice Para", "-" + nameValue.toString());
            // The request body is the toString of the OB entry list; Result keeps the raw response
            // text for parsing.
            Result = GetDataFromSVC.GetData("ED", nameValue.toString(), "storeA_GetNotice");
            Log.e("Notice Notice", " " + Result);
            try {
                JSONObject jsonObj = new JSONObject(Result);
                // A response without ECOUNT, or one that is not a JSON object, leaves rows empty;
                // a failure partway through keeps the rows built before it.
                if (jsonObj.has("ECOUNT")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("ECOUNT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Any missing field throws JSONException before rows.add, so only that
                        // element is skipped and the loop continues.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Key_NoticeHeader, json.getString(Key_NoticeHeader));
                            map.put(Key_Notice, json.getString(Key_Notice));
                            // CoverImage is required here as well: an element without it throws
                            // and that notice is left out of the list.
                            map.put(Key_CoverImage, json.getString(Key_CoverImage));
                            map.put(Key_Attechment, json.getString(Key_Attechment));
                            map.put(Key_PostDate, ConvertDate.DTToDD(json.getString(Key_PostDate)));

                            String NoticeDate = json.getString(Key_NoticeDate);
                            String NoticeWeek = ConvertDate.GetDayInString(NoticeDate);
                            String NoticeDay = ConvertDate.getDayFromYMD(NoticeDate);
                            String NoticeMonth = ConvertDate.getMonthFromYMD2(NoticeDate);

                            // If the helpers gave "Tue", "12" and "Apr", NoticeDate becomes
                            // "Tue,\n12, Apr" and the parts stored below are "Tue,", "12, " and
                            // "Apr".
                            NoticeDate = NoticeWeek + ",\n" + NoticeDay + ", " + NoticeMonth;
                            map.put(Key_NoticeDate, NoticeDate);
                            map.put(Key_NoticeWeek, NoticeWeek + ",");
                            map.put(Key_NoticeDay, NoticeDay + ", ");
                            map.put(Key_NoticeMonth, NoticeMonth);

                            rows.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Guarded so an exception from a dialog whose window is gone does not stop the
                // list from being set.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Swapping in the fresh list on the main thread leaves any earlier adapter with its
            // own list, so ClickImage positions must come from this adapter.
            NoticeArray = rows;
            notice_board_adapter = new Notice_Board_Adapter(NoticeBoard.this, NoticeArray);
            notice_board_adapter.notifyDataSetChanged();
            ListNotice.setAdapter(notice_board_adapter);

        }
    }

    /**
     * Only valid once a fetch has finished and notice_board_adapter is non-null; it redraws rows
     * from the list the adapter already holds.
     */
    public void NotifyChange() {
        notice_board_adapter.notifyDataSetChanged();
    }

}
