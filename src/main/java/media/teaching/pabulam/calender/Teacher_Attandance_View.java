/*
 * Shows one day's attendance for a chosen standard and division, filtered by a search box. Loading
 * runs as a chain. onCreate starts StandardAsync, and its spinner adapter brings a standard
 * selection that starts DivAsync. The division adapter brings a division selection that starts
 * TopicAsync, which stores the day's rows in TempData_Array and starts SearchAsync. SearchAsync
 * filters those rows into Data_Array and a fresh list adapter. Picking a date re-enters the chain
 * at TopicAsync and typing re-enters it at SearchAsync, while each call method cancels the latest
 * task of its kind before starting a new one.
 */
package media.teaching.pabulam.calender;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_Attandance_View extends AppCompatActivity {

    ListView listView;
    Teacher_Attendance_View_Adapter teacher_attendance_view_adapter;
    /**
     * Unfiltered rows from the last attendance fetch. TopicAsync swaps in a new list rather than
     * editing this one, and SearchAsync reads it as its source.
     */
    ArrayList<HashMap<String, String>> TempData_Array = new ArrayList<HashMap<String, String>>();
    /**
     * The filtered rows on screen, the same list object the current adapter was built with.
     */
    ArrayList<HashMap<String, String>> Data_Array = new ArrayList<HashMap<String, String>>();
    /**
     * Sent as both start and end of the requested range. It starts as today's date from
     * ConvertDate and afterwards changes only through the date picker.
     */
    String strDate = "";
    /**
     * False from the start of an attendance fetch until SearchAsync has put its result on the
     * list.
     */
    boolean isRefresh = false;

    /**
     * Keys of each row map, read by both adapters. They are also the field names parsed from the
     * attendance reply.
     */
    public static final String Key_StudentId = "StudentId";
    public static final String Key_StudentName = "StudentName";
    public static final String Key_IsPresent = "IsPresent";
    public static final String Key_RollNo = "RollNo";


    TextView txtDate, txtTitle;
    RelativeLayout layDate;
    TopicAsync topicAsync;
    EditText edSearch;
    SearchAsync searchAsync;
    Spinner spnStandard, spnDivision;
    /**
     * standardArray is built from standardListArray in the same order, so entry i of the names
     * belongs to row i, and a spinner position picks the matching StdId.
     */
    ArrayList<HashMap<String, String>> standardListArray = new ArrayList<HashMap<String, String>>();
    ArrayList<String> standardArray = new ArrayList<String>();
    StandardAsync standardAsync;
    ArrayList<HashMap<String, String>> divListArray = new ArrayList<HashMap<String, String>>();
    ArrayList<String> divArray = new ArrayList<String>();
    DivAsync divAsync;
    public static final String Key_StdId = "StdId";
    public static final String Key_StandardName = "StandardName";
    public static final String Key_DivisionId = "DivisionId";
    public static final String Key_DivisionName = "DivisionName";
    /**
     * The current selection, sent as request parameters. All three stay empty until the spinners
     * first report a selection.
     */
    String sStandardId = "", sDivisionId = "", sDivisionName = "";
    String strSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_attandance_view);
        TempData.Activity_Array.add(this);
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Teacher_Attandance_View.this.finish();
            }
        });
        txtTitle.setText("Show Attendance");

        listView = (ListView) findViewById(R.id.listView);
        txtDate = (TextView) findViewById(R.id.txtDate);
        layDate = (RelativeLayout) findViewById(R.id.layDate);
        edSearch = (EditText) findViewById(R.id.edSearch);


        // These first instances are never executed; they only give the call methods and onDestroy
        // a task to cancel instead of a null field.
        searchAsync = new SearchAsync();
        topicAsync = new TopicAsync();
        // strDate keeps the form sent to the service, while txtDate shows it converted by yyTOdd2.
        strDate = ConvertDate.getCurrendDateYMD2();
        txtDate.setText(ConvertDate.yyTOdd2(strDate));
        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker();
            }
        });


        spnStandard = (Spinner) findViewById(R.id.spnStandard);
        spnDivision = (Spinner) findViewById(R.id.spnDivision);
        standardAsync = new StandardAsync();
        divAsync = new DivAsync();

        spnStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection reloads divisions and, through them, attendance. This includes
                // the first selection, made when StandardAsync sets the adapter.
                sStandardId = standardListArray.get(position).get(Key_StdId);
                callDiv();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spnDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Both values come from divListArray, which DivAsync replaces together with the
                // spinner names, so the position indexes the matching row.
                sDivisionId = divListArray.get(position).get(Key_DivisionId);
                sDivisionName = divListArray.get(position).get(Key_DivisionName);
                callTopic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, even one character, cancels any running filter and starts another
                // over the rows already fetched. Typing makes no network request.
                strSearch = edSearch.getText().toString();
                callSearch();
            }
        });
        // Start of the load chain; divisions and attendance are requested only after the standards
        // arrive.
        callStandard();
    }

    public void myDatePicker() {
        // The dialog opens on today's date, not on the date currently in strDate.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // build the picked date as year-month-day and reload the attendance
                        String dy = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        // monthOfYear is zero-based, hence the +1 above. Day 5 of month index 2
                        // gives a string ending in "-3-5", unpadded, which passes through
                        // ConvertDate.sameYMD before becoming strDate. callTopic then refetches
                        // for that day.
                        strDate = ConvertDate.sameYMD(dy);
                        txtDate.setText(ConvertDate.yyTOdd2(strDate));
                        callTopic();
                    }
                }, mYear, mMonth, mDay);
        picker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task cancelled before it finishes gets onCancelled instead of onPostExecute, so none
        // of these set adapters after destruction. TopicAsync and DivAsync also close their
        // dialogs in onCancelled.
        if (!topicAsync.isCancelled())
            topicAsync.cancel(true);

        if (!standardAsync.isCancelled())
            standardAsync.cancel(true);
        if (!divAsync.isCancelled())
            divAsync.cancel(true);

        if (!searchAsync.isCancelled())
            searchAsync.cancel(true);
    }

    public void callStandard() {
        if (!standardAsync.isCancelled())
            standardAsync.cancel(true);
        // A new instance is needed because an AsyncTask can execute only once. The field is
        // assigned in the same expression, so the next cancel reaches the task now running. The
        // other call methods follow the same pattern.
        MyAsync.callAsync(standardAsync = new StandardAsync());
    }

    public void callDiv() {
        if (!divAsync.isCancelled())
            divAsync.cancel(true);
        MyAsync.callAsync(divAsync = new DivAsync());
    }

    public void callSearch() {
        // The filter loop does not check for cancellation and may run to the end. Its
        // onPostExecute is still skipped, so only the newest filter reaches the list.
        if (!searchAsync.isCancelled())
            searchAsync.cancel(true);
        MyAsync.callAsync(searchAsync = new SearchAsync());
    }

    public void callTopic() {
        if (!topicAsync.isCancelled())
            topicAsync.cancel(true);
        MyAsync.callAsync(topicAsync = new TopicAsync());
    }

    /**
     * Filters TempData_Array by strSearch on a background thread and shows the result through a
     * new adapter; it has no dialog.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        String Result = "";
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // A new list is made on each pass, so the adapter from the previous pass keeps its own
            // rows and a cancelled pass that is still looping fills only its own list.
            rows = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < TempData_Array.size(); i++) {
                    HashMap<String, String> map = TempData_Array.get(i);
                    // With StudentName "Student One" and RollNo "12" the text is "Student One 12".
                    // Searches such as "one", "12" or "E 1" match, ignoring case, and an empty
                    // search keeps every row.
                    String strSearchData = map.get(Key_StudentName) + " " + map.get(Key_RollNo);

                    if (strSearchData.toLowerCase().contains(strSearch.toLowerCase()) || strSearch.equals("")) {
                        rows.add(map);
                    }
                }
            } catch (Exception e1) {
                Log.e("Error", "" + e1.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Each pass gets a new adapter over its own list rather than changing the old
            // adapter's rows.
            Data_Array = rows;
            teacher_attendance_view_adapter = new Teacher_Attendance_View_Adapter(Teacher_Attandance_View.this, Data_Array);
            teacher_attendance_view_adapter.notifyDataSetChanged();
            listView.setAdapter(teacher_attendance_view_adapter);
            isRefresh = true;
        }

    }

    /**
     * Fetches one day's attendance for the selected standard and division, then hands the rows to
     * SearchAsync.
     */
    private class TopicAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog proggressDialog;

        String Result = "";
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onCancelled() {
            // When a newer fetch replaces this one, its dialog closes here while the new task
            // shows its own.
            MyAsync.dismiss(proggressDialog);
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Each fetch fills a list of its own, which replaces TempData_Array when it finishes, so
            // a failed or empty reply shows an empty list instead of the previous day's rows and
            // a cancelled fetch adds nothing to the next one's.
            rows = new ArrayList<HashMap<String, String>>();
            proggressDialog = new ProgressDialog(Teacher_Attandance_View.this);
            proggressDialog.setMessage("Please Wait...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.show();
            // Marks the list as stale until the filtered result of this fetch is shown.
            isRefresh = false;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<String> listColumn = new ArrayList<String>();
            // The same date as start and end limits the reply to that single day.
            listColumn.add(OB.SetData("StartDate", strDate));
            listColumn.add(OB.SetData("EndDate", strDate));
            listColumn.add(OB.SetData("DivisionId", sDivisionId));
            listColumn.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
            listColumn.add(OB.SetData("StandardId", sStandardId));
            listColumn.add(OB.SetData("StudentId", "0"));

            listColumn.add(OB.SetData("SchoolId", MySession.getSchoolResultKey(getApplicationContext(), "SchoolId")));
            Log.e("Para Attendence", " " + listColumn.toString());
            String strMethodName = "storeApp_GetAttendence";
            // The parameter list's toString is the payload. The call runs on this background
            // thread, and the raw reply is logged.
            Result = GetDataFromSVC.GetData("ED", listColumn.toString(), strMethodName);
            Log.e("Result Attendence", " " + Result);
            try {

                JSONObject jsonObj = new JSONObject(Result);
                HashMap<String, String> map;

                // If Result is not JSON or has no "ECOUNT" array, rows stays empty and the list is
                // cleared when the task finishes.
                if (jsonObj.has("ECOUNT")) {

                    JSONArray jsonArray = jsonObj.getJSONArray("ECOUNT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        map = new HashMap<String, String>();

                        // getString throws when a key is missing. For these three keys that leaves
                        // the loop through the outer catch, keeping the rows parsed so far and
                        // dropping the rest. Only RollNo is optional and falls back to "".
                        map.put(Key_StudentId, c.getString(Key_StudentId));
                        map.put(Key_StudentName, c.getString(Key_StudentName));
                        map.put(Key_IsPresent, c.getString(Key_IsPresent));
                        try {
                            map.put(Key_RollNo, c.getString(Key_RollNo));
                        } catch (JSONException e) {
                            map.put(Key_RollNo, "");
                            e.printStackTrace();
                        }

                        rows.add(map);
                    }
                }
            } catch (Exception e1) {
                Log.e("Error", "" + e1.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (proggressDialog.isShowing())
                proggressDialog.dismiss();
            // Replacing the list, then calling callSearch, applies the current search text to the
            // new rows. An active filter therefore stays in force after a date or division change.
            TempData_Array = rows;
            callSearch();

        }
    }

    /**
     * Loads the divisions for sStandardId. The lists are replaced when it finishes, so a failed
     * request leaves the division spinner empty.
     */
    private class DivAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd1;
        String Result = "";
        ArrayList<HashMap<String, String>> rows;
        ArrayList<String> names;

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd1 = new ProgressDialog(Teacher_Attandance_View.this);
            pd1.setMessage("Please Wait...");
            // Back closes the dialog without stopping the request.
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
            // The new lists reach the shared fields only in onPostExecute, so the spinner and
            // divListArray never see a half-built list.
            rows = new ArrayList<HashMap<String, String>>();
            names = new ArrayList<String>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String strMethodName = "storeA_ExecuteData";
                List<String> listColumn = new ArrayList<String>();
                listColumn.add(OB.SetData("PageName", "MyDivisionList"));
                listColumn.add(OB.SetData("StandardId", sStandardId));
                listColumn.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                Log.e("Div Para", "-" + listColumn.toString());
                Result = GetDataFromSVC.GetData("ED", listColumn.toString(), strMethodName);
                Log.e("Div Result", "-" + Result);

                // The names are built from the rows in the same order, which keeps divArray and
                // divListArray index-aligned for the selection handler.
                rows = GetJsonData.getData(Result, "ECOUNT");
                // If the request or parsing throws, the catch leaves both lists empty.
                for (int i = 0; i < rows.size(); i++) {
                    HashMap<String, String> map = rows.get(i);
                    names.add(map.get(Key_DivisionName));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd1.isShowing())
                    pd1.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Setting this adapter triggers the division selection, which starts the attendance
            // fetch. Both lists change together here, on the main thread.
            divListArray = rows;
            divArray = names;
            ArrayAdapter aa = new ArrayAdapter(Teacher_Attandance_View.this, R.layout.spinner_text, divArray);
            // Set layout to use when the list of choices appear
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Set Adapter to Spinner
            spnDivision.setAdapter(aa);
        }
    }

    /**
     * Loads the teacher's standards into spnStandard. Unlike DivAsync, it has no dialog and no
     * onCancelled override.
     */
    private class StandardAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike DivAsync, the shared lists are reset here and filled directly by
            // doInBackground. The spinner sees them only once onPostExecute sets the adapter.
            standardListArray = new ArrayList<HashMap<String, String>>();
            standardArray = new ArrayList<String>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String strMethodName = "storeA_ExecuteData";
                List<String> listColumn = new ArrayList<String>();
                listColumn.add(OB.SetData("PageName", "MyStandardList"));
                listColumn.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                Log.e("Standard Para", "-" + listColumn.toString());
                Result = GetDataFromSVC.GetData("ED", listColumn.toString(), strMethodName);
                Log.e("Standard Result", "-" + Result);

                // If the request or parsing throws, the catch leaves standardArray with whatever
                // was added, possibly nothing. An empty spinner makes no selection, so no
                // divisions or attendance load.
                standardListArray = GetJsonData.getData(Result, "ECOUNT");
                for (int i = 0; i < standardListArray.size(); i++) {
                    HashMap<String, String> map = standardListArray.get(i);
                    standardArray.add(map.get(Key_StandardName));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With at least one name, setting the adapter makes the spinner select the first
            // standard, which starts the division load.
            ArrayAdapter aa = new ArrayAdapter(Teacher_Attandance_View.this, R.layout.spinner_text, standardArray);
            // Set layout to use when the list of choices appear
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Set Adapter to Spinner
            spnStandard.setAdapter(aa);
        }
    }
}
