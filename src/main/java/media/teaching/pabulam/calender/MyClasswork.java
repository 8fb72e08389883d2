/*
 * Shows one day's classwork record (notes and up to ten file slots), lets the user change the day,
 * and lets them attach files and save notes back to the remote service. Each date change goes
 * through setDate to callData, and DataAsync fetches the day's rows, then fills the shared id and
 * slot fields and the main screen. FileUploadDialog reads those same fields. Tapping one of its
 * rows stores a slot number in fileType and opens the file picker, and a chosen file passes
 * through getFile and UploadFileAsync, which writes the returned path into that slot. Save then
 * sends the notes, the ten slots and the record id through AttachedAsync and reloads the day on
 * success, so a load has to finish before the dialog is opened for its id and slots to be current.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.EncodeImage;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetDetails;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;

/**
 * Activity for the classwork screen; its fields carry state shared by the loader, the dialog and
 * the upload task, which are all inner classes.
 */
public class MyClasswork extends AppCompatActivity {
    /**
     * The txtFile views and layFile rows belong to the main screen and show the day's stored file
     * names; each row is hidden when its slot is empty.
     */
    TextView txtMonthYear, txtDay, txtIntro, txtNotes, txtFile1, txtFile2, txtFile3,
            txtFile4, txtFile5, txtFile6, txtFile7, txtFile8, txtFile9, txtFile10;
    /**
     * Rows of the upload dialog, assigned only when a FileUploadDialog is created; UploadFileAsync
     * writes uploaded paths into them, so they stay null until the dialog has been opened once.
     */
    TextView txtdFile1, txtdFile2, txtdFile3, txtdFile4, txtdFile5, txtdFile6,
            txtdFile7, txtdFile8, txtdFile9, txtdFile10;
    /**
     * Currently shown day in the ConvertDate YMD form; every load sends it as both StartDate and
     * EndDate, so exactly one day is requested.
     */
    String strSelectedDate = "";
    ImageView imgPrevious, imgNext;
    LinearLayout layUploadFile, layDate;
    RelativeLayout layMain;
    LinearLayout layNotes, layFile1, layFile2, layFile3, layFile4, layFile5,
            layFile6, layFile7, layFile8, layFile9, layFile10;
    DataAsync dataAsync;
    UploadFileAsync uploadFileAsync;
    /**
     * Rows parsed from the last load; it is replaced in onPreExecute before each fetch, and only
     * the first row is ever displayed.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    /**
     * Column names looked up in the first row of the load result.
     */
    public static final String Key_LessonPlanningId = "LessonPlanningId";
    public static final String Key_CWNotes = "CWNotes";
    public static final String Key_CW1 = "CW1";
    public static final String Key_CW2 = "CW2";
    public static final String Key_CW3 = "CW3";
    public static final String Key_CW4 = "CW4";
    public static final String Key_CW5 = "CW5";
    public static final String Key_CW6 = "CW6";
    public static final String Key_CW7 = "CW7";
    public static final String Key_CW8 = "CW8";
    public static final String Key_CW9 = "CW9";
    public static final String Key_CW10 = "CW10";
    /**
     * Record id and the ten file slots for the shown day; "" means empty, and because the loader
     * builds them as "" + value, a missing key or null value arrives as the text "null", which the
     * display helpers also treat as empty.
     */
    String sLessonPlanningId = "";
    String sdFile1 = "", sdFile2 = "", sdFile3 = "", sdFile4 = "";
    String sdFile5 = "", sdFile6 = "", sdFile7 = "", sdFile8 = "";
    String sdFile9 = "", sdFile10 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_classwork);

        // Header bar: the left icon closes the screen.
        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        txtTitle.setText("My Class Work");
        txtMonthYear = (TextView) findViewById(R.id.txtMonthYear);
        txtDay = (TextView) findViewById(R.id.txtDay);
        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        layDate = (LinearLayout) findViewById(R.id.layDate);

        layMain = (RelativeLayout) findViewById(R.id.layMain);
        layMain = (RelativeLayout) findViewById(R.id.layMain);
        layUploadFile = (LinearLayout) findViewById(R.id.layUploadFile);
        txtIntro = (TextView) findViewById(R.id.txtIntro);
        // Both the record area and the intro text start hidden; the first load's result decides
        // which one appears.
        layMain.setVisibility(View.GONE);
        txtIntro.setVisibility(View.GONE);
        if (MySession.isTeacher(getApplicationContext())) {
            layUploadFile.setVisibility(View.VISIBLE);
        } else {
            layUploadFile.setVisibility(View.VISIBLE);
        }

        txtNotes = (TextView) findViewById(R.id.txtNotes);
        txtFile1 = (TextView) findViewById(R.id.txtFile1);
        txtFile2 = (TextView) findViewById(R.id.txtFile2);
        txtFile3 = (TextView) findViewById(R.id.txtFile3);
        txtFile4 = (TextView) findViewById(R.id.txtFile4);
        txtFile5 = (TextView) findViewById(R.id.txtFile5);
        txtFile6 = (TextView) findViewById(R.id.txtFile6);
        txtFile7 = (TextView) findViewById(R.id.txtFile7);
        txtFile8 = (TextView) findViewById(R.id.txtFile8);
        txtFile9 = (TextView) findViewById(R.id.txtFile9);
        txtFile10 = (TextView) findViewById(R.id.txtFile10);

        layNotes = (LinearLayout) findViewById(R.id.layNotes);
        layFile1 = (LinearLayout) findViewById(R.id.layFile1);
        layFile2 = (LinearLayout) findViewById(R.id.layFile2);
        layFile3 = (LinearLayout) findViewById(R.id.layFile3);
        layFile4 = (LinearLayout) findViewById(R.id.layFile4);
        layFile5 = (LinearLayout) findViewById(R.id.layFile5);
        layFile6 = (LinearLayout) findViewById(R.id.layFile6);
        layFile7 = (LinearLayout) findViewById(R.id.layFile7);
        layFile8 = (LinearLayout) findViewById(R.id.layFile8);
        layFile9 = (LinearLayout) findViewById(R.id.layFile9);
        layFile10 = (LinearLayout) findViewById(R.id.layFile10);

        // The screen opens on today's date.
        strSelectedDate = ConvertDate.getDateToYMD(new Date());
        // Both tasks exist before setDate runs, because callData and onDestroy call isCancelled on
        // them and would fail on null.
        dataAsync = new DataAsync();
        uploadFileAsync = new UploadFileAsync();
        // Shows today's header and triggers the first load.
        setDate();
        // One picker serves the whole screen; its callback uploads only the first chosen file's
        // original path through getFile.
        filePicker = new FilePicker(MyClasswork.this);
        filePicker.setFilePickerCallback(new FilePickerCallback() {
            @Override
            public void onFilesChosen(List<ChosenFile> files) {
                getFile(files.get(0).getOriginalPath());
            }

            @Override
            public void onError(String message) {

            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Arrows move one day forward or back from the shown date and reload through
                // setDate.
                strSelectedDate = ConvertDate.getNextDateFromYMD(strSelectedDate);
                setDate();
            }
        });
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                strSelectedDate = ConvertDate.getPreviousDateFromYMD(strSelectedDate);
                setDate();
            }
        });
        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                myDatePicker();
            }
        });
        layUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A fresh dialog is built on every tap and kept in cdd so onDestroy can cancel its
                // save task; it cannot be closed by back or an outside tap, only by its own Cancel
                // or a successful Save.
                cdd = new FileUploadDialog(MyClasswork.this);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.setCanceledOnTouchOutside(false);
                cdd.setCancelable(false);
                cdd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                cdd.show();
            }
        });
    }

    /**
     * Refreshes the header from strSelectedDate, then reloads; every date change goes through here
     * so the header and data stay in step.
     */
    public void setDate() {
        txtDay.setText(ConvertDate.getDayFromYMD(strSelectedDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));
        callData();
    }

    /**
     * The picker opens on the current system date rather than on the shown day, because the
     * Calendar instance is taken fresh.
     */
    public void myDatePicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String fDt = "";
                        // DatePicker months are zero-based, so one is added: the third month
                        // arrives as 2 and is written as 3, and day 5 is written as 5 with no zero
                        // padding, before the text goes through ConvertDate.sameYMD.
                        fDt = String.valueOf(year) + "-"
                                + String.valueOf(monthOfYear + 1) + "-"
                                + String.valueOf(dayOfMonth);
                        strSelectedDate = ConvertDate.sameYMD(fDt);
                        setDate();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    FileUploadDialog cdd;

    /**
     * Cancels any load, upload or save that is still running. A cancelled AsyncTask runs
     * onCancelled instead of onPostExecute, so no result is applied to a closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }
        if (cdd != null && !cdd.attachedAsync.isCancelled()) {
            cdd.attachedAsync.cancel(true);
        }
    }

    /**
     * Loads the record for strSelectedDate in the background and applies it to the main screen and
     * the shared slot fields.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onCancelled() {
            // Called in place of onPostExecute when callData or onDestroy cancels this task, so
            // the progress dialog is closed here.
            MyAsync.dismiss(pd);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(MyClasswork.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Starting from an empty list means a fetch that throws before assignment leaves zero
            // rows, and the intro text is then shown.
            dataArray = new ArrayList<HashMap<String, String>>();

        }

        protected Void doInBackground(Void... params) {
            try {
                List listData = new ArrayList();
                GetDetails.getAndroidId(MyClasswork.this.getApplicationContext());
                // Start and end are the same day, so the service returns that day only.
                listData.add(OB.SetData("StartDate", strSelectedDate));
                listData.add(OB.SetData("EndDate", strSelectedDate));
                listData.add(OB.SetData("SchoolId", MySession.getLoginResultKey(MyClasswork.this.getApplicationContext(), "SchoolId")));
                // Teachers query by TeacherId with page LessonPlanningList; anyone else is treated
                // as a student and sends StudentId, StandardId and DivisionId with page
                // LessonPlanningListForS.
                if (MySession.isTeacher(MyClasswork.this.getApplicationContext())) {
                    Log.e("Type", "Teacher");
                    listData.add(OB.SetData("PageName", "LessonPlanningList"));
                    listData.add(OB.SetData("TeacherId", MySession.getLoginResultKey(
                            MyClasswork.this.getApplicationContext(), "TeacherId")));
                } else {
                    Log.e("Type", "Student");
                    listData.add(OB.SetData("PageName", "LessonPlanningListForS"));
                    listData.add(OB.SetData("StudentId", MySession.getLoginResultKey(
                            MyClasswork.this.getApplicationContext(), "StudentId")));
                    listData.add(OB.SetData("StandardId", MySession.getLoginResultKey(
                            MyClasswork.this.getApplicationContext(), "StandardId")));
                    listData.add(OB.SetData("DivisionId", MySession.getLoginResultKey(
                            MyClasswork.this.getApplicationContext(), "DivisionId")));
                }
                Log.e("ClassWork Para", "-" + listData.toString());
                // The parameter list's toString is the request body; the reply is parsed into row
                // maps by GetJsonData under the key ECOUNT.
                Result = GetDataFromSVC.GetData("ED", listData.toString(), "storeExecuteData");
                Log.e("ClassWork Result", "-" + Result);
                dataArray = GetJsonData.getData(Result, "ECOUNT");
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                // A failure while dismissing is logged and ignored, so the result below is still
                // applied.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Slots and the record id are reset before every load. A day without data leaves them
            // all empty, and no values carry over from the previous day.
            sLessonPlanningId = "";
            sdFile1 = "";
            sdFile2 = "";
            sdFile3 = "";
            sdFile4 = "";
            sdFile5 = "";
            sdFile6 = "";
            sdFile7 = "";
            sdFile8 = "";
            sdFile9 = "";
            sdFile10 = "";
            // No rows: hide the record area and show the intro text instead.
            if (dataArray.size() == 0) {
                layMain.setVisibility(View.GONE);
                txtIntro.setVisibility(View.VISIBLE);
            } else {
                layMain.setVisibility(View.VISIBLE);
                txtIntro.setVisibility(View.GONE);
                HashMap<String, String> data = dataArray.get(0);
                // Only row 0 is used. A missing key gives "null" here; for example, a row without
                // CW4 makes sdFile4 "null", and its row is then hidden by setFileData.
                sLessonPlanningId = "" + data.get(Key_LessonPlanningId);
                String sNotes = "" + data.get(Key_CWNotes);
                sdFile1 = "" + data.get(Key_CW1);
                sdFile2 = "" + data.get(Key_CW2);
                sdFile3 = "" + data.get(Key_CW3);
                sdFile4 = "" + data.get(Key_CW4);
                sdFile5 = "" + data.get(Key_CW5);
                sdFile6 = "" + data.get(Key_CW6);
                sdFile7 = "" + data.get(Key_CW7);
                sdFile8 = "" + data.get(Key_CW8);
                sdFile9 = "" + data.get(Key_CW9);
                sdFile10 = "" + data.get(Key_CW10);

                // Notes are hidden when empty or the text "null" in any letter case.
                if (sNotes.equals("") || sNotes.toLowerCase().equals("null")) {
                    layNotes.setVisibility(View.GONE);
                } else {
                    layNotes.setVisibility(View.VISIBLE);
                    txtNotes.setText("" + sNotes);
                }
                setFileData(txtFile1, layFile1, sdFile1);
                setFileData(txtFile2, layFile2, sdFile2);
                setFileData(txtFile3, layFile3, sdFile3);
                setFileData(txtFile4, layFile4, sdFile4);
                setFileData(txtFile5, layFile5, sdFile5);
                setFileData(txtFile6, layFile6, sdFile6);
                setFileData(txtFile7, layFile7, sdFile7);
                setFileData(txtFile8, layFile8, sdFile8);
                setFileData(txtFile9, layFile9, sdFile9);
                setFileData(txtFile10, layFile10, sdFile10);

            }
        }

        /**
         * Shows a main-screen file row with its name, or hides it when the name is empty or "null"
         * in any case, such as "NULL".
         */
        public void setFileData(TextView textView, LinearLayout layFile, String sFileName) {
            if (sFileName.equals("") || sFileName.toLowerCase().equals("null")) {
                layFile.setVisibility(View.GONE);
            } else {
                layFile.setVisibility(View.VISIBLE);
                textView.setText("" + sFileName);
            }
        }
    }

    /**
     * Cancels any load still running before starting a new one; since a cancelled task never
     * reaches onPostExecute, quick date taps cannot let an older reply overwrite a newer day.
     * Cancelling an already finished task does nothing.
     */
    public void callData() {
        {
            if (!dataAsync.isCancelled()) {
                dataAsync.cancel(true);
            }
            dataAsync = new DataAsync();
            MyAsync.callAsync(dataAsync);
        }
    }

    /**
     * Dialog for editing notes and filling the ten file slots. As an inner class it reads and
     * writes the activity's slot fields directly, so uploads and loads are visible to it without
     * passing data.
     */
    public class FileUploadDialog extends Dialog {
        public Context c;
        TextView txtDTitle;
        EditText edNotes;
        LinearLayout layCancel, laySave;
        LinearLayout laydFile1, laydFile2, laydFile3, laydFile4, laydFile5,
                laydFile6, laydFile7, laydFile8, laydFile9, laydFile10;
        String strNotes = "";
        AttachedAsync attachedAsync;

        public FileUploadDialog(Activity context) {
            // Uses the MYDIALOG style; the context is kept in c.
            super(context, R.style.MYDIALOG);
            this.c = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.classwork_attachment_dialog);
            txtDTitle = (TextView) findViewById(R.id.txtDTitle);
            edNotes = (EditText) findViewById(R.id.edNotes);
            // The day's stored notes are the starting text, so a Save that adds a file keeps them.
            if (layNotes.getVisibility() == View.VISIBLE) edNotes.setText(txtNotes.getText());
            // These assign the activity's txtdFile fields, so UploadFileAsync writes into
            // whichever dialog was opened last.
            txtdFile1 = (TextView) findViewById(R.id.txtdFile1);
            txtdFile2 = (TextView) findViewById(R.id.txtdFile2);
            txtdFile3 = (TextView) findViewById(R.id.txtdFile3);
            txtdFile4 = (TextView) findViewById(R.id.txtdFile4);
            txtdFile5 = (TextView) findViewById(R.id.txtdFile5);
            txtdFile6 = (TextView) findViewById(R.id.txtdFile6);
            txtdFile7 = (TextView) findViewById(R.id.txtdFile7);
            txtdFile8 = (TextView) findViewById(R.id.txtdFile8);
            txtdFile9 = (TextView) findViewById(R.id.txtdFile9);
            txtdFile10 = (TextView) findViewById(R.id.txtdFile10);

            laydFile1 = (LinearLayout) findViewById(R.id.laydFile1);
            laydFile2 = (LinearLayout) findViewById(R.id.laydFile2);
            laydFile3 = (LinearLayout) findViewById(R.id.laydFile3);
            laydFile4 = (LinearLayout) findViewById(R.id.laydFile4);
            laydFile5 = (LinearLayout) findViewById(R.id.laydFile5);
            laydFile6 = (LinearLayout) findViewById(R.id.laydFile6);
            laydFile7 = (LinearLayout) findViewById(R.id.laydFile7);
            laydFile8 = (LinearLayout) findViewById(R.id.laydFile8);
            laydFile9 = (LinearLayout) findViewById(R.id.laydFile9);
            laydFile10 = (LinearLayout) findViewById(R.id.laydFile10);

            laySave = (LinearLayout) findViewById(R.id.laySave);
            layCancel = (LinearLayout) findViewById(R.id.layCancel);
            // Created up front so callAttached and the activity's onDestroy can check isCancelled
            // before any Save.
            attachedAsync = new AttachedAsync();
            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel only closes the dialog; slots already filled by uploads stay in the
                    // activity fields until the next load resets them.
                    dismiss();
                }
            });

            laySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Save needs either notes or at least one slot that is exactly ""-free; with
                    // empty notes and all ten slots "", it shows a toast and sends nothing.
                    strNotes = edNotes.getText().toString();
                    if (strNotes.equals("") && sdFile1.equals("") && sdFile2.equals("") && sdFile3.equals("")
                            && sdFile4.equals("") && sdFile5.equals("") && sdFile6.equals("")
                            && sdFile7.equals("") && sdFile8.equals("") && sdFile9.equals("") && sdFile10.equals("")) {
                        ToastMsg.mToastMsg(getApplicationContext(), "Please add notes or attachments", 1);
                    } else {
                        callAttached();
                    }
                }
            });
            // Each row stores its slot number in fileType before opening the picker. For example,
            // tapping row 3 sets 3, and after the upload UploadFileAsync writes the path into
            // sdFile3 and txtdFile3.
            laydFile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 1;
                    filePicker.pickFile();
                }
            });
            laydFile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 2;
                    filePicker.pickFile();
                }
            });
            laydFile3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 3;
                    filePicker.pickFile();
                }
            });
            laydFile4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 4;
                    filePicker.pickFile();
                }
            });
            laydFile5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 5;
                    filePicker.pickFile();
                }
            });
            laydFile6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 6;
                    filePicker.pickFile();
                }
            });
            laydFile7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 7;
                    filePicker.pickFile();
                }
            });
            laydFile8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 8;
                    filePicker.pickFile();
                }
            });
            laydFile9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 9;
                    filePicker.pickFile();
                }
            });
            laydFile10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fileType = 10;
                    filePicker.pickFile();
                }
            });

            // Rows start with the current slot values, so files already saved for the day appear
            // by name.
            setFileText(txtdFile1,sdFile1,1);
            setFileText(txtdFile2,sdFile2,2);
            setFileText(txtdFile3,sdFile3,3);
            setFileText(txtdFile4,sdFile4,4);
            setFileText(txtdFile5,sdFile5,5);
            setFileText(txtdFile6,sdFile6,6);
            setFileText(txtdFile7,sdFile7,7);
            setFileText(txtdFile8,sdFile8,8);
            setFileText(txtdFile9,sdFile9,9);
            setFileText(txtdFile10,sdFile10,10);
        }

        /**
         * Shows the stored name, or the prompt "Tap To Upload File n" when the slot is empty or
         * "null"; count only numbers the prompt.
         */
        public void setFileText(TextView txtdFile,String s,int count){
            if (s.equals("")||s.toLowerCase().equals("null")){
                txtdFile.setText("Tap To Upload File "+count);
            }else {
                txtdFile.setText(""+s);
            }
        }
        /**
         * Same cancel-then-restart pattern as callData, so only the latest Save's result is
         * applied.
         */
        public void callAttached() {
            {
                if (!attachedAsync.isCancelled()) {
                    attachedAsync.cancel(true);
                }
                attachedAsync = new AttachedAsync();
                MyAsync.callAsync(attachedAsync);
            }
        }

        /**
         * Sends the dialog's notes and the ten slots for the loaded record to the service.
         */
        private class AttachedAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;
            String Result = "";

            /**
             * Closes the progress dialog when the save is cancelled, because onPostExecute will
             * not run then.
             */
            @Override
            protected void onCancelled() {
                MyAsync.dismiss(pd);
            }

            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(MyClasswork.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            protected Void doInBackground(Void... params) {
                try {
                    List listData = new ArrayList();
                    // The id comes from the last DataAsync. If no row was loaded, it is empty.
                    listData.add(OB.SetData("LessonPlanningId", sLessonPlanningId));
                    listData.add(OB.SetData("Type", "0"));
                    // Slots include any paths uploaded in this dialog, as well as values loaded
                    // for the day.
                    listData.add(OB.SetData("Notes", strNotes));
                    listData.add(OB.SetData("File1", sdFile1));
                    listData.add(OB.SetData("File2", sdFile2));
                    listData.add(OB.SetData("File3", sdFile3));
                    listData.add(OB.SetData("File4", sdFile4));
                    listData.add(OB.SetData("File5", sdFile5));
                    listData.add(OB.SetData("File6", sdFile6));
                    listData.add(OB.SetData("File7", sdFile7));
                    listData.add(OB.SetData("File8", sdFile8));
                    listData.add(OB.SetData("File9", sdFile9));
                    listData.add(OB.SetData("File10", sdFile10));
                    Log.e("UploadFiles Para", "-" + listData.toString());
                    // Same service call as the loader but with the storeA_UploadFiles method.
                    Result = GetDataFromSVC.GetData("ED", listData.toString(), "storeA_UploadFiles");
                    Log.e("UploadFiles Result", "-" + Result);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // Success is a reply containing "success" in any case, or exactly "1". It closes
                // the dialog and reloads the day so the screen and slots show the stored record;
                // any other reply leaves the dialog open with no message.
                if (Result.toLowerCase().contains("success") || Result.equals("1")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully uploaded data", 1);
                    dismiss();
                    callData();
                }
            }
            public void setFileData(TextView textView, LinearLayout layFile, String sFileName) {
                if (sFileName.equals("") || sFileName.toLowerCase().equals("null")) {
                    layFile.setVisibility(View.GONE);
                } else {
                    layFile.setVisibility(View.VISIBLE);
                    textView.setText("" + sFileName);
                }
            }
        }
    }

    /**
     * fileType is the slot (1 to 10) that the next finished upload fills; 0 until a dialog row is
     * tapped.
     */
    FilePicker filePicker;
    int fileType = 0;

    /**
     * Checks the picked file's size, encodes it and starts the upload. Size is in whole megabytes
     * rounded down by integer division; for example, a 3,145,728-byte file gives 3 and passes.
     */
    public void getFile(String sPath) {
        try {
            // only files up to 4 MB are accepted
            long file_size = new File(sPath).length() / 1024 / 1024;
            if (file_size <= 4) {
                sFileEncoded = sPath;
                // The extension keeps its dot, from the last "." in the path: "/a/b/notes.pdf"
                // gives ".pdf". A path with no dot makes substring(-1) throw, which is caught
                // below, and no upload starts.
                sFileExtension = sPath.substring(sPath.lastIndexOf("."));
                Log.e("sFileExtension", "-" + sFileExtension);
                // The extension is taken from the path before sFileEncoded is overwritten with the
                // encoded content, which is the value that gets uploaded.
                sFileEncoded = EncodeImage.encodeFile(sFileEncoded);
                callUpload();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "File Size too large, only allow Maximum 4 MB.", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 7555 and RESULT_OK are handed back to the picker, which
        // reports the choice to the callback set in onCreate.
        if (requestCode == 7555 && resultCode == Activity.RESULT_OK) {
            filePicker.submit(data);

        }
    }

    /**
     * Hand-off between getFile and UploadFileAsync: encoded content and extension go in, and the
     * returned path comes out in sFilePath.
     */
    String sFileEncoded = "", sFilePath = "", sFileExtension = "";

    /**
     * Cancels a running upload before starting the new one, so only the latest pick fills its
     * slot.
     */
    public void callUpload() {
        {
            if (!uploadFileAsync.isCancelled()) {
                uploadFileAsync.cancel(true);
            }
            uploadFileAsync = new UploadFileAsync();
            MyAsync.callAsync(uploadFileAsync);
        }
    }

    /**
     * Uploads the encoded file, then records the returned path in the slot chosen by fileType.
     */
    private class UploadFileAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        boolean isS = false;

        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            pd = new ProgressDialog(MyClasswork.this);
            pd.setMessage("Image Uploading...");
            pd.setCanceledOnTouchOutside(false);
            // The progress dialog cannot be dismissed, so the user waits for the upload to finish.
            pd.setCancelable(false);
            pd.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                // isS becomes true whenever UploadData returns without throwing, whatever path
                // text it returns.
                sFilePath = GetDataFromSVC.UploadData(sFileEncoded, sFileExtension);
                Log.e("Result sFilePath", " " + sFilePath);
                isS = true;
            } catch (final Exception e) {
                e.printStackTrace();
                isS = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The path goes to both the dialog row and the sdFile slot for fileType; this changes
            // only local state, and the server record is written when Save runs. With a fileType
            // outside 1 to 10, such as the initial 0, nothing is stored.
            if (isS) {
                if (fileType == 1) {
                    txtdFile1.setText(sFilePath);
                    sdFile1 = sFilePath;
                } else if (fileType == 2) {
                    txtdFile2.setText(sFilePath);
                    sdFile2 = sFilePath;
                } else if (fileType == 3) {
                    txtdFile3.setText(sFilePath);
                    sdFile3 = sFilePath;
                } else if (fileType == 4) {
                    txtdFile4.setText(sFilePath);
                    sdFile4 = sFilePath;
                } else if (fileType == 5) {
                    txtdFile5.setText(sFilePath);
                    sdFile5 = sFilePath;
                } else if (fileType == 6) {
                    txtdFile6.setText(sFilePath);
                    sdFile6 = sFilePath;
                } else if (fileType == 7) {
                    txtdFile7.setText(sFilePath);
                    sdFile7 = sFilePath;
                } else if (fileType == 8) {
                    txtdFile8.setText(sFilePath);
                    sdFile8 = sFilePath;
                } else if (fileType == 9) {
                    txtdFile9.setText(sFilePath);
                    sdFile9 = sFilePath;
                } else if (fileType == 10) {
                    txtdFile10.setText(sFilePath);
                    sdFile10 = sFilePath;
                }
            }
        }
    }
}
