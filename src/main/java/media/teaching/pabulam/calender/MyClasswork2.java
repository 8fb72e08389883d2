/*
 * Shows one day's timetable for the logged-in teacher or student and, for each slot, a dialog for
 * viewing or saving class-work notes and up to five attached files. setDate refreshes the header
 * and calls callData, which runs DataAsync to fetch the timetable into MySession; setData then
 * builds dataArray from the stored copy, taking the selected weekday's column as Key_Data. Tapping
 * a non-free row sets selectedMap and opens FileUploadDialog, whose tasks and the picking,
 * cropping and upload methods share the activity fields sFile1 to sFile5, fileType and the slot
 * views. Downloads go through DownloadManager, and a receiver registered in onStart opens the
 * finished file.
 */
package media.teaching.pabulam.calender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.simplefilechooser.ui.FileChooserActivity;
import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.EncodeImage;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetDetails;
import media.teaching.pabulam.utils.GetResources;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;
import media.teaching.pabulam.utils.URLString;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClasswork2 extends AppCompatActivity{

    TextView txtMonthYear,txtDay;
    ImageView imgNext,imgPrevious;
    LinearLayout layDate;
    ListView listView;
    TextView txtIntro,txtCurrentDayName,txtCurrentDayDate;

    /**
     * Selected day as the year-month-day string that the ConvertDate helpers take. Next, previous
     * and the date picker each replace it and then call setDate, and AttachedAsync and
     * SlotDataAsync send it as Date.
     */
    String strSelectedDate = "";
    /**
     * The current timetable load. callData and onDestroy call isCancelled on it, so it must never
     * be null; onCreate creates a task that is never run before setDate first uses it.
     */
    DataAsync dataAsync;
    /**
     * One map per timetable slot. The list adapter is built over this same list, so a tapped
     * position indexes straight into it. DataAsync.onPostExecute clears it before setData refills
     * it, and while it is empty a load shows a blocking progress dialog.
     */
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    /**
     * Keys for each row map. SlotId and SlotTime are also field names in the timetable JSON;
     * Key_Data holds the entry for the selected weekday only.
     */
    public static final String Key_SlotId          = "SlotId";
    public static final String Key_SlotTime           = "SlotTime";
    public static final String Key_Data      = "Data";

    /**
     * Each day name is used both as a field name in the timetable JSON and as a key in the row
     * map.
     */
    public static final String Key_Monday    = "Monday";
    public static final String Key_Tuesday   = "Tuesday";
    public static final String Key_Wednesday = "Wednesday";
    public static final String Key_Thursday  = "Thursday";
    public static final String Key_Friday    = "Friday";
    public static final String Key_Saturday  = "Saturday";
    public static final String Key_Sunday    = "Sunday";

    /**
     * Weekday name of strSelectedDate, set by setDate. setData uses it to pick the day column, and
     * AttachedAsync sends it as Day.
     */
    String sDayName                             = "";

    /**
     * Updates the date header from strSelectedDate and reloads the timetable. Every date change
     * goes through here.
     */
    public void setDate(){
        txtDay.setText(ConvertDate.getDayFromYMD(strSelectedDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));

        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));
        txtCurrentDayDate.setText(ConvertDate.yyTOdd2(strSelectedDate));

        // sDayName has to be set before callData, because setData reads it when the load finishes
        // to choose each row's day column.
        sDayName = ConvertDate.GetDayInString(strSelectedDate);
        txtCurrentDayName.setText(sDayName);

        // The timetable request carries no date, so a date change fetches the same timetable
        // again; only sDayName changes which column fills Key_Data.
        callData();
    }

    /**
     * Cancel-and-replace pattern: any earlier load is cancelled and a fresh task runs through
     * MyAsync.callAsync. An AsyncTask cannot be executed twice, so a new instance is needed each
     * time. isCancelled is false for a task that already finished, and cancel on such a task has
     * no effect.
     */
    public void callData(){
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Fetches the timetable in the background and stores the reply in MySession. onPostExecute
     * always rebuilds the list from the stored copy, not from Result, so after a failed call the
     * last stored timetable is shown again.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog appears only while the list is empty, which is the first
            // load. Later date changes reload with the old rows still on screen.
            if(dataArray.size() == 0) {
                pd = new ProgressDialog(MyClasswork2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List nameValuePairs = new ArrayList<>();
                // Teachers send SchoolId and TeacherId to storeGetTimeTable, and students send
                // StudentId to storeA_GetTimeTableForS. In both cases the parameter list's
                // toString is what GetDataFromSVC.GetData receives.
                if(MySession.isTeacher(getApplicationContext())){

                    nameValuePairs.add(OB.SetData("SchoolId", MySession.getLoginResultKey(getApplicationContext(),"SchoolId")));
                    nameValuePairs.add(OB.SetData("TeacherId ", MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));

                    Log.e("TimeTable Para", "-" + nameValuePairs.toString());
                    // Concatenating with "" turns a null reply into the text "null", so the
                    // contains checks below cannot throw on a null Result.
                    Result = "" + GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeGetTimeTable");
                    Log.e("TimeTable Result", "-" + Result);

                    // For teachers any answer is stored, so one without rows replaces the previous
                    // timetable, while a failed call keeps it. Students keep the old one unless the
                    // reply contains SlotId.
                    if(Result.contains("ECOUNT")) MySession.setTimetable(getApplicationContext(),Result);
                    if(Result.contains("SlotId")){
                        MySession.setTimetable(getApplicationContext(),Result);
                    }

                }
                else {

                    nameValuePairs.add(OB.SetData("StudentId ", MySession.getLoginResultKey(getApplicationContext(),"StudentId")));

                    Log.e("TimeTable Para", "-" + nameValuePairs.toString());
                    Result = "" + GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeA_GetTimeTableForS");
                    Log.e("TimeTable Result", "-" + Result);

                    if(Result.contains("SlotId")){
                        MySession.setTimetable(getApplicationContext(),Result);
                    }
                }
            } catch (Exception e) {
                // Errors are only printed. onPostExecute still runs and shows whatever timetable
                // is stored.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This is the same test as in onPreExecute, so pd was created when this branch runs.
            // The list is rebuilt on every load, so it follows the date shown.
            if(dataArray.size() == 0) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
            // setData appends to dataArray, so clearing it first keeps the rows from doubling on
            // each reload.
            dataArray.clear();
            setData();
        }
    }
 
    /**
     * Parses the stored timetable, which is expected to be a JSON object with an ECOUNT array
     * whose rows carry SlotId, SlotTime and all seven day fields. getString throws when a field is
     * missing; the catch only logs it, and the rows parsed so far stay. For example, if the third
     * row lacks Sunday, only the first two rows are listed. If the stored text is not JSON, the
     * list is empty.
     */
    public void setData(){
        try {

            String tableData = MySession.getTimetable(getApplicationContext());

            JSONObject mainObject = new JSONObject(tableData);
            // When there is no ECOUNT key, no rows are added and the list ends up empty.
            if (mainObject.has("ECOUNT")) {
                JSONArray jsonArray = mainObject.getJSONArray("ECOUNT");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Key_SlotId, jsonObject.getString(Key_SlotId));
                    map.put(Key_SlotTime, jsonObject.getString(Key_SlotTime));
                    map.put(Key_Monday, jsonObject.getString(Key_Monday));
                    map.put(Key_Tuesday, jsonObject.getString(Key_Tuesday));
                    map.put(Key_Wednesday, jsonObject.getString(Key_Wednesday));
                    map.put(Key_Thursday, jsonObject.getString(Key_Thursday));
                    map.put(Key_Friday, jsonObject.getString(Key_Friday));
                    map.put(Key_Saturday, jsonObject.getString(Key_Saturday));
                    map.put(Key_Sunday, jsonObject.getString(Key_Sunday));

                    // The test asks whether the day name contains sDayName, ignoring case, and the
                    // first match wins. A full name such as "Wednesday" matches only its own day,
                    // a short form such as "Mon" also matches Monday, and an empty sDayName
                    // matches Monday because every string contains "".
                    if("Monday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Monday));
                    }
                    else if("Tuesday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Tuesday));
                    }
                    else if("Wednesday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Wednesday));
                    }
                    else if("Thursday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Thursday));
                    }
                    else if("Friday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Friday));
                    }
                    else if("Saturday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Saturday));
                    }
                    else if("Sunday".toLowerCase().contains(sDayName.toLowerCase())){
                        map.put(Key_Data, jsonObject.getString(Key_Sunday));
                    }

                    dataArray.add(map);
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // A new adapter over dataArray is attached on every load, including after a parse error,
        // so the list always shows dataArray as it is at this point.
        MyClassWordk_List_Adapter adapter = new MyClassWordk_List_Adapter(MyClasswork2.this, dataArray);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Row map of the slot last tapped. AttachedAsync and SlotDataAsync read its SlotId, so it has
     * to be set before FileUploadDialog opens.
     */
    HashMap<String, String> selectedMap = new HashMap<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_classwork2);

        ImageView imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtTitle.setText("My Class Work");

        txtMonthYear = (TextView) findViewById(R.id.txtMonthYear);
        txtDay = (TextView) findViewById(R.id.txtDay);

        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        layDate = (LinearLayout) findViewById(R.id.layDate);

        listView = (ListView) findViewById(R.id.listView);

        txtIntro = (TextView) findViewById(R.id.txtIntro);
        txtCurrentDayName = (TextView) findViewById(R.id.txtCurrentDayName);
        txtCurrentDayDate = (TextView) findViewById(R.id.txtCurrentDayDate);

        txtIntro.setVisibility(View.GONE);


        // These tasks are never executed. They exist only so that the first callData, callUpload
        // and onDestroy have an object to check and cancel.
        dataAsync = new DataAsync();
        uploadFileAsync = new UploadFileAsync();

        // The screen opens on today's date.
        strSelectedDate = ConvertDate.getDateToYMD(new Date());
        setDate();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {
                selectedMap = dataArray.get(position);

                // Rows whose day entry is "free" in any case open nothing. Other rows open the
                // attachment dialog, which cannot be dismissed by back or an outside touch, so
                // only its Cancel button or a successful save closes it.
                if(!selectedMap.get(Key_Data).toLowerCase().equals("free")){
                    FileUploadDialog filterDialog =
                            new FileUploadDialog(MyClasswork2.this);
                    filterDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    filterDialog.setCanceledOnTouchOutside(false);
                    filterDialog.setCancelable(false);
                    filterDialog.getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    filterDialog.show();
                }
            }
        });


        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one day forward and then reloads through setDate.
                strSelectedDate = ConvertDate.getNextDateFromYMD(strSelectedDate);
                setDate();
            }
        });
         imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one day back and then reloads through setDate.
                strSelectedDate = ConvertDate.getPreviousDateFromYMD(strSelectedDate);
                setDate();
            }
        });

        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDatePicker();
            }
        });
     }

    /**
     * Opens a date picker that starts on today rather than on strSelectedDate. The chosen date
     * replaces strSelectedDate and triggers a reload.
     */
    public void myDatePicker() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added, and no zero padding
                        // is applied: month index 0 and day 5 give "-1-5" in the string.
                        // ConvertDate.sameYMD receives this raw form.
                        String colon = String.valueOf(year) + "-"
                                + String.valueOf(monthOfYear + 1) + "-"
                                + String.valueOf(dayOfMonth);
                        strSelectedDate = ConvertDate.sameYMD(colon);
                        setDate();
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Cancels the timetable load. A cancelled AsyncTask does not run onPostExecute, so the closed
     * screen's list is not touched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * Dialog for one slot on strSelectedDate: a notes box and five file rows, filled by
     * SlotDataAsync when it opens. The file paths and the slot views are activity fields, so
     * UploadFileAsync, which runs after a pick or camera result reaches the activity, can update
     * the rows of the dialog that is open.
     */
    public class FileUploadDialog extends Dialog {

        public Context c;
        TextView txtDTitle;
        EditText edNotes;
        LinearLayout laySave, layCancel;
        AttachedAsync attachedAsync;

        LinearLayout laydFile5,laydFile4,laydFile3,laydFile2,laydFile1;

        String strNotes = "";
        /**
         * sFile1 to sFile5 belong to the activity and outlive each dialog. Clearing them here
         * keeps the previous slot's files from showing in, or being saved with, the new one.
         */
        public FileUploadDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            this.c = a;
            strNotes = "";
            sFile1 = "";
            sFile2 = "";
            sFile3 = "";
            sFile4 = "";
            sFile5 = "";
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.classwork_attachment_dialog2);
    
            txtDTitle = (TextView) findViewById(R.id.txtDTitle);
            edNotes = (EditText) findViewById(R.id.edNotes);

            // These assignments point the activity's shared slot views at this dialog's views, so
            // each new dialog takes them over.
            txtdFile1 = (TextView) findViewById(R.id.txtdFile1);
            txtdFile2 = (TextView) findViewById(R.id.txtdFile2);
            txtdFile3 = (TextView) findViewById(R.id.txtdFile3);
            txtdFile4 = (TextView) findViewById(R.id.txtdFile4);
            txtdFile5 = (TextView) findViewById(R.id.txtdFile5);

            laydFile1 = (LinearLayout) findViewById(R.id.laydFile1);
            laydFile2 = (LinearLayout) findViewById(R.id.laydFile2);
            laydFile3 = (LinearLayout) findViewById(R.id.laydFile3);
            laydFile4 = (LinearLayout) findViewById(R.id.laydFile4);
            laydFile5 = (LinearLayout) findViewById(R.id.laydFile5);

            imgdFile1 = (ImageView) findViewById(R.id.imgdFile1);
            imgdFile2 = (ImageView) findViewById(R.id.imgdFile2);
            imgdFile3 = (ImageView) findViewById(R.id.imgdFile3);
            imgdFile4 = (ImageView) findViewById(R.id.imgdFile4);
            imgdFile5 = (ImageView) findViewById(R.id.imgdFile5);

            // Thumbnails stay hidden until a slot holds a path containing an image extension.
            imgdFile1.setVisibility(View.GONE);
            imgdFile2.setVisibility(View.GONE);
            imgdFile3.setVisibility(View.GONE);
            imgdFile4.setVisibility(View.GONE);
            imgdFile5.setVisibility(View.GONE);

            laySave = (LinearLayout) findViewById(R.id.laySave);
            layCancel = (LinearLayout) findViewById(R.id.layCancel);

            // A placeholder task so that the first callAttached has something to check and cancel.
            attachedAsync = new AttachedAsync();

            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            laySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strNotes = edNotes.getText().toString();

                    // Save needs notes or at least one file. The notes are read from the box at
                    // the moment of the tap; with an empty box and all five paths empty, only a
                    // toast appears and no request is sent.
                    if(strNotes.equals("") && sFile1.equals("") && sFile2.equals("") && sFile3.equals("") && sFile4.equals("") && sFile5.equals("")){
                        ToastMsg.mToastMsg(getApplicationContext(),"Please add notes or attachments",1);
                    }
                    else {
                        callAttached();
                    }
                }
            });

            // The slots were just cleared by the constructor, so each row starts as "Tap To Upload
            // File n" until SlotDataAsync finishes.
            setFileText(txtdFile1,sFile1,1);
            setFileText(txtdFile2,sFile2,2);
            setFileText(txtdFile3,sFile3,3);
            setFileText(txtdFile4,sFile4,4);
            setFileText(txtdFile5,sFile5,5);


            // Existing work for the slot is fetched each time a dialog is created, and it
            // overwrites strNotes and the sFile fields.
            SlotDataAsync slotDataAsync = new SlotDataAsync();
            slotDataAsync.execute();

        }

        /**
         * Both "" and the text "null", in any case, count as no file. Either one shows the upload
         * prompt with the slot number, for example "Tap To Upload File 3".
         */
        public void setFileText(TextView txt,String str,int num){
            if(str.equals("") || str.toLowerCase().equals("null")){
                txt.setText("Tap To Upload File "+num);
            }
            else {
                txt.setText(str);
            }
        }
        /**
         * Same cancel-and-replace pattern as callData, applied to the save request.
         */
        public void callAttached() {
            if (!attachedAsync.isCancelled()) {
                attachedAsync.cancel(true);
            }
            attachedAsync = new AttachedAsync();
            MyAsync.callAsync(attachedAsync);
        }
        /**
         * Sends the slot's notes and all five file paths to storeA_UploadFiles. Unused slots go as
         * "". Result starts as "", so if the call throws, the success test in onPostExecute fails
         * and the dialog stays open.
         */
        private class AttachedAsync extends AsyncTask<Void, Void, Void> {
            String Result = "";
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Unlike the first timetable load, this progress dialog can be closed with back.
                // Closing it does not stop the request, which still finishes and runs
                // onPostExecute.
                pd = new ProgressDialog(MyClasswork2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    List nameValuePairs = new ArrayList<>();
                    // Id "0" and Type "Class" are sent as fixed values. The school, teacher,
                    // standard and division ids come from the stored login result; the slot comes
                    // from selectedMap; and Day and Date come from the activity's current
                    // selection.
                    nameValuePairs.add(OB.SetData("Id", "0"));
                    nameValuePairs.add(OB.SetData("Type", "Class"));

                    nameValuePairs.add(OB.SetData("SchoolId", MySession.getLoginResultKey(getApplicationContext(),"SchoolId")));
                    nameValuePairs.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));
                    nameValuePairs.add(OB.SetData("StandardId", MySession.getLoginResultKey(getApplicationContext(),"StandardId")));
                    nameValuePairs.add(OB.SetData("DivisionId", MySession.getLoginResultKey(getApplicationContext(),"DivisionId")));
                    nameValuePairs.add(OB.SetData("SlotId", selectedMap.get(Key_SlotId)));
                    nameValuePairs.add(OB.SetData("Day", sDayName));
                    nameValuePairs.add(OB.SetData("Date", strSelectedDate));
                    nameValuePairs.add(OB.SetData("Notes", strNotes));
                    nameValuePairs.add(OB.SetData("File1", sFile1));
                    nameValuePairs.add(OB.SetData("File2", sFile2));
                    nameValuePairs.add(OB.SetData("File3", sFile3));
                    nameValuePairs.add(OB.SetData("File4", sFile4));
                    nameValuePairs.add(OB.SetData("File5", sFile5));
                

                    Log.e("UploadFiles Para", "-" + nameValuePairs.toString());
                    Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeA_UploadFiles");
                    Log.e("UploadFiles Result", "-" + Result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // An exception from dismissing the progress dialog is only printed, so the result
                // check below still runs.
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply containing "success", or one that is just "1", counts as saved. The dialog then
                // closes and the timetable is reloaded. Otherwise the dialog stays open with no
                // message.
                if (Result.toLowerCase().contains("success") || Result.equals("1")) {

                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully uploaded data",1);
                    dismiss();
                    // The timetable is reloaded after a save, and because dataArray is not empty,
                    // this happens without a progress dialog.
                    callData();
                }
            }

            /**
             * Hides a slot row when its path is "" or "null" in any case; otherwise it shows the
             * row with the path as its text.
             */
            public void setFileData(TextView txt,LinearLayout lay,String str){
                if(str.equals("") || str.toLowerCase().equals("null")){
                    lay.setVisibility(View.GONE);
                }
                else {
                    lay.setVisibility(View.VISIBLE);
                    txt.setText(str);
                }
            }
        }

        /**
         * Loads the notes and files already saved for the selected slot and date through
         * storeA_ExecuteData, then sets each of the five rows for download, upload or hidden.
         * Every ECOUNT row overwrites the same fields, so the last row wins: with two rows, the
         * second row's Notes and A1 to A5 are shown.
         */
        public class SlotDataAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;
            String Result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(MyClasswork2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @SuppressLint("WrongThread")
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Parameters are SlotId, Date and Type "Class", plus a role-dependent page
                    // name and user id.
                    List nameValuePairs = new ArrayList<>();
                    GetDetails.getAndroidId(getApplicationContext());

                    nameValuePairs.add(OB.SetData("SlotId", selectedMap.get(Key_SlotId)));
                    nameValuePairs.add(OB.SetData("Date", strSelectedDate));
                    nameValuePairs.add(OB.SetData("Type", "Class"));


                    // Teachers send PageName "MyWork" with TeacherId, and students send
                    // "MyWorkForS" with StudentId.
                    if(MySession.isTeacher(getApplicationContext())){
                        nameValuePairs.add(OB.SetData("PageName", "MyWork"));
                        nameValuePairs.add(OB.SetData("TeacherId", MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));
                    }
                    else {
                        nameValuePairs.add(OB.SetData("PageName", "MyWorkForS"));
                        nameValuePairs.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(),"StudentId")));
                    }


                    Log.e("ClassWork Para", "-" + nameValuePairs.toString());

                    Result = GetDataFromSVC.GetData("ED",nameValuePairs.toString(),"storeA_ExecuteData");

                    Log.e("ClassWork Result", "-" + Result);

                    try {
                        JSONObject mainObject = new JSONObject(Result);
                        if (mainObject.has("ECOUNT")) {
                            JSONArray jsonArray = mainObject.getJSONArray("ECOUNT");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();


                                // The fields are set one by one, so a missing field stops the row
                                // part-way and the inner catch logs it. If A3 is missing, for
                                // example, Notes, A1 and A2 are updated, while A3 to A5 keep the
                                // empty values set by the constructor.
                                strNotes = jsonObject.getString("Notes");
                                sFile1 = jsonObject.getString("A1");
                                sFile2 = jsonObject.getString("A2");
                                sFile3 = jsonObject.getString("A3");
                                sFile4 = jsonObject.getString("A4");
                                sFile5 = jsonObject.getString("A5");

                            }
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                try {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The role decides whether empty slots offer uploading and whether notes can be
                // edited and saved.
                boolean isTeacher = MySession.isTeacher(getApplicationContext());

                // Saved notes fill the box only when they are neither "" nor "null"; otherwise the
                // box keeps whatever it already holds.
                if(!strNotes.equals("") && !strNotes.equals("null")){
                    edNotes.setText(strNotes);
                }

                // Students get read-only notes and no Save button. They can only download existing
                // files or close the dialog with Cancel.
                if(!isTeacher){
                    edNotes.setFocusable(false);
                    edNotes.setEnabled(false);
                    laySave.setVisibility(View.GONE);
                }

                // All five slots follow the same three cases. A saved file shows "Tap To
                // Download", plus a thumbnail for png, jpg or jpeg paths, and a tap downloads it.
                // An empty slot for a teacher shows "Tap To Upload" and a tap opens the picker. An
                // empty slot for a student is hidden. Unlike setFileText, "null" is compared
                // case-sensitively here.
                if(!sFile1.equals("") && !sFile1.equals("null")){
                    txtdFile1.setText("Tap To Download");
                    txtdFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_login_status));
                    if(sFile1.contains(".png") || sFile1.contains(".jpg") || sFile1.contains(".jpeg")) {
                        imgdFile1.setVisibility(View.VISIBLE);
                        // Paths from the server are relative. The fixed server prefix is added and
                        // spaces become %20, so "/up/my pic.jpg" loads as the prefix followed by
                        // "/up/my%20pic.jpg".
                        String imgurl = ("http://school.example" + sFile1).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile1);
                    }

                    // The listener reads the sFile1 field when tapped, so it uses the path current
                    // at that moment.
                    laydFile1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDownloadConfirm(sFile1);
                        }
                    });
                }
                else if(isTeacher){

                    txtdFile1.setText("Tap To Upload");
                    imgdFile1.setVisibility(View.GONE);

                    laydFile1.setVisibility(View.VISIBLE);
                    txtdFile1.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    laydFile1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // fileType tells UploadFileAsync which slot gets the uploaded path. It
                            // has to be set before the picker opens, because the file comes back
                            // later through onActivityResult.
                            fileType = 1;
                            callFilePicker();
                        }
                    });

                }
                else {
                    laydFile1.setVisibility(View.GONE);
                }

                // Slot 2, with the same three cases as slot 1; an upload here sets fileType to 2.
                if(!sFile2.equals("") && !sFile2.equals("null")){

                    txtdFile2.setText("Tap To Download");
                    txtdFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_login_status));

                    if(sFile2.contains(".png") || sFile2.contains(".jpg") || sFile2.contains(".jpeg")) {
                        imgdFile2.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile2).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile2);
                    }
            
                    laydFile2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDownloadConfirm(sFile2);
                        }
                    });
                }
                else if(isTeacher){

                    txtdFile2.setText("Tap To Upload");
                    imgdFile2.setVisibility(View.GONE);

                    laydFile2.setVisibility(View.VISIBLE);
                    txtdFile2.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    laydFile2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fileType = 2;
                            callFilePicker();
                        }
                    });

                }
                else {
                    laydFile2.setVisibility(View.GONE);
                }

                // Slot 3, with the same three cases; an upload here sets fileType to 3.
                if(!sFile3.equals("") && !sFile3.equals("null")){

                    txtdFile3.setText("Tap To Download");
                    txtdFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_login_status));

                    if(sFile3.contains(".png") || sFile3.contains(".jpg") || sFile3.contains(".jpeg")) {
                        imgdFile3.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile3).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile3);
                    }

                    laydFile3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDownloadConfirm(sFile3);
                        }
                    });
                }
                else if(isTeacher){

                    txtdFile3.setText("Tap To Upload");
                    imgdFile3.setVisibility(View.GONE);

                    laydFile3.setVisibility(View.VISIBLE);
                    txtdFile3.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    laydFile3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fileType = 3;
                            callFilePicker();
                        }
                    });
                }
                else {
                    laydFile3.setVisibility(View.GONE);
                }

                // Slot 4, with the same three cases; an upload here sets fileType to 4.
                if(!sFile4.equals("") && !sFile4.equals("null")){

                    txtdFile4.setText("Tap To Download");
                    txtdFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_login_status));

                    if(sFile4.contains(".png") || sFile4.contains(".jpg") || sFile4.contains(".jpeg")) {
                        imgdFile4.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile4).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile4);
                    }

                    laydFile4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDownloadConfirm(sFile4);
                        }
                    });
                }
                else if(isTeacher){

                    txtdFile4.setText("Tap To Upload");
                    imgdFile4.setVisibility(View.GONE);

                    laydFile4.setVisibility(View.VISIBLE);
                    txtdFile4.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    laydFile4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fileType = 4;
                            callFilePicker();
                        }
                    });

                }
                else {
                    laydFile4.setVisibility(View.GONE);
                }

                // Slot 5, with the same three cases; an upload here sets fileType to 5.
                if(!sFile5.equals("") && !sFile5.equals("null")){

                    txtdFile5.setText("Tap To Download");
                    txtdFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_login_status));

                    if(sFile5.contains(".png") || sFile5.contains(".jpg") || sFile5.contains(".jpeg")) {
                        imgdFile5.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile5).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile5);
                    }
            
                    laydFile5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callDownloadConfirm(sFile5);
                        }
                    });
                }
                else if(isTeacher){

                    txtdFile5.setText("Tap To Upload");
                    imgdFile5.setVisibility(View.GONE);

                    laydFile5.setVisibility(View.VISIBLE);
                    txtdFile5.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Dark_Gray));

                    laydFile5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fileType = 5;
                            callFilePicker();
                        }
                    });

                }
                else {
                    laydFile5.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Server-relative path last passed to callDownloadConfirm. The download-complete receiver
     * hands it to callOpen to open the finished file.
     */
    String sHalfWebPath = "";
    /**
     * Slot views shared by the activity and the open FileUploadDialog. They are bound in the
     * dialog's onCreate and updated by UploadFileAsync after an upload.
     */
    ImageView imgdFile1,imgdFile2,imgdFile3,imgdFile4,imgdFile5;
    TextView txtdFile1,txtdFile2,txtdFile3,txtdFile4,txtdFile5;

    /**
     * Server paths of the five attachments, where "" means empty. SlotDataAsync and
     * UploadFileAsync fill them, AttachedAsync sends them, and each new FileUploadDialog clears
     * them.
     */
    String sFile1 = "";
    String sFile2 = "";
    String sFile3 = "";
    String sFile4 = "";
    String sFile5 = "";

    /**
     * Offers two sources for a slot's file, a stored file or a camera photo. Each choice dismisses
     * this dialog before starting the other activity, and the result returns through
     * onActivityResult.
     */
    public class FilePickerDialog extends Dialog {

        public Context c;
        TextView txtDTitle;
        LinearLayout layCancel,layTakePicture,layPickFile;

        public FilePickerDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            this.c = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.file_picker_dialog);

            txtDTitle = (TextView) findViewById(R.id.txtDTitle);
            layCancel = (LinearLayout) findViewById(R.id.layCancel);
            layPickFile = (LinearLayout) findViewById(R.id.layPickFile);
            layTakePicture = (LinearLayout) findViewById(R.id.layTakePicture);

            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Opens the file chooser, which returns a path for getFile under SELECT_FILE.
            layPickFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    fileGetFromStorage();
                }
            });
            // Takes a photo, which is cropped and then uploaded through getFile.
            layTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    ClickImageFromCamera();
                }
            });
            
        }
    }

    /**
     * Slot number, 1 to 5, that the next upload fills. It is 0 until an upload prompt is tapped,
     * and UploadFileAsync fills no slot for any value outside 1 to 5.
     */
    int fileType = 0;
    /**
     * Shows the source choice with the same styling as the attachment dialog; it cannot be
     * dismissed by back or an outside touch.
     */
    public void callFilePicker() {

        FilePickerDialog filterDialog =
                new FilePickerDialog(MyClasswork2.this);
        filterDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(false);
        filterDialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        filterDialog.show();
    }

    UploadFileAsync uploadFileAsync;
    /**
     * Uploads sFileEncoded with sFileExtension through GetDataFromSVC.UploadData. The returned
     * server path then fills the slot chosen by fileType.
     */
    private class UploadFileAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog proggressDialog;
        boolean isS                 = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // From here on, the main thread's StrictMode policy permits every operation, including
            // disk and network access. The policy stays in place after the task ends.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            proggressDialog = new ProgressDialog(MyClasswork2.this);
            proggressDialog.setMessage("Image Uploading...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.setCancelable(false);
            proggressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // isS only records that UploadData did not throw. Whatever it returned is taken as
                // the slot's path.
                sFilePath =   GetDataFromSVC.UploadData(sFileEncoded,sFileExtension);

                Log.e("Result sFilePath"," "+ sFilePath);
                isS                 = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                isS                 = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (proggressDialog.isShowing()) {
                proggressDialog.dismiss();
            }

            // When the upload threw, the slot is left unchanged and no message appears.
            if (isS) {

                // The chosen slot shows "File Selected" and stores the new path. Its thumbnail is
                // shown for png, jpg or jpeg paths and hidden otherwise, which also clears an
                // earlier image thumbnail in that slot.
                if(fileType == 1){
                    txtdFile1.setText("File Selected");
                    sFile1 = sFilePath;


                    if(sFile1.contains(".png") || sFile1.contains(".jpg") || sFile1.contains(".jpeg")) {
                        imgdFile1.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile1).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile1);
                    }
                    else {
                        imgdFile1.setVisibility(View.GONE);
                    }
                }
                else if(fileType == 2){
                    txtdFile2.setText("File Selected");
                    sFile2 = sFilePath;

                    if(sFile2.contains(".png") || sFile2.contains(".jpg") || sFile2.contains(".jpeg")) {
                        imgdFile2.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile2).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile2);
                    }
                    else {
                        imgdFile2.setVisibility(View.GONE);
                    }

                }
                else if(fileType == 3){
                    txtdFile3.setText("File Selected");
                    sFile3 = sFilePath;

                    if(sFile3.contains(".png") || sFile3.contains(".jpg") || sFile3.contains(".jpeg")) {
                        imgdFile3.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile3).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile3);
                    }
                    else {
                        imgdFile3.setVisibility(View.GONE);
                    }
                }
                else if(fileType == 4){
                    txtdFile4.setText("File Selected");
                    sFile4 = sFilePath;

                    if(sFile4.contains(".png") || sFile4.contains(".jpg") || sFile4.contains(".jpeg")) {
                        imgdFile4.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile4).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile4);
                    }
                    else {
                        imgdFile4.setVisibility(View.GONE);
                    }
                }
                else if(fileType == 5){
                    txtdFile5.setText("File Selected");
                    sFile5 = sFilePath;

                    if(sFile5.contains(".png") || sFile5.contains(".jpg") || sFile5.contains(".jpeg")) {
                        imgdFile5.setVisibility(View.VISIBLE);
                        String imgurl = ("http://school.example" + sFile5).replace(" ","%20");
                        Picasso.get().load(imgurl).placeholder(R.drawable.temp_image).error(R.drawable.temp_image).into(imgdFile5);
                    }
                    else {
                        imgdFile5.setVisibility(View.GONE);
                    }
                }

            }
        }
    }

    /**
     * Checks a local file's size, reads its extension, encodes its content and starts the upload.
     * Errors are only printed, so a failure at any step uploads nothing.
     */
    public void getFile(String file){
        try {
            // Integer division gives whole MiB, rounded down. 30,000,000 bytes gives 29296 KiB and
            // then 28, so it is rejected; 27,000,000 bytes gives 25, so it passes. A missing file
            // has length 0 and passes.
            long fileSize = new File(file).length() / 1024 / 1024;

            if(fileSize > 26){
                ToastMsg.mToastMsg(getApplicationContext(),"File Size too large, only allow Maximum 4 MB.",1);
            }
            else {
                sFileEncoded = file;
                // The extension keeps its dot, so "/a/b.pdf" gives ".pdf". A path with no dot
                // makes substring(-1) throw, and the catch ends the attempt.
                sFileExtension = sFileEncoded.substring(sFileEncoded.lastIndexOf("."));
                Log.e("sFileExtension", "-" + sFileExtension);
                // sFileEncoded first holds the path and is then replaced by the encoded content.
                // The extension has to be read before this overwrite.
                sFileEncoded = EncodeImage.encodeFile(sFileEncoded);
                callUpload();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cancel-and-replace pattern as callData, applied to file uploads.
     */
    public void callUpload() {
        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }
        uploadFileAsync = new UploadFileAsync();
        MyAsync.callAsync(uploadFileAsync);
    }

    /**
     * Input and output of UploadFileAsync. getFile sets the encoded content and extension, and the
     * returned server path lands in sFilePath.
     */
    String sFileEncoded="";
    String sFilePath="";
    String sFileExtension="";

    /**
     * Image URI handed to the crop activity. The camera and gallery paths each set it before
     * cropping.
     */
    private Uri uri;
    private Intent CamIntent, GalIntent;
    /**
     * Local photo file. The camera writes to it, ImageCrop asks the cropper to write to it, and
     * after RESULT_CROP getFile uploads it.
     */
    private File file;

    /**
     * Request codes that onActivityResult dispatches on. Each must be distinct.
     */
    private int REQUEST_CAMERA = 3;
    private int SINGLE_SELECT_GALLERY = 2;
    private int MULTI_SELECT_GALLERY = 1;
    private int RESULT_CROP = 400;
    private int SELECT_FILE = 4;

    /**
     * Creates a timestamped jpg in the external storage root and asks the camera to write the full
     * photo there through EXTRA_OUTPUT. The RESULT_OK result goes on to cropping.
     */
    private void ClickImageFromCamera() {

        CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        // Above API level M, a FileProvider content URI is used instead of a file URI. Its
        // authority must match a provider the app declares.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(MyClasswork2.this,
                    "media.teaching.pabulam.calender.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }


        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CamIntent.putExtra("return-data", true);
        startActivityForResult(CamIntent, REQUEST_CAMERA);
    }

    /**
     * Prepares file and uri as the camera path does, then opens the image picker. The picked
     * image's URI replaces uri when the result arrives.
     */
    private void SingleGetImageFromGallery() {

        file = new File(Environment.getExternalStorageDirectory(),
                "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(MyClasswork2.this,
                    "media.teaching.pabulam.calender.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        GalIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), SINGLE_SELECT_GALLERY);
    }

    /**
     * Opens the system content picker for images with multiple selection allowed. The result
     * arrives as MULTI_SELECT_GALLERY.
     */
    private void multiGetImageFromGallery(){
        Intent intent=new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Picture"), MULTI_SELECT_GALLERY);
    }

    /**
     * The chooser activity returns the picked path in the FILE_SELECTED extra.
     */
    private void fileGetFromStorage(){
        Intent intent = new Intent(MyClasswork2.this, FileChooserActivity.class);
        startActivityForResult(intent, SELECT_FILE);
    }

    /**
     * Only RESULT_OK results are handled. A cancelled pick or photo does nothing, and fileType
     * keeps its slot number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {

        super.onActivityResult(requestCode, resultcode, data);
        if (resultcode == Activity.RESULT_OK) {

            // After a photo, API levels above M use ImageCrop, which grants URI permissions and
            // names an output file; older levels use ImageCropFunction.
            if (requestCode == REQUEST_CAMERA) {


                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ImageCrop();
                } else {
                    ImageCropFunction();
                }


            } else if (requestCode == SINGLE_SELECT_GALLERY) {
                uri = data.getData();


                // URIs from the Google Photos provider are decoded to a bitmap and inserted into
                // MediaStore, giving a URI the crop activity can open. Other URIs go to the crop
                // step as they are.
                if(uri.toString().startsWith("content://com.google.android.apps.photos.content")){
                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        if (is != null) {
                            Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                            uri = getImageUri(MyClasswork2.this,pictureBitmap);

                            ImageCrop();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else{


                    ImageCrop();

                }


            } else if (requestCode == MULTI_SELECT_GALLERY){
                // With several items, each item's URI overwrites uri, so only the last one is
                // kept. This branch only shows a count toast and uploads nothing.
                if (null != data.getClipData()) {
                    Toast.makeText(MyClasswork2.this, data.getClipData().getItemCount() + " Image Selected", Toast.LENGTH_SHORT).show();

                    ClipData cd = data.getClipData();

                    for (int i = 0; i < cd.getItemCount(); i++) {
                        uri = cd.getItemAt(i).getUri();

                    }
                } else if (null == data.getClipData()) {

                    Toast.makeText(MyClasswork2.this, "1 Image Selected", Toast.LENGTH_SHORT).show();
                    uri = data.getData();

                }


            }
            else if (requestCode == RESULT_CROP) {

                // The crop result needs a data intent. The upload then reads file, not the
                // returned data.
                if(data != null){
                    //After the Crop done

                    Log.e("Camera File" ,"-"+file.getAbsolutePath());
                    getFile(file.getAbsolutePath());


                }
            }
            else if (requestCode == SELECT_FILE) {

                // The chooser's path goes to getFile only when it contains a dot; otherwise a
                // toast appears and nothing uploads.
                String value = data.getStringExtra("FILE_SELECTED");
                if(value.contains(".")) {

                    getFile(value);

                    String ext = value.substring(value.lastIndexOf("."));
                    Log.e("Pick File", "-" + value);

                }
                else {
                    Toast.makeText(MyClasswork2.this,"file extension not showing",Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Shows the given text in a short toast; the int argument is not read.
     */
    private void filetype(String data,int f){
        Toast.makeText(this, "File: "+data, Toast.LENGTH_SHORT).show();
    }


    /**
     * Inserts the bitmap into the MediaStore image collection under the title "Title" and parses
     * the returned location into a URI.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Looks up a file's MediaStore row by its path. If a row exists, the result is the image
     * content URI with that row's id appended. Otherwise a new row is inserted for a file that
     * exists, and null is returned for one that does not.
     */
    private Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    /**
     * Crop request for older API levels: square 1:1 crop, 128 by 128 output, and the result
     * returned as data. No output file is named, so the upload uses the camera's own file.
     */
    private void ImageCropFunction() {

        // Image Crop Code
        Intent CropIntent = new Intent("com.android.camera.action.CROP");

        CropIntent.setDataAndType(uri, "image/*");

        CropIntent.putExtra("crop", "true");
        CropIntent.putExtra("aspectX", 1);
        CropIntent.putExtra("aspectY", 1);
        CropIntent.putExtra("outputX", 128);
        CropIntent.putExtra("outputY", 128);
        CropIntent.putExtra("return-data", true);

        startActivityForResult(CropIntent, RESULT_CROP);
    }
    /**
     * Crop request for newer API levels: 3:4 aspect, 180 by 180 JPEG output and face detection
     * off. The read and write grants let the cropper use the FileProvider URI, and EXTRA_OUTPUT
     * asks it to write into file.
     */
    private void ImageCrop() {

        //Start Crop Intent
        Intent CropIntent = new Intent("com.android.camera.action.CROP");

        CropIntent.setDataAndType(uri, "image/*");

        CropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


        CropIntent.putExtra("crop", "true");
        CropIntent.putExtra("aspectX", 3);
        CropIntent.putExtra("aspectY", 4);
        CropIntent.putExtra("outputX", 180);
        CropIntent.putExtra("outputY", 180);
        CropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        CropIntent.putExtra("noFaceDetection", true);
        CropIntent.putExtra("return-data", true);

        CropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        startActivityForResult(CropIntent, RESULT_CROP);
    }
    String sFullWebPath = "";
    String sName = "";
    /**
     * Opens a slot file that is already downloaded, or asks before downloading it. It also records
     * the names and local path that the scan callback and the download receiver use later.
     */
    public void callDownloadConfirm(String str1) {

        sHalfWebPath = str1;

        sFullWebPath = "http://school.example"+str1;

        // The name is cut from the last "/" inclusive, so "/up/my notes.pdf" gives "/my
        // notes.pdf". The title keeps the space, and the local name becomes "/my_notes.pdf".
        sName = sFullWebPath.substring(sFullWebPath.lastIndexOf("/"), sFullWebPath.length());
        sTitleDownload = sName;
        sName = sName.replaceAll(" ", "_");


        sFullWebPath = sFullWebPath.replaceAll(" ", "%20");
        // The local path is URLString.strDownload2 followed by the slash-prefixed name.
        sLocalPath = URLString.strDownload2 + sName;

        final File file = new File(sLocalPath);

        // An existing local copy is scanned to get a content URI and opened directly; otherwise
        // the download confirmation is shown.
        if (file.exists()) {

            MediaScannerConnection.scanFile(this, new String[]{sLocalPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + sLocalPath);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            // The viewer starts only when the scanned path equals the activity's
                            // sLocalPath, which was set above for this file.
                            if (path.equals(sLocalPath)) {
                                // set the type according to the extension and then try to view it

                                String ext = sLocalPath;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);

                                // The MIME type is chosen by substring tests on the whole path,
                                // and the first match wins. "report.pdf" gets application/pdf,
                                // "slides.pptx" matches ".ppt" and gets the PowerPoint type, and
                                // ".mp3" files get the WAV type.
                                if (ext.toString().contains(".doc") || ext.toString().contains(".docx")) {
                                    // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (ext.toString().contains(".pdf")) {
                                    // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (ext.toString().contains(".ppt") || ext.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (ext.toString().contains(".xls") || ext.toString().contains(".xlsx")) {
                                    // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (ext.toString().contains(".zip") || ext.toString().contains(".rar")) {
                                    // ZIP or RAR archive
                                    intent.setDataAndType(uri, ext.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (ext.toString().contains(".rtf")) {
                                    // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (ext.toString().contains(".wav") || ext.toString().contains(".mp3")) {
                                    // WAV audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (ext.toString().contains(".gif")) {
                                    // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (ext.toString().contains(".jpg") || ext.toString().contains(".jpeg") || ext.toString().contains(".png")) {
                                    // JPG file
                                    intent.setDataAndType(uri, ext.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (ext.toString().contains(".txt")) {
                                    // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (ext.toString().contains(".3gp") || ext.toString().contains(".mpg") || ext.toString().contains(".mpeg") || ext.toString().contains(".mpe") || ext.toString().contains(".mp4") || ext.toString().contains(".avi")) {
                                    // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    // unknown extensions: Android will show all applications installed on the device
                                    intent.setDataAndType(uri, "*/*");
                                }

                                startActivity(intent);
                            }

                        }
                    });
        } else {

            // Asks before downloading. Yes queues the download, and No only closes the question.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure" + "  do you want to download?");

            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            Log.e("sName", "My:" + sName);
                            Log.e("Download", "My:=== " + sFullWebPath);

                            // DownloadManager fetches the space-escaped URL in the background and
                            // shows a notification while it runs. The file goes to the
                            // Pabulam_Timetable/Download folder of public external storage under
                            // sName, and the folder is created first.
                            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(sFullWebPath);
                            DownloadManager.Request request = new DownloadManager.Request(uri).setTitle(sTitleDownload);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                            File direct = Environment.getExternalStoragePublicDirectory("/Pabulam_Timetable/Download");
                            direct.mkdirs();
                            request.setDestinationInExternalPublicDir("/Pabulam_Timetable/Download", sName);
                            manager.enqueue(request);
                            ToastMsg.mToastMsg(getApplicationContext(), "File Store To: " + sLocalPath, 2);

                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * The download title, and the local path set by callDownloadConfirm. The scan callbacks read
     * sLocalPath when they run.
     */
    String sTitleDownload = "";
    String sLocalPath = "";
    /**
     * Matches the system broadcast sent when any DownloadManager download finishes.
     */
    IntentFilter filter = new IntentFilter(
            DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    /**
     * For each download-complete broadcast received while the activity is started, opens the file
     * named by sHalfWebPath, the one last passed to callDownloadConfirm. The download id is read
     * but not used to match it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            callOpen(sHalfWebPath);
        }
    };
    /**
     * Rebuilds the file name and local path from the relative path the same way
     * callDownloadConfirm does, then opens the local file if it exists. If the file does not
     * exist, nothing happens.
     */
    public void callOpen(String str1) {

        String sFullWebPath = "http://school.example"+str1;

        String sName = sFullWebPath.substring(sFullWebPath.lastIndexOf("/"), sFullWebPath.length());
        sName = sName.replaceAll(" ", "_");

        sFullWebPath = sFullWebPath.replaceAll(" ", "%20");
        String sLocalPath = URLString.strDownload2 + sName;

        final File file = new File(sLocalPath);

        // The scan callback compares against the activity's sLocalPath rather than the local
        // variable; the two match when callDownloadConfirm last ran for the same path.
        if (file.exists()) {

            MediaScannerConnection.scanFile(this, new String[]{sLocalPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + MyClasswork2.this.sLocalPath);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            // The viewer starts only when the scanned path equals the activity's
                            // sLocalPath.
                            if (path.equals(MyClasswork2.this.sLocalPath)) {
                                // set the type according to the extension and then try to view it

                                String ext = MyClasswork2.this.sLocalPath;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (ext.toString().contains(".doc") || ext.toString().contains(".docx")) {
                                    // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (ext.toString().contains(".pdf")) {
                                    // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (ext.toString().contains(".ppt") || ext.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (ext.toString().contains(".xls") || ext.toString().contains(".xlsx")) {
                                    // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (ext.toString().contains(".zip") || ext.toString().contains(".rar")) {
                                    // ZIP or RAR archive
                                    intent.setDataAndType(uri, ext.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (ext.toString().contains(".rtf")) {
                                    // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (ext.toString().contains(".wav") || ext.toString().contains(".mp3")) {
                                    // WAV audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (ext.toString().contains(".gif")) {
                                    // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (ext.toString().contains(".jpg") || ext.toString().contains(".jpeg") || ext.toString().contains(".png")) {
                                    // JPG file
                                    intent.setDataAndType(uri, ext.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (ext.toString().contains(".txt")) {
                                    // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (ext.toString().contains(".3gp") || ext.toString().contains(".mpg") || ext.toString().contains(".mpeg") || ext.toString().contains(".mpe") || ext.toString().contains(".mp4") || ext.toString().contains(".avi")) {
                                    // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    // unknown extensions: Android will show all applications installed on the device
                                    intent.setDataAndType(uri, "*/*");
                                }

                                startActivity(intent);
                            }

                        }
                    });
        }

    }
    /**
     * The receiver is registered only between onStart and onStop, so a download that finishes
     * while the screen is stopped does not open the file. The catch keeps a registration error
     * from ending onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
     * only prints it.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
