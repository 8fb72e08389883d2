/*
 * Shows a weekly timetable whose rows are time slots and whose columns are weekdays, with a header
 * of the seven dates of the displayed week and arrows to move one week forward or back. The
 * timetable is fetched in the background for a teacher or a student login and cached through
 * MySession. setData draws the list from that cache, so a cached copy appears at once and is
 * replaced when the fetch finishes. Tapping a cell calls click, which turns the weekday into a
 * date and opens a teacher or student details dialog that loads the lesson plan for that slot and
 * date. In the teacher dialog the plan can be submitted or its sharing toggled, and in both
 * dialogs attached files can be opened or downloaded.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.GetResources;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;
import media.teaching.pabulam.utils.URLString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Week navigation only rewrites the date strings. The slot rows in dataArray are keyed by weekday
 * name, so the same rows serve every displayed week and are not fetched again when the week
 * changes.
 */
public class WeekView extends AppCompatActivity {

    /**
     * These names serve both as the JSON field names read by setData and as the keys of each list
     * row. click compares its weekday argument against the seven day keys, and DataAsync treats a
     * response containing Key_SlotId as a timetable worth caching.
     */
    public static final String Key_SlotId = "SlotId";
    public static final String Key_SlotTime = "SlotTime";
    public static final String Key_Monday = "Monday";
    public static final String Key_Tuesday = "Tuesday";
    public static final String Key_Wednesday = "Wednesday";
    public static final String Key_Thursday = "Thursday";
    public static final String Key_Friday = "Friday";
    public static final String Key_Saturday = "Saturday";
    public static final String Key_Sunday = "Sunday";

    ListView listView;
    ImageView imgPrevious,imgNext;
    TextView txtStartDate,txtEndDate,txtMon,txtTue,txtWed,txtThu,txtFri,txtSat,txtSun;

    // Arraylist For Details
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();

    //Variable
    String startDate="",endDate="";
    /**
     * Date strings for each day of the displayed week, Monday first. getCurrentDays, getNextDays
     * and getPreviousDays fill all seven together. setDate reads them for the header, and click
     * reads them to turn a weekday key into a date.
     */
    String sMon="",sTue="", sWed="", sThu="", sFri="", sSat="", sSun="";
    /**
     * Set by click just before a details dialog is shown. The dialogs' GetDetailsAsync reads them
     * as its request values, so they must be assigned before show().
     */
    String sSloteID="",sSelectedDate="";
    /**
     * Local path of the file last requested through callDownload. The scan callback compares the
     * scanned path against it before opening anything.
     */
    String strDownloadedFile="";
    /**
     * The current timetable task. onCreate creates it before callData runs, so callData and
     * onDestroy can test and cancel it without a null check.
     */
    DataAsync dataAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_view);
        ImageView imgLeft = (ImageView)findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle.setText("Time Table");

        txtMon = (TextView)findViewById(R.id.txtMon);
        txtTue = (TextView)findViewById(R.id.txtTue);
        txtWed = (TextView)findViewById(R.id.txtWed);
        txtThu = (TextView)findViewById(R.id.txtThu);
        txtFri = (TextView)findViewById(R.id.txtFri);
        txtSat = (TextView)findViewById(R.id.txtSat);
        txtSun = (TextView)findViewById(R.id.txtSun);

        txtStartDate = (TextView)findViewById(R.id.txtStartDate);
        txtEndDate = (TextView)findViewById(R.id.txtEndDate);
        listView = (ListView)findViewById(R.id.listView);

        imgNext = (ImageView)findViewById(R.id.imgNext);
        imgPrevious = (ImageView)findViewById(R.id.imgPrevious);


        // Both arrows only move the displayed dates; neither clears dataArray nor calls callData.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNextDays();
            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPreviousDays();
            }
        });

        // The displayed week runs from the Monday on or before today to the following Sunday. Both
        // ends are kept as strings produced by ConvertDate and are parsed back whenever the week
        // changes.
        startDate = ConvertDate.getDateToYMD(getWeekStartDate());
        endDate = ConvertDate.getDateToYMD(getWeekEndDate());

        Log.e("Start","-"+startDate);
        Log.e("End","-"+endDate);

        dataAsync = new DataAsync();

        // The order matters. getCurrentDays fills the weekday dates and the header first. setData
        // then shows any timetable cached earlier, so the list is not blank. callData starts the
        // refresh last, and because setData has already filled dataArray, DataAsync shows its
        // progress dialog only when no cache existed.
        getCurrentDays();
        setData();
        callData();
    }

    /**
     * Writes the range with ConvertDate.yyTOdd2 and each day header with ConvertDate.yyTOdm. It
     * only reads the fields, so callers must update startDate, endDate and the seven day strings
     * first.
     */
    public void setDate(){
        txtStartDate.setText(ConvertDate.yyTOdd2(startDate));
        txtEndDate.setText(ConvertDate.yyTOdd2(endDate));

        txtMon.setText(ConvertDate.yyTOdm(sMon));
        txtTue.setText(ConvertDate.yyTOdm(sTue));
        txtWed.setText(ConvertDate.yyTOdm(sWed));
        txtThu.setText(ConvertDate.yyTOdm(sThu));
        txtFri.setText(ConvertDate.yyTOdm(sFri));
        txtSat.setText(ConvertDate.yyTOdm(sSat));
        txtSun.setText(ConvertDate.yyTOdm(sSun));
    }

    /**
     * Fills the seven day strings by starting at startDate, a Monday, and stepping one day forward
     * per field, so sSun ends up equal to endDate; the header is then refreshed. Each step has its
     * own try, so a failure in one step is printed and the following steps still run.
     */
    public void getCurrentDays(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(ConvertDate.getDateFromYMD(startDate));
        try {
            Date currentMonthDate=calendar.getTime();
            sMon= ConvertDate.getDateToYMD(currentMonthDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentTuesDate=calendar.getTime();
            sTue= ConvertDate.getDateToYMD(currentTuesDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentWedsDate=calendar.getTime();
            sWed= ConvertDate.getDateToYMD(currentWedsDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentThurDate=calendar.getTime();
            sThu= ConvertDate.getDateToYMD(currentThurDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentFriDate=calendar.getTime();
            sFri= ConvertDate.getDateToYMD(currentFriDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentSatDate=calendar.getTime();
            sSat= ConvertDate.getDateToYMD(currentSatDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentSunDate=calendar.getTime();
            sSun= ConvertDate.getDateToYMD(currentSunDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        setDate();
    }

    /**
     * Moves to the following week by starting from endDate, a Sunday, and adding one day before
     * each field. For a Sunday D, sMon becomes D+1 and sSun becomes D+7. The new Monday and Sunday
     * then replace startDate and endDate, which the next navigation call starts from.
     */
    public void getNextDays(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(ConvertDate.getDateFromYMD(endDate));

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentMonthDate=calendar.getTime();
            sMon= ConvertDate.getDateToYMD(currentMonthDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentTuesDate=calendar.getTime();
            sTue= ConvertDate.getDateToYMD(currentTuesDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentWedsDate=calendar.getTime();
            sWed= ConvertDate.getDateToYMD(currentWedsDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentThurDate=calendar.getTime();
            sThu= ConvertDate.getDateToYMD(currentThurDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentFriDate=calendar.getTime();
            sFri= ConvertDate.getDateToYMD(currentFriDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentSatDate=calendar.getTime();
            sSat= ConvertDate.getDateToYMD(currentSatDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, 1);
            Date currentSunDate=calendar.getTime();
            sSun= ConvertDate.getDateToYMD(currentSunDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The calendar above was seeded from the old endDate before any field changed, so
        // replacing both ends only after all seven days are computed does not disturb those
        // values.
        startDate=sMon;
        endDate=sSun;

        setDate();
    }

    /**
     * Moves to the previous week by stepping back one day at a time from startDate, a Monday, and
     * filling the fields in reverse. For a Monday M, sSun becomes M-1 and sMon becomes M-7.
     * Filling Sunday first is what makes each field land on its own weekday.
     */
    public void getPreviousDays(){
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(ConvertDate.getDateFromYMD(startDate));

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentSunDate=calendar.getTime();
            sSun= ConvertDate.getDateToYMD(currentSunDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentSatDate=calendar.getTime();
            sSat= ConvertDate.getDateToYMD(currentSatDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentFriDate=calendar.getTime();
            sFri= ConvertDate.getDateToYMD(currentFriDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentThurDate=calendar.getTime();
            sThu= ConvertDate.getDateToYMD(currentThurDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentWedsDate=calendar.getTime();
            sWed= ConvertDate.getDateToYMD(currentWedsDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentTuesDate=calendar.getTime();
            sTue= ConvertDate.getDateToYMD(currentTuesDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            Date currentMonthDate=calendar.getTime();
            sMon= ConvertDate.getDateToYMD(currentMonthDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        startDate=sMon;
        endDate=sSun;

        setDate();
    }


    /**
     * Walks back from the current moment one day at a time until the day of week is Monday. Today
     * is returned if it is a Monday, and a Wednesday gives the date two days earlier. The time of
     * day is kept.
     */
    public static Date getWeekStartDate() {
        Calendar calVar = Calendar.getInstance();
        while(calVar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calVar.add(Calendar.DATE, -1);
        }
        return calVar.getTime();
    }


    /**
     * Starts from tomorrow, walks forward to the next Monday, then steps back one day, so the
     * result is a Sunday. On a Sunday, tomorrow is already Monday and today is returned. On a
     * Monday, the walk reaches the next Monday and the Sunday six days later is returned. Starting
     * from tomorrow is what stops a Monday from returning the day before it.
     */
    public static Date getWeekEndDate() {
        Calendar calVar = Calendar.getInstance();
        calVar.add(Calendar.DATE, 1);
        while(calVar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calVar.add(Calendar.DATE, 1);
        }
        calVar.add(Calendar.DATE, -1);
        return calVar.getTime();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cancels the timetable task so its onPostExecute, which touches this activity's list, does
     * not run after destruction. AsyncTask skips onPostExecute for a task that has been cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
    }

    /**
     * Cancels any earlier task before starting a fresh one through MyAsync. A cancelled task never
     * reaches onPostExecute, so repeated calls leave only the newest task to redraw the list.
     */
    public void callData() {
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        MyAsync.callAsync(dataAsync = new DataAsync());
    }

    /**
     * Refreshes the cached timetable. The background step only stores the response in MySession,
     * and the UI step rebuilds dataArray from that store. A failed or unexpected response
     * therefore leaves the previous cache on screen.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A progress dialog appears only on a first load with nothing cached. When cached rows
            // exist, the list stays usable while the refresh runs.
            if (dataArray.size() == 0) {
                pd = new ProgressDialog(WeekView.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                List values = new ArrayList<>();
                // The session's isTeacher flag picks between two services with different ids.
                // click later uses the same flag to choose which details dialog to open.
                if(MySession.isTeacher(getApplicationContext())) {
                    values.add(OB.SetData("SchoolId", MySession.getLoginResultKey(getApplicationContext(), "SchoolId")));
                    values.add(OB.SetData("TeacherId ", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                    Log.e("TimeTable Para", "-" + values.toString());
                    // Concatenating with "" turns a null response into the text "null". The
                    // contains checks below then see ordinary text and simply skip storing it.
                    Result = "" + GetDataFromSVC.GetData("ED", values.toString(), "storeGetTimeTable");
                    Log.e("TimeTable Result", "-" + Result);
                    // A teacher response is cached when it contains either "ECOUNT" or Key_SlotId.
                    // Anything else leaves the earlier timetable in the session.
                    if (Result.contains("ECOUNT")) MySession.setTimetable(getApplicationContext(), Result);
                    if (Result.contains(Key_SlotId)) {
                        MySession.setTimetable(getApplicationContext(), Result);
                    }
                }else{
                    values.add(OB.SetData("StudentId ", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                    Log.e("TimeTable Para", "-" + values.toString());
                    // The student branch caches only responses that contain Key_SlotId.
                    Result = "" + GetDataFromSVC.GetData("ED", values.toString(), "storeA_GetTimeTableForS");
                    Log.e("TimeTable Result", "-" + Result);
                    if (Result.contains(Key_SlotId)) {
                        MySession.setTimetable(getApplicationContext(), Result);
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a network error, is only printed. The session keeps
                // its previous timetable, and onPostExecute still redraws from it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Repeats the emptiness test of onPreExecute. doInBackground never touches dataArray,
            // so pd exists here exactly when onPreExecute created it.
            if (dataArray.size() == 0) {
                    if(pd.isShowing()) pd.dismiss();
                }
            // setData appends to dataArray, so the list must be cleared first; otherwise the
            // cached rows already loaded in onCreate would appear twice.
            dataArray.clear();
            setData();
            }
    }


    /**
     * Takes a slot id and a weekday key such as Key_Wednesday. The chained comparison maps the key
     * to that weekday's date in the displayed week: "Wednesday" gives sWed, and any other key
     * gives an empty date. Both values go into fields before the dialog is created, because the
     * dialog's fetch reads them from there.
     */
    public void click(String sSlotId,String sDate){
        sSloteID=sSlotId;
        sSelectedDate=sDate.equals(Key_Monday)?sMon:sDate.equals(Key_Tuesday)?sTue:sDate.equals(Key_Wednesday)?sWed:sDate.equals(Key_Thursday)?sThu:sDate.equals(Key_Friday)?sFri:sDate.equals(Key_Saturday)?sSat:sDate.equals(Key_Sunday)?sSun:"";

        Log.e("sSelectedDate","-"+sSelectedDate);
        if(MySession.isTeacher(getApplicationContext())) {
            DetailsDialog dDialog = new DetailsDialog(WeekView.this);
            // Color 0 makes the window background fully transparent. Turning off cancelling leaves
            // the dialog's own OK control as the only way to close it.
            dDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dDialog.setCanceledOnTouchOutside(false);
            dDialog.setCancelable(false);
            dDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dDialog.show();
        }else{
            DetailsStudentDialog dDialog = new DetailsStudentDialog(WeekView.this);
            dDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dDialog.setCanceledOnTouchOutside(false);
            dDialog.setCancelable(false);
            dDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dDialog.show();
        }

    }

    /**
     * Teacher dialog for one slot on one date. Showing it runs onCreate, which wires the controls
     * and starts GetDetailsAsync. That fetch fills the views, the file fields and
     * LessonPlanningId, and the share and submit tasks then send LessonPlanningId to the server.
     */
    public class  DetailsDialog extends Dialog {
        public Context c;
        TextView txtDTitle,txtNoData,txtDDate,txtDTeacherName,txtDStandard,txtDSubject,
                txtDChapter,txtDSlotTime,txtDDivision,txtDParticularName,txtDUnitPlanningName,txtDFile1,txtDFile2,txtDFile3,txtDFile4,txtDFile5,txtShared;
        LinearLayout layData,layOk,layDFile1,layDFile2,layDFile3,layDFile4,layDFile5,layShare,laySubmit;

        /**
         * File references from the loaded lesson plan. They stay empty until GetDetailsAsync
         * finishes, so tapping a file row before then does nothing.
         */
        String sFile1="",sFile2="",sFile3="",sFile4="",sFile5="";

        ArrayList<HashMap<String, String>> detailArray = new ArrayList<HashMap<String, String>>();
        SubmitAsync submitAsync;
        ShareAsync shareAsync;
        /**
         * Local copies of the server flags. GetDetailsAsync sets both from the response, and
         * ShareAsync and SubmitAsync change them after a successful call.
         */
        boolean isSubmited=false,isShared=false;
        /**
         * Empty until the details load; share and submit send whatever value it holds at the time.
         */
        String LessonPlanningId="";

        public DetailsDialog(Activity context) {
            super(context,R.style.MYDIALOG);
            this.c=context;
        }



        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.timetable_details_dialog);
            txtDTitle=(TextView)findViewById(R.id.txtDTitle);
            txtDDate=(TextView)findViewById(R.id.txtDDate);
            txtDTeacherName=(TextView)findViewById(R.id.txtDTeacherName);
            txtDStandard=(TextView)findViewById(R.id.txtDStandard);
            txtDSubject=(TextView)findViewById(R.id.txtDSubject);
            txtDChapter=(TextView)findViewById(R.id.txtDChapter);
            txtDSlotTime=(TextView)findViewById(R.id.txtDSlotTime);
            txtDDivision=(TextView)findViewById(R.id.txtDDivision);
            txtDParticularName=(TextView)findViewById(R.id.txtDParticularName);
            txtDUnitPlanningName=(TextView)findViewById(R.id.txtDUnitPlanningName);
            txtDFile1=(TextView)findViewById(R.id.txtDFile1);
            txtDFile2=(TextView)findViewById(R.id.txtDFile2);
            txtDFile3=(TextView)findViewById(R.id.txtDFile3);
            txtDFile4=(TextView)findViewById(R.id.txtDFile4);
            txtDFile5=(TextView)findViewById(R.id.txtDFile5);
            txtNoData=(TextView)findViewById(R.id.txtNoData);
            layDFile1=(LinearLayout) findViewById(R.id.layDFile1);
            layDFile2=(LinearLayout) findViewById(R.id.layDFile2);
            layDFile3=(LinearLayout) findViewById(R.id.layDFile3);
            layDFile4=(LinearLayout) findViewById(R.id.layDFile4);
            layDFile5=(LinearLayout) findViewById(R.id.layDFile5);
            layOk=(LinearLayout) findViewById(R.id.layOk);
            layShare=(LinearLayout) findViewById(R.id.layShare);
            laySubmit=(LinearLayout) findViewById(R.id.laySubmit);
            txtShared=(TextView) findViewById(R.id.txtShared);

            layOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Created up front so callShare and callSubmit can test and cancel the previous task
            // without a null check.
            submitAsync=new SubmitAsync();
            shareAsync=new ShareAsync();

            txtNoData=(TextView)findViewById(R.id.txtNoData);
            layData=(LinearLayout) findViewById(R.id.layData);

            // The no-data text and the data panel both stay hidden until GetDetailsAsync decides
            // which one applies.
            txtNoData.setVisibility(View.GONE);
            layData.setVisibility(View.GONE);

            layShare.setVisibility(View.GONE);


            layDFile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file fields are built as "" plus a map value, so a missing key becomes
                    // the text "null". That text and an empty value both count as no file, and the
                    // tap is ignored.
                    if((!sFile1.equals(""))&&(!sFile1.toLowerCase().equals("null"))) {
                        callDownload(sFile1);
                    }
                }
            });

            layDFile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile2.equals(""))&&(!sFile2.toLowerCase().equals("null"))) {
                        callDownload(sFile2);
                    }
                }
            });

            layDFile3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile3.equals(""))&&(!sFile3.toLowerCase().equals("null"))) {
                        callDownload(sFile3);
                    }
                }
            });

            layDFile4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile4.equals(""))&&(!sFile4.toLowerCase().equals("null"))) {
                        callDownload(sFile4);
                    }
                }
            });

            layDFile5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile5.equals(""))&&(!sFile5.toLowerCase().equals("null"))) {
                        callDownload(sFile5);
                    }
                }
            });

            layShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callShare();
                }
            });
            laySubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callSubmit();
                }
            });

            // The fetch starts last, after every view it writes to has been looked up.
            new GetDetailsAsync().execute();

        }

        /**
         * Uses the same cancel-then-restart pattern as callData, so after repeated taps only the
         * newest share task reaches onPostExecute.
         */
        public void callShare() {
            if (!shareAsync.isCancelled())
                shareAsync.cancel(true);
            MyAsync.callAsync(shareAsync = new ShareAsync());
        }

        public void callSubmit() {
            if (!submitAsync.isCancelled())
                submitAsync.cancel(true);
            MyAsync.callAsync(submitAsync = new SubmitAsync());
        }

        /**
         * Sends a share request for LessonPlanningId. The request is the same for sharing and
         * unsharing, so which one took effect is tracked only by flipping isShared on success.
         */
        private class ShareAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;

            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog cannot be cancelled, so the user waits for the server reply
                // before tapping again.
                pd = new ProgressDialog(WeekView.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List values = new ArrayList<>();
                values.add(OB.SetData("Type", "shared"));
                values.add(OB.SetData("LessonPlanningId", LessonPlanningId));
                Log.e("shared Para", "-" + values.toString());
                Result = GetDataFromSVC.GetData("ED", values.toString(), "storeA_SetupLP");
                Log.e("shared Result", "-" + Result);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    // pd is always created in onPreExecute; any exception from dismissing it is
                    // only printed.
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply counts as a success when it contains "success" in any letter case.
                // Otherwise isShared keeps its value, and the label below is redrawn unchanged.
                if (Result.toLowerCase().contains("success")) {
                    if(isShared){
                        isShared=false;
                        ToastMsg.mToastMsg(getApplicationContext(),"Successfully Unshare",1);
                    }else{
                        isShared=true;
                        ToastMsg.mToastMsg(getApplicationContext(),"Successfully Share",1);
                    }
                }

                if(isShared){
                    txtShared.setText("Tap To Unshare");
                }else{
                    txtShared.setText("Tap To Share");
                }
            }
        }

        /**
         * Marks the lesson plan submitted, sending the teacher id from the session and today's
         * date as SubmitDate. After a reply containing "success" in any case, the submit control
         * is hidden and isSubmited is set; nothing here shows the control again.
         */
        private class SubmitAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;

            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(WeekView.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List values = new ArrayList<>();
                values.add(OB.SetData("Type", "submit"));
                values.add(OB.SetData("LessonPlanningId", LessonPlanningId));
                values.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                values.add(OB.SetData("SubmitDate", ConvertDate.getDateToYMD(new Date())));
                Log.e("Submited Para", "-" + values.toString());
                Result = GetDataFromSVC.GetData("ED", values.toString(), "storeA_SetupLP");
                Log.e("Submited Result", "-" + Result);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Result.toLowerCase().contains("success")) {
                    laySubmit.setVisibility(View.GONE);
                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully submit",1);
                    isSubmited=true;
                }

            }
        }


        /**
         * Loads the lesson plan for the slot and date chosen in click, using the
         * "MyLessonPlanning" page name. GetJsonData parses the rows under "ECOUNT" into
         * detailArray.
         */
        private class GetDetailsAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;

            String Result="";



            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(WeekView.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                txtNoData.setVisibility(View.GONE);
                layData.setVisibility(View.GONE);

            }

            @Override
            protected Void doInBackground(Void... params) {

                List values = new ArrayList<>();
                values.add(OB.SetData("Date", sSelectedDate));
                values.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                values.add(OB.SetData("SlotId", sSloteID));
                values.add(OB.SetData("PageName", "MyLessonPlanning"));
                Log.e("Details Para", "-" + values.toString());
                Result = GetDataFromSVC.GetData("ED", values.toString(), "storeA_ExecuteData");
                Log.e("Details Result", "-" + Result);
                // detailArray is replaced on the background thread but read only in onPostExecute,
                // which AsyncTask runs after doInBackground returns.
                detailArray = GetJsonData.getData(Result, "ECOUNT");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty result shows the no-data text; otherwise the data panel is shown and
                // filled from the rows below.
                if(detailArray.size()==0){
                    txtNoData.setVisibility(View.VISIBLE);
                    layData.setVisibility(View.GONE);
                }else{
                    txtNoData.setVisibility(View.GONE);
                    layData.setVisibility(View.VISIBLE);
                }

                // Every row writes to the same views and fields. When several rows come back, the
                // last one is what the dialog shows and what LessonPlanningId, the file fields and
                // the flags hold.
                for (int i = 0; i < detailArray.size(); i++) {
                    HashMap<String, String> map = detailArray.get(i);
                    LessonPlanningId = map.get("LessonPlanningId");
                    Log.e("LessonPlanningId","-"+LessonPlanningId);
                    txtDDate.setText(map.get("Date"));
                    txtDTeacherName.setText(map.get("TeacherName"));
                    txtDStandard.setText(map.get("StandardName"));
                    txtDSubject.setText(map.get("SubjectName"));
                    txtDChapter.setText(map.get("ChapterName"));
                    txtDSlotTime.setText(map.get("SlotName"));
                    txtDDivision.setText(map.get("DivisionName"));
                    txtDParticularName.setText(map.get("ParticularName"));
                    txtDUnitPlanningName.setText(map.get("UnitPlanningName"));

                    // The same "" concatenation applies here: a missing file key becomes the text
                    // "null", which the checks below and the tap handlers treat as no file.
                    sFile1 = "" + map.get("File1");
                    sFile2 = "" + map.get("File2");
                    sFile3 = "" + map.get("File3");
                    sFile4 = "" + map.get("File4");
                    sFile5 = "" + map.get("File5");


                    String sSubmited = "" + map.get("IsSubmitted");
                    String sShared = "" + map.get("IsFilesShared");

                    // The flag is true for "1" or for "true" in any letter case. Anything else,
                    // including a missing key seen as "null", is false, which keeps the submit
                    // control visible.
                    if(sSubmited.equals("1")||sSubmited.toLowerCase().equals("true")){
                        isSubmited=true;
                    }else{
                        isSubmited=false;
                    }

                    if(isSubmited){
                        laySubmit.setVisibility(View.GONE);
                    }else{
                        laySubmit.setVisibility(View.VISIBLE);
                    }

                    // Only the label reflects sharing here, and its text offers the opposite of
                    // the current state.
                    if(sShared.equals("1")||sShared.toLowerCase().equals("true")){
                        isShared=true;
                    }else{
                        isShared=false;
                    }

                    if(isShared){
                        txtShared.setText("Tap To Unshare");
                    }else{
                        txtShared.setText("Tap To Share");
                    }

                    // Each of the five rows gets green "available" text or gray "not available"
                    // text. The test is the same empty-or-"null" check the tap handlers use, so
                    // what the label promises matches what a tap does.
                    if((!sFile1.equals(""))&&(!sFile1.toLowerCase().equals("null"))) {
                        txtDFile1.setText("File available tap to download.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile1.setText("File not available.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    }

                    if((!sFile2.equals(""))&&(!sFile2.toLowerCase().equals("null"))) {
                        txtDFile2.setText("File available tap to download.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile2.setText("File not available.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile3.equals(""))&&(!sFile3.toLowerCase().equals("null"))) {
                        txtDFile3.setText("File available tap to download.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile3.setText("File not available.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile4.equals(""))&&(!sFile4.toLowerCase().equals("null"))) {
                        txtDFile4.setText("File available tap to download.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile4.setText("File not available.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile5.equals(""))&&(!sFile5.toLowerCase().equals("null"))) {
                        txtDFile5.setText("File available tap to download.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile5.setText("File not available.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }


                }

            }
        }
    }

    /**
     * Student version of DetailsDialog. It loads the lesson plan by student id under the
     * "MyLessonPlanningForS" page name and offers file downloads, but has no share or submit
     * actions. The whole file section is shown only when the plan's files are marked as shared.
     */
    public class  DetailsStudentDialog extends Dialog {
        public Context c;
        TextView txtDTitle,txtNoData,txtDDate,txtDTeacherName,txtDStandard,txtDSubject,
        txtDChapter,txtDSlotTime,txtDDivision,txtDParticularName,txtDUnitPlanningName,txtDFile1,txtDFile2,txtDFile3,txtDFile4,txtDFile5;
        LinearLayout layData,layOk,layDFile,layDFile1,layDFile2,layDFile3,layDFile4,layDFile5;

        String sFile1 = "", sFile2 = "", sFile3 = "", sFile4 = "", sFile5 = "";

        ArrayList<HashMap<String, String>> detailArray = new ArrayList<HashMap<String, String>>();
        boolean isSubmited = false, isShared = false;

        public DetailsStudentDialog(Activity context) {
            super(context,R.style.MYDIALOG);
            this.c=context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.timetable_details_student_dialog);
            txtDTitle=(TextView)findViewById(R.id.txtDTitle);
            txtDDate=(TextView)findViewById(R.id.txtDDate);
            txtDTeacherName=(TextView)findViewById(R.id.txtDTeacherName);
            txtDStandard=(TextView)findViewById(R.id.txtDStandard);
            txtDSubject=(TextView)findViewById(R.id.txtDSubject);
            txtDChapter=(TextView)findViewById(R.id.txtDChapter);
            txtDSlotTime=(TextView)findViewById(R.id.txtDSlotTime);
            txtDDivision=(TextView)findViewById(R.id.txtDDivision);
            txtDParticularName=(TextView)findViewById(R.id.txtDParticularName);
            txtDUnitPlanningName=(TextView)findViewById(R.id.txtDUnitPlanningName);
            txtDFile1=(TextView)findViewById(R.id.txtDFile1);
            txtDFile2=(TextView)findViewById(R.id.txtDFile2);
            txtDFile3=(TextView)findViewById(R.id.txtDFile3);
            txtDFile4=(TextView)findViewById(R.id.txtDFile4);
            txtDFile5=(TextView)findViewById(R.id.txtDFile5);
            layDFile1=(LinearLayout) findViewById(R.id.layDFile1);
            layDFile2=(LinearLayout) findViewById(R.id.layDFile2);
            layDFile3=(LinearLayout) findViewById(R.id.layDFile3);
            layDFile4=(LinearLayout) findViewById(R.id.layDFile4);
            layDFile5=(LinearLayout) findViewById(R.id.layDFile5);
            layOk=(LinearLayout) findViewById(R.id.layOk);

            // Hidden until the details say the files are shared; each row tap still checks its own
            // file field.
            layDFile=(LinearLayout) findViewById(R.id.layDFile);
            txtNoData=(TextView)findViewById(R.id.txtNoData);
            layData=(LinearLayout) findViewById(R.id.layData);

            txtNoData.setVisibility(View.GONE);
            layData.setVisibility(View.GONE);
            layDFile.setVisibility(View.GONE);

            layOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Same rule as in the teacher dialog: an empty value or the text "null" means no file,
            // and the tap is ignored.
            layDFile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile1.equals(""))&&(!sFile1.toLowerCase().equals("null"))) {
                        callDownload(sFile1);
                    }
                }
            });

            layDFile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile2.equals(""))&&(!sFile2.toLowerCase().equals("null"))) {
                        callDownload(sFile2);
                    }
                }
            });

            layDFile3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile3.equals(""))&&(!sFile3.toLowerCase().equals("null"))) {
                        callDownload(sFile3);
                    }
                }
            });

            layDFile4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile4.equals(""))&&(!sFile4.toLowerCase().equals("null"))) {
                        callDownload(sFile4);
                    }
                }
            });

            layDFile5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((!sFile5.equals(""))&&(!sFile5.toLowerCase().equals("null"))) {
                        callDownload(sFile5);
                    }
                }
            });

            new GetDetailsAsync().execute();

        }

        private class GetDetailsAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;

            String Result="";



            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(WeekView.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

                txtNoData.setVisibility(View.GONE);
                layData.setVisibility(View.GONE);

            }

            /**
             * The request has the same shape as the teacher fetch but uses the StudentId from the
             * session. The date and slot again come from the fields set by click.
             */
            @Override
            protected Void doInBackground(Void... params) {

                List values = new ArrayList<>();
                values.add(OB.SetData("Date", sSelectedDate));
                values.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                values.add(OB.SetData("SlotId", sSloteID));
                values.add(OB.SetData("PageName", "MyLessonPlanningForS"));
                Result = GetDataFromSVC.GetData("ED", values.toString(), "storeA_ExecuteData");
                Log.e("Details Result", "-" + Result);
                detailArray = GetJsonData.getData(Result, "ECOUNT");
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(detailArray.size()==0){
                    txtNoData.setVisibility(View.VISIBLE);
                    layData.setVisibility(View.GONE);
                }else{
                    txtNoData.setVisibility(View.GONE);
                    layData.setVisibility(View.VISIBLE);
                }

                // As in the teacher dialog, every row overwrites the same views, so the last row
                // returned is the one displayed.
                for (int i = 0; i < detailArray.size(); i++) {
                    HashMap<String, String> map = detailArray.get(i);

                    txtDDate.setText(map.get("Date"));
                    txtDTeacherName.setText(map.get("TeacherName"));
                    txtDStandard.setText(map.get("StandardName"));
                    txtDSubject.setText(map.get("SubjectName"));
                    txtDChapter.setText(map.get("ChapterName"));
                    txtDSlotTime.setText(map.get("SlotName"));
                    txtDDivision.setText(map.get("DivisionName"));
                    txtDParticularName.setText(map.get("ParticularName"));
                    txtDUnitPlanningName.setText(map.get("UnitPlanningName"));

                    sFile1 = "" + map.get("File1");
                    sFile2 = "" + map.get("File2");
                    sFile3 = "" + map.get("File3");
                    sFile4 = "" + map.get("File4");
                    sFile5 = "" + map.get("File5");


                    String sSubmited = "" + map.get("IsSubmitted");
                    String sShared = "" + map.get("IsFilesShared");

                    if (sSubmited.equals("1") || sSubmited.toLowerCase().equals("true")) {
                        isSubmited = true;
                    } else {
                        isSubmited = false;
                    }


                    // Sharing decides whether the file section is visible. A missing flag, or any
                    // value other than "1" or "true" in any letter case, keeps it hidden.
                    if (sShared.equals("1") || sShared.toLowerCase().equals("true")) {
                        isShared = true;
                    } else {
                        isShared = false;
                    }

                    if(isShared){
                        layDFile.setVisibility(View.VISIBLE);
                    }else{
                        layDFile.setVisibility(View.GONE);
                    }


                    // The labels use the same empty-or-"null" test as the row taps.
                    if((!sFile1.equals(""))&&(!sFile1.toLowerCase().equals("null"))) {
                        txtDFile1.setText("File available tap to download.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile1.setText("File not available.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    }

                    if((!sFile2.equals(""))&&(!sFile2.toLowerCase().equals("null"))) {
                        txtDFile2.setText("File available tap to download.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile2.setText("File not available.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile3.equals(""))&&(!sFile3.toLowerCase().equals("null"))) {
                        txtDFile3.setText("File available tap to download.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile3.setText("File not available.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile4.equals(""))&&(!sFile4.toLowerCase().equals("null"))) {
                        txtDFile4.setText("File available tap to download.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile4.setText("File not available.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if((!sFile5.equals(""))&&(!sFile5.toLowerCase().equals("null"))) {
                        txtDFile5.setText("File available tap to download.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));
                    }else{
                        txtDFile5.setText("File not available.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                }

            }
        }

    }

    /**
     * Rebuilds the list rows from the timetable text cached by MySession. Each element of the
     * "ECOUNT" array becomes a map holding the slot id, the slot time and the seven weekday values
     * under the Key_ names, and the list adapter shows these maps. Rows are appended, not
     * replaced, so callers must clear dataArray before reloading, as DataAsync does.
     */
    public void setData() {
        try {
            String sDetail = MySession.getTimetable(getApplicationContext());
            JSONObject mainObj = new JSONObject(sDetail);

            // Without an "ECOUNT" array no rows are added, and the list is set with whatever
            // dataArray already holds.
            if (mainObj.has("ECOUNT")) {
                JSONArray arr = mainObj.getJSONArray("ECOUNT");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jObj = arr.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // getString throws when a field is missing, which ends the loop. Rows parsed
                    // before that entry stay in dataArray, and later entries are dropped.
                    map.put(Key_SlotId, jObj.getString(Key_SlotId));
                    map.put(Key_SlotTime, jObj.getString(Key_SlotTime));
                    map.put(Key_Monday, jObj.getString(Key_Monday));
                    map.put(Key_Tuesday, jObj.getString(Key_Tuesday));
                    map.put(Key_Wednesday, jObj.getString(Key_Wednesday));
                    map.put(Key_Thursday, jObj.getString(Key_Thursday));
                    map.put(Key_Friday, jObj.getString(Key_Friday));
                    map.put(Key_Saturday, jObj.getString(Key_Saturday));
                    map.put(Key_Sunday, jObj.getString(Key_Sunday));
                    dataArray.add(map);
                }
            }
        } catch (Exception e) {
            // A missing or unparsable cache also lands here. The error is logged and the adapter
            // is still set below, so on a first run the list simply stays empty.
            Log.e("Error", e.toString());
        }

        // Each call builds a new adapter over the same dataArray list.
        Weekly_List_Adapter tAdapter=new  Weekly_List_Adapter(WeekView.this,dataArray);
        tAdapter.notifyDataSetChanged();
        listView.setAdapter(tAdapter);

    }

    /**
     * Handles a file reference from the lesson plan. If a copy already exists at the expected
     * local path it is opened; otherwise a download is queued with the system DownloadManager. The
     * name is the URL's tail from its last slash with spaces turned into underscores, so
     * "plans/Unit 1.pdf" gives "/Unit_1.pdf", while the URL itself gets its spaces encoded as %20.
     */
    public void callDownload(String sFile){
        // The reference is appended directly to a fixed base address, so it is expected to be a
        // path relative to that base.
        String Url="https://files.example"+sFile;
        String sName=Url.substring(Url.lastIndexOf("/"), Url.length());
        sName=sName.replaceAll(" ","_");
        String URL=Url.replaceAll(" ","%20");
        // The local path is URLString.strDownload2 followed by the name, and the name already
        // starts with a slash.
        strDownloadedFile=URLString.strDownload2+sName;

        File f=new File(strDownloadedFile);
        // Only a file already present at strDownloadedFile is opened; otherwise a new download is
        // queued on every tap.
        if(f.exists()){
            // Scanning the existing file lets the media store hand back a content Uri for it, and
            // the viewing intent below uses that Uri.
            MediaScannerConnection.scanFile(WeekView.this,
                    new String[] { strDownloadedFile }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + strDownloadedFile);
                            Log.e("ExternalStorage", "-> uri=" + uri);

                            // The file is opened only when the scanned path equals the current
                            // value of strDownloadedFile.
                            if (path.equals(strDownloadedFile)) {
                                String fileName = strDownloadedFile;
                                Intent myIntent = new Intent();
                                myIntent.setAction(android.content.Intent.ACTION_VIEW);
                                // The MIME type comes from the first extension, in this order,
                                // that appears anywhere in the full path. Because the checks use
                                // contains, "notes.docx" already matches ".doc" and "slides.pptx"
                                // matches ".ppt". An ".mp3" file is given the WAV type.
                                if ((fileName.toString().contains(".doc"))
                                        || (fileName.toString().contains(".docx"))) {
                                    // Word document
                                    myIntent.setDataAndType(uri, "application/msword");
                                } else if (fileName.toString().contains(".pdf")) {
                                    // PDF file
                                    myIntent.setDataAndType(uri, "application/pdf");
                                } else if ((fileName.toString().contains(".ppt"))
                                        || (fileName.toString().contains(".pptx"))) {
                                    // Powerpoint file
                                    myIntent.setDataAndType(uri,
                                            "application/vnd.ms-powerpoint");
                                } else if ((fileName.toString().contains(".xls"))
                                        || (fileName.toString().contains(".xlsx"))) {
                                    // Excel file
                                    myIntent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if ((fileName.toString().contains(".zip"))
                                        || (fileName.toString().contains(".rar"))) {
                                    // Archive file
                                    myIntent.setDataAndType(uri, fileName.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (fileName.toString().contains(".rtf")) {
                                    // RTF file
                                    myIntent.setDataAndType(uri, "application/rtf");
                                } else if ((fileName.toString().contains(".wav"))
                                        || (fileName.toString().contains(".mp3"))) {
                                    // WAV audio file
                                    myIntent.setDataAndType(uri, "audio/x-wav");
                                } else if (fileName.toString().contains(".gif")) {
                                    // GIF file
                                    myIntent.setDataAndType(uri, "image/gif");
                                } else if ((fileName.toString().contains(".jpg"))
                                        || (fileName.toString().contains(".jpeg"))
                                        || (fileName.toString().contains(".png"))) {
                                    // Image file
                                    myIntent.setDataAndType(uri, fileName.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (fileName.toString().contains(".txt")) {
                                    // Text file
                                    myIntent.setDataAndType(uri, "text/plain");
                                } else if ((fileName.toString().contains(".3gp"))
                                        || (fileName.toString().contains(".mpg"))
                                        || (fileName.toString().contains(".mpeg"))
                                        || (fileName.toString().contains(".mpe"))
                                        || (fileName.toString().contains(".mp4"))
                                        || (fileName.toString().contains(".avi"))) {
                                    // Video files
                                    myIntent.setDataAndType(uri, "video/*");
                                } else {
                                    // An unmatched extension gets a wildcard type, so the system
                                    // may offer any app that views arbitrary data.
                                    myIntent.setDataAndType(uri, "*/*");
                                }
                                startActivity(myIntent);
                            }


                        }

                    });
        }else {
            Log.e("sName", "My:" + sName);
            Log.e("Download", "My:=== " + URL);
            // A missing file is fetched by the system DownloadManager from the encoded URL and
            // titled with sName. Its notification stays visible after the download completes.
            DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(URL);
            DownloadManager.Request request = new DownloadManager.Request(uri).setTitle(sName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The target folder in public external storage is created first, and the request then
            // saves sName inside it. enqueue returns at once, so the toast reports
            // strDownloadedFile while the download continues in the background.
            Environment.getExternalStoragePublicDirectory("/Pabulam_Timetable/Download").mkdirs();
            request.setDestinationInExternalPublicDir("/Pabulam_Timetable/Download", sName);

            downloadmanager.enqueue(request);
            ToastMsg.mToastMsg(getApplicationContext(),"File Store To: "+strDownloadedFile,2);

        }

    }
}
