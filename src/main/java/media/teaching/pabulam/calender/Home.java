/*
 * Shows the dashboard that appears after login, with tiles that open other screens. The tiles and
 * labels shown depend on whether MySession reports a teacher or a student. On every start, setData
 * first fills the school name, greeting, app version, attendance panel, logo and background from
 * values already saved in MySession. callSchool then runs a SchoolAsync task, which fetches school
 * data and the last attendance from the service, writes them back to MySession and calls setData
 * again to show the new values. Logout clears the saved login result and returns to the login
 * screen.
 */
package media.teaching.pabulam.calender;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetDetails;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MyIntent;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.SetStatusBar;
import media.teaching.pabulam.utils.ToastMsg;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    LinearLayout layTimeTable, layClassWork, layHomeWork, layReportCard, layTeacherSays,
            layNoticeBoard, layMySupply, layMyTracking;
    ImageView imgProfile, imgLogOut, imgBG,imgAttendance,imgSchoolLogo;
    TextView txtSchoolName, txtStudentName, txtVersion, txtTeacherSays, txtMyReportCard,txtStudentAttendance,
            txtStudentAttendanceDate;
    RelativeLayout layTeacherAttendance,layStudentAttendance;
    /**
     * Holds the most recent background task; callSchool replaces it each time because an AsyncTask
     * instance can be executed only once.
     */
    SchoolAsync schoolAsync;
    /**
     * Keys read from each element of the ECOUNT array in the attendance response.
     */
    public static final String Key_IsPresent = "IsPresent";
    public static final String Key_StudentId = "StudentId";
    public static final String Key_AttendanceDate = "AttendanceDate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        layTimeTable = findViewById(R.id.layTimeTable);
        layClassWork = findViewById(R.id.layClassWork);
        layHomeWork = findViewById(R.id.layHomeWork);
        layReportCard = findViewById(R.id.layReportCard);
        layTeacherSays = findViewById(R.id.layTeacherSays);
        layNoticeBoard = findViewById(R.id.layNoticeBoard);
        layMySupply = findViewById(R.id.layMySupply);
        layMyTracking = findViewById(R.id.layMyTracking);
        layTeacherAttendance = findViewById(R.id.layTeacherAttendance);
        layStudentAttendance = findViewById(R.id.layStudentAttendance);
        imgProfile = findViewById(R.id.imgProfile);
        imgLogOut = findViewById(R.id.imgLogOut);
        imgBG = findViewById(R.id.imgBG);
        txtSchoolName = findViewById(R.id.txtSchoolName);
        txtStudentName = findViewById(R.id.txtStudentName);
        txtVersion = findViewById(R.id.txtVersion);
        txtTeacherSays = findViewById(R.id.txtTeacherSays);
        txtMyReportCard = findViewById(R.id.txtMyReportCard);
        txtStudentAttendance = findViewById(R.id.txtStudentAttendance);
        txtStudentAttendanceDate = findViewById(R.id.txtStudentAttendanceDate);
        imgAttendance = findViewById(R.id.imgAttendance);
        imgSchoolLogo = findViewById(R.id.imgSchoolLogo);

        // The role is read once here to set visibility and labels. The report-card and
        // teacher-says click handlers check it again, because those tiles open different
        // screens for each role.
        if (MySession.isTeacher(getApplicationContext())) {
            imgProfile.setVisibility(View.GONE);
            layMySupply.setVisibility(View.GONE);
            layMyTracking.setVisibility(View.GONE);
            layTeacherAttendance.setVisibility(View.VISIBLE);
            layStudentAttendance.setVisibility(View.GONE);
            txtTeacherSays.setText("My Student Says");
            txtMyReportCard.setText("My Circular");
        } else {
            txtTeacherSays.setText("My Teacher Says");
            txtMyReportCard.setText("My Report Card");
            imgProfile.setVisibility(View.VISIBLE);
            layMySupply.setVisibility(View.VISIBLE);
            layMyTracking.setVisibility(View.VISIBLE);
            layTeacherAttendance.setVisibility(View.GONE);
            layStudentAttendance.setVisibility(View.VISIBLE);
        }

        layTeacherAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(Home.this, Teacher_Attandance.class);
            }
        });

        layStudentAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(Home.this, Student_Attedance.class);
            }
        });

        layTimeTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    MyIntent.Goto(Home.this, WeekView.class);
            }
        });

        layClassWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home.this, MyClasswork2.class);
            }
        });

        layHomeWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home.this, MyHomework2.class);
            }
        });

        layReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MySession.isTeacher(getApplicationContext())) {
                    MyIntent.Goto(Home.this, ReportCard.class);
                } else {
                    MyIntent.Goto(Home.this, My_Circular.class);
                }
            }
        });

        layTeacherSays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MySession.isTeacher(getApplicationContext())) {
                    // Both roles reset the shared TempData.StudentID to "0" before leaving, so the
                    // next screen sees that value rather than one left by an earlier screen.
                    TempData.StudentID = "0";
                    MyIntent.Goto(Home.this, Teacher_Says_StudentList.class);
                } else {
                    TempData.StudentID = "0";
                    MyIntent.Goto(Home.this, Teacher_says.class);
                }
            }
        });

        layNoticeBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(Home.this, NoticeBoard.class);
            }
        });

        layMySupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These two tiles do not navigate anywhere; they only show a toast.
                ToastMsg.mToastMsg(getApplicationContext(), "Under development", 1);
            }
        });

        layMyTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastMsg.mToastMsg(getApplicationContext(), "Under development", 1);
            }
        });

        imgLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder myalert = new AlertDialog.Builder(Home.this);
                myalert.setMessage("Are you sure do you want to logout?");
                myalert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty login result is what the session stores after logout; finish()
                        // removes Home so Back cannot return to it, and
                        // overridePendingTransition(0, 0) turns off the switch animation.
                        dialog.cancel();
                        MySession.setLoginResult(getApplicationContext(), "");
                        MyIntent.Goto(Home.this, Login_Activity.class);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                myalert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                myalert.create().show();
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(Home.this, Profile.class);
            }
        });
        // Creates an initial task so the first callSchool from onStart has a non-null instance to
        // check and replace.
        schoolAsync = new SchoolAsync();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including on return from another screen: cached values are shown at
        // once, then the server refresh begins.
        setData();
        callSchool();
    }

    public void callSchool() {
        // Asks a task that is not already cancelled to stop, with thread interruption. On the
        // first call this cancels the unstarted task made in onCreate, and a fresh task is created
        // in every case.
        if (!schoolAsync.isCancelled()) {
            schoolAsync.cancel(true);
        }
        schoolAsync = new SchoolAsync();
        MyAsync.callAsync(schoolAsync);
    }


    /**
     * Reads only from MySession, so each of its calls (onStart, onPreExecute, onPostExecute) shows
     * whatever the session holds at that moment.
     */
    public void setData() {

        txtSchoolName.setText(MySession.getLoginResultKey(getApplicationContext(), "SchoolName"));
        if (MySession.isTeacher(getApplicationContext())) {
            txtStudentName.setText("Welcome, " + MySession.getLoginResultKey(getApplicationContext(), "TeacherName"));
        } else {
            txtStudentName.setText("Welcome, " + MySession.getLoginResultKey(getApplicationContext(), "StudentName"));
            String Attendance = MySession.getMyAttendance(getApplicationContext());
            // Empty hides the panel, "1" or "true" shows Present, and "0" or "false" shows Absent;
            // case is ignored for the words, so "TRUE" gives Present. Any other value leaves the
            // panel and its texts as they were.
            if(Attendance.equals("")){
                layStudentAttendance.setVisibility(View.GONE);
            }
            else if(Attendance.equals("1") || Attendance.toLowerCase().equals("true")) {
                layStudentAttendance.setVisibility(View.VISIBLE);
                imgAttendance.setImageResource(R.drawable.present);
                txtStudentAttendance.setText("Present");
                txtStudentAttendanceDate.setText(ConvertDate.yyTOdd2(MySession.getMyAttendanceDate(getApplicationContext())));
            }
            else if(Attendance.equals("0") || Attendance.toLowerCase().equals("false")){
                txtStudentAttendance.setText("Absent");
                imgAttendance.setImageResource(R.drawable.absent);
                layStudentAttendance.setVisibility(View.VISIBLE);
                txtStudentAttendanceDate.setText(ConvertDate.yyTOdd2(MySession.getMyAttendanceDate(getApplicationContext())));

            }
        }
        // The version name comes from this app's own package info and fills the footer label.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pinfo.versionName;
        txtVersion.setText("App Version: "+versionName);
        // The logo URL is LogoPath appended to a fixed server prefix; the bundled logo shows while
        // loading and again if the load fails.
        String image="http://school-portal.example"+MySession.getSchoolResultKey(getApplicationContext(),"LogoPath");
        Picasso.get().load(image).placeholder(R.drawable.logo).error(R.drawable.logo).into(imgSchoolLogo);


        // If the lookup returns null, this concatenation turns it into "null", which the next
        // check treats like an empty path and falls back to the bundled background.
        String bgImage=""+MySession.getSchoolResultKey(getApplicationContext(),"AppBgImagePath");
        if(bgImage.equals("")||bgImage.toLowerCase().equals("null")){
            imgBG.setImageResource(R.drawable.background);
        }
        else {
            // The status bar is set to black only when a server background image is used.
            SetStatusBar.set(Home.this,R.color.clr_Black);
            String bgImageUrl= "http://school-portal.example"+bgImage;
            Picasso.get().load(bgImageUrl).error(R.drawable.background).into(imgBG);
        }
    }

    /**
     * Makes two service calls in sequence off the main thread. Each call has its own try block, so
     * a failed school request does not stop the attendance request. Results travel to the UI only
     * through MySession and the Result field.
     */
    private class SchoolAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";
        String AttandanceResult="";

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The blocking progress dialog appears only when no school data is cached yet; later
            // refreshes run without it, and pd stays null.
            if (MySession.getSchoolResult(getApplicationContext()).equals("")) {
                pd = new ProgressDialog(Home.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
            // Redraws from the cache before the requests start, so the screen is filled while the
            // network calls run.
            setData();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<String> nameValuePairs = new ArrayList<>();
                GetDetails.getAndroidId(getApplicationContext());
                // The parameter list holds the school code from the login result; List.toString
                // sends it as a bracketed, comma-separated string.
                nameValuePairs.add(OB.SetData("SchoolCode", MySession.getLoginResultKey(getApplicationContext(), "SchoolCode")));
                Log.e("School Para", "-" + nameValuePairs.toString());
                Result = GetDataFromSVC.GetData("ED", nameValuePairs.toString(), "storeA_GetSchoolData");
                Log.e("School Result", "-" + Result);
            } catch (Exception je) {
                je.printStackTrace();
            }

            try {
                List<String> nameValuePairs1 = new ArrayList<>();
                // The attendance request asks for the student's last present record, keyed by the
                // StudentId in the login result.
                nameValuePairs1.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                nameValuePairs1.add(OB.SetData("PageName", "LastPresent"));
                Log.e("Attendance Para", "-" + nameValuePairs1.toString());
                AttandanceResult = GetDataFromSVC.GetData("ED", nameValuePairs1.toString(), "storeApp_GetAttendenceForS");
                Log.e("Attendance Result", "-" + AttandanceResult);
                // Parse errors are logged and swallowed here. If getString throws partway through
                // the array, any attendance already written stays saved; if it throws on the first
                // element, the saved attendance stays empty from the reset.
                try{
                    JSONObject jsonRootObject = new JSONObject(AttandanceResult);
                    // Each ECOUNT element overwrites the saved attendance and date, so the last
                    // element wins. An empty array clears the attendance, which hides the panel; a
                    // missing ECOUNT leaves the previous values in place.
                    if (jsonRootObject.has("ECOUNT")) {
                        MySession.setMyAttendance(getApplicationContext(),"");
                        JSONArray jsonArray = jsonRootObject.getJSONArray("ECOUNT");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();


                            String StudentId="" + jsonobject.getString(Key_StudentId);
                            String IsPresent = "" + jsonobject.getString(Key_IsPresent);
                            String AttendanceDate = "" + jsonobject.getString(Key_AttendanceDate);
                            MySession.setMyAttendance(getApplicationContext(),IsPresent);
                            MySession.setMyAttendanceDate(getApplicationContext(),AttendanceDate);
                        }
                    }
                }catch (Exception e){
                    Log.e("Error",e.toString());
                }
            } catch (Exception je) {
                je.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // pd is null when cached data existed, and the isShowing check skips a dialog that
                // is already closed; onCancelled closes it through MyAsync instead when the task
                // is cancelled.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception se) {
                se.printStackTrace();
            }
            // The response is cached only if it contains "SchoolName", so an empty or error
            // response keeps the previously saved school data.
            if (Result.contains("SchoolName")) {
                MySession.setSchoolResult(getApplicationContext(), Result);
            }

            Log.e("Teacher Data: ", MySession.getLoginResult(getApplicationContext()));
            Log.e("School Data: ", MySession.getSchoolResult(getApplicationContext()));

            // Redraws with the newly saved school data and attendance.
            setData();

        }
    }
}
