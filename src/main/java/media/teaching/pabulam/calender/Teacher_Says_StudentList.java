/*
 * Lets a teacher pick a standard and a division from two spinners, then a student from the
 * resulting list, and opens Teacher_says for that student. Three background tasks form a chain:
 * the standard list loads on create, each standard selection starts the division fetch, and each
 * division selection starts the student fetch. The selected ids pass between steps through the
 * sStandardId and sDivisionId fields. Each fetch posts a page name and its parameters to the same
 * remote call and turns the reply into a list of string maps. Starting a fetch cancels any running
 * fetch of the same kind, and all three are cancelled on destroy.
 */
package media.teaching.pabulam.calender;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MyIntent;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;

public class Teacher_Says_StudentList extends AppCompatActivity {
    ListView listVIew;
    Spinner spnStandard, spnDivision;
    /**
     * Rows of the current student list, replaced whole by each finished DataAsync and handed to
     * the list adapter, so a row's index here is its position on screen.
     */
    ArrayList<HashMap<String, String>> studentArray = new ArrayList<>();

    /**
     * The three tasks are created unstarted in onCreate so they are never null when onDestroy or a
     * call method checks them; each call method swaps in a fresh instance because an AsyncTask can
     * be executed only once.
     */
    DivAsync divAsync;
    DataAsync dataAsync;
    StandardAsync standardAsync;

    /**
     * Keys of the maps the service reply is parsed into; the spinners read Key_StdId,
     * Key_StandardName, Key_DivisionId and Key_DivisionName, and the list click reads
     * Key_StudentId.
     */
    public static final String Key_UserName = "UserName";
    public static final String Key_StudentName = "StudentName";
    public static final String Key_RollNo = "RollNo";
    public static final String Key_StudentId = "StudentId";
    public static final String Key_ImagePath = "ImagePath";
    public static final String Key_SchoolId = "SchoolId";
    public static final String Key_DivisionId = "DivisionId";
    public static final String Key_StdId = "StdId";
    public static final String Key_StandardId = "StandardId";
    public static final String Key_StandardName = "StandardName";
    public static final String Key_DivisionName = "DivisionName";
    /**
     * Each map list and its name list are filled in the same loop, one name per map in order, so
     * spinner position i names the map at index i, which the selection listeners rely on.
     */
    ArrayList<HashMap<String, String>> standardListArray = new ArrayList<>();
    ArrayList<String> standardArray = new ArrayList<>();
    ArrayList<HashMap<String, String>> divListArray = new ArrayList<>();
    ArrayList<String> divArray = new ArrayList<>();
    /**
     * Ids of the current selections, written on the UI thread before a fetch starts and read by
     * that fetch's background thread; both are empty until the first selection.
     */
    String sStandardId = "", sDivisionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_says_student_list);

        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Teacher_Says_StudentList.this.finish();
            }
        });
        txtTitle.setText("Student List");
        spnStandard = (Spinner) findViewById(R.id.spnStandard);
        spnDivision = (Spinner) findViewById(R.id.spnDivision);
        listVIew = (ListView) findViewById(R.id.listVIew);

        standardAsync = new StandardAsync();
        divAsync = new DivAsync();
        dataAsync = new DataAsync();

        // Fires for position 0 as soon as a non-empty adapter is set, so loading the standards
        // starts the division fetch without any tap.
        spnStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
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
                // Index i is valid here because the spinner adapter and divListArray are replaced
                // together in DivAsync.onPostExecute.
                sDivisionId = divListArray.get(i).get(Key_DivisionId);

                callData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listVIew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id and whole map go to TempData for Teacher_says to read;
                // position indexes studentArray because the adapter on screen was built from that
                // same list.
                TempData.StudentID = studentArray.get(position).get(Key_StudentId);
                TempData.mapSelected = studentArray.get(position);
                MyIntent.Goto(Teacher_Says_StudentList.this, Teacher_says.class);
            }
        });

        // Starts the chain; nothing else loads until the standard list arrives.
        callStandard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also interrupts a background thread still waiting on the service and makes
        // onCancelled run instead of onPostExecute, which closes any progress dialog; a task that
        // has already finished is left as it is.
        if (!standardAsync.isCancelled()) {
            standardAsync.cancel(true);
        }

        if (!divAsync.isCancelled()) {
            divAsync.cancel(true);
        }

        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Cancels a standard fetch that is still running, then runs a fresh task through MyAsync.
     */
    public void callStandard() {
        if (!standardAsync.isCancelled()) {
            standardAsync.cancel(true);
        }

        standardAsync = new Teacher_Says_StudentList.StandardAsync();
        MyAsync.callAsync(standardAsync);
    }

    public void callDiv() {
        if (!divAsync.isCancelled()) {
            divAsync.cancel(true);
        }

        // A quick change of standard thus leaves only the latest division fetch able to reach
        // onPostExecute and replace the division spinner.
        divAsync = new Teacher_Says_StudentList.DivAsync();
        MyAsync.callAsync(divAsync);
    }

    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        // Only the newest student fetch reaches onPostExecute, so the list never shows students of
        // a division that is no longer selected.
        dataAsync = new Teacher_Says_StudentList.DataAsync();
        MyAsync.callAsync(dataAsync);

    }

    /**
     * Fetches the students of the division in sDivisionId and shows them in the list, behind a
     * progress dialog.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ProgressDialog progressDialog;
        ArrayList<HashMap<String, String>> rows;

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after a cancel, so the dialog closes and the list on
            // screen stays as it was.
            MyAsync.dismiss(progressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Teacher_Says_StudentList.this);
            progressDialog.setMessage("Please Wait...");
            // Back closes the dialog but does not stop the task; touches outside the dialog are
            // ignored.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The fetch fills a list of its own, which replaces studentArray together with the
            // adapter, so a failed request shows an empty list and a tap meanwhile still finds
            // the row it sees.
            rows = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... a) {

            try {
                List<String> PDATA = new ArrayList<String>();
                // The request body is the list's toString form, such as [x, y], of the entries
                // built by OB.SetData.
                PDATA.add(OB.SetData("PageName", "MyStudentList"));
                PDATA.add(OB.SetData("DivisionId", sDivisionId));

                Log.e("Student Para", "-" + PDATA.toString());

                Result = GetDataFromSVC.GetData("ED", PDATA.toString(), "storeA_ExecuteData");

                Log.e("Student Result", "-" + Result);

                rows = GetJsonData.getData(Result, "ECOUNT");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The back key may already have closed the dialog, hence the check; a failure here
                // is only logged so the list still updates.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            studentArray = rows;
            Teacher_Says_Student_Adapter adapter = new Teacher_Says_Student_Adapter(Teacher_Says_StudentList.this, studentArray);
            adapter.notifyDataSetChanged();
            listVIew.setAdapter(adapter);
        }
    }

    /**
     * Fetches the divisions of sStandardId that belong to the logged-in teacher, whose id is read
     * from the stored login result.
     */
    private class DivAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";
        ProgressDialog progressDialog;
        ArrayList<HashMap<String, String>> rows;
        ArrayList<String> names;

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(progressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Teacher_Says_StudentList.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Both lists are rebuilt together, and replace divListArray and divArray together with
            // the adapter, so spinner position i always matches divListArray.get(i). On failure
            // both stay empty, the spinner gets no selection and no student fetch follows.
            rows = new ArrayList<>();
            names = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... a) {

            try {
                List<String> PDATA = new ArrayList<String>();
                PDATA.add(OB.SetData("PageName", "MyDivisionList"));
                PDATA.add(OB.SetData("StandardId", sStandardId));
                PDATA.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));

                Log.e("Div Para", "-" + PDATA.toString());

                Result = GetDataFromSVC.GetData("ED", PDATA.toString(), "storeA_ExecuteData");

                Log.e("Div Result", "-" + Result);

                rows = GetJsonData.getData(Result, "ECOUNT");
                // Adds one name per row in row order, so names stays index-aligned with rows.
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
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            divListArray = rows;
            divArray = names;
            // An adapter with items makes the spinner select the first division, which starts the
            // student fetch for it.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(Teacher_Says_StudentList.this, R.layout.spinner_text, divArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDivision.setAdapter(spinnerArrayAdapter);
        }
    }

    /**
     * Loads the teacher's standards with no progress dialog, writing straight into the activity's
     * list fields from the background thread.
     */
    private class StandardAsync extends AsyncTask<Void, Void, Void> {
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists here mean a call that throws before the reply is parsed leaves the
            // spinner empty, so no division fetch starts.
            standardListArray = new ArrayList<>();
            standardArray = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... a) {

            try {
                List<String> PDATA = new ArrayList<String>();
                PDATA.add(OB.SetData("PageName", "MyStandardList"));
                PDATA.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));

                Log.e("Standard Para", "-" + PDATA.toString());

                Result = GetDataFromSVC.GetData("ED", PDATA.toString(), "storeA_ExecuteData");

                Log.e("Standard Result", "-" + Result);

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
            // A non-empty adapter selects the first standard and so starts the division fetch.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(Teacher_Says_StudentList.this, R.layout.spinner_text, standardArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStandard.setAdapter(spinnerArrayAdapter);
        }
    }
}
