/*
 * Shows a Monday-to-Sunday timetable as seven day columns and lets the user step one week at a
 * time, open an entry's details and fetch its attached files. onCreate finds the current week.
 * getCurrentDays, getNextDays or getPreviousDays then fill date1 to date7 and startDate/endDate,
 * and setDate draws the labels and calls callData. callData restarts DataAsync, which fetches the
 * week for the logged-in teacher or student, sorts the rows into d1Array to d7Array by date and
 * binds one adapter per ListView. A row tap stores the row in selectedMap; the teacher or student
 * dialog reads its lesson planning id from there, and file taps go through callDownload.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import media.teaching.pabulam.utils.GetDetails;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.GetResources;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;
import media.teaching.pabulam.utils.URLString;

public class Timetable_Activity extends AppCompatActivity {

    /**
     * Column keys of the row maps held in the day lists. Key_Date decides which day column a row
     * lands in, and Key_LessonPlanningId identifies the lesson for the detail, share and submit
     * requests.
     */
    public static String Key_SlotTime = "SlotTime";
    public static String Key_Date = "Date";
    public static String Key_TeacherName = "TeacherName";
    public static String Key_SubjectName = "SubjectName";
    public static String Key_ChapterName = "ChapterName";


    public static String Key_ParticularName = "ParticularName";
    public static String Key_UnitPlanningName = "UnitPlanningName";
    public static String Key_LessonPlanningId = "LessonPlanningId";

    /**
     * The week-loading task. callData cancels it and replaces it with a new instance, since an
     * AsyncTask instance can be executed only once.
     */
    DataAsync dataAsync;

    ImageView imgPrevious;
    ImageView imgNext;

    TextView txtStartDate;

    TextView txtEndDate;

    LinearLayout layLogout;
    LinearLayout layTimeTable;

    TextView txtDay1;
    TextView txtDay2;
    TextView txtDay3;
    TextView txtDay4;
    TextView txtDay5;
    TextView txtDay6;
    TextView txtDay7;

    ListView listViewD1;
    ListView listViewD2;
    ListView listViewD3;
    ListView listViewD4;
    ListView listViewD5;
    ListView listViewD6;
    ListView listViewD7;

    /**
     * First and last day of the shown week, as strings from ConvertDate.getDateToYMD. getNextDays
     * steps forward from endDate and getPreviousDays steps back from startDate, so the two must
     * stay six days apart for weeks to follow each other without gaps or overlap.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Day of each column, in the same string form as the Date field of fetched rows. DataAsync
     * assigns rows to columns by exact string equality against these, so any format difference
     * leaves a row out of every column.
     */
    String date1 = "";
    String date2 = "";
    String date3 = "";
    String date4 = "";
    String date5 = "";
    String date6 = "";
    String date7 = "";

    /**
     * All rows of the last fetch. d1Array to d7Array hold the same map objects split by day.
     * DataAsync.onPreExecute replaces each with a new list rather than clearing it.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d1Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d2Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d3Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d4Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d5Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d6Array = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> d7Array = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, Object>> myArrayWithHashMap = new ArrayList<HashMap<String, Object>>();
    ArrayList<Object> myArray = new ArrayList<Object>();

    /**
     * Row last tapped in the week view. The dialogs' background tasks read its LessonPlanningId
     * when they run, so selectData sets it before a dialog is shown.
     */
    HashMap<String, String> selectedMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_activity);

        // Header views come from the shared title bar in the layout; the left image acts as back
        // and simply closes the screen.
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }

        });

        txtTitle.setText("Time Table");

        txtStartDate = (TextView) findViewById(R.id.txtStartDate);

        txtEndDate = (TextView) findViewById(R.id.txtEndDate);

        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgNext = (ImageView) findViewById(R.id.imgNext);

        // Column header labels, set by setDate from date1 to date7 in the same order as the lists
        // below.
        txtDay1 = (TextView) findViewById(R.id.txtDay1);
        txtDay2 = (TextView) findViewById(R.id.txtDay2);
        txtDay3 = (TextView) findViewById(R.id.txtDay3);
        txtDay4 = (TextView) findViewById(R.id.txtDay4);
        txtDay5 = (TextView) findViewById(R.id.txtDay5);
        txtDay6 = (TextView) findViewById(R.id.txtDay6);
        txtDay7 = (TextView) findViewById(R.id.txtDay7);

        listViewD1 = (ListView) findViewById(R.id.listViewD1);
        listViewD2 = (ListView) findViewById(R.id.listViewD2);
        listViewD3 = (ListView) findViewById(R.id.listViewD3);
        listViewD4 = (ListView) findViewById(R.id.listViewD4);
        listViewD5 = (ListView) findViewById(R.id.listViewD5);
        listViewD6 = (ListView) findViewById(R.id.listViewD6);
        listViewD7 = (ListView) findViewById(R.id.listViewD7);

        // Both arrows go through setDate, which also reloads the data, so each tap triggers a new
        // server request for the new week.
        imgNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getNextDays();
            }
        });
        imgPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getPreviousDays();
            }
        });

        // Each handler reads the day array field at click time and indexes it by row position.
        // This lines up because setAdapter built that list's adapter from the same array in
        // onPostExecute.
        listViewD1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d1Array.get(i));
            }
        });
        listViewD2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d2Array.get(i));
            }
        });
        listViewD3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d3Array.get(i));
            }
        });
        listViewD4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d4Array.get(i));
            }
        });
        listViewD5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d5Array.get(i));
            }
        });
        listViewD6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d6Array.get(i));
            }
        });
        listViewD7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectData(d7Array.get(i));
            }
        });


        // Created before the first load so that callData and onDestroy always have a non-null task
        // to test and cancel. The first real request comes later, from getCurrentDays through
        // setDate.
        dataAsync = new DataAsync();
        // The week runs from the most recent Monday to the Sunday after it, both computed from the
        // device clock. On a Monday the start is today; on a Sunday the end is today.
        startDate = ConvertDate.getDateToYMD(getWeekStartDate());
        endDate = ConvertDate.getDateToYMD(getWeekEndDate());

        Log.e("Start", "-" + startDate);
        Log.e("End", "-" + endDate);

        // Starts the chain getCurrentDays, then setDate, then callData, which draws the first week
        // and loads its rows.
        getCurrentDays();
    }

    /**
     * Renders the range header with yyTOdd2 and each column label with yyTOdm, then reloads the
     * rows. Every week change ends here, so labels and data are refreshed together.
     */
    public void setDate() {

        txtStartDate.setText(ConvertDate.yyTOdd2(startDate));
        txtEndDate.setText(ConvertDate.yyTOdd2(endDate));

        txtDay1.setText(ConvertDate.yyTOdm(date1));
        txtDay2.setText(ConvertDate.yyTOdm(date2));
        txtDay3.setText(ConvertDate.yyTOdm(date3));
        txtDay4.setText(ConvertDate.yyTOdm(date4));
        txtDay5.setText(ConvertDate.yyTOdm(date5));
        txtDay6.setText(ConvertDate.yyTOdm(date6));
        txtDay7.setText(ConvertDate.yyTOdm(date7));

        callData();
    }

    /**
     * Fills date1 to date7 with startDate and the six days after it, leaving startDate and endDate
     * as they are. Each step has its own try, so a failed format leaves that one day at its old
     * value while the calendar still advances. Later columns therefore stay on the right day.
     * Example: a start of Monday 8th gives 8th to 14th.
     */
    public void getCurrentDays() {
        Calendar calendar = Calendar.getInstance();
        // Parsed from the stored string, so the week is rebuilt from startDate rather than from
        // the current time.
        calendar.setTime(ConvertDate.getDateFromYMD(startDate));

        try {
            date1 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, +1);
            date2 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date3 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date4 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date5 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date6 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date7 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDate();
    }

    /**
     * Moves the window forward. The day after endDate becomes date1 and each following day fills
     * the next column, seven in all; startDate and endDate are then reset from date1 and date7.
     * Example: endDate Sunday 14th yields Monday 15th to Sunday 21st.
     */
    public void getNextDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ConvertDate.getDateFromYMD(endDate));

        try {
            calendar.add(Calendar.DATE, +1);
            date1 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, +1);
            date2 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date3 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date4 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date5 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date6 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, +1);
            date7 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset only after all seven days are filled, so the stored range always matches the
        // column labels that setDate draws next.
        startDate = date1;
        endDate = date7;

        setDate();
    }

    /**
     * Moves the window back by walking down from the day before startDate, so the columns are
     * filled from date7 down to date1. Example: startDate Monday 15th gives date7 = 14th and date1
     * = 8th, after which startDate becomes 8th and endDate 14th.
     */
    public void getPreviousDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ConvertDate.getDateFromYMD(startDate));

        try {
            calendar.add(Calendar.DATE, -1);
            date7 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            calendar.add(Calendar.DATE, -1);
            date6 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, -1);
            date5 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, -1);
            date4 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, -1);
            date3 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, -1);
            date2 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            calendar.add(Calendar.DATE, -1);
            date1 = ConvertDate.getDateToYMD(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same reset as in getNextDays; date1 is now the earliest day, so the range stays in
        // ascending order.
        startDate = date1;
        endDate = date7;

        setDate();
    }


    /**
     * Remembers the tapped row, then opens the teacher dialog when MySession reports a teacher and
     * the student dialog otherwise. Both dialogs fetch fresh details by id instead of showing the
     * list row directly.
     */
    public void selectData(HashMap<String, String> map) {
        selectedMap = map;
        if (MySession.isTeacher(getApplicationContext())) {

            DetailsDialog dialog = new DetailsDialog(Timetable_Activity.this);
            // The transparent window background lets only the layout's own shape show. Back
            // presses and outside taps are disabled, so the OK row is the only way to close the
            // dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Keeps the soft keyboard closed when the dialog opens; the dialog shows read-only
            // details.
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.show();

        } else {
            DetailsStudentDialog dialog = new DetailsStudentDialog(Timetable_Activity.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.show();
        }
    }

    /**
     * Cancelling a load that is still running means onCancelled runs instead of onPostExecute. Its
     * progress dialog is then dismissed, and no adapters are set on the views of a closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Cancels the previous load unless it is already cancelled, then starts a new one through
     * MyAsync.callAsync. A task that has already finished is also passed to cancel, which has no
     * effect on it. Fast taps on next and previous therefore leave only the newest week's result
     * to reach onPostExecute.
     */
    public void callData() {

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();

        MyAsync.callAsync(dataAsync);
    }

    /**
     * Loads one week in three steps. onPreExecute shows a progress dialog and resets the lists on
     * the UI thread, doInBackground fetches and buckets the rows, and onPostExecute binds the
     * seven lists.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        /**
         * Raw reply of the service call, kept only for logging and parsing within this task.
         */
        String Result = "";

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel, so the progress dialog shown in
            // onPreExecute is closed on this path too.
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(Timetable_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            // New lists rather than clear(), so adapters still attached to the old lists keep
            // their rows on screen until onPostExecute swaps in new adapters.
            dataArray = new ArrayList<HashMap<String, String>>();
            d1Array = new ArrayList<HashMap<String, String>>();
            d2Array = new ArrayList<HashMap<String, String>>();
            d3Array = new ArrayList<HashMap<String, String>>();
            d4Array = new ArrayList<HashMap<String, String>>();
            d5Array = new ArrayList<HashMap<String, String>>();
            d6Array = new ArrayList<HashMap<String, String>>();
            d7Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Request parameters are built as a list of OB.SetData entries and sent as that
                // list's toString form.
                List<String> postValues = new ArrayList<String>();

                GetDetails.getAndroidId(getApplicationContext());

                // Type: 0 = teacher, 1 = student
                postValues.add(OB.SetData("StartDate", startDate));
                postValues.add(OB.SetData("EndDate", endDate));
                // SchoolId is always sent. The identity fields that follow depend on the role
                // stored in MySession: a teacher sends TeacherId, a student sends StudentId,
                // DivisionId and StandardId.
                postValues.add(OB.SetData("SchoolId", MySession.getLoginResultKey(getApplicationContext(), "SchoolId")));
                if (MySession.isTeacher(getApplicationContext())) {

                    postValues.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                    postValues.add(OB.SetData("Type", "0"));

                } else {

                    postValues.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                    postValues.add(OB.SetData("DivisionId", MySession.getLoginResultKey(getApplicationContext(), "DivisionId")));
                    postValues.add(OB.SetData("StandardId", MySession.getLoginResultKey(getApplicationContext(), "StandardId")));
                    postValues.add(OB.SetData("Type", "1"));
                }

                Log.e("CalenderItems Para", "-" + postValues.toString());

                // If this call or the parsing throws, the catch below leaves dataArray as the
                // empty list set in onPreExecute. The loop then adds nothing and all seven columns
                // end up empty.
                Result = GetDataFromSVC.GetData("ED", postValues.toString(), "storeA_GetCalenderItems");

                Log.e("CalenderItems Result", "-" + Result);
                dataArray = GetJsonData.getData(Result, "ECOUNT");


            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing Date becomes the text null through + "", and a date outside the week
            // matches no column; both kinds of row are dropped. Example: a row whose Date equals
            // date3 goes into d3Array only, because the seven dates differ and the first match
            // ends the chain.
            for (int i = 0; i < dataArray.size(); i++) {
                HashMap<String, String> map = dataArray.get(i);

                String sDate = map.get(Key_Date) + "";

                if (sDate.equals(date1)) {
                    d1Array.add(map);
                } else if (sDate.equals(date2)) {
                    d2Array.add(map);
                } else if (sDate.equals(date3)) {
                    d3Array.add(map);
                } else if (sDate.equals(date4)) {
                    d4Array.add(map);
                } else if (sDate.equals(date5)) {
                    d5Array.add(map);
                } else if (sDate.equals(date6)) {
                    d6Array.add(map);
                } else if (sDate.equals(date7)) {
                    d7Array.add(map);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dismiss is wrapped in a try so that a failure while closing the dialog still
            // lets the lists below be bound.
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty day still gets a new adapter, so its column is cleared of the previous
            // week's rows.
            setAdapter(listViewD1, d1Array);
            setAdapter(listViewD2, d2Array);
            setAdapter(listViewD3, d3Array);
            setAdapter(listViewD4, d4Array);
            setAdapter(listViewD5, d5Array);
            setAdapter(listViewD6, d6Array);
            setAdapter(listViewD7, d7Array);
        }

    }

    /**
     * Builds a new Timetable_List_Adapter over the given list on every call rather than updating
     * an existing one. The click handlers in onCreate rely on adapter positions matching indices
     * in that same list.
     */
    public void setAdapter(ListView listTimeTable, ArrayList<HashMap<String, String>> mArray) {
        Timetable_List_Adapter leaveAdapter = new Timetable_List_Adapter(Timetable_Activity.this, mArray);
        leaveAdapter.notifyDataSetChanged();
        listTimeTable.setAdapter(leaveAdapter);
    }


    /**
     * Teacher view of one lesson planning row. It loads the details by id, shows up to five
     * attachments, and lets the teacher toggle file sharing and submit the lesson.
     */
    public class DetailsDialog extends Dialog {

        public Context c;


        TextView txtDTitle;
        TextView txtDDate;
        TextView txtDTeacherName;
        TextView txtDStandard;
        TextView txtDSubject;
        TextView txtDChapter;
        TextView txtDSlotTime;
        TextView txtDDivision;

        TextView txtDParticularName;
        TextView txtDUnitPlanningName;

        TextView txtDFile1;
        TextView txtDFile2;
        TextView txtDFile3;
        TextView txtDFile4;
        TextView txtDFile5;

        LinearLayout layDFile1;
        LinearLayout layDFile2;
        LinearLayout layDFile3;
        LinearLayout layDFile4;
        LinearLayout layDFile5;

        LinearLayout layOk;
        LinearLayout layShare;
        LinearLayout laySubmit;

        /**
         * Label of the share row; it shows the action a tap will take, which is the opposite of
         * the current isShared state.
         */
        TextView txtShared;
        /**
         * Share and submit tasks are replaced on each tap, for the same reason as dataAsync.
         */
        ShareAsync shareAsync;
        SubmitAsync submitAsync;

        /**
         * Relative file paths from the detail row. Each is "" before the load and the text null
         * when the row lacks the key; the labels and tap handlers treat both as no file.
         */
        String sFile1 = "";
        String sFile2 = "";
        String sFile3 = "";
        String sFile4 = "";
        String sFile5 = "";

        ArrayList<HashMap<String, String>> detailArray = new ArrayList<HashMap<String, String>>();

        /**
         * Local copies of the row's IsSubmitted and IsFilesShared flags. They are set from the
         * detail load and then updated by the submit and share replies without reloading.
         */
        boolean isSubmited = false;
        boolean isShared = false;

        public DetailsDialog(Activity activity) {
            super(activity, R.style.MYDIALOG);
            this.c = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.timetable_details_dialog);

            txtDTitle = (TextView) findViewById(R.id.txtDTitle);
            txtDDate = (TextView) findViewById(R.id.txtDDate);
            txtDTeacherName = (TextView) findViewById(R.id.txtDTeacherName);
            txtDStandard = (TextView) findViewById(R.id.txtDStandard);
            txtDSubject = (TextView) findViewById(R.id.txtDSubject);
            txtDChapter = (TextView) findViewById(R.id.txtDChapter);
            txtDSlotTime = (TextView) findViewById(R.id.txtDSlotTime);
            txtDDivision = (TextView) findViewById(R.id.txtDDivision);

            txtDParticularName = (TextView) findViewById(R.id.txtDParticularName);
            txtDUnitPlanningName = (TextView) findViewById(R.id.txtDUnitPlanningName);

            txtDFile1 = (TextView) findViewById(R.id.txtDFile1);
            txtDFile2 = (TextView) findViewById(R.id.txtDFile2);
            txtDFile3 = (TextView) findViewById(R.id.txtDFile3);
            txtDFile4 = (TextView) findViewById(R.id.txtDFile4);
            txtDFile5 = (TextView) findViewById(R.id.txtDFile5);

            layDFile1 = (LinearLayout) findViewById(R.id.layDFile1);
            layDFile2 = (LinearLayout) findViewById(R.id.layDFile2);
            layDFile3 = (LinearLayout) findViewById(R.id.layDFile3);
            layDFile4 = (LinearLayout) findViewById(R.id.layDFile4);
            layDFile5 = (LinearLayout) findViewById(R.id.layDFile5);

            layOk = (LinearLayout) findViewById(R.id.layOk);
            layShare = (LinearLayout) findViewById(R.id.layShare);
            laySubmit = (LinearLayout) findViewById(R.id.laySubmit);
            txtShared = (TextView) findViewById(R.id.txtShared);


            layOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });

            // Created up front so callShare and callSubmit always have a task to test and cancel
            // on the first tap.
            submitAsync = new SubmitAsync();
            shareAsync = new ShareAsync();

            // A tap downloads or opens the file only when a path was loaded. Before the details
            // arrive sFile1 is "", so early taps do nothing.
            layDFile1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile1.equals("") && !sFile1.toLowerCase().equals("null")) {
                        callDownload(sFile1);
                    }
                }

            });
            layDFile2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile2.equals("") && !sFile2.toLowerCase().equals("null")) {
                        callDownload(sFile2);
                    }
                }

            });
            layDFile3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile3.equals("") && !sFile3.toLowerCase().equals("null")) {
                        callDownload(sFile3);
                    }
                }

            });
            layDFile4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile4.equals("") && !sFile4.toLowerCase().equals("null")) {
                        callDownload(sFile4);
                    }
                }

            });
            layDFile5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile5.equals("") && !sFile5.toLowerCase().equals("null")) {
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
            // Run with execute directly, not through MyAsync. It reads selectedMap, which
            // selectData set before showing this dialog.
            new GetDetailsAsync().execute();
        }


        /**
         * Cancels any earlier share request that has not been cancelled and starts a new one. The
         * reply flips isShared, so only the latest request should reach onPostExecute.
         */
        public void callShare() {

            if (!shareAsync.isCancelled()) {
                shareAsync.cancel(true);
            }
            shareAsync = new ShareAsync();

            MyAsync.callAsync(shareAsync);
        }

        /**
         * Same pattern as callShare for the submit request.
         */
        public void callSubmit() {

            if (!submitAsync.isCancelled()) {
                submitAsync.cancel(true);
            }
            submitAsync = new SubmitAsync();

            MyAsync.callAsync(submitAsync);
        }

        /**
         * Fetches the full lesson planning row by id and fills the dialog. The progress dialog is
         * attached to the activity, not to this dialog.
         */
        private class GetDetailsAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(Timetable_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List<String> postValues = new ArrayList<String>();

                postValues.add(OB.SetData("PageName", "LessonPlanning"));
                // Id is the LessonPlanningId of the row tapped in the week view.
                postValues.add(OB.SetData("Id", selectedMap.get(Key_LessonPlanningId)));

                Log.e("Details Para", "-" + postValues.toString());

                Result = GetDataFromSVC.GetData("ED", postValues.toString(), "storeExecuteRow");

                Log.e("Details Result", "-" + Result);
                // Parsed into a list of row maps; the detail views are filled from it in
                // onPostExecute.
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

                // Each row overwrites the same views, so with several rows the last one is what
                // shows. With no rows the layout defaults stay, the sFile fields remain "", and
                // file taps do nothing.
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


                    // + "" turns a missing key into the text null, which the checks below and the
                    // tap handlers treat as no file.
                    sFile1 = map.get("File1") + "";
                    sFile2 = map.get("File2") + "";
                    sFile3 = map.get("File3") + "";
                    sFile4 = map.get("File4") + "";
                    sFile5 = map.get("File5") + "";

                    String sSubmitted = map.get("IsSubmitted") + "";
                    String sShared = map.get("IsFilesShared") + "";

                    // Accepts 1 or true in any letter case. Anything else, including a missing
                    // field, counts as not submitted and leaves the submit row visible.
                    if (sSubmitted.equals("1") || sSubmitted.toLowerCase().equals("true")) {
                        isSubmited = true;
                    } else {
                        isSubmited = false;
                    }
                    if (isSubmited) {
                        laySubmit.setVisibility(View.GONE);
                    } else {
                        laySubmit.setVisibility(View.VISIBLE);
                    }
                    // Same rule for the shared flag; the label then offers the opposite action.
                    if (sShared.equals("1") || sShared.toLowerCase().equals("true")) {
                        isShared = true;
                    } else {
                        isShared = false;
                    }
                    if (isShared) {
                        txtShared.setText("Tap To Unshare");

                    } else {
                        txtShared.setText("Tap To Share");
                    }

                    // Each of the five slots gets a green tap-to-download label when a path exists
                    // and a gray not-available label otherwise, using the same empty-or-null test
                    // as the tap handlers.
                    if (!sFile1.equals("") && !sFile1.toLowerCase().equals("null")) {
                        txtDFile1.setText("File available tap to download.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile1.setText("File not available.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile2.equals("") && !sFile2.toLowerCase().equals("null")) {
                        txtDFile2.setText("File available tap to download.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile2.setText("File not available.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile3.equals("") && !sFile3.toLowerCase().equals("null")) {
                        txtDFile3.setText("File available tap to download.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile3.setText("File not available.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile4.equals("") && !sFile4.toLowerCase().equals("null")) {
                        txtDFile4.setText("File available tap to download.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile4.setText("File not available.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile5.equals("") && !sFile5.toLowerCase().equals("null")) {
                        txtDFile5.setText("File available tap to download.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile5.setText("File not available.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }
                }

            }

        }

        /**
         * Sends a share request for the current lesson and updates the local share state from the
         * reply.
         */
        private class ShareAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(Timetable_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List<String> postValues = new ArrayList<String>();

                // Only the type and lesson id are sent. The request carries no desired state, and
                // the local flag is flipped on success.
                postValues.add(OB.SetData("Type", "shared"));
                postValues.add(OB.SetData("LessonPlanningId", selectedMap.get(Key_LessonPlanningId)));

                Log.e("shared Para", "-" + postValues.toString());

                Result = GetDataFromSVC.GetData("ED", postValues.toString(), "storeA_SetupLP");

                Log.e("shared Result", "-" + Result);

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

                // The server toggles the shared state on each call
                if (Result.toLowerCase().contains("success")) {
                    // The reply is matched case-insensitively for success anywhere in its text.
                    // Example: with isShared true, a reply containing Success sets it to false and
                    // shows the unshare toast.
                    if (isShared) {
                        isShared = false;
                        ToastMsg.mToastMsg(getApplicationContext(), "Successfully Unshare", 1);
                    } else {
                        isShared = true;
                        ToastMsg.mToastMsg(getApplicationContext(), "Successfully Share", 1);
                    }
                }

                // Runs whether or not the call succeeded. On failure the label is redrawn from the
                // unchanged state.
                if (isShared) {
                    txtShared.setText("Tap To Unshare");

                } else {
                    txtShared.setText("Tap To Share");
                }
            }

        }

        /**
         * Sends the submit request for the current lesson on behalf of the logged-in teacher.
         */
        private class SubmitAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(Timetable_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List<String> postValues = new ArrayList<String>();

                postValues.add(OB.SetData("Type", "submit"));
                postValues.add(OB.SetData("LessonPlanningId", selectedMap.get(Key_LessonPlanningId)));
                postValues.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                // Submit date is the device's current date, in the getDateToYMD form.
                postValues.add(OB.SetData("SubmitDate", ConvertDate.getDateToYMD(new Date())));


                Log.e("Submited Para", "-" + postValues.toString());

                Result = GetDataFromSVC.GetData("ED", postValues.toString(), "storeA_SetupLP");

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

                // On a reply containing success in any case, the submit row is hidden for the rest
                // of this dialog. On any other reply nothing changes, and the teacher can tap
                // again.
                if (Result.toLowerCase().contains("success")) {
                    laySubmit.setVisibility(View.GONE);
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully submit",1);
                    isSubmited = true;
                }
            }
        }
    }

    /**
     * Student view of the same row, using the student layout. It runs the same detail fetch and
     * file downloads but has no share or submit actions, and it shows the file block only when the
     * row's IsFilesShared flag is set.
     */
    public class DetailsStudentDialog extends Dialog {

        public Context c;


        TextView txtDTitle;
        TextView txtDDate;
        TextView txtDTeacherName;
        TextView txtDStandard;
        TextView txtDSubject;
        TextView txtDChapter;
        TextView txtDSlotTime;
        TextView txtDDivision;

        TextView txtDParticularName;
        TextView txtDUnitPlanningName;

        TextView txtDFile1;
        TextView txtDFile2;
        TextView txtDFile3;
        TextView txtDFile4;
        TextView txtDFile5;

        /**
         * Container of the five file rows; its visibility follows isShared once the details are
         * loaded.
         */
        LinearLayout layDFile;

        LinearLayout layDFile1;
        LinearLayout layDFile2;
        LinearLayout layDFile3;
        LinearLayout layDFile4;
        LinearLayout layDFile5;

        LinearLayout layOk;

        /**
         * Same path convention as in DetailsDialog: "" before the load, the text null when the key
         * is missing.
         */
        String sFile1 = "";
        String sFile2 = "";
        String sFile3 = "";
        String sFile4 = "";
        String sFile5 = "";

        ArrayList<HashMap<String, String>> detailArray = new ArrayList<HashMap<String, String>>();

        boolean isSubmited = false;
        boolean isShared = false;

        public DetailsStudentDialog(Activity activity) {
            super(activity, R.style.MYDIALOG);
            this.c = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.timetable_details_student_dialog);

            txtDTitle = (TextView) findViewById(R.id.txtDTitle);
            txtDDate = (TextView) findViewById(R.id.txtDDate);
            txtDTeacherName = (TextView) findViewById(R.id.txtDTeacherName);
            txtDStandard = (TextView) findViewById(R.id.txtDStandard);
            txtDSubject = (TextView) findViewById(R.id.txtDSubject);
            txtDChapter = (TextView) findViewById(R.id.txtDChapter);
            txtDSlotTime = (TextView) findViewById(R.id.txtDSlotTime);
            txtDDivision = (TextView) findViewById(R.id.txtDDivision);

            txtDParticularName = (TextView) findViewById(R.id.txtDParticularName);
            txtDUnitPlanningName = (TextView) findViewById(R.id.txtDUnitPlanningName);

            txtDFile1 = (TextView) findViewById(R.id.txtDFile1);
            txtDFile2 = (TextView) findViewById(R.id.txtDFile2);
            txtDFile3 = (TextView) findViewById(R.id.txtDFile3);
            txtDFile4 = (TextView) findViewById(R.id.txtDFile4);
            txtDFile5 = (TextView) findViewById(R.id.txtDFile5);

            layDFile1 = (LinearLayout) findViewById(R.id.layDFile1);
            layDFile2 = (LinearLayout) findViewById(R.id.layDFile2);
            layDFile3 = (LinearLayout) findViewById(R.id.layDFile3);
            layDFile4 = (LinearLayout) findViewById(R.id.layDFile4);
            layDFile5 = (LinearLayout) findViewById(R.id.layDFile5);

            layOk = (LinearLayout) findViewById(R.id.layOk);

            // Files stay hidden until the teacher has shared them
            layDFile = (LinearLayout) findViewById(R.id.layDFile);
            layDFile.setVisibility(View.GONE);


            layOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });


            layDFile1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile1.equals("") && !sFile1.toLowerCase().equals("null")) {
                        callDownload(sFile1);
                    }
                }

            });
            layDFile2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile2.equals("") && !sFile2.toLowerCase().equals("null")) {
                        callDownload(sFile2);
                    }
                }

            });
            layDFile3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile3.equals("") && !sFile3.toLowerCase().equals("null")) {
                        callDownload(sFile3);
                    }
                }

            });
            layDFile4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile4.equals("") && !sFile4.toLowerCase().equals("null")) {
                        callDownload(sFile4);
                    }
                }

            });
            layDFile5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!sFile5.equals("") && !sFile5.toLowerCase().equals("null")) {
                        callDownload(sFile5);
                    }
                }

            });

            // Like the teacher dialog, it loads details right after the views are bound, using
            // selectedMap.
            new GetDetailsAsync().execute();
        }


        /**
         * Same request and parsing as the teacher dialog's detail task; only the views it updates
         * differ.
         */
        private class GetDetailsAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(Timetable_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List<String> postValues = new ArrayList<String>();

                postValues.add(OB.SetData("PageName", "LessonPlanning"));
                postValues.add(OB.SetData("Id", selectedMap.get(Key_LessonPlanningId)));

                Log.e("Details Para", "-" + postValues.toString());

                Result = GetDataFromSVC.GetData("ED", postValues.toString(), "storeExecuteRow");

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

                // As in the teacher dialog, the last row wins. With no rows the file block stays
                // hidden because of the setting in onCreate.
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


                    sFile1 = map.get("File1") + "";
                    sFile2 = map.get("File2") + "";
                    sFile3 = map.get("File3") + "";
                    sFile4 = map.get("File4") + "";
                    sFile5 = map.get("File5") + "";

                    String sSubmitted = map.get("IsSubmitted") + "";
                    String sShared = map.get("IsFilesShared") + "";

                    // Computed with the same rule as the teacher dialog, though this layout has no
                    // submit row to toggle.
                    if (sSubmitted.equals("1") || sSubmitted.toLowerCase().equals("true")) {
                        isSubmited = true;
                    } else {
                        isSubmited = false;
                    }
                    if (sShared.equals("1") || sShared.toLowerCase().equals("true")) {
                        isShared = true;
                    } else {
                        isShared = false;
                    }
                    // A 1 or true shared flag reveals the file block; any other value keeps it
                    // hidden.
                    if (isShared) {
                        layDFile.setVisibility(View.VISIBLE);

                    } else {
                        layDFile.setVisibility(View.GONE);
                    }

                    // Availability labels use the same empty-or-null test as the tap handlers, so
                    // a hidden or gray slot never starts a download.
                    if (!sFile1.equals("") && !sFile1.toLowerCase().equals("null")) {
                        txtDFile1.setText("File available tap to download.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile1.setText("File not available.");
                        txtDFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile2.equals("") && !sFile2.toLowerCase().equals("null")) {
                        txtDFile2.setText("File available tap to download.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile2.setText("File not available.");
                        txtDFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile3.equals("") && !sFile3.toLowerCase().equals("null")) {
                        txtDFile3.setText("File available tap to download.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile3.setText("File not available.");
                        txtDFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile4.equals("") && !sFile4.toLowerCase().equals("null")) {
                        txtDFile4.setText("File available tap to download.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile4.setText("File not available.");
                        txtDFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }

                    if (!sFile5.equals("") && !sFile5.toLowerCase().equals("null")) {
                        txtDFile5.setText("File available tap to download.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green));

                    } else {
                        txtDFile5.setText("File not available.");
                        txtDFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));
                    }
                }

            }

        }
    }

    /**
     * Turns a server-relative path into a full URL and a local file name, then opens the local
     * copy if it exists or queues a DownloadManager download. Example: /Uploads/My Notes.pdf gives
     * mFileName /My Notes.pdf, sName /My_Notes.pdf, and a URL with the space written as %20.
     */
    public void callDownload(String url) {

        String fullUrl = "https://portal.example" + url;
        // lastIndexOf keeps the slash, so mFileName and sName start with a slash, which separates
        // them from the folder prefix they are appended to.
        String mFileName = fullUrl.substring(fullUrl.lastIndexOf("/"), fullUrl.length());

        // Only spaces are replaced: underscores in the local name, %20 in the URL. Other
        // characters pass through unchanged.
        String sName = mFileName.replaceAll(" ", "_");
        String sUrl = fullUrl.replaceAll(" ", "%20");


        final String strMyFile = URLString.strDownload2 + sName;
        // Stored in a field because the scan callback runs later. The callback compares the
        // scanned path with this value, so a scan from an earlier tap does not open a file once a
        // newer one has been requested.
        strDownloadedFile = strMyFile;

        File myFile = new File(strMyFile);

        // The existence check uses URLString.strDownload2 + sName, so it only finds files saved
        // where that prefix points.
        if (myFile.exists()) {

            // Already downloaded: scan it to get a content uri and open it
            MediaScannerConnection.scanFile(this, new String[]{strMyFile}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + strDownloadedFile);
                            Log.e("ExternalStorage", "-> uri=" + uri);

                            String strMyFile = strDownloadedFile;
                            // The content uri from the scanner is passed to the viewer instead of
                            // a plain file path.
                            if (path.equals(strMyFile)) {

                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);

                                // The checks run in order and use contains on the whole path, so
                                // the first match wins. Example: report.pptx matches .ppt and
                                // opens as PowerPoint, and a name like notes.txt.pdf is taken as
                                // PDF because .pdf is tested before .txt.
                                if (strMyFile.toString().contains(".doc") || strMyFile.toString().contains(".docx")) {
                                    // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (strMyFile.toString().contains(".pdf")) {
                                    // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (strMyFile.toString().contains(".ppt") || strMyFile.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (strMyFile.toString().contains(".xls") || strMyFile.toString().contains(".xlsx")) {
                                    // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (strMyFile.toString().contains(".zip") || strMyFile.toString().contains(".rar")) {
                                    // ZIP or RAR archive
                                    intent.setDataAndType(uri, strMyFile.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (strMyFile.toString().contains(".rtf")) {
                                    // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (strMyFile.toString().contains(".wav") || strMyFile.toString().contains(".mp3")) {
                                    // WAV audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (strMyFile.toString().contains(".gif")) {
                                    // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (strMyFile.toString().contains(".jpg") || strMyFile.toString().contains(".jpeg") || strMyFile.toString().contains(".png")) {
                                    // JPG file
                                    intent.setDataAndType(uri, strMyFile.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (strMyFile.toString().contains(".txt")) {
                                    // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (strMyFile.toString().contains(".3gp") || strMyFile.toString().contains(".mpg") ||
                                        strMyFile.toString().contains(".mpeg") || strMyFile.toString().contains(".mpe") ||
                                        strMyFile.toString().contains(".mp4") || strMyFile.toString().contains(".avi")) {
                                    // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    // Unknown extension: let any app handle it
                                    intent.setDataAndType(uri, "*/*");
                                }
                                startActivity(intent);
                            }

                        }
                    });

        } else {

            Log.e("sName", "My:" + sName);
            Log.e("Download", "My:=== " + sUrl);

            // Download branch: the file is fetched by the system DownloadManager, not by this app.
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(sUrl);
            // The notification title is mFileName, which still contains its leading slash and
            // original spaces.
            DownloadManager.Request request = new DownloadManager.Request(uri).setTitle(mFileName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The folder is created first so that the public destination below exists. The file is
            // saved under sName inside it.
            Environment.getExternalStoragePublicDirectory("/Pabulam_Timetable/Download").mkdirs();
            request.setDestinationInExternalPublicDir("/Pabulam_Timetable/Download", sName);

            // enqueue returns at once and the file arrives in the background. This tap therefore
            // never opens it; a later tap finds the file through the existence check.
            dm.enqueue(request);

            // The toast shows the path the existence check will look for, not the DownloadManager
            // destination.
            ToastMsg.mToastMsg(getApplicationContext(), "File Store To: " + strMyFile, 2);

        }
    }

    /**
     * Walks back from now one day at a time until it reaches a Monday, which takes at most six
     * steps; on a Monday it returns today. The time of day is kept. Example: from a Wednesday it
     * steps back twice.
     */
    public static Date getWeekStartDate() {

        Calendar cal = Calendar.getInstance();
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DATE, -1);
        }
        return cal.getTime();

    }

    /**
     * Returns the Sunday that closes the week starting at getWeekStartDate: begin tomorrow, walk
     * forward to the next Monday, then step back one day. Example: on a Sunday, tomorrow is
     * already Monday, so the loop does not run and the result is today.
     */
    public static Date getWeekEndDate() {

        Calendar cal = Calendar.getInstance();
        // Step past today so that on a Monday the end is the coming Sunday
        cal.add(Calendar.DATE, 1);
        // Stops within seven steps, since a Monday falls in any seven consecutive days.
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DATE, 1);
        }
        cal.add(Calendar.DATE, -1);

        return cal.getTime();

    }

    /**
     * Path of the file most recently requested through callDownload. The media scan callback
     * compares against it before opening anything.
     */
    String strDownloadedFile = "";

}
