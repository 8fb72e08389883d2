/*
 * Shows the message rows exchanged between a teacher and one selected student, from whichever side
 * MySession reports as logged in. On start, DataAsync loads the rows from the service into
 * DataArray and binds them to the list. The send button posts the typed text through SendAsync,
 * which appends the rows the service returns. An attachment goes from the picker result through
 * getFile, UploadFileAsync and then SendAsync, with the server path carried in sFilePath.
 * callDownload opens a row's attachment if it is already on disk, or else has DownloadManager
 * fetch it so the receiver can open it on completion.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.EncodeImage;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ToastMsg;
import media.teaching.pabulam.utils.URLString;

public class Teacher_says extends AppCompatActivity {

    /**
     * Kept as fields so onDestroy can cancel whichever task is current; an AsyncTask runs only
     * once, so the call* methods replace each one with a fresh instance before running it again.
     */
    DataAsync dataAsync;
    SendAsync sendAsync;
    UploadFileAsync uploadFileAsync;
    /**
     * Rows in list order: DataAsync replaces the whole list, SendAsync appends to it, and the
     * adapter, callDownloadConfirm and callOpen index into it by position, so positions are valid
     * only until the next reload.
     */
    ArrayList<HashMap<String, String>> DataArray = new ArrayList<HashMap<String, String>>();

    ImageView imgSend, imgAttached;
    ListView listView;
    Teacher_says_List_Adapter teacher_says_list_adapter;
    EditText edMsg;

    /**
     * State shared across tasks: sMsg is the text for the next send, sFileEncoded holds first the
     * picked path and then its encoded form, sFilePath is the server path attached to the next
     * send, and strDownloadedFile is the only path a scan callback will open.
     */
    String sMsg = "", sFileEncoded = "", sFilePath = "", sFileExtension = "", strDownloadedFile = "";
    int selectedPoss = 0;
    FilePicker filePicker;

    /**
     * ChatMessage, RID, SType, SID and Attachment name the send request's fields, and
     * Key_Attachment also reads a row's attachment path.
     */
    public static final String
            Key_SID = "SID", Key_SType = "SType",
            Key_RID = "RID", Key_ChId = "ChId",
            Key_ChatMessage = "ChatMessage", Key_Name = "Name", Key_Attachment = "Attachment", Key_PostDate = "PostDate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_says);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        TextView txtTitle = findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A teacher sees the selected student's name as the title, taken from
        // TempData.mapSelected.
        if (MySession.isTeacher(getApplicationContext())) {
            txtTitle.setText(TempData.mapSelected.get("StudentName"));
        } else {
            txtTitle.setText("Teacher Says");
        }
        imgSend = findViewById(R.id.imgSend);

        imgAttached = findViewById(R.id.imgAttached);
        listView = findViewById(R.id.listView);

        edMsg = findViewById(R.id.edMsg);

        // Creating all three tasks up front means onDestroy can call isCancelled on them even if
        // no load, send or upload was ever started.
        sendAsync = new SendAsync();
        dataAsync = new DataAsync();

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sMsg = edMsg.getText().toString();
                // The text is not trimmed, so only an empty box is refused and a message of spaces
                // is still sent.
                if (!sMsg.equals("")) {
                    callSend();
                } else {
                    edMsg.setError("Enter Your Message");
                    edMsg.requestFocus();
                }
            }
        });

        imgAttached.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePicker is assigned further down in onCreate, but this listener can only fire
                // after onCreate returns, so it is never null here.
                filePicker.pickFile();
            }
        });

        uploadFileAsync = new UploadFileAsync();

        filePicker = new FilePicker(Teacher_says.this);
        filePicker.setFilePickerCallback(new FilePickerCallback() {
            @Override
            public void onFilesChosen(List<ChosenFile> list) {
                Log.e("Picker", "-" + list.get(0).getOriginalPath());
                getFile(list.get(0).getOriginalPath());
            }

            @Override
            public void onError(String s) {
            }
        });

        // The thread loads once per creation; after that, SendAsync adds rows without reloading.
        callData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isCancelled is false for a task that finished or never ran, so this cancels those too,
        // which does nothing harmful.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!sendAsync.isCancelled()) {
            sendAsync.cancel(true);
        }

        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }
        // The receiver is registered only while downloads holds an id, so this condition matches
        // the registration and avoids unregistering a receiver that is not registered.
        if (!downloads.isEmpty()) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Any load still running is cancelled before a new one starts, so only the latest load writes
     * DataArray and rebinds the list.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    private void hideKeyboard() {
        View view = Teacher_says.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each send reads sMsg and sFilePath when it runs in the background, so those fields must be
     * set before this is called.
     */
    public void callSend() {
        if (!sendAsync.isCancelled()) {
            sendAsync.cancel(true);
        }
        sendAsync = new SendAsync();
        MyAsync.callAsync(sendAsync);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("AcResult", "-1");
        // 7555: request code used by the file picker
        if (requestCode == 7555 && resultCode == Activity.RESULT_OK) {
            Log.e("AcResult", "-2");
            // The picker reads the returned data and then calls onFilesChosen, which starts the
            // upload chain.
            filePicker.submit(data);
        }
    }

    /**
     * Unlike the other two tasks, this one is run directly with execute rather than through
     * MyAsync.
     */
    public void callUpload() {
        if (!uploadFileAsync.isCancelled()) {
            uploadFileAsync.cancel(true);
        }
        uploadFileAsync = new UploadFileAsync();
        uploadFileAsync.execute();
    }

    public void getFile(String filePath) {
        try {
            // The byte count is reduced to whole megabytes by integer division, so 11,000,000
            // bytes gives 10 and passes, while 11,534,336 bytes gives 11 and is refused.
            if (new File(filePath).length() / 1024L / 1024L <= 10L) {
                sFileEncoded = filePath;
                SelectedFile = filePath;
                // This keeps the extension with its dot, so "notes.v2.pdf" gives ".pdf"; a path
                // with no dot makes substring throw, and the catch below stops the upload.
                sFileExtension = sFileEncoded.substring(sFileEncoded.lastIndexOf("."));
                Log.e("sFileExtension", "-" + sFileExtension);
                // The field is overwritten here with EncodeImage.encodeFile's result for the path,
                // which is what UploadFileAsync sends.
                sFileEncoded = EncodeImage.encodeFile(sFileEncoded);
                callUpload();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "File Size too large, only allow Maximum 4 MB.", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends sFileEncoded with sFileExtension to the service, stores the returned server path in
     * sFilePath, and then sends a message that carries that attachment.
     */
    private class UploadFileAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog proggressDialog;
        boolean isS = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This lets the calling thread do disk and network work without StrictMode penalties
            // from then on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            proggressDialog = new ProgressDialog(Teacher_says.this);
            proggressDialog.setMessage("Image Uploading...");
            proggressDialog.setCanceledOnTouchOutside(false);
            proggressDialog.setCancelable(false);
            proggressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An exception leaves isS false and sFilePath at whatever it held before, and
                // onPostExecute then shows nothing.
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
            if (isS) {
                // The service may report no path as an empty string or as the text "null" in any
                // case, and both count as a failed upload.
                if (!sFilePath.equals("") && !sFilePath.toLowerCase().equals("null")) {
                    // The attachment is sent with whatever text is in the box at that moment,
                    // which may be empty, and the box is cleared before the send starts.
                    sMsg = edMsg.getText().toString();
                    hideKeyboard();
                    edMsg.setText("");
                    callSend();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong please try again", 1);
                }
            }
        }
    }

    /**
     * Fetches every message row for TempData.StudentID, seen as the logged-in teacher or student,
     * and rebinds the list to the result.
     */
    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd1;
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd1 = new ProgressDialog(Teacher_says.this);
            pd1.setMessage("Please Wait...");
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List Parameters = new ArrayList<>();
                Parameters.add(OB.SetData("StudentId", TempData.StudentID));
                // UType tells the service the viewer's role, "0" for a teacher and "1" for a
                // student, and UID carries that user's id from the stored login result.
                if (MySession.isTeacher(getApplicationContext())) {
                    Parameters.add(OB.SetData("UType", "0"));
                    Parameters.add(OB.SetData("UID ", MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                } else {
                    Parameters.add(OB.SetData("UType", "1"));
                    Parameters.add(OB.SetData("UID ", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                }
                Log.e("Msg Para", "-" + Parameters.toString());
                Result = GetDataFromSVC.GetData("ED", Parameters.toString(), "storeA_ReadMsg");
                Log.e("Msg Result", "-" + Result);
                // DataArray is replaced only if parsing returns, so any failure keeps the previous
                // rows on screen.
                DataArray = GetJsonData.getData(Result, "ECOUNT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd1.isShowing()) {
                    pd1.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter is built over the new DataArray object, because the one SendAsync
            // notifies must wrap the list that is currently filled.
            teacher_says_list_adapter = new Teacher_says_List_Adapter(Teacher_says.this, DataArray);
            teacher_says_list_adapter.notifyDataSetChanged();
            listView.setAdapter(teacher_says_list_adapter);
            if (DataArray.size() > 0) {
                // The jump to the last row runs 100 ms later, after setAdapter has been queued, so
                // the list opens on the newest message.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(DataArray.size() - 1);
                    }
                }, 100);
            }
        }
    }

    /**
     * Posts sMsg with the role fields and sFilePath as the attachment, and collects the rows the
     * service echoes back.
     */
    private class SendAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd1;
        String Result = "";
        boolean isSaved = false;
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd1 = new ProgressDialog(Teacher_says.this);
            pd1.setMessage("Please Wait...");
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);
            pd1.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List Parameters = new ArrayList<>();
                Parameters.add(OB.SetData(Key_ChatMessage, sMsg));
                // A teacher addresses the selected student, while a student sends with RID "0";
                // SType carries the sender's role in the same way UType does for loading.
                if (MySession.isTeacher(getApplicationContext())) {
                    Parameters.add(OB.SetData(Key_RID, TempData.StudentID));
                    Parameters.add(OB.SetData(Key_SType, "0"));
                    Parameters.add(OB.SetData(Key_SID, MySession.getLoginResultKey(getApplicationContext(), "TeacherId")));
                } else {
                    Parameters.add(OB.SetData(Key_RID, "0"));
                    Parameters.add(OB.SetData(Key_SType, "1"));
                    Parameters.add(OB.SetData(Key_SID, MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                }
                // sFilePath is empty for a plain text message and holds the uploaded path after
                // UploadFileAsync.
                Parameters.add(OB.SetData(Key_Attachment, sFilePath));
                Log.e("Send Para", "-" + Parameters.toString());
                Result = GetDataFromSVC.GetData("ED", Parameters.toString(), "storeA_SendMsg");
                Log.e("Send Result", "-" + Result);
                ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
                dataArray = GetJsonData.getData(Result, "ECOUNT");
                // isSaved becomes true only when the reply parses to at least one row, and each
                // row is kept for appending on the main thread.
                for (int i = 0; i < dataArray.size(); i++) {
                    isSaved = true;
                    HashMap<String, String> map = dataArray.get(i);
                    rows.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd1.isShowing()) {
                    pd1.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sent message joins the list here, on the main thread, with the adapter told.
            DataArray.addAll(rows);
            // A reply that yields no rows still counts as saved if its text contains "added" in
            // any case; then the list is refreshed but gains no new row.
            if (isSaved || Result.toLowerCase().contains("added")) {
                edMsg.setText("");
                // Clearing the path keeps the next plain message from carrying the same attachment
                // again.
                sFilePath = "";
                // The adapter is null until the first load finishes; DataArray still grows, and
                // the later load's rebind shows it.
                if (teacher_says_list_adapter != null) {
                    try {
                        teacher_says_list_adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (DataArray.size() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(DataArray.size() - 1);
                        }
                    }, 100);
                }
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong.", 1);
            }
        }
    }

    /**
     * Written by callDownloadConfirm and read later by the confirm dialog's Yes handler, so that
     * handler uses the most recent call's name, URL and path.
     */
    String sName = "", strAttach1 = "", sPathh = "", ssT = "";

    /**
     * Entry point for a row's attachment, which either opens it or asks to download it.
     */
    public void callDownload(int possition) {
        callDownloadConfirm(possition);
    }

    /**
     * Completion broadcasts arrive for every DownloadManager download, so the receiver acts only
     * on ids found in downloads.
     */
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /** This screen's downloads still running, each with the row it opens when it completes. */
    HashMap<Long, Integer> downloads = new HashMap<Long, Integer>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id yields -1, which is never a key, so it is ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloads.containsKey(id)) {
                callOpen(downloads.remove(id));
                // The last pending download unregisters the receiver, which keeps it registered
                // only while downloads holds an id.
                if (downloads.isEmpty()) unregisterReceiver(this);
            }
        }
    };

    /**
     * Builds the local and remote names from the row's attachment path, then opens the local copy
     * if one exists or asks before downloading.
     */
    public void callDownloadConfirm(int position) {
        selectedPoss = position;
        strAttach1 = "http://lms.example" + DataArray.get(position).get(Key_Attachment);
        // The name keeps its leading slash: an attachment path "/up/my notes.pdf" gives "/my
        // notes.pdf", which becomes "/my_notes.pdf" locally, while the URL gets "my%20notes.pdf"
        // and ssT keeps the spaces for the download title.
        sName = strAttach1.substring(strAttach1.lastIndexOf("/"), strAttach1.length());
        ssT = sName;
        sName = sName.replaceAll(" ", "_");
        strAttach1 = strAttach1.replaceAll(" ", "%20");
        // The local path is URLString.strDownload2 followed by that name, and this is where the
        // existence check looks.
        sPathh = URLString.strDownload2 + sName;
        strDownloadedFile = sPathh;
        File file = new File(sPathh);
        // An existing file is scanned first, because the scan's callback supplies the content Uri
        // used to open it.
        if (file.exists()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{sPathh}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + strDownloadedFile);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            // Only the most recently requested file opens: if another row was
                            // chosen before this scan finished, strDownloadedFile no longer
                            // matches and this callback does nothing.
                            if (path.equals(strDownloadedFile)) {
                                String attachment = strDownloadedFile;
                                Intent newIntent = new Intent();
                                newIntent.setAction(Intent.ACTION_VIEW);
                                // The type is chosen by substring tests on the whole path in this
                                // order, and the first match wins, so "plan.docx" matches ".doc"
                                // and "clip.mpeg" takes the video branch.
                                if (attachment.toString().contains(".doc")
                                        || attachment.toString().contains(".docx")) {
                                    // Word document
                                    newIntent.setDataAndType(uri, "application/msword");
                                } else if (attachment.toString().contains(".pdf")) {
                                    // PDF file
                                    newIntent.setDataAndType(uri, "application/pdf");
                                } else if (attachment.toString().contains(".ppt")
                                        || attachment.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (attachment.toString().contains(".xls")
                                        || attachment.toString().contains(".xlsx")) {
                                    // Excel file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (attachment.toString().contains(".zip")
                                        || attachment.toString().contains(".rar")) {
                                    // Archive file
                                    newIntent.setDataAndType(uri, attachment.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (attachment.toString().contains(".rtf")) {
                                    // RTF file
                                    newIntent.setDataAndType(uri, "application/rtf");
                                } else if (attachment.toString().contains(".wav")
                                        || attachment.toString().contains(".mp3")) {
                                    // Audio file
                                    newIntent.setDataAndType(uri, "audio/x-wav");
                                } else if (attachment.toString().contains(".gif")) {
                                    // GIF file
                                    newIntent.setDataAndType(uri, "image/gif");
                                } else if (attachment.toString().contains(".jpg")
                                        || attachment.toString().contains(".jpeg")
                                        || attachment.toString().contains(".png")) {
                                    // Image file
                                    newIntent.setDataAndType(uri, attachment.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (attachment.toString().contains(".txt")) {
                                    // Text file
                                    newIntent.setDataAndType(uri, "text/plain");
                                } else if (attachment.toString().contains(".3gp")
                                        || attachment.toString().contains(".mpg")
                                        || attachment.toString().contains(".mpeg")
                                        || attachment.toString().contains(".mpe")
                                        || attachment.toString().contains(".mp4")
                                        || attachment.toString().contains(".avi")) {
                                    // Video files
                                    newIntent.setDataAndType(uri, "video/*");
                                } else {
                                    // Any other extension is offered to every app that can view
                                    // the Uri.
                                    newIntent.setDataAndType(uri, "*/*");
                                }
                                startActivity(newIntent);
                            }
                        }
                    });
        } else {
            // With no local copy, the download only starts after the user confirms.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure  do you want to download?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Log.e("sName", "My:" + sName);
                    Log.e("Download", "My:=== " + strAttach1);
                    DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(strAttach1);
                    DownloadManager.Request request = new DownloadManager.Request(uri).setTitle(ssT);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String sLinkPath2 = "/Pabulam_Timetable/Download";
                    // The public folder is created first so DownloadManager can write into it, and
                    // the file is saved there under sName.
                    Environment.getExternalStoragePublicDirectory("/Pabulam_Timetable/Download").mkdirs();
                    request.setDestinationInExternalPublicDir(sLinkPath2, sName);
                    // The row position is stored with the id so the receiver can reopen the same
                    // row when the download completes.
                    Long downloadId = downloadManager.enqueue(request);
                    // The receiver is registered once, while any download is running.
                    if (downloads.isEmpty()) registerReceiver(receiver, filter);
                    downloads.put(downloadId, position);
                    ToastMsg.mToastMsg(getApplicationContext(), "File Store To: " + sPathh, 2);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    String SelectedFile = "";

    /**
     * Reopens a finished download from its row, building the same local path as
     * callDownloadConfirm but in locals, so the dialog's fields stay unchanged.
     */
    public void callOpen(int possition) {
        selectedPoss = possition;
        String strAttach1 = "http://lms.example" + DataArray.get(possition).get(Key_Attachment);
        String sName = strAttach1.substring(strAttach1.lastIndexOf("/"), strAttach1.length());
        sName = sName.replaceAll(" ", "_");
        strAttach1 = strAttach1.replaceAll(" ", "%20");
        String sPathh = URLString.strDownload2 + sName;
        strDownloadedFile = sPathh;
        File file = new File(sPathh);
        // If the download failed or the file is missing, nothing opens and no message is shown.
        if (file.exists()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{sPathh}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("strDownloadedFile", "--" + strDownloadedFile);
                            Log.e("ExternalStorage", "-> uri=" + uri);
                            // The same rule applies here, and strDownloadedFile was just set, so a
                            // later download or open request can still replace it first.
                            if (path.equals(strDownloadedFile)) {
                                String attachment = strDownloadedFile;
                                Intent newIntent = new Intent();
                                newIntent.setAction(Intent.ACTION_VIEW);
                                if (attachment.toString().contains(".doc")
                                        || attachment.toString().contains(".docx")) {
                                    // Word document
                                    newIntent.setDataAndType(uri, "application/msword");
                                } else if (attachment.toString().contains(".pdf")) {
                                    // PDF file
                                    newIntent.setDataAndType(uri, "application/pdf");
                                } else if (attachment.toString().contains(".ppt")
                                        || attachment.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (attachment.toString().contains(".xls")
                                        || attachment.toString().contains(".xlsx")) {
                                    // Excel file
                                    newIntent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (attachment.toString().contains(".zip")
                                        || attachment.toString().contains(".rar")) {
                                    // Archive file
                                    newIntent.setDataAndType(uri, attachment.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                                } else if (attachment.toString().contains(".rtf")) {
                                    // RTF file
                                    newIntent.setDataAndType(uri, "application/rtf");
                                } else if (attachment.toString().contains(".wav")
                                        || attachment.toString().contains(".mp3")) {
                                    // Audio file
                                    newIntent.setDataAndType(uri, "audio/x-wav");
                                } else if (attachment.toString().contains(".gif")) {
                                    // GIF file
                                    newIntent.setDataAndType(uri, "image/gif");
                                } else if (attachment.toString().contains(".jpg")
                                        || attachment.toString().contains(".jpeg")
                                        || attachment.toString().contains(".png")) {
                                    // Image file
                                    newIntent.setDataAndType(uri, attachment.toString().contains(".png") ? "image/png" : "image/jpeg");
                                } else if (attachment.toString().contains(".txt")) {
                                    // Text file
                                    newIntent.setDataAndType(uri, "text/plain");
                                } else if (attachment.toString().contains(".3gp")
                                        || attachment.toString().contains(".mpg")
                                        || attachment.toString().contains(".mpeg")
                                        || attachment.toString().contains(".mpe")
                                        || attachment.toString().contains(".mp4")
                                        || attachment.toString().contains(".avi")) {
                                    // Video files
                                    newIntent.setDataAndType(uri, "video/*");
                                } else {
                                    newIntent.setDataAndType(uri, "*/*");
                                }
                                startActivity(newIntent);
                            }
                        }
                    });
        }
    }
}
