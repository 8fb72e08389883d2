/*
 * Signs a student or teacher in against the remote service and shows the school's logo and
 * background behind the form. On create, a dialog that cannot be cancelled asks for the login
 * type. The shared isTeacher flag and callType turn that choice into icons, a title and a session
 * flag. Meanwhile SchoolAsync loads school data using the school code stored from an earlier
 * login. Tapping the login row checks both fields and the connection, then callData starts a fresh
 * DataAsync that posts the credentials and type; a reply containing SchoolId is saved to the
 * session and opens Home, and any other reply gives a toast.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import media.teaching.pabulam.utils.ConnectionDetector;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetDetails;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MyIntent;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.SetStatusBar;
import media.teaching.pabulam.utils.ToastMsg;

public class Login_Activity extends AppCompatActivity {

    /**
     * Keys read from the stored school and login results; Key_SchoolCode is also the request field
     * name and Key_SchoolName the marker of a valid school reply.
     */
    public static final String Key_AppBgImagePath = "AppBgImagePath";
    public static final String Key_DivisionId = "DivisionId";

    public static final String Key_LogoPath = "LogoPath";
    public static final String Key_SchoolCode = "SchoolCode";
    public static final String Key_SchoolId = "SchoolId";
    public static final String Key_SchoolName = "SchoolName";
    public static final String Key_StudentId = "StudentId";
    public static final String Key_StudentName = "StudentName";
    public static final String Key_TeacherId = "TeacherId";
    public static final String Key_TeacherName = "TeacherName";
    public static final String Key_UID = "UID";
    public static final String Key_StandardId = "StandardId";

    LinearLayout layLogin;
    EditText edUsername, edPassword;
    DataAsync dataAsync;
    SchoolAsync schoolAsync;
    String strUsername = "", strPassword = "";
    ImageView imgStudent, imgTeacher, imgBG, imgLogo;
    TextView txtLoginTitle;

    LinearLayout layChangeLogin;


    ConnectionDetector cn;

    boolean isTeacher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        layLogin = findViewById(R.id.layLogin);
        edUsername = findViewById(R.id.edUsername);
        edPassword = findViewById(R.id.edPassword);
        imgStudent = findViewById(R.id.imgStudent);
        imgTeacher = findViewById(R.id.imgTeacher);
        imgBG = findViewById(R.id.imgBG);
        imgLogo = findViewById(R.id.imgLogo);
        txtLoginTitle = findViewById(R.id.txtLoginTitle);
        layChangeLogin = findViewById(R.id.layChangeLogin);

        imgStudent.setVisibility(View.GONE);
        imgTeacher.setVisibility(View.GONE);

        // Both tasks exist before any click, so callData, callSchool and onDestroy can call
        // isCancelled and cancel on them without a null check.
        dataAsync = new DataAsync();
        schoolAsync = new SchoolAsync();
        cn = new ConnectionDetector(getApplicationContext());

        layLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strUsername = edUsername.getText().toString();
                strPassword = edPassword.getText().toString();
                // Checks run in the order username, password, connection, and the first failure
                // only sets an error or shows a toast, so nothing is sent. Only the empty string
                // fails, so a single space passes.
                if (!strUsername.equals("")) {
                    if (!strPassword.equals("")) {
                        if (cn.isConnectingToInternet()) {
                            callData();
                        } else {
                            ToastMsg.mToastMsg(getApplicationContext(), "Please Start Your Internet.", 1);
                        }
                    } else {
                        edPassword.setError("Please Enter Your Password");
                        edPassword.requestFocus();
                    }
                } else {
                    edUsername.setError("Please Enter Username");
                    edUsername.requestFocus();
                }
            }
        });

        imgStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacher = false;
                callType();
            }
        });
        imgTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacher = true;
                callType();
            }
        });

        isTeacher = false;

        layChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog loginDialog = new LoginDialog(Login_Activity.this);
                loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                loginDialog.setCanceledOnTouchOutside(false);
                loginDialog.setCancelable(false);
                loginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                loginDialog.show();
            }
        });


        // Shown on every create and not cancellable, so a student or teacher choice is made before
        // the form is used; layChangeLogin opens the same dialog again later.
        LoginDialog loginDialog = new LoginDialog(Login_Activity.this);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setCancelable(false);
        loginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loginDialog.show();


        // callSchool draws any cached school data at once through setData, and callType then draws
        // the student state, since isTeacher is false here.
        callSchool();
        callType();
    }

    /**
     * Keeps the screen and the session in step with isTeacher: a teacher stores "1" with a black
     * teacher icon and a gray student icon, a student stores "0" with the reverse. Call it after
     * every change of isTeacher.
     */
    public void callType() {
        if (isTeacher) {
            imgTeacher.setImageResource(R.drawable.teacher_black);
            imgStudent.setImageResource(R.drawable.student_gray);
            MySession.setIsTeacher(getApplicationContext(), "1");
            txtLoginTitle.setText("Teacher Login");
        } else {
            imgTeacher.setImageResource(R.drawable.teacher_gray);
            imgStudent.setImageResource(R.drawable.student_black);
            MySession.setIsTeacher(getApplicationContext(), "0");
            txtLoginTitle.setText("Student Login");
        }
    }

    /**
     * An inner, non-static class, so its two rows can write the activity's isTeacher and call
     * callType before dismissing the dialog.
     */
    public class LoginDialog extends Dialog {

        public Context c;

        LinearLayout layDStudent, layDTeacher;

        public LoginDialog(Activity a) {
            super(a, R.style.MYDIALOG);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.login_dialog);
            layDStudent = findViewById(R.id.layDStudent);
            layDTeacher = findViewById(R.id.layDTeacher);

            layDStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTeacher = false;
                    callType();
                    dismiss();
                }
            });

            layDTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isTeacher = true;
                    callType();
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no toast,
        // navigation or redraw runs on a destroyed activity; onCancelled closes its dialog.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        if (!schoolAsync.isCancelled()) {
            schoolAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can be executed only once, so each login attempt cancels the previous
     * DataAsync and builds a new one.
     */
    public void callData() {
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void callSchool() {
        if (!schoolAsync.isCancelled()) {
            schoolAsync.cancel(true);
        }
        schoolAsync = new SchoolAsync();
        MyAsync.callAsync(schoolAsync);
    }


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
            // The progress dialog cannot be cancelled, which blocks a second tap until
            // onPostExecute or onCancelled closes it.
            pd = new ProgressDialog(Login_Activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception leaves Result as "", which onPostExecute treats as a failed login.
            try {
                List<String> para = new ArrayList<>();
                GetDetails.getAndroidId(getApplicationContext());
                para.add(OB.SetData("UserName", strUsername));
                para.add(OB.SetData("Password", strPassword));

                // The Type value runs opposite to the session flag: a teacher sends "0" and a
                // student sends "1". Both branches call the same service.
                if (isTeacher) {
                    para.add(OB.SetData("Type", "0"));
                    Result = GetDataFromSVC.GetData("ED", para.toString(), "storeA_UserLogin");
                } else {
                    para.add(OB.SetData("Type", "1"));
                    Result = GetDataFromSVC.GetData("ED", para.toString(), "storeA_UserLogin");
                }

                Log.e("Signin Result", "-" + Result);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Success is recognised only by the text SchoolId in the reply. The whole reply is
            // saved, and MainActivity uses the same check to skip this screen later.
            if (Result.contains("SchoolId")) {
                MySession.setLoginResult(getApplicationContext(), Result);
                ToastMsg.mToastMsg(getApplicationContext(), "Successfully login.", 1);
                MyIntent.Goto(Login_Activity.this, Home.class);
                finish();
                overridePendingTransition(0, 0);
            } else {
                // A reply containing "-2" anywhere is reported as an expired school; every other
                // failure, including an empty Result, gets the generic message.
                if (Result.contains("-2")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "School Expired.", 1);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Check username password or Device not match.", 1);
                }
            }
        }
    }

    /**
     * Draws the logo and background from the cached school result, so it works both before and
     * after SchoolAsync refreshes the cache; the logo shows R.drawable.logo while loading and on
     * error.
     */
    public void setData() {
        String imgUrl = "http://school-portal.example" + MySession.getSchoolResultKey(getApplicationContext(), Key_LogoPath);

        Picasso.get()
                .load(imgUrl)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(imgLogo);

        // Prefixing with "" turns a null from the session into the text "null", so both "" and
        // "null" in any case mean no custom background, and the bundled drawable is used.
        String tUrl = "" + MySession.getSchoolResultKey(getApplicationContext(), Key_AppBgImagePath);
        if (!tUrl.equals("") && !tUrl.toLowerCase().equals("null")) {
            // The status bar turns black only when a custom background image is loaded.
            SetStatusBar.set(this, R.color.clr_Black);
            imgUrl = "http://school-portal.example" + tUrl;
            Picasso.get()
                    .load(imgUrl)
                    .error(R.drawable.background)
                    .into(imgBG);
        } else {
            imgBG.setImageResource(R.drawable.background);
        }
    }

    private class SchoolAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "";

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown only when no school result is cached yet. With a cache, setData
            // shows the old logo and background at once, and the refresh happens without a dialog.
            if (MySession.getSchoolResult(getApplicationContext()).equals("")) {
                pd = new ProgressDialog(Login_Activity.this);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }
            setData();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<String> para = new ArrayList<>();
                GetDetails.getAndroidId(getApplicationContext());
                // The school code is taken from the stored login result, not from the form fields.
                para.add(OB.SetData(Key_SchoolCode, MySession.getLoginResultKey(getApplicationContext(), Key_SchoolCode)));

                Log.e("School Para", "-" + para.toString());
                Result = GetDataFromSVC.GetData("ED", para.toString(), "storeA_GetSchoolData");
                Log.e("School Result", "-" + Result);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // pd stays null when onPreExecute found a cached result, hence the null check.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only a reply containing SchoolName replaces the cache; an empty or failed reply
            // keeps the previous school data, which setData then redraws.
            if (Result.contains(Key_SchoolName)) {
                MySession.setSchoolResult(getApplicationContext(), Result);
            }
            setData();
        }
    }
}
