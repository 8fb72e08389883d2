/*
 * Lets a teacher mark today's attendance for one standard and division, then send it to the
 * server. The activity loads standards first, and picking a standard loads its divisions. Picking
 * a division fetches that day's students into a full list, which a name or roll-number filter
 * copies into the list on screen. Both lists hold the same row maps, so a tap that flips a
 * student's present flag in the shown list also changes the full list that is counted and saved.
 * Each fetch, filter or save runs as a new AsyncTask, and starting one cancels the one before it.
 */
package media.teaching.pabulam.calender;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MyIntent;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teacher_Attandance extends AppCompatActivity {

    /**
     * Keys used both for fields read from the server's JSON rows and for the row maps handed to
     * the list adapter; Key_DivisionId is also sent as a request parameter name.
     */
    public static final String Key_IsPresent = "IsPresent";
    public static final String Key_StudentName = "StudentName";
    public static final String Key_RollNo = "RollNo";
    public static final String Key_StudentId = "StudentId";

    public static final String Key_StandardName = "StandardName";
    public static final String Key_DivisionName = "DivisionName";
    public static final String Key_StdId = "StdId";
    public static final String Key_DivisionId = "DivisionId";

     TextView txtTotal,txtDate;
    ListView listView;
    LinearLayout laySaveNow;
    RelativeLayout layDate, layShowAttandance;
    /**
     * TempArray_Array is every student fetched for the chosen division and date; Data_Array is the
     * filtered subset the adapter shows, holding the same HashMap objects rather than copies.
     */
    ArrayList<HashMap<String, String>> TempArray_Array = new ArrayList<>();
    ArrayList<HashMap<String, String>> Data_Array = new ArrayList<>();

    Teacher_Attendance_Adapter teacher_attendance_adapter;
    EditText edSearch;
    String strSearch = "";
    String strDate = "";

    DataAsync dataAsync;
    SearchAsync searchAsync;
    SaveAsync saveAsync;
    boolean isRefresh = true;

    Spinner spnStandard, spnDivision;

    StandardAsync standardAsync;
    DivAsync divAsync;

    ArrayList<HashMap<String, String>> standardListArray = new ArrayList<>();
    ArrayList<String> standardArray = new ArrayList<>();

    ArrayList<HashMap<String, String>> divListArray = new ArrayList<>();
    ArrayList<String> divArray = new ArrayList<>();

    /**
     * Set by the spinner listeners on the UI thread and read by DivAsync and DataAsync when they
     * build their requests.
     */
    String sStandardId = "", sDivisionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_attendance);
        // Adds this activity to the shared Activity_Array list in TempData.
        TempData.Activity_Array.add(this);

        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtTitle.setText("Attendance");

        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtDate = (TextView) findViewById(R.id.txtDate);
        listView = (ListView) findViewById(R.id.listView);
        edSearch = (EditText) findViewById(R.id.edSearch);
        layDate = (RelativeLayout) findViewById(R.id.layDate);
        laySaveNow = (LinearLayout) findViewById(R.id.laySaveNow);
        layShowAttandance = (RelativeLayout) findViewById(R.id.layShowAttandance);

        listView = (ListView) findViewById(R.id.listView);


        // Every task field gets an instance before any call, so onDestroy and the call methods can
        // check isCancelled without a null check.
        saveAsync = new SaveAsync();
        // One date string is used for both ends of the fetch range and for the saved attendance
        // date, so the screen covers a single day.
        strDate = ConvertDate.getCurrendDateYMD2();
        txtDate.setText(strDate + " " + ConvertDate.GetDayInString(strDate));

        spnStandard = (Spinner) findViewById(R.id.spnStandard);
        spnDivision = (Spinner) findViewById(R.id.spnDivision);

        standardAsync = new StandardAsync();
        divAsync = new DivAsync();

        spnStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes standardListArray because StandardAsync built the spinner's
                // name list from that array in the same order.
                sStandardId = standardListArray.get(i).get(Key_StdId);
                callDiv();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // DivAsync swaps divListArray and divArray in together, so this index finds the id
                // of the division name that was chosen.
                sDivisionId = divListArray.get(i).get(Key_DivisionId);
                callData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position is in the filtered list the adapter shows, and callSelect reads
                // Data_Array with it.
                callSelect(position);
            }
        });

        layShowAttandance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Teacher_Attandance.this, Teacher_Attandance_View.class);
            }
        });

        laySaveNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks the full list, not the filtered one, so a search that hides every row
                // still leaves the students to save.
                if (TempArray_Array.size() != 0) {
                    callSave();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "No Data for Save", 1);
                }

            }
        });


        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit reruns the filter over the full list, which cancels any filter still
                // running.
                strSearch = edSearch.getText().toString();
                callSearch();

            }
        });

        searchAsync = new SearchAsync();
        dataAsync = new DataAsync();

        // Starts the chain: the standard list fills its spinner, whose selection loads divisions,
        // whose selection loads the students.
        callStandard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a task that already finished or never ran does nothing, so each one can be
        // checked the same way here.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        if (!searchAsync.isCancelled())
            searchAsync.cancel(true);
        if (!saveAsync.isCancelled())
            saveAsync.cancel(true);
        if (!standardAsync.isCancelled())
            standardAsync.cancel(true);
        if (!divAsync.isCancelled())
            divAsync.cancel(true);
    }

    /**
     * An AsyncTask runs only once, so every call makes a new instance after cancelling the earlier
     * one, then hands it to MyAsync.callAsync.
     */
    public void callStandard() {
        if (!standardAsync.isCancelled())
            standardAsync.cancel(true);
        standardAsync = new StandardAsync();
        MyAsync.callAsync(standardAsync);
    }

    public void callDiv() {
        if (!divAsync.isCancelled())
            divAsync.cancel(true);
        divAsync = new DivAsync();
        MyAsync.callAsync(divAsync);
    }


    public void callData() {
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void callSearch() {
        if (!searchAsync.isCancelled())
            searchAsync.cancel(true);
        searchAsync = new SearchAsync();
        MyAsync.callAsync(searchAsync);
    }


    public void callSave() {
        if (!saveAsync.isCancelled())
            saveAsync.cancel(true);
        saveAsync = new SaveAsync();
        MyAsync.callAsync(saveAsync);
    }

    /**
     * Toggles the flag between "1" and "0" on the shown row's map. That map is also held in
     * TempArray_Array, so setCounter and SaveAsync see the change even while a filter hides other
     * rows.
     */
    public void callSelect(int iPoss) {

        Log.e("poss", "-" + iPoss);
        HashMap<String, String> hashMap = Data_Array.get(iPoss);
        boolean isPre = hashMap.get(Key_IsPresent).equals("1");
        if (isPre) {
            hashMap.put(Key_IsPresent, "0");
            Log.e("IsSelected ", "-0");
        } else {
            hashMap.put(Key_IsPresent, "1");
            Log.e("IsSelected", "-1");
        }

        // The set stores the same map back, and the redraw shows the new flag.
        Data_Array.set(iPoss, hashMap);
        teacher_attendance_adapter.notifyDataSetChanged();

        setCounter();
    }

    /**
     * Counts over the full list, not the filter, e.g. rows flagged "1", "0", "1" give "2/3
     * Present" whatever the search text.
     */
    public void setCounter() {
        int INT_SEL = 0;
        for (int i = 0; i < TempArray_Array.size(); i++) {
            boolean bool = TempArray_Array.get(i).get(Key_IsPresent).equals("1");
            if (bool) {
                INT_SEL = INT_SEL + 1;
            }
        }
        txtTotal.setText(INT_SEL + "/" + TempArray_Array.size() + " Present");
    }

    /**
     * Fetches the day's students for the chosen standard and division and normalises each row,
     * then hands the list to the filter.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        /**
         * Rows gathered off the UI thread go into this task's own list and reach TempArray_Array
         * only in onPostExecute.
         */
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Empties both lists at once, so a Save tap during the fetch finds no data.
            Data_Array = new ArrayList<>();
            TempArray_Array = new ArrayList<>();
            pd = new ProgressDialog(Teacher_Attandance.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            isRefresh = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List nameValuePairs = new ArrayList<>();

            nameValuePairs.add(OB.SetData("StartDate", strDate));
            nameValuePairs.add(OB.SetData("EndDate", strDate));
            nameValuePairs.add(OB.SetData(Teacher_Attandance.Key_DivisionId, sDivisionId));
            String TeacherId = MySession.getLoginResultKey(getApplicationContext(), "TeacherId");
            nameValuePairs.add(OB.SetData("TeacherId", TeacherId));
            nameValuePairs.add(OB.SetData("StandardId", sStandardId));
            // StudentId "0" is sent together with the division and standard ids.
            nameValuePairs.add(OB.SetData("StudentId", "0"));

            String schoolId = MySession.getSchoolResultKey(getApplicationContext(), "SchoolId");
            nameValuePairs.add(OB.SetData("SchoolId", schoolId));

            Log.e("Para Attendence", " " + nameValuePairs.toString());

            // An empty or non-JSON Result throws inside the try block. That leaves the rows, and
            // so TempArray_Array, empty and the list blank.
            Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeApp_GetAttendence");

            Log.e("Result Attendence", " " + Result);

            try {


                JSONObject jsonObject = new JSONObject(Result);
                // A response without an ECOUNT array gives no rows, the same as an empty one.
                if (jsonObject.has("ECOUNT")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ECOUNT");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject innerObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(Key_StudentId, innerObject.getString(Key_StudentId));
                        hashMap.put(Key_StudentName, innerObject.getString(Key_StudentName));
                        // The server may send the flag as "1" or "true"; both become "1" and any
                        // other value becomes "0", so callSelect and setCounter only ever compare
                        // with "1".
                        String IsPresent = "" + innerObject.getString(Key_IsPresent);
                        if (IsPresent.equals("1") || IsPresent.equals("true"))
                            hashMap.put(Key_IsPresent, "1");
                        else
                            hashMap.put(Key_IsPresent, "0");
                        // A row without RollNo gets an empty string, so the filter joins "name "
                        // rather than "name null" and the row is still kept.
                        try {
                            hashMap.put(Key_RollNo, innerObject.getString(Key_RollNo));
                        } catch (JSONException e) {
                            hashMap.put(Key_RollNo, "");
                            e.printStackTrace();
                        }
                        rows.add(hashMap);
                    }
                }


            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            isRefresh = true;
            // Clears the old list at once; the filter run next builds the new adapter.
            listView.setAdapter(null);
            TempArray_Array = rows;
            callSearch();

        }
    }

    /**
     * Filters the full list on the search text and rebuilds the adapter from the matches.
     */
    private class SearchAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        ArrayList<HashMap<String, String>> rows;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // A new list on each run, so a cancelled earlier filter keeps only its own list. It
            // replaces Data_Array with the adapter, so a tap meanwhile finds the row it sees.
            rows = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                for (int i = 0; i < TempArray_Array.size(); i++) {
                    HashMap<String, String> hashMap = TempArray_Array.get(i);

                    // Name and roll number are joined with a space and matched case-blind, e.g.
                    // "Asha Rao" with roll "12" gives "asha rao 12", which the text "rao 1"
                    // matches.
                    String str = hashMap.get(Key_StudentName) + " " + hashMap.get(Key_RollNo);

                    // An empty search keeps every row in its fetched order.
                    if (str.toLowerCase().contains(strSearch.toLowerCase()) || strSearch.equals("")) {
                        rows.add(hashMap);
                    }

                }

            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is rebuilt, not updated, because Data_Array now points to this run's new
            // list.
            Data_Array = rows;
            teacher_attendance_adapter = new Teacher_Attendance_Adapter(Teacher_Attandance.this, Data_Array);
            teacher_attendance_adapter.notifyDataSetChanged();
            listView.setAdapter(teacher_attendance_adapter);
            setCounter();
        }
    }

    /**
     * Sends the whole day's attendance for every fetched student in one request, then closes the
     * screen on success.
     */
    private class SaveAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            pd = new ProgressDialog(Teacher_Attandance.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds two parallel lists joined with "#", so position k in each refers to the same
            // student, e.g. ids 5, 9, 12 with flags 1, 0, 1 give "5#9#12" and "1#0#1".
            String StudentIdList = "", IsPresent = "";

            for (int i = 0; i < TempArray_Array.size(); i++) {

                HashMap<String, String> hashMap = TempArray_Array.get(i);

                if (i == 0) {
                    StudentIdList = hashMap.get(Key_StudentId);
                    IsPresent = hashMap.get(Key_IsPresent);
                } else {
                    StudentIdList = StudentIdList + "#" + hashMap.get(Key_StudentId);
                    IsPresent = IsPresent + "#" + hashMap.get(Key_IsPresent);
                }
            }

            List nameValuePairs = new ArrayList<>();

            String TeacherId = MySession.getLoginResultKey(getApplicationContext(), "TeacherId");
            nameValuePairs.add(OB.SetData("TeacherId", TeacherId));

            String schoolId = MySession.getSchoolResultKey(getApplicationContext(), "SchoolId");
            nameValuePairs.add(OB.SetData("SchoolId", schoolId));
            nameValuePairs.add(OB.SetData("StudentId", StudentIdList));

            nameValuePairs.add(OB.SetData("IsPresent", IsPresent));
            // The weekday is derived from the same date that is sent as AttendenceDate.
            nameValuePairs.add(OB.SetData("Day", ConvertDate.getDayFromYMD(strDate)));
            nameValuePairs.add(OB.SetData("AttendenceDate", strDate));


            Log.e("Para SaveAttendence", " " + nameValuePairs.toString());

            Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeApp_SaveAttendence");

            Log.e("Result SaveAttendence", " " + Result);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Success is judged only by the word "success" appearing anywhere in the response, in
            // any case; anything else keeps the screen open so the teacher can try again.
            if (Result.toLowerCase().contains("success")) {
                ToastMsg.mToastMsg(getApplicationContext(), "Successfully Saved", 1);
                // The zero transition closes this screen without an exit animation.
                finish();
                overridePendingTransition(0, 0);
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again.", 1);
            }
        }

    }

    /**
     * Loads the teacher's standards with no progress dialog; the filled spinner then starts the
     * division fetch through its selection listener.
     */
    private class StandardAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both activity fields are replaced before the fetch and filled in the background, so
            // names and ids stay in the same order for the standard listener.
            standardListArray = new ArrayList<>();
            standardArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                List nameValuePairs = new ArrayList<>();
                nameValuePairs.add(OB.SetData("PageName", "MyStandardList"));
                nameValuePairs.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));

                Log.e("Standard Para", "-" + nameValuePairs.toString());

                Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeA_ExecuteData");

                Log.e("Standard Result", "-" + Result);

                // GetJsonData.getData reads the ECOUNT rows of the response as maps; each map's
                // StandardName becomes the spinner label at the same index.
                standardListArray = GetJsonData.getData(Result, "ECOUNT");
                for (int i = 0; i < standardListArray.size(); i++) {

                    HashMap<String, String> hashMap = standardListArray.get(i);
                    standardArray.add(hashMap.get(Key_StandardName));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(Teacher_Attandance.this, R.layout.spinner_text, standardArray);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStandard.setAdapter(dataAdapter2);

        }
    }

    /**
     * Loads the divisions of the chosen standard into lists of its own, then fills the division
     * spinner, whose selection starts the student fetch.
     */
    private class DivAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";
        ProgressDialog pd1;
        ArrayList<HashMap<String, String>> rows;
        ArrayList<String> names;

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd1 = new ProgressDialog(Teacher_Attandance.this);
            pd1.setMessage("Please Wait...");
            // Unlike the other dialogs, the back key can close this one, though a touch outside it
            // cannot.
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
            // Both division lists are replaced together when the fetch ends, which keeps their
            // indices paired for the division listener.
            rows = new ArrayList<>();
            names = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                List nameValuePairs = new ArrayList<>();
                nameValuePairs.add(OB.SetData("PageName", "MyDivisionList"));
                nameValuePairs.add(OB.SetData("StandardId", sStandardId));
                nameValuePairs.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));

                Log.e("Div Para", "-" + nameValuePairs.toString());

                Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeA_ExecuteData");

                Log.e("Div Result", "-" + Result);

                // The ids come from the rows and the labels are taken from them in order, so the
                // two lists line up index for index.
                rows = GetJsonData.getData(Result, "ECOUNT");
                for (int i = 0; i < rows.size(); i++) {

                    HashMap<String, String> hashMap = rows.get(i);
                    names.add(hashMap.get(Key_DivisionName));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dismiss is wrapped so a failure while closing the dialog still lets the spinner
            // be filled.
            try {
                if (pd1.isShowing()) {
                    pd1.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            divListArray = rows;
            divArray = names;
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(Teacher_Attandance.this, R.layout.spinner_text, divArray);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDivision.setAdapter(dataAdapter2);
            // A standard without divisions selects none, so the last division's students go.
            if (divArray.isEmpty()) {
                TempArray_Array = new ArrayList<>();
                // The filter then runs over an empty list, giving an empty adapter and a counter
                // of "0/0 Present".
                callSearch();
            }

        }
    }

}
