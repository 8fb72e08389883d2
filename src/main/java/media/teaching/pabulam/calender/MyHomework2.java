/*
 * Shows the timetable slots of one chosen day and lets a teacher attach homework notes and up to
 * five files to a slot, while a student can only view and download them. Changing the date runs
 * setDate, then callData; DataAsync caches the timetable reply in MySession, and setData parses it
 * into dataArray for the list. Tapping a slot opens FileUploadDialog, whose SlotDataAsync loads
 * saved work. A picked file travels through onActivityResult, getFile and UploadFileAsync into the
 * sFile fields, and Save posts them with AttachedAsync. Activity fields carry this state between
 * dialogs and tasks.
 */
package media.teaching.pabulam.calender;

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

/**
 * Every dialog and task here is a non-static inner class, so each one reads and writes the
 * activity's fields directly rather than passing values.
 */
public class MyHomework2 extends AppCompatActivity {

    TextView txtMonthYear,txtDay;
    ImageView imgPrevious,imgNext;
    LinearLayout layDate;
    ListView listView;
    TextView txtIntro;
    TextView txtCurrentDayName,txtCurrentDayDate;
    /**
     * Holds the selected day in the year-month-day form ConvertDate works with. onCreate sets it
     * before first use, and every change of date replaces it and then calls setDate.
     */
    String strSelectedDate="";

    /**
     * Created in onCreate so that onDestroy and callData always have an object on which to call
     * isCancelled; callData replaces it with a fresh task each time, because an AsyncTask runs
     * only once.
     */
    DataAsync dataAsync;
    /**
     * Holds one map per timetable slot, keyed by the Key_ constants. It is cleared and refilled on
     * every fetch, and an empty list is also the signal DataAsync uses to show its progress
     * dialog.
     */
    ArrayList<HashMap<String,String>>dataArray=new ArrayList<>();

    //Key Slot
    public static final String Key_SlotId = "SlotId";
    /**
     * Each of these strings is both a field name read from the timetable JSON and a key in the row
     * maps; the weekday names are also matched against sDayName.
     */
    public static final String Key_SlotTime = "SlotTime";
    public static final String Key_Monday = "Monday";
    public static final String Key_Tuesday = "Tuesday";
    public static final String Key_Wednesday= "Wednesday";
    public static final String Key_Thursday = "Thursday";
    public static final String Key_Friday = "Friday";
    public static final String Key_Saturday = "Saturday";
    public static final String Key_Sunday = "Sunday";
    /**
     * Unlike the other keys, this one is not read from JSON: setData fills it with the selected
     * weekday's cell, and the list click reads it to skip "free" slots.
     */
    public static final String Key_Data = "Data";

    /**
     * Weekday name of strSelectedDate, from ConvertDate.GetDayInString. setDate sets it before
     * callData, so setData picks the right column and AttachedAsync sends it as "Day".
     */
    String sDayName="";
    UploadFileAsync uploadFileAsync;
    /**
     * Tells UploadFileAsync which of the five attachment slots (1 to 5) gets the next uploaded
     * path. The tap listeners set it just before callFilePicker. Any other value, including the
     * starting 0, makes a successful upload change no slot.
     */
    int fileType=0;
    /**
     * These belong to the dialog layout but are kept on the activity, because UploadFileAsync
     * updates them after the file picker returns, outside the dialog's own code.
     */
    TextView txtdFile1,txtdFile2,txtdFile3,txtdFile4,txtdFile5;
    ImageView imgdFile1,imgdFile2,imgdFile3,imgdFile4,imgdFile5;
    LinearLayout layUploadFile;
    /**
     * Server-side paths of the five attachments, where "" or "null" means an empty slot. The
     * FileUploadDialog constructor resets them, SlotDataAsync or UploadFileAsync fill them, and
     * AttachedAsync sends them.
     */
    String sFile1="", sFile2="", sFile3="", sFile4="", sFile5="";
    /**
     * sFileEncoded first holds the local path and then the encoded content; sFileExtension keeps
     * the dot, for example ".pdf"; sFilePath receives the path the server returns for the upload.
     */
    String sFileEncoded="", sFilePath="",sFileExtension="";
    /**
     * The row last tapped in the list. Its SlotId is what both SlotDataAsync and AttachedAsync
     * send, so it must be set before the dialog opens.
     */
    HashMap<String, String> selectedMap=new HashMap<>();
    /**
     * Target file for a camera capture and for ImageCrop's output; the RESULT_CROP branch uploads
     * whatever path this field holds at that moment.
     */
    private File file;
    private Uri uri;
    private Intent CamIntent, GalIntent;
    /**
     * The distinct request codes let onActivityResult tell apart the camera, the two gallery
     * modes, the crop step and the file chooser.
     */
    private int REQUEST_CAMERA = 3, SINGLE_SELECT_GALLERY = 2, MULTI_SELECT_GALLERY = 1, RESULT_CROP = 400, SELECT_FILE = 4;

    /**
     * Download state set by callDownloadConfirm. For example, sPath "/docs/My File.pdf" gives
     * sTitleDownload "/My File.pdf" and sName "/My_File.pdf", with the leading slash kept, and the
     * full URL has its spaces turned into %20.
     */
    String sName="";
    String sFullWebPath="", sHalfWebPath="";
    String sLocalPath="";
    String sTitleDownload="";
    /**
     * Limits the receiver to DownloadManager's completion broadcast; it is registered in onStart
     * and unregistered in onStop.
     */
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Opens the file named by sHalfWebPath, which is the path from the latest
            // callDownloadConfirm call, whichever download actually finished.
            callOpen(sHalfWebPath);

        }
    };

    /**
     * Binds the header and list views, starts on today's date and wires the date controls; the
     * call to setDate makes the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_homework2);

        ImageView imgLeft=(ImageView)findViewById(R.id.imgLeft);
        TextView txtTitle=(TextView)findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left header icon closes this screen.
                finish();
            }
        });

        txtTitle.setText("My Home Work");

        txtMonthYear=(TextView)findViewById(R.id.txtMonthYear);
        txtDay=(TextView)findViewById(R.id.txtDay);
        imgPrevious=(ImageView)findViewById(R.id.imgPrevious);
        imgNext=(ImageView)findViewById(R.id.imgNext);
        layDate=(LinearLayout)findViewById(R.id.layDate);

        listView=(ListView)findViewById(R.id.listView);
        txtIntro=(TextView)findViewById(R.id.txtIntro);
        txtCurrentDayName=(TextView)findViewById(R.id.txtCurrentDayName);
        txtCurrentDayDate=(TextView)findViewById(R.id.txtCurrentDayDate);

        // The intro text stays hidden on this screen.
        txtIntro.setVisibility(View.GONE);

        // Placeholder tasks, so the first isCancelled checks in callData, onDestroy and callUpload
        // have an object to work on.
        dataAsync=new DataAsync();
        uploadFileAsync=new UploadFileAsync();

        strSelectedDate= ConvertDate.getDateToYMD(new Date());
        setDate();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the dialog opens, because SlotDataAsync reads this row's SlotId as
                // soon as the dialog is created.
                selectedMap=dataArray.get(position);

                String sClsWork=selectedMap.get(Key_Data);
                // A slot whose cell for the day is "free", in any letter case, opens nothing; any
                // other entry opens the attachment dialog.
                if(!sClsWork.toLowerCase().equals("free"))
                {
                    MyHomework2.FileUploadDialog Notesdialog=new MyHomework2.FileUploadDialog(MyHomework2.this);
                    Notesdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // With both cancel paths turned off, neither the back key nor an outside tap
                    // closes the dialog; only its Cancel or a successful Save closes it.
                    Notesdialog.setCanceledOnTouchOutside(false);
                    Notesdialog.setCancelable(false);
                    Notesdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    Notesdialog.show();
                }
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day forward, then setDate redraws the labels and fetches again.
                strSelectedDate= ConvertDate.getNextDateFromYMD(strSelectedDate);
                setDate();
            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one day back, with the same redraw and fetch as the next-day button.
                strSelectedDate=ConvertDate.getPreviousDateFromYMD(strSelectedDate);
                setDate();
            }
        });

        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {myDatePicker();
            }
        });

    }

    /**
     * Fills the day, month and weekday labels from strSelectedDate and then fetches. sDayName must
     * be set before callData, because setData reads it to choose each slot's column.
     */
    public void setDate()
    {
        txtDay.setText(ConvertDate.getDayFromYMD(strSelectedDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));
        txtMonthYear.setText(ConvertDate.getMonthFromYMD(strSelectedDate));

        txtCurrentDayDate.setText(ConvertDate.yyTOdd2(strSelectedDate));

        sDayName=ConvertDate.GetDayInString(strSelectedDate);
        txtCurrentDayName.setText(sDayName);

        // The timetable request carries no date, so the same weekly data is reloaded and only the
        // weekday column shown changes.
        callData();
    }

    /**
     * The picker always opens on the device's current date, not on strSelectedDate.
     */
    public void myDatePicker()
    {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog delpartureDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months start at 0, hence the +1. The numbers are not zero-padded, so
                // single-digit months or days give one digit, and the string goes through
                // ConvertDate.sameYMD before it is stored.
                String sDate=String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(day);
                strSelectedDate = ConvertDate.sameYMD(sDate);

                setDate();

            }
        }, year, month, day);

        delpartureDatePickerDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a running AsyncTask means its onPostExecute is not called, so no list or
        // dialog update reaches this destroyed activity.
        if(!dataAsync.isCancelled())
        {dataAsync.cancel(true);}
    }

    /**
     * Cancels any fetch still running so that its reply no longer updates the list, then starts a
     * new task, since an AsyncTask instance cannot be run twice.
     */
    public void callData()
    {
        if(!dataAsync.isCancelled())
        {dataAsync.cancel(true);}
        dataAsync=new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    /**
     * Fetches the weekly timetable and caches it in MySession. onPostExecute rebuilds the list
     * from that cache, not from Result, so a failed or empty reply still shows the last cached
     * timetable.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears only while the list is empty, that is, on the first
            // load; later refreshes keep the old rows on screen until new ones arrive.
            if(dataArray.size()==0)
            {pd=new ProgressDialog(MyHomework2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();}
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                List list=new ArrayList<>();
                // Teachers and students call different stored procedures with different IDs, but
                // both replies go into the same session cache.
                if(MySession.isTeacher(getApplicationContext()))
                {
                    list.add(OB.SetData("SchoolId",MySession.getLoginResultKey(getApplicationContext(),"SchoolId")));
                    list.add(OB.SetData("TeacherId ",MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));
                    Log.e("TimeTable Para", "-" + list.toString());
                    // Prefixing "" turns a null reply into the text "null", so the contains checks
                    // below cannot throw.
                    Result=""+ GetDataFromSVC.GetData("ED",list.toString(),"storeGetTimeTable");
                    Log.e("TimeTable Result","-"+Result);

                    // A reply is cached only if it contains ECOUNT or a SlotId field; any other
                    // reply leaves the earlier cache in place.
                    if(Result.contains("ECOUNT")) MySession.setTimetable(getApplicationContext(),Result);

                    if(Result.contains(Key_SlotId))
                    {MySession.setTimetable(getApplicationContext(),Result);
                    }}
                else
                {
                    list.add(OB.SetData("StudentId ",MySession.getLoginResultKey(getApplicationContext(),"StudentId")));
                    Log.e("TimeTable Para", "-" + list.toString());
                    Result=""+ GetDataFromSVC.GetData("ED",list.toString(),"storeA_GetTimeTableForS");
                    Log.e("TimeTable Result","-"+Result);

                    if(Result.contains(Key_SlotId))
                    {MySession.setTimetable(getApplicationContext(),Result);
                    }

                }

            } catch (Exception ex) {ex.printStackTrace();}
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // pd was created only if the list was empty in onPreExecute. The list changes only on
            // the main thread, so the same check here avoids touching a null dialog.
            if(dataArray.size()==0)
            {   if(pd.isShowing()){pd.dismiss();}
            }
            // Cleared first because setData only appends.
            dataArray.clear();
            setData();

        }}

    /**
     * Parses the cached JSON, an object whose ECOUNT array holds one element per slot, into
     * dataArray, then binds a new adapter. If the cache lacks ECOUNT or cannot be parsed, the rows
     * parsed so far stay and the list shows those, possibly none.
     */
    public void setData()
    {
        try {
            String Result=MySession.getTimetable(getApplicationContext());

            JSONObject jsonObj = new JSONObject(Result);
            if(jsonObj.has("ECOUNT"))
            {JSONArray jsonArray=jsonObj.getJSONArray("ECOUNT");
                for(int i=0;i<jsonArray.length();i++)
                {JSONObject jsonObj2=jsonArray.getJSONObject(i);

                    HashMap<String, String> hashMap=new HashMap<>();

                    hashMap.put(Key_SlotId,jsonObj2.getString(Key_SlotId));
                    hashMap.put(Key_SlotTime,jsonObj2.getString(Key_SlotTime));

                    hashMap.put(Key_Monday,jsonObj2.getString(Key_Monday));
                    hashMap.put(Key_Tuesday,jsonObj2.getString(Key_Tuesday));
                    hashMap.put(Key_Wednesday,jsonObj2.getString(Key_Wednesday));
                    hashMap.put(Key_Thursday,jsonObj2.getString(Key_Thursday));
                    hashMap.put(Key_Friday,jsonObj2.getString(Key_Friday));
                    hashMap.put(Key_Saturday,jsonObj2.getString(Key_Saturday));
                    hashMap.put(Key_Sunday,jsonObj2.getString(Key_Sunday));

                    // The test asks whether the full weekday key contains sDayName, ignoring case,
                    // and the first match from Monday onward wins. A short name such as "Tue"
                    // therefore still matches "tuesday", while an empty sDayName matches Monday.
                    if(Key_Monday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Monday));}
                    else if(Key_Tuesday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Tuesday));}
                    else if(Key_Wednesday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Wednesday));}
                    else if(Key_Thursday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Thursday));}
                    else if(Key_Friday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Friday));}
                    else if(Key_Saturday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Saturday));}
                    else if(Key_Sunday.toLowerCase().contains(sDayName.toLowerCase()))
                    {hashMap.put(Key_Data,jsonObj2.getString(Key_Sunday));}

                    // A row is added even when no weekday matched; such a row has no Key_Data
                    // entry.
                    dataArray.add(hashMap);
                }
            }
        }
        catch (Exception ex){Log.e("Error",ex.toString());}

        // A fresh adapter over the shared dataArray is built and set on every refresh.
        MyClassWordk_List_Adapter myAdapter=new MyClassWordk_List_Adapter(MyHomework2.this,dataArray);
        myAdapter.notifyDataSetChanged();
        listView.setAdapter(myAdapter);

    }

    /**
     * Dialog for one slot on one date. It shows saved notes and attachments, lets a teacher fill
     * empty slots and save, and reads and writes the activity's sFile fields and selectedMap.
     */
    public class FileUploadDialog extends Dialog {
        public Context c;

        TextView txtDTitle;
        EditText edNotes;
        LinearLayout laySave,layCancel;
        String strNotes="";

        LinearLayout laydFile1,laydFile2,laydFile3,laydFile4,laydFile5;

        AttachedAsync attachedAsync;

        /**
         * Clears the five shared file paths so that attachments from the last slot opened do not
         * show up or get resent for this one.
         */
        public FileUploadDialog(Activity a) {
            super(a,R.style.MYDIALOG);
            this.c = a;
            strNotes="";
            sFile1="";
            sFile2="";
            sFile3="";
            sFile4="";
            sFile5="";
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the attachment layout; the views below come from it, and some of them are
            // stored in activity fields for UploadFileAsync.
            setContentView(R.layout.classwork_attachment_dialog2);

            txtDTitle=(TextView)findViewById(R.id.txtDTitle);
            edNotes=(EditText)findViewById(R.id.edNotes);

            txtdFile1=(TextView)findViewById(R.id.txtdFile1);
            txtdFile2=(TextView)findViewById(R.id.txtdFile2);
            txtdFile3=(TextView)findViewById(R.id.txtdFile3);
            txtdFile4=(TextView)findViewById(R.id.txtdFile4);
            txtdFile5=(TextView)findViewById(R.id.txtdFile5);

            laydFile1=(LinearLayout)findViewById(R.id.laydFile1);
            laydFile2=(LinearLayout)findViewById(R.id.laydFile2);
            laydFile3=(LinearLayout)findViewById(R.id.laydFile3);
            laydFile4=(LinearLayout)findViewById(R.id.laydFile4);
            laydFile5=(LinearLayout)findViewById(R.id.laydFile5);



            imgdFile1=(ImageView)findViewById(R.id.imgdFile1);
            imgdFile2=(ImageView)findViewById(R.id.imgdFile2);
            imgdFile3=(ImageView)findViewById(R.id.imgdFile3);
            imgdFile4=(ImageView)findViewById(R.id.imgdFile4);
            imgdFile5=(ImageView)findViewById(R.id.imgdFile5);

            // Previews stay hidden until a slot holds an image path.
            imgdFile1.setVisibility(View.GONE);
            imgdFile2.setVisibility(View.GONE);
            imgdFile3.setVisibility(View.GONE);
            imgdFile4.setVisibility(View.GONE);
            imgdFile5.setVisibility(View.GONE);

            laySave=(LinearLayout)findViewById(R.id.laySave);
            layCancel=(LinearLayout)findViewById(R.id.layCancel);

            // Placeholder, so the first callAttached has a task on which to call isCancelled.
            attachedAsync=new AttachedAsync();

            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            laySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Save requires some notes or at least one attachment path; if none is given,
                    // only a toast is shown.
                    strNotes=edNotes.getText().toString();

                    if(strNotes.equals("") && sFile1.equals("") && sFile2.equals("")&&sFile3.equals("")&&sFile4.equals("")&&sFile5.equals(""))
                    {ToastMsg.mToastMsg(getApplicationContext(),"Please add notes or attachments",1);
                    }
                    else {callAttached();}
                }
            });

            // Initial labels. With all paths just cleared by the constructor, these show "Tap To
            // Upload File N" until SlotDataAsync replaces them.
            setFileText(txtdFile1,sFile1,1);
            setFileText(txtdFile2,sFile2,2);
            setFileText(txtdFile3,sFile3,3);
            setFileText(txtdFile4,sFile4,4);
            setFileText(txtdFile5,sFile5,5);

            // Loads any saved notes and files for this slot and date each time the dialog is
            // created.
            SlotDataAsync slotDataAsync=new SlotDataAsync();
            slotDataAsync.execute();


        }

        /**
         * Treats "" and "null", in any case, as empty. For example, an empty path with fileType 3
         * shows "Tap To Upload File 3"; otherwise the path itself is shown.
         */
        public void setFileText(TextView txtFile,String sFile,int fileType)
        {   if(sFile.equals("") || sFile.toLowerCase().equals("null"))
        {txtFile.setText("Tap To Upload File "+fileType);}
        else {txtFile.setText(sFile);}
        }

        /**
         * Cancels an earlier save still in progress and runs a new task, since an AsyncTask
         * instance runs once.
         */
        public void callAttached()
        {
            if(!attachedAsync.isCancelled())
            {attachedAsync.cancel(true);}
            attachedAsync=new AttachedAsync();
            MyAsync.callAsync(attachedAsync);
        }

        /**
         * Posts the homework record for the selected slot, day and date, with the notes and all
         * five file paths, to storeA_UploadFiles.
         */
        private class AttachedAsync extends AsyncTask<Void, Void, Void> {

            ProgressDialog pd;
            String Result="";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd=new ProgressDialog(MyHomework2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    List list=new ArrayList<>();

                    // Id "0" and Type "Home" go with every save from this screen.
                    list.add(OB.SetData("Id","0"));
                    list.add(OB.SetData("Type","Home"));
                    list.add(OB.SetData("SchoolId",MySession.getLoginResultKey(getApplicationContext(),"SchoolId")));
                    list.add(OB.SetData("TeacherId",MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));
                    list.add(OB.SetData("StandardId",MySession.getLoginResultKey(getApplicationContext(),"StandardId")));
                    list.add(OB.SetData("DivisionId", MySession.getLoginResultKey(getApplicationContext(), "DivisionId")));
                    list.add(OB.SetData("SlotId",selectedMap.get(Key_SlotId)));
                    list.add(OB.SetData("Day",sDayName));
                    list.add(OB.SetData("Date",strSelectedDate));
                    list.add(OB.SetData("Notes",strNotes));

                    // Empty slots are sent as empty strings, so the five File fields are always
                    // present.
                    list.add(OB.SetData("File1",sFile1));
                    list.add(OB.SetData("File2",sFile2));
                    list.add(OB.SetData("File3",sFile3));
                    list.add(OB.SetData("File4",sFile4));
                    list.add(OB.SetData("File5",sFile5));

                    Log.e("UploadFiles Para","-"+list.toString());
                    Result=GetDataFromSVC.GetData("ED",list.toString(),"storeA_UploadFiles");
                    Log.e("UploadFiles Result","-"+Result);

                }catch (Exception ex){ex.printStackTrace();}
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                try {
                    if(pd.isShowing())
                        pd.dismiss();
                }catch (Exception e){e.printStackTrace();}


                // A reply counts as success if it contains "success" in any case or is exactly
                // "1"; the dialog then closes and the timetable reloads. Any other reply leaves
                // the dialog open with no message.
                if(Result.toLowerCase().contains("success") || Result.equals("1"))
                {  ToastMsg.mToastMsg(getApplicationContext(),"Successfully uploaded data",1);
                    dismiss();
                    callData();
                }



            }

            /**
             * Hides a file row whose path is "" or "null" in any case, otherwise shows it with the
             * path as its label.
             */
            public void setFileData(TextView txtFile,LinearLayout layFile,String sFile)
            {
                if(sFile.equals("") || sFile.toLowerCase().equals("null"))
                {layFile.setVisibility(View.GONE);}
                else {layFile.setVisibility(View.VISIBLE);
                    txtFile.setText(sFile);
                }
            }

        }

        /**
         * Loads the saved work for selectedMap's slot on strSelectedDate into strNotes and the
         * sFile fields, then builds each file row for either download or upload according to the
         * user's role.
         */
        public class SlotDataAsync extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;
            String Result="";
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd=new ProgressDialog(MyHomework2.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }


            @Override
            protected Void doInBackground(Void... params) {
                try {

                    List list=new ArrayList<>();
                    String imei=GetDetails.getAndroidId(getApplicationContext());

                    list.add(OB.SetData("SlotId",selectedMap.get(Key_SlotId)));
                    list.add(OB.SetData("Date",strSelectedDate));
                    list.add(OB.SetData("Type","Home"));

                    // Teachers query with PageName "MyWork" and their TeacherId; students with
                    // "MyWorkForS" and their StudentId.
                    if(MySession.isTeacher(getApplicationContext()))
                    {   list.add(OB.SetData("PageName","MyWork"));
                        list.add(OB.SetData("TeacherId",MySession.getLoginResultKey(getApplicationContext(),"TeacherId")));

                    }else {
                        list.add(OB.SetData("PageName","MyWorkForS"));
                        list.add(OB.SetData("StudentId",MySession.getLoginResultKey(getApplicationContext(),"StudentId")));
                    }

                    Log.e("ClassWork Para","-"+list.toString());
                    Result=GetDataFromSVC.GetData("ED",list.toString(),"storeA_ExecuteData");
                    Log.e("ClassWork Result","-"+Result);

                    try {

                        JSONObject jsonObj = new JSONObject(Result);
                        if(jsonObj.has("ECOUNT"))
                        {JSONArray jsonArray=jsonObj.getJSONArray("ECOUNT");
                            // Each element overwrites the same fields, so with several elements
                            // the last one's notes and files are kept. If a key is missing,
                            // getString throws, which stops the loop with the fields set so far.
                            for(int i=0;i<jsonArray.length();i++)
                            {JSONObject jsonObj2=jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap=new HashMap<>();

                                strNotes=jsonObj2.getString("Notes");
                                sFile1=jsonObj2.getString("A1");
                                sFile2=jsonObj2.getString("A2");
                                sFile3=jsonObj2.getString("A3");
                                sFile4=jsonObj2.getString("A4");
                                sFile5=jsonObj2.getString("A5");

                            }
                        }
                    }
                    catch (Exception ex){Log.e("Error",ex.toString());}

                }catch (Exception ex){ex.printStackTrace();}
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                try {
                    if(pd.isShowing())
                        pd.dismiss();
                }catch (Exception e){e.printStackTrace();}

                // The role decides whether notes are editable and whether an empty file slot can
                // be tapped to upload.
                boolean teacher=MySession.isTeacher(getApplicationContext());

                // Notes are filled in only when they are not "" and not the exact text "null".
                if(!strNotes.equals("") && !strNotes.equals("null"))
                {edNotes.setText(strNotes);}

                // Students get read-only notes and no Save button, so they cannot post anything
                // from this dialog.
                if(!teacher)
                {edNotes.setFocusable(false);
                    edNotes.setEnabled(false);
                    laySave.setVisibility(View.GONE);
                }

                // A slot holding a path shows "Tap To Download". If the path contains .png, .jpg
                // or .jpeg anywhere, it also shows a preview loaded from the file host, with
                // spaces turned into %20. The click listener reads sFile1 when tapped, so it uses
                // the path current at that moment.
                if(!sFile1.equals("") && !sFile1.equals("null"))
                {
                    txtdFile1.setText("Tap To Download");
                    txtdFile1.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_login_status));

                    if(sFile1.contains(".png") || sFile1.contains(".jpg") || sFile1.contains(".jpeg"))
                    {imgdFile1.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile1;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile1);

                    }

                    laydFile1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callDownloadConfirm(sFile1);

                        }
                    });

                }
                else {
                    // An empty slot gives a teacher an upload action that records slot 1 in
                    // fileType before opening the picker; for a student the whole row is hidden.
                    if(teacher)
                    {txtdFile1.setText("Tap To Upload");
                        imgdFile1.setVisibility(View.GONE);
                        laydFile1.setVisibility(View.VISIBLE);

                        txtdFile1.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_Dark_Gray));

                        laydFile1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileType=1;
                                callFilePicker();
                            }
                        });
                    }
                    else { laydFile1.setVisibility(View.GONE); }

                }


                // Slot 2 is handled the same way as slot 1, with fileType 2 for uploads.
                if(!sFile2.equals("") && !sFile2.equals("null"))
                {
                    txtdFile2.setText("Tap To Download");
                    txtdFile2.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_login_status));

                    if(sFile2.contains(".png") || sFile2.contains(".jpg") || sFile2.contains(".jpeg"))
                    {imgdFile2.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile2;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile2);

                    }
                    laydFile2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callDownloadConfirm(sFile2);
                        }
                    });

                }
                else {

                    if(teacher)
                    {txtdFile2.setText("Tap To Upload");
                        imgdFile2.setVisibility(View.GONE);
                        laydFile2.setVisibility(View.VISIBLE);

                        txtdFile2.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_Dark_Gray));

                        laydFile2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileType=2;
                                callFilePicker();
                            }
                        });
                    }

                    else { laydFile2.setVisibility(View.GONE); }
                }

                // Slot 3 follows the same download-or-upload rule, with fileType 3.
                if(!sFile3.equals("") && !sFile3.equals("null"))
                {
                    txtdFile3.setText("Tap To Download");
                    txtdFile3.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_login_status));

                    if(sFile3.contains(".png") || sFile3.contains(".jpg") || sFile3.contains(".jpeg"))
                    {imgdFile3.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile3;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile3);

                    }
                    laydFile3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callDownloadConfirm(sFile3);
                        }
                    });

                }
                else {

                    if(teacher)
                    {txtdFile3.setText("Tap To Upload");
                        imgdFile3.setVisibility(View.GONE);
                        laydFile3.setVisibility(View.VISIBLE);

                        txtdFile3.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_Dark_Gray));

                        laydFile3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileType=3;
                                callFilePicker();
                            }
                        });
                    }
                    else { laydFile3.setVisibility(View.GONE); }
                }

                // Slot 4 follows the same rule, with fileType 4.
                if(!sFile4.equals("") && !sFile4.equals("null"))
                {
                    txtdFile4.setText("Tap To Download");
                    txtdFile4.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_login_status));

                    if(sFile4.contains(".png") || sFile4.contains(".jpg") || sFile4.contains(".jpeg"))
                    {imgdFile4.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile4;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile4);

                    }
                    laydFile4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callDownloadConfirm(sFile4);
                        }
                    });
                }
                else {
                    if(teacher)
                    {txtdFile4.setText("Tap To Upload");
                        imgdFile4.setVisibility(View.GONE);
                        laydFile4.setVisibility(View.VISIBLE);

                        txtdFile4.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_Dark_Gray));

                        laydFile4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileType=4;
                                callFilePicker();
                            }
                        });
                    }

                    else { laydFile4.setVisibility(View.GONE); }
                }

                // Slot 5 follows the same rule, with fileType 5.
                if(!sFile5.equals("") && !sFile5.equals("null"))
                {
                    txtdFile5.setText("Tap To Download");
                    txtdFile5.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_login_status));

                    if(sFile5.contains(".png") || sFile5.contains(".jpg") || sFile5.contains(".jpeg"))
                    {imgdFile5.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile5;

                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile5);

                    }

                    laydFile5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            callDownloadConfirm(sFile5);
                        }
                    });

                }
                else {
                    if(teacher)
                    {txtdFile5.setText("Tap To Upload");
                        imgdFile5.setVisibility(View.GONE);
                        laydFile5.setVisibility(View.VISIBLE);

                        txtdFile5.setTextColor(GetResources.getColor(getApplicationContext(),R.color.clr_Dark_Gray));

                        laydFile5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileType=5;
                                callFilePicker();
                            }
                        });
                    }

                    else { laydFile5.setVisibility(View.GONE); }
                }



            }

        }


    }

    /**
     * Opens the choice between picking a stored file and taking a photo; fileType must already be
     * set by the slot that was tapped.
     */
    public void callFilePicker()
    {MyHomework2.FilePickerDialog filePickerDialog=new MyHomework2.FilePickerDialog(MyHomework2.this);
        filePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        filePickerDialog.setCanceledOnTouchOutside(false);
        filePickerDialog.setCancelable(false);
        filePickerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        filePickerDialog.show();
    }

    /**
     * Two-choice dialog. Each choice dismisses the dialog before starting another activity, whose
     * result then reaches onActivityResult.
     */
    public class FilePickerDialog extends Dialog {
        public Context c;

        TextView txtDTitle;
        LinearLayout layCancel;
        LinearLayout layPickFile,layTakePicture;
        public FilePickerDialog(Activity a) {
            super(a,R.style.MYDIALOG);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.file_picker_dialog);

            txtDTitle=(TextView)findViewById(R.id.txtDTitle);

            layCancel=(LinearLayout)findViewById(R.id.layCancel);
            layPickFile=(LinearLayout)findViewById(R.id.layPickFile);
            layTakePicture=(LinearLayout)findViewById(R.id.layTakePicture);

            layCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            layPickFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    // The chosen file's path comes back under the SELECT_FILE request code.
                    fileGetFromStorage();
                }
            });

            layTakePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    // A photo comes back under REQUEST_CAMERA and then goes through cropping
                    // before it is uploaded.
                    ClickImageFromCamera();
                }
            });



        }

    }

    /**
     * Checks the file's size, takes its extension, encodes it and starts the upload. Any
     * exception, such as a path without a dot making substring throw, is caught and skips the
     * upload.
     */
    public void getFile(String sFile)
    {try{


        File file = new File(sFile);

        // Integer division truncates twice. For example, 27,000,000 bytes gives 26367 KB and then
        // 25 MB, which passes; only files of 27 MiB or more are refused.
        long l=file.length();
        long ld = l/1024;
        long ld2 = ld/1024;

        // size in MB
        if(ld2<=26)
        {sFileEncoded=sFile;
            // Keeps the text from the last dot, for example "/x/report.pdf" gives ".pdf".
            sFileExtension=sFileEncoded.substring(sFileEncoded.lastIndexOf("."));
            Log.e("sFileExtension","-"+sFileExtension);

            // The same field now holds the encoded content instead of the path, and that is what
            // UploadFileAsync sends.
            sFileEncoded=EncodeImage.encodeFile(sFileEncoded);


            callUpload();
        }
        else {ToastMsg.mToastMsg(getApplicationContext(),"File Size too large, only allow Maximum 4 MB.",1);}

    }
    catch(Exception e){e.printStackTrace();}
    }

    /**
     * Stops any earlier upload before starting a new one, so that only the latest result writes
     * into the fileType slot.
     */
    public void callUpload()
    {
        if(!uploadFileAsync.isCancelled())
        {uploadFileAsync.cancel(true);}
        uploadFileAsync=new UploadFileAsync();
        MyAsync.callAsync(uploadFileAsync);
    }
    
    /**
     * Sends the encoded file and its extension and receives the stored server path. isS is true
     * only when UploadData returned without throwing, and only then is the path placed into the
     * slot chosen by fileType.
     */
    private class UploadFileAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog proggressDialog;
        boolean isS=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // permitAll removes StrictMode's thread-policy checks for the thread this runs on,
            // which is the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            proggressDialog = new ProgressDialog(MyHomework2.this);
            proggressDialog.setMessage("Image Uploading...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.setCancelable(false);
            proggressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try{

                // The returned path is what later goes into an sFile field and is sent by
                // AttachedAsync.
                sFilePath= GetDataFromSVC.UploadData(sFileEncoded,sFileExtension);
                Log.e("Result sFilePath"," "+sFilePath);
                isS=true;

            } catch (Exception e) {
                e.printStackTrace();
                isS=false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (proggressDialog.isShowing())
                proggressDialog.dismiss();

            // On success, the slot chosen by fileType gets "File Selected" and the new path, with
            // a preview for image paths and the preview hidden otherwise. The row keeps its upload
            // listener, so tapping it again replaces the file.
            if(isS)
            {
                if(fileType==1){
                    txtdFile1.setText("File Selected");
                    sFile1=sFilePath;
                    if(sFile1.contains(".png") || sFile1.contains(".jpg") || sFile1.contains(".jpeg"))
                    {imgdFile1.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile1;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile1);

                    }
                    else {imgdFile1.setVisibility(View.GONE);}
                }
                else if(fileType==2){
                    txtdFile2.setText("File Selected");
                    sFile2=sFilePath;
                    if(sFile2.contains(".png") || sFile2.contains(".jpg") || sFile2.contains(".jpeg"))
                    {imgdFile2.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile2;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile2);

                    }
                    else {imgdFile2.setVisibility(View.GONE);}
                }
                else if(fileType==3) {
                    txtdFile3.setText("File Selected");
                    sFile3 = sFilePath;
                    if(sFile3.contains(".png") || sFile3.contains(".jpg") || sFile3.contains(".jpeg"))
                    {imgdFile3.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile3;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile3);

                    }
                    else {imgdFile3.setVisibility(View.GONE);}
                }
                else if(fileType==4){
                    txtdFile4.setText("File Selected");
                    sFile4=sFilePath;
                    if(sFile4.contains(".png") || sFile4.contains(".jpg") || sFile4.contains(".jpeg"))
                    {imgdFile4.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile4;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile4);

                    }
                    else {imgdFile4.setVisibility(View.GONE);}
                }
                else if(fileType==5) {
                    txtdFile5.setText("File Selected");
                    sFile5 = sFilePath;
                    if(sFile5.contains(".png") || sFile5.contains(".jpg") || sFile5.contains(".jpeg"))
                    {imgdFile5.setVisibility(View.VISIBLE);
                        String path="http://files.school.example"+ sFile5;
                        path=path.replace(" ","%20");

                        Picasso.get()
                                .load(path)
                                .placeholder(R.drawable.temp_image)
                                .error(R.drawable.temp_image)
                                .into(imgdFile5);

                    }
                    else {imgdFile5.setVisibility(View.GONE);}
                }



            }

        }

    }

    /**
     * Creates a timestamped .jpg in the external storage root as the camera's output. Above API 23
     * it is shared through the FileProvider authority as a content URI; older versions pass a
     * plain file URI.
     */
    private void ClickImageFromCamera() {

        file = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, "media.teaching.pabulam.calender.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        CamIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        CamIntent.putExtra("return-data", true);
        startActivityForResult(CamIntent, REQUEST_CAMERA);

    }

    /**
     * Prepares the same kind of timestamped target file as the camera path and opens a
     * single-image gallery pick; the picked URI goes to ImageCrop, whose output is that file.
     */
    private void SingleGetImageFromGallery() {
        file = new File(Environment.getExternalStorageDirectory(), "file" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, "media.teaching.pabulam.calender.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        GalIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), SINGLE_SELECT_GALLERY);

    }

    /**
     * Asks for one or more images through ACTION_GET_CONTENT with multiple selection allowed.
     */
    private void multiGetImageFromGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), MULTI_SELECT_GALLERY);

    }

    /**
     * Opens the app's own file chooser, which returns the chosen path in the "FILE_SELECTED"
     * extra.
     */
    private void fileGetFromStorage() {

        Intent intent = new Intent(this, FileChooserActivity.class);
        startActivityForResult(intent, SELECT_FILE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, whatever their request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {

                // Newer versions crop with ImageCrop, which grants URI permissions and writes to
                // file; older versions use the plain 1:1 crop.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ImageCrop();
                } else {
                    ImageCropFunction();
                }

            } else if (requestCode == SINGLE_SELECT_GALLERY) {
                uri = data.getData();
                // For URIs with this photos-provider prefix, the image is decoded and written into
                // MediaStore, so the crop activity gets a URI it can open.
                if (uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                    try {
                        InputStream is = getContentResolver().openInputStream(uri);
                        if (is != null) {
                            Bitmap pictureBitmap = BitmapFactory.decodeStream(is);
                            uri = getImageUri(this, pictureBitmap);
                            ImageCrop();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageCrop();
                }
            } else if (requestCode == MULTI_SELECT_GALLERY) {
                if (data.getClipData() != null) {
                    Toast.makeText(this, data.getClipData().getItemCount() + " Image Selected", Toast.LENGTH_SHORT).show();
                    ClipData clipData = data.getClipData();
                    // Only the last selected item's URI is kept in uri; this branch starts no crop
                    // or upload.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uri = clipData.getItemAt(i).getUri();
                    }
                } else if (data.getClipData() == null) {
                    Toast.makeText(this, 1 + " Image Selected", Toast.LENGTH_SHORT).show();
                    uri = data.getData();
                }
            } else if (requestCode == RESULT_CROP) {

                if (data != null) {

                    // The path uploaded is file, the crop output target set by the camera or
                    // gallery step, not data from the returned intent.
                    Log.e("Camera File", "-" + file.getAbsolutePath());
                    getFile(file.getAbsolutePath());

                }

            } else if (requestCode == SELECT_FILE) {

                String sFile = data.getStringExtra("FILE_SELECTED");

                // A path without a dot is refused here, because getFile needs an extension.
                if(sFile.contains("."))
                {getFile(sFile);

                    String sFileEx=sFile.substring(sFile.lastIndexOf("."));
                    Log.e("Pick File", "-"+sFile);
                }
                else {Toast.makeText(this, "file extension not showing", Toast.LENGTH_SHORT).show();}

            }
        }
    }

    /**
     * Only shows the path in a toast; fType is not read.
     */
    private void filetype(String sFile,int fType)
    {
        Toast.makeText(this, "File: " +sFile, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and returns the content URI string
     * that insertImage gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);

    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * URI. If there is none, it inserts a row for an existing file, and returns null when the file
     * does not exist.
     */
    private Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 128 by 128 pixels, returning data,
     * with no output file set.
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
     * Grants the crop activity read and write access to uri and asks for a 3:4 crop, 180 by 180
     * pixels output, written as JPEG into file, which the RESULT_CROP branch then uploads.
     */
    private void ImageCrop() {
        Intent CropIntent = new Intent("com.android.camera.action.CROP");

        CropIntent.setDataAndType(uri, "image/*");
        CropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        CropIntent.putExtra("crop", "true");
        CropIntent.putExtra("aspectX", 3);
        CropIntent.putExtra("aspectY", 4);
        CropIntent.putExtra("outputX", 180);
        CropIntent.putExtra("outputY", 180);
        CropIntent.putExtra("outputFormat", "JPEG");
        CropIntent.putExtra("noFaceDetection", true);
        CropIntent.putExtra("return-data", true);
        CropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(CropIntent, RESULT_CROP);
    }

    /**
     * If the local copy already exists, it is scanned into MediaStore and opened; otherwise the
     * user confirms and DownloadManager fetches it, after which the completion receiver calls
     * callOpen. Both paths share the fields set at the top.
     */
    public void callDownloadConfirm(final String sPath)
    {sHalfWebPath=sPath;
        sFullWebPath="http://files.school.example"+sPath;

        // Takes everything from the last slash onward, keeping the slash, so a path with no slash
        // would throw here.
        sName=sFullWebPath.substring(sFullWebPath.lastIndexOf("/"),sFullWebPath.length());
        sTitleDownload=sName;

        sName=sName.replaceAll(" ","_");
        sFullWebPath=sFullWebPath.replaceAll(" ", "%20");

        String strDownload2 = URLString.strDownload2;
        // sName already starts with a slash, so it is appended to URLString.strDownload2 directly.
        sLocalPath=strDownload2+sName;

        File fileDownload=new File(sLocalPath);
        if(fileDownload.exists()){
            // Scanning gives a content URI for the file, which the callback hands to the viewer
            // app.
            MediaScannerConnection.scanFile(this,
                    new String[]{sLocalPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener(){
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile","--"+sLocalPath);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            // Opens the file only when the scanned path matches the one requested.
                            if(path.equals(sLocalPath))
                            {String sPath=sLocalPath;

                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                // The first matching test wins, and each test is a substring check
                                // anywhere in the path. For example, "notes.pdf.txt" opens as PDF,
                                // ".docx" is caught by ".doc", and ".mp3" gets the WAV type.
                                if (sPath.toString().contains(".doc") || sPath.toString().contains(".docx")) { // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (sPath.toString().contains(".pdf")) { // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (sPath.toString().contains(".ppt") || sPath.toString().contains(".pptx")) { // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (sPath.toString().contains(".xls") || sPath.toString().contains(".xlsx")) { // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (sPath.toString().contains(".zip") || sPath.toString().contains(".rar")) { // ZIP file
                                    intent.setDataAndType(uri, sPath.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (sPath.toString().contains(".rtf")) { // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (sPath.toString().contains(".wav") || sPath.toString().contains(".mp3")) { // WAV audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (sPath.toString().contains(".gif")) { // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (sPath.toString().contains(".jpg") || sPath.toString().contains(".jpeg") || sPath.toString().contains(".png")) { // JPG file
                                    intent.setDataAndType(uri, sPath.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (sPath.toString().contains(".txt")) { // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (sPath.toString().contains(".3gp") || sPath.toString().contains(".mpg") ||
                                        sPath.toString().contains(".mpeg") || sPath.toString().contains(".mpe") || sPath.toString().contains(".mp4") || sPath.toString().contains(".avi")) { // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    intent.setDataAndType(uri, "*/*");
                                }
                                startActivity(intent) ;


                            }
                        } });
        }
        else {

            // Nothing is downloaded unless the user chooses Yes.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Are you sure  do you want to download?");
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Log.e("sName","My:"+sName);
                            Log.e("Download","My:=== "+sFullWebPath);

                            DownloadManager downloadManager = (DownloadManager) MyHomework2.this.getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(sFullWebPath);
                            // The notification title keeps the original spaces, while the saved
                            // file name uses underscores.
                            DownloadManager.Request request = new DownloadManager.Request(uri).setTitle(sTitleDownload);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                            // Creates the public folder first, then names it as the download
                            // destination, with sName as the file name.
                            File file1=Environment.getExternalStoragePublicDirectory("/Pabulam_Timetable/Download");
                            file1.mkdirs();
                            request.setDestinationInExternalPublicDir("/Pabulam_Timetable/Download", sName);

                            Long reference = downloadManager.enqueue(request);

                            // Shows where the file will be saved; the file is opened later by the
                            // receiver through callOpen.
                            ToastMsg.mToastMsg(getApplicationContext(),"File Store To: "+sLocalPath,2);


                        }
                    });
            alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * Builds the local name from sPath as callDownloadConfirm does, into local variables. If that
     * file exists it scans it, and the callback compares against and opens the sLocalPath field;
     * if the file is missing, nothing happens.
     */
    public void callOpen(String sPath)
    {
        String sFullWebPath="http://files.school.example"+sPath;

        String sDName=sFullWebPath.substring(sFullWebPath.lastIndexOf("/"),sFullWebPath.length());

        sDName=sDName.replaceAll(" ","_");
        sFullWebPath=sFullWebPath.replaceAll(" ", "%20");

        String strDownload2 = URLString.strDownload2;
        String sDLocalPath=strDownload2+sDName;

        File fileDownload=new File(sDLocalPath);
        if(fileDownload.exists()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{sDLocalPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + sLocalPath);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            if (path.equals(sLocalPath)) {
                                String sPath = sLocalPath;

                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                // Uses the same first-match extension table as callDownloadConfirm
                                // to choose the viewer's MIME type.
                                if (sPath.toString().contains(".doc") || sPath.toString().contains(".docx")) { // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (sPath.toString().contains(".pdf")) { // PDF file
                                    intent.setDataAndType(uri, "application/pdf");
                                } else if (sPath.toString().contains(".ppt") || sPath.toString().contains(".pptx")) { // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (sPath.toString().contains(".xls") || sPath.toString().contains(".xlsx")) { // Excel file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (sPath.toString().contains(".zip") || sPath.toString().contains(".rar")) { // ZIP file
                                    intent.setDataAndType(uri, sPath.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (sPath.toString().contains(".rtf")) { // RTF file
                                    intent.setDataAndType(uri, "application/rtf");
                                } else if (sPath.toString().contains(".wav") || sPath.toString().contains(".mp3")) { // WAV audio file
                                    intent.setDataAndType(uri, "audio/x-wav");
                                } else if (sPath.toString().contains(".gif")) { // GIF file
                                    intent.setDataAndType(uri, "image/gif");
                                } else if (sPath.toString().contains(".jpg") || sPath.toString().contains(".jpeg") || sPath.toString().contains(".png")) { // JPG file
                                    intent.setDataAndType(uri, sPath.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (sPath.toString().contains(".txt")) { // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else if (sPath.toString().contains(".3gp") || sPath.toString().contains(".mpg") ||
                                        sPath.toString().contains(".mpeg") || sPath.toString().contains(".mpe") || sPath.toString().contains(".mp4") || sPath.toString().contains(".avi")) { // Video files
                                    intent.setDataAndType(uri, "video/*");
                                } else {
                                    intent.setDataAndType(uri, "*/*");
                                }
                                startActivity(intent);


                            }
                        }
                    });
        }


    }


    /**
     * Download completions are handled only between onStart and onStop. A registration or
     * unregistration that throws, for example unregistering a receiver that was never registered,
     * is caught and logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            registerReceiver(receiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
