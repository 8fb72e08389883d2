/*
 * Shows the logged-in teacher's circulars as a list fetched from a remote service. onCreate sets
 * up the header and list, then callNotice replaces any running NoticeAsync with a new one. That
 * task shows a progress dialog and sends the session's TeacherId to the "storeA_GetCircular" call
 * on a worker thread. It turns each element of the response's ECOUNT array into a string map, and
 * on the main thread publishes those maps as the static NoticeArray behind a new Circular_Adapter.
 * ClickImage and NotifyChange read that array and adapter, so both need a fetch to have finished
 * first.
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

public class My_Circular extends AppCompatActivity {

    ListView ListNotice;
    /**
     * Holds the most recent task. onCreate assigns it before calling callNotice, whose first step
     * dereferences it.
     */
    NoticeAsync noticeAsync;
    /**
     * Null until the first fetch reaches onPostExecute, and replaced by a new adapter after each
     * later one.
     */
    Circular_Adapter circular_adapter;

    ConnectionDetector connectionDetector;
    boolean isInternetOn = false;

    /**
     * Apart from Key_Value, each of these names is both the field read from a JSON element of
     * ECOUNT and the key of the row map the adapter receives, so changing a value changes what is
     * read from the response.
     */
    public static final String Key_NoticeHeader = "NoticeHeader";
    public static final String Key_Notice = "Notice";
    public static final String Key_CoverImage = "CoverImage";
    public static final String Key_Attechment = "Attechment";
    public static final String Key_PostDate = "PostDate";
    public static final String Key_NoticeDate = "NoticeDate";
    public static final String Key_Value = "Value";

    /**
     * These keys are never read from the response; they hold the pieces of NoticeDate split out in
     * doInBackground, each with its trailing separator.
     */
    public static final String Key_NoticeWeek = "NoticeWeek";
    public static final String Key_NoticeDay = "NoticeDay";
    public static final String Key_NoticeMonth = "NoticeMonth";

    /**
     * This is static and is replaced, on the main thread, by every fetch that finishes. ClickImage
     * indexes it by list position, so it must be the same list the adapter was built from.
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
        setContentView(R.layout.my_circular);

        ImageView imgLeft = findViewById(R.id.imgLeft);
        TextView txtTitle = findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("My Circular");

        ListNotice = findViewById(R.id.ListNotice);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        // This task is never executed: it only gives callNotice something to cancel, and
        // cancelling a task that has not started just marks it cancelled.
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
        // cancel(true) also interrupts the worker thread; a cancelled task runs onCancelled
        // instead of onPostExecute, so the dialog is closed and the list is not touched once the
        // activity is gone.
        if (!noticeAsync.isCancelled()) {
            noticeAsync.cancel(true);
        }
    }

    /**
     * Starts a fresh fetch. isCancelled stays false for a task that finished normally, so cancel
     * is also called on completed tasks, where it has no effect; a task still running is cancelled
     * and its result never reaches the list.
     */
    public void callNotice() {
        if (!noticeAsync.isCancelled()) {
            noticeAsync.cancel(true);
        }
        noticeAsync = new NoticeAsync();
        MyAsync.callAsync(noticeAsync);
    }

    /**
     * Opens the zoom dialog for the cover of the row at position, which must index NoticeArray.
     * The stored cover value is appended to a fixed host prefix, so a row stored with an empty
     * cover yields the prefix alone.
     */
    public void ClickImage(int position) {
        String CoverImage = "" + NoticeArray.get(position).get(Key_CoverImage);
        CoverImage = "http://school-portal.example" + CoverImage;
        imageZoom_dialog = new ImageZoom_Dialog(My_Circular.this, CoverImage, 2, null);
        imageZoom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imageZoom_dialog.setCanceledOnTouchOutside(false);
        imageZoom_dialog.show();
    }

    /**
     * One fetch of circulars. Result and rows belong to each instance, so a cancelled task's data
     * never reaches NoticeArray.
     */
    private class NoticeAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onCancelled() {
            // Runs on the main thread after a cancel and passes the dialog from onPreExecute to
            // MyAsync.dismiss.
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            // This runs on the main thread, so on API levels above GINGERBREAD the permit-all
            // policy applies to that thread from here on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            pd = new ProgressDialog(My_Circular.this);
            pd.setMessage("Please Wait...");
            // Back closes the dialog but, with no cancel listener, the fetch keeps running and
            // still fills the list.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A fresh list is made for every fetch and filled on the worker thread. It becomes
            // NoticeArray, with the list view, only in onPostExecute.
            rows = new ArrayList<HashMap<String, String>>();

            List nameValue = new ArrayList<>();
            nameValue.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
            Log.e("Circular Para", "-" + nameValue.toString());
            // The request body is the toString of the list of OB entries; Result holds the raw
            // response text parsed below.
            Result = GetDataFromSVC.GetData("ED", nameValue.toString(), "storeA_GetCircular");
            Log.e("Circular Notice", " " + Result);
            try {
                JSONObject jsonObj = new JSONObject(Result);
                // A response without ECOUNT, or one that is not a JSON object, leaves rows empty;
                // a failure partway through the array keeps the rows built so far.
                if (jsonObj.has("ECOUNT")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("ECOUNT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // A missing required field throws JSONException here, and since rows.add
                        // is the last step, that element is skipped while the loop goes on to the
                        // next one.
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Key_NoticeHeader, json.getString(Key_NoticeHeader));
                            map.put(Key_Notice, json.getString(Key_Notice));
                            // a circular may come without a cover image
                            try {
                                String Image = json.getString(Key_CoverImage);
                                map.put(Key_CoverImage, Image);
                            } catch (JSONException e) {
                                map.put(Key_CoverImage, "");
                                e.printStackTrace();
                            }
                            map.put(Key_Attechment, json.getString(Key_Attechment));
                            // PostDate is reformatted by ConvertDate.DTToDD before it is stored.
                            map.put(Key_PostDate, ConvertDate.DTToDD(json.getString(Key_PostDate)));

                            String NoticeDate = json.getString(Key_NoticeDate);
                            String NoticeWeek = ConvertDate.GetDayInString(NoticeDate);
                            String NoticeDay = ConvertDate.getDayFromYMD(NoticeDate);
                            String NoticeMonth = ConvertDate.getMonthFromYMD2(NoticeDate);

                            // If the helpers gave "Mon", "5" and "Mar", the stored NoticeDate is
                            // "Mon,\n5, Mar" and the three parts below are "Mon,", "5, " and
                            // "Mar", letting the adapter show the date on two lines or piece by
                            // piece.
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
                // The dismiss is guarded so an exception from a dialog whose window is gone does
                // not stop the list from being set.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Swapping in the fresh list on the main thread leaves an earlier adapter with its own
            // list, so positions passed to ClickImage must come from this adapter.
            NoticeArray = rows;
            circular_adapter = new Circular_Adapter(My_Circular.this, NoticeArray);
            circular_adapter.notifyDataSetChanged();
            ListNotice.setAdapter(circular_adapter);

        }
    }

    /**
     * Must only be called after the first fetch has finished, while circular_adapter is non-null;
     * it redraws rows from the list the adapter already holds.
     */
    public void NotifyChange() {
        circular_adapter.notifyDataSetChanged();
    }

}
