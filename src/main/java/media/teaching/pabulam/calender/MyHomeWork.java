/*
 * Shows a day's homework record, its notes and up to ten attached file paths, and lets the user
 * attach files and save notes for that day. The selected date in strSelectedDate drives every
 * load: setDate updates the header and calls callData, whose DataAsync fills the shared record id
 * and slot fields sdFile1 to sdFile10 from the first returned record. Attaching follows a fixed
 * order: a slot tap in FileUploadDialog sets fileType and opens the picker, the picker result
 * reaches getFile, and UploadFileAsync stores the server path in the matching slot. Save then
 * sends the notes and all ten slots through AttachedAsync, and success reloads the day.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class MyHomeWork extends AppCompatActivity {

    //Key For Get Data
    public final static String Key_LessonPlanningId = "LessonPlanningId";
    /**
     * Column names read from the first record of the day's response; a key absent from the record
     * yields the text "null" once concatenated with "", which is why the display code also treats
     * "null" as empty.
     */
    public final static String Key_HWNotes = "HWNotes";
    public final static String Key_HW1 = "HW1";
    public final static String Key_HW2 = "HW2";
    public final static String Key_HW3 = "HW3";
    public final static String Key_HW4 = "HW4";
    public final static String Key_HW5 = "HW5";
    public final static String Key_HW6 = "HW6";
    public final static String Key_HW7 = "HW7";
    public final static String Key_HW8 = "HW8";
    public final static String Key_HW9 = "HW9";
    public final static String Key_HW10 = "HW10";
    //View
    LinearLayout layDate;
    LinearLayout layUploadFile;
    ImageView imgPrevious;
    ImageView imgNext;
    TextView txtMonthYear;
    TextView txtDay;
    RelativeLayout layMain;
    TextView txtIntro;
    //View Child Data
    LinearLayout layNotes;
    LinearLayout layFile1;
    LinearLayout layFile2;
    LinearLayout layFile3;
    LinearLayout layFile4;
    LinearLayout layFile5;
    LinearLayout layFile6;
    LinearLayout layFile7;
    LinearLayout layFile8;
    LinearLayout layFile9;
    LinearLayout layFile10;
    TextView txtNotes;
    TextView txtFile1;
    TextView txtFile2;
    TextView txtFile3;
    TextView txtFile4;
    TextView txtFile5;
    TextView txtFile6;
    TextView txtFile7;
    TextView txtFile8;
    TextView txtFile9;
    TextView txtFile10;

    /**
     * These belong to the dialog's layout and are assigned only in FileUploadDialog.onCreate, so
     * they stay null until the upload dialog has been shown once; UploadFileAsync writes upload
     * results into them.
     */
    TextView txtdFile1;
    TextView txtdFile2;
    TextView txtdFile3;
    TextView txtdFile4;
    TextView txtdFile5;
    TextView txtdFile6;
    TextView txtdFile7;
    TextView txtdFile8;
    TextView txtdFile9;
    TextView txtdFile10;

    //Data
    String strSelectedDate = "";
    /**
     * Replaced, not appended to, on each load: DataAsync sets a fresh empty list before its
     * request runs.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();

    //Async
    DataAsync dataAsync;
    /**
     * Both tasks exist from onCreate on, so onDestroy, callData and callUpload can call
     * isCancelled on them without a null check.
     */
    UploadFileAsync uploadFileAsync;

    /**
     * Shared state between the loaded record, the dialog's slot labels, upload results and the
     * Save request; slot N is read by the dialog, replaced by an upload to slot N and sent as
     * FileN.
     */
    String sLessonPlanningId = "";
    String sdFile1 = "";
    String sdFile2 = "";
    String sdFile3 = "";
    String sdFile4 = "";
    String sdFile5 = "";
    String sdFile6 = "";
    String sdFile7 = "";
    String sdFile8 = "";
    String sdFile9 = "";
    String sdFile10 = "";


    //Attached
    FilePicker filePicker;
    /**
     * Slot chosen by the last tap in the dialog, 1 to 10; it stays 0 until a slot is tapped, and
     * an upload finishing with 0 fills no slot.
     */
    int fileType = 0;
    /**
     * First holds the chosen file's path, then is overwritten with whatever EncodeImage.encodeFile
     * returns for that path; UploadFileAsync sends the latter.
     */
    String sFileEncoded = "";
    /**
     * Holds the value the upload service returned for the last successful upload, which is then
     * copied into the chosen slot.
     */
    String sFilePath = "";
    String sFileExtension = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_classwork);

        ImageView imgLeft = findViewById(R.id.imgLeft);
        TextView txtTitle = findViewById(R.id.txtTitle);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("My Home Work");

        txtMonthYear = findViewById(R.id.txtMonthYear);
        txtDay = findViewById(R.id.txtDay);
        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        layDate = findViewById(R.id.layDate);

        layMain = findViewById(R.id.layMain);
        layMain = findViewById(R.id.layMain);
        layUploadFile = findViewById(R.id.layUploadFile);
        txtIntro = findViewById(R.id.txtIntro);


        // Both stay hidden until the first load decides whether the record or the intro text is
        // shown.
        layMain.setVisibility(View.GONE);
        txtIntro.setVisibility(View.GONE);

        if (MySession.isTeacher(getApplicationContext())) {
            layUploadFile.setVisibility(View.VISIBLE);
        } else {
            layUploadFile.setVisibility(View.VISIBLE);
        }


        txtNotes = findViewById(R.id.txtNotes);
        txtFile1 = findViewById(R.id.txtFile1);
        txtFile2 = findViewById(R.id.txtFile2);
        txtFile3 = findViewById(R.id.txtFile3);
        txtFile4 = findViewById(R.id.txtFile4);
        txtFile5 = findViewById(R.id.txtFile5);
        txtFile6 = findViewById(R.id.txtFile6);
        txtFile7 = findViewById(R.id.txtFile7);
        txtFile8 = findViewById(R.id.txtFile8);
        txtFile9 = findViewById(R.id.txtFile9);
        txtFile10 = findViewById(R.id.txtFile10);

        layNotes = findViewById(R.id.layNotes);
        layFile1 = findViewById(R.id.layFile1);
        layFile2 = findViewById(R.id.layFile2);
        layFile3 = findViewById(R.id.layFile3);
        layFile4 = findViewById(R.id.layFile4);
        layFile5 = findViewById(R.id.layFile5);
        layFile6 = findViewById(R.id.layFile6);
        layFile7 = findViewById(R.id.layFile7);
        layFile8 = findViewById(R.id.layFile8);
        layFile9 = findViewById(R.id.layFile9);
        layFile10 = findViewById(R.id.layFile10);

        // The date string comes from ConvertDate, and every later step (header text, next and
        // previous day, request parameters) reads it in that same form.
        strSelectedDate = ConvertDate.getDateToYMD(new Date());
        dataAsync = new DataAsync();
        uploadFileAsync = new UploadFileAsync();
        // Fills the header and starts the first load for today.
        setDate();

        //For Attached File
        filePicker = new FilePicker(MyHomeWork.this);
        filePicker.setFilePickerCallback(new FilePickerCallback() {
            @Override
            public void onFilesChosen(List<ChosenFile> list) {
                // Only the first chosen file is used; it starts the size check, encoding and
                // upload in getFile.
                getFile(list.get(0).getOriginalPath());
            }

            // A picker error starts no upload and shows no message.
            @Override
            public void onError(String s) {
            }
        });

        //onClick
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap moves one day and reloads, cancelling any load still running
                // through callData.
                strSelectedDate = ConvertDate.getNextDateFromYMD(strSelectedDate);
                setDate();
            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strSelectedDate = ConvertDate.getPreviousDateFromYMD(strSelectedDate);
                setDate();
            }
        });

        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePicker();
            }
        });

        layUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; its onCreate runs at show time, so it reads
                // the slot values as they are at that moment.
                editNameDialog = new FileUploadDialog(MyHomeWork.this);
                editNameDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Neither an outside tap nor Back closes it; only Cancel or a successful Save
                // does.
                editNameDialog.setCanceledOnTouchOutside(false);
                editNameDialog.setCancelable(false);
                editNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                editNameDialog.show();
            }
        });

    }

    /**
     * Every date change ends here, so the header and the loaded record always follow
     * strSelectedDate.
     */
    public void setDate() {
        txtDay.setText(ConvertDate.getDayFromYMD(strSelectedDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));
        callData();
    }

    /**
     * The picker opens on the device's current date, not on the date already selected.
     */
    public void myDatePicker() {

        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker = new DatePickerDialog(MyHomeWork.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The picker's month is zero-based, so month index 0 is sent as 1; parts are not
                // zero-padded, so the string passes through ConvertDate.sameYMD before becoming
                // the selected date.
                String sCalYMD = String.valueOf(selectedYear) + "-" + String.valueOf(selectedMonth + 1) + "-" + String.valueOf(selectedDay);

                strSelectedDate = ConvertDate.sameYMD(sCalYMD);

                setDate();
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }

    FileUploadDialog editNameDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tasks are cancelled so their onPostExecute does not touch views or dialogs of a
        // destroyed activity.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }

        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }

        if (editNameDialog != null && !editNameDialog.attachedAsync.isCancelled()) {
            editNameDialog.attachedAsync.cancel(true);
        }

    }

    /**
     * An AsyncTask runs only once, so each load needs a new instance; the previous one is
     * cancelled first so a slower, older response cannot overwrite the newer date's screen.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Loads the selected day's record: shows a progress dialog, posts the date and role-specific
     * ids, parses the response into dataArray, then clears and refills the slot fields and views
     * on the main thread.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyHomeWork.this);
            pd.setMessage("Please Wait...");
            // Back closes only this dialog; the task keeps running and onPostExecute still applies
            // its result.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // Cleared before the request, so a request that throws leaves an empty list and the
            // screen shows the intro text.
            dataArray = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                List para = new ArrayList<>();
                GetDetails.getAndroidId(getApplicationContext());

                //Add Data
                para.add(OB.SetData("StartDate", strSelectedDate));
                para.add(OB.SetData("EndDate", strSelectedDate));
                para.add(OB.SetData("SchoolId", MySession.getLoginResultKey(getApplicationContext(), "SchoolId")));

                // Teachers query by TeacherId, students by StudentId plus their standard and
                // division, each under its own page name.
                if (MySession.isTeacher(getApplicationContext())) {
                    para.add(OB.SetData("PageName", "LessonPlanningList"));
                    para.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                } else {
                    para.add(OB.SetData("PageName", "LessonPlanningListForS"));
                    para.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                    para.add(OB.SetData("StandardId", MySession.getLoginResultKey(getApplicationContext(), "StandardId")));
                    para.add(OB.SetData("DivisionId", MySession.getLoginResultKey(getApplicationContext(), "DivisionId")));
                }

                Log.e("ClassWork Para", "-" + para.toString());
                Result = GetDataFromSVC.GetData("ED", para.toString(), "storeExecuteData");
                Log.e("ClassWork Result", "-" + Result);

                // Parsed rows land in dataArray, which onPostExecute reads on the main thread
                // after this method returns.
                dataArray = GetJsonData.getData(Result, "ECOUNT");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Guarded so a failure while dismissing cannot stop the screen update below.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every slot and the record id are cleared before the new response is applied. A date
            // with no data then leaves nothing from the previous date for the dialog to show or
            // for Save to send.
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

            if (dataArray.size() == 0) {
                layMain.setVisibility(View.GONE);
                txtIntro.setVisibility(View.VISIBLE);
            } else {
                layMain.setVisibility(View.VISIBLE);
                txtIntro.setVisibility(View.GONE);
                //Set Data
                HashMap<String, String> dataHash = dataArray.get(0);

                // Concatenation with "" turns a missing value into the text "null" rather than a
                // null reference, so the checks below never see null.
                sLessonPlanningId = "" + dataHash.get(Key_LessonPlanningId);
                String sHWNotes = "" + dataHash.get(Key_HWNotes);

                sdFile1 = "" + dataHash.get(Key_HW1);
                sdFile2 = "" + dataHash.get(Key_HW2);
                sdFile3 = "" + dataHash.get(Key_HW3);
                sdFile4 = "" + dataHash.get(Key_HW4);
                sdFile5 = "" + dataHash.get(Key_HW5);
                sdFile6 = "" + dataHash.get(Key_HW6);
                sdFile7 = "" + dataHash.get(Key_HW7);
                sdFile8 = "" + dataHash.get(Key_HW8);
                sdFile9 = "" + dataHash.get(Key_HW9);
                sdFile10 = "" + dataHash.get(Key_HW10);


                // Notes are hidden when empty or "null" in any letter case, and the dialog's notes
                // box then starts blank.
                if (sHWNotes.equals("") || sHWNotes.toLowerCase().equals("null")) {
                    layNotes.setVisibility(View.GONE);
                } else {
                    layNotes.setVisibility(View.VISIBLE);
                    txtNotes.setText(sHWNotes);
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
         * A row is hidden for an empty or "null" path; otherwise it shows the path text, for
         * example "null" or "NULL" hides the row while any other text shows it.
         */
        public void setFileData(TextView mText, LinearLayout layMain, String sFilePath) {
            if (sFilePath.equals("") || sFilePath.toLowerCase().equals("null")) {
                layMain.setVisibility(View.GONE);
            } else {
                layMain.setVisibility(View.VISIBLE);
                mText.setText(sFilePath);
            }
        }
    }

    /**
     * The size check uses integer division, so the limit is below 5 MiB: 5,138,022 bytes gives
     * 5017 KiB and then 4, which passes, while 5,242,880 bytes gives 5 and is refused with a
     * toast.
     */
    public void getFile(String sPath) {

        try {
            File file = new File(sPath);
            long fileMB = file.length() / 1024 / 1024;
            if (fileMB <= 4) {
                sFileEncoded = sPath;
                // The extension keeps its dot, so a path ending in "notes.pdf" gives ".pdf"; a
                // path with no dot makes substring throw, the catch below logs it and no upload
                // starts.
                sFileExtension = sPath.substring(sPath.lastIndexOf("."));
                Log.e("sFileExtension", "-" + sFileExtension);
                sFileEncoded = EncodeImage.encodeFile(sFileEncoded);
                //Upload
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
        // 7555: request code of the file picker
        if (requestCode == 7555 && resultCode == RESULT_OK) {
            filePicker.submit(data);
        }
    }

    /**
     * Cancels and replaces the upload task, since an AsyncTask instance cannot be started twice.
     */
    public void callUpload() {
        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }
        uploadFileAsync = new UploadFileAsync();
        MyAsync.callAsync(uploadFileAsync);
    }

    /**
     * Sends the encoded file to the upload service off the main thread, then writes the returned
     * path into the slot selected by fileType, both its field and its dialog label.
     */
    private class UploadFileAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog proggressDialog;
        boolean isS = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            proggressDialog = new ProgressDialog(MyHomeWork.this);
            proggressDialog.setMessage("Image Uploading...");
            proggressDialog.setCanceledOnTouchOutside(false);
            // The user cannot close this progress dialog, so the upload result is always shown.
            proggressDialog.setCancelable(false);
            proggressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // isS becomes true only when UploadData returns without throwing; the returned
                // text is used as the path whatever it contains.
                sFilePath = GetDataFromSVC.UploadData(sFileEncoded, sFileExtension);
                Log.e("Result sFilePath", " " + sFilePath);
                isS = true;
            } catch (Exception e) {
                e.printStackTrace();
                isS = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (proggressDialog.isShowing()) {
                proggressDialog.dismiss();
            }

            // fileType picks the slot, for example 3 updates txtdFile3 and sdFile3; the new path
            // stays local until Save sends it.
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

    /**
     * Edit dialog for the day's homework: starts from the stored notes and slot paths, lets each
     * of ten slots be replaced by an upload, and sends everything on Save.
     */
    public class FileUploadDialog extends Dialog {


        AttachedAsync attachedAsync;

        //Data
        String strNotes = "";

        //View
        LinearLayout laySave;
        LinearLayout layCancel;
        EditText edNotes;
        TextView txtDTitle;

        LinearLayout laydFile1;
        LinearLayout laydFile2;
        LinearLayout laydFile3;
        LinearLayout laydFile4;
        LinearLayout laydFile5;
        LinearLayout laydFile6;
        LinearLayout laydFile7;
        LinearLayout laydFile8;
        LinearLayout laydFile9;
        LinearLayout laydFile10;


        public Context c;

        public FileUploadDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            this.c = a;
        }

        /**
         * Runs when the dialog is first shown, so the slot labels reflect the sdFile values at
         * that moment.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.classwork_attachment_dialog);

            txtDTitle = findViewById(R.id.txtDTitle);
            edNotes = findViewById(R.id.edNotes);
            // The day's stored notes are the starting text, so a Save that adds a file keeps them.
            if (layNotes.getVisibility() == View.VISIBLE) edNotes.setText(txtNotes.getText());

            txtdFile1 = findViewById(R.id.txtdFile1);
            txtdFile2 = findViewById(R.id.txtdFile2);
            txtdFile3 = findViewById(R.id.txtdFile3);
            txtdFile4 = findViewById(R.id.txtdFile4);
            txtdFile5 = findViewById(R.id.txtdFile5);
            txtdFile6 = findViewById(R.id.txtdFile6);
            txtdFile7 = findViewById(R.id.txtdFile7);
            txtdFile8 = findViewById(R.id.txtdFile8);
            txtdFile9 = findViewById(R.id.txtdFile9);
            txtdFile10 = findViewById(R.id.txtdFile10);

            laydFile1 = findViewById(R.id.laydFile1);
            laydFile2 = findViewById(R.id.laydFile2);
            laydFile3 = findViewById(R.id.laydFile3);
            laydFile4 = findViewById(R.id.laydFile4);
            laydFile5 = findViewById(R.id.laydFile5);
            laydFile6 = findViewById(R.id.laydFile6);
            laydFile7 = findViewById(R.id.laydFile7);
            laydFile8 = findViewById(R.id.laydFile8);
            laydFile9 = findViewById(R.id.laydFile9);
            laydFile10 = findViewById(R.id.laydFile10);

            laySave = findViewById(R.id.laySave);
            layCancel = findViewById(R.id.layCancel);

            // Created here so callAttached and the activity's onDestroy can check it without a
            // null check.
            attachedAsync = new AttachedAsync();

            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            laySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Save is refused only when the notes box and all ten slots are empty strings;
                    // any single filled slot or any notes text is enough to send.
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

            //Click on File
            laydFile1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fileType must be set before the picker opens because the upload result,
                    // arriving later through onActivityResult, is routed by it.
                    fileType = 1;
                    filePicker.pickFile();
                }
            });

            laydFile2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 2;
                    filePicker.pickFile();
                }
            });
            laydFile3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 3;
                    filePicker.pickFile();
                }
            });
            laydFile4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 4;
                    filePicker.pickFile();
                }
            });
            laydFile5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 5;
                    filePicker.pickFile();
                }
            });

            laydFile6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 6;
                    filePicker.pickFile();
                }
            });
            laydFile7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 7;
                    filePicker.pickFile();
                }
            });
            laydFile8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 8;
                    filePicker.pickFile();
                }
            });
            laydFile9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 9;
                    filePicker.pickFile();
                }
            });
            laydFile10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileType = 10;
                    filePicker.pickFile();
                }
            });


            //Set Data
            setFileText(txtdFile1, sdFile1, 1);
            setFileText(txtdFile2, sdFile2, 2);
            setFileText(txtdFile3, sdFile3, 3);
            setFileText(txtdFile4, sdFile4, 4);
            setFileText(txtdFile5, sdFile5, 5);
            setFileText(txtdFile6, sdFile6, 6);
            setFileText(txtdFile7, sdFile7, 7);
            setFileText(txtdFile8, sdFile8, 8);
            setFileText(txtdFile9, sdFile9, 9);
            setFileText(txtdFile10, sdFile10, 10);

        }

        /**
         * Shows a placeholder numbered by slot, for example "Tap To Upload File 4", when the path
         * is empty or "null", and the stored path otherwise.
         */
        public void setFileText(TextView mTextView, String sData, int TextLast) {
            if (sData.equals("") || sData.toLowerCase().equals("null")) {
                mTextView.setText("Tap To Upload File " + TextLast);
            } else {
                mTextView.setText(sData);
            }
        }

        /**
         * Replaces the save task with a fresh one, since an AsyncTask instance runs only once.
         */
        public void callAttached() {
            if (!attachedAsync.isCancelled()) {
                attachedAsync.cancel(true);
            }
            attachedAsync = new AttachedAsync();
            MyAsync.callAsync(attachedAsync);
        }

        /**
         * Posts the record id, notes and all ten slot values to the save service, and on a success
         * response closes the dialog and reloads the day.
         */
        private class AttachedAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onCancelled() {
                MyAsync.dismiss(pd);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(MyHomeWork.this);
                pd.setMessage("Please Wait...");
                // Back closes only this progress dialog; the save request still completes and its
                // result is still handled.
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    List para = new ArrayList<>();

                    //Add Data
                    para.add(OB.SetData("LessonPlanningId", sLessonPlanningId));
                    // Every slot is sent with its current value, including empty ones, and
                    // sLessonPlanningId is empty when the selected day had no record.
                    para.add(OB.SetData("Type", "1"));
                    para.add(OB.SetData("Notes", strNotes));
                    para.add(OB.SetData("File1", sdFile1));
                    para.add(OB.SetData("File2", sdFile2));
                    para.add(OB.SetData("File3", sdFile3));
                    para.add(OB.SetData("File4", sdFile4));
                    para.add(OB.SetData("File5", sdFile5));
                    para.add(OB.SetData("File6", sdFile6));
                    para.add(OB.SetData("File7", sdFile7));
                    para.add(OB.SetData("File8", sdFile8));
                    para.add(OB.SetData("File9", sdFile9));
                    para.add(OB.SetData("File10", sdFile10));

                    Log.e("UploadFiles Para", "-" + para.toString());

                    // Result keeps its initial empty string if this call throws, which
                    // onPostExecute treats as not saved.
                    Result = GetDataFromSVC.GetData("ED", para.toString(), "storeA_UploadFiles");

                    Log.e("UploadFiles Result", "-" + Result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * Any response other than the success forms, including an empty one, leaves the dialog
             * open with no message.
             */
            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // A response containing "success" (ignoring case), or one that is just "1", is
                // taken as saved. The dialog then closes, and the day is reloaded so the screen
                // reflects the stored notes and files.
                if (Result.toLowerCase().contains("success") || Result.equals("1")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully uploaded data", 1);
                    dismiss();
                    callData();
                }
            }

            public void setFileData(TextView mText, LinearLayout layMain, String sFilePath) {
                if (sFilePath.equals("") || sFilePath.toLowerCase().equals("null")) {
                    layMain.setVisibility(View.GONE);
                } else {
                    layMain.setVisibility(View.VISIBLE);
                    mText.setText(sFilePath);
                }
            }
        }
    }
}
