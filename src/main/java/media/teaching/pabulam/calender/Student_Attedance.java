/*
 * Shows a student's attendance as a list of monthly rows and a circular ring for the yearly
 * percentage. DataAsync makes two requests to the same service procedure, one for the month view
 * and one for the year view, both keyed by the StudentId stored in the session. onPostExecute
 * fills the list, decides which sections and the no-data text are visible, and sets fCount and
 * fStep for the yearly figure. callPro then animates the ring toward fCount through the shared
 * handler, one step every 80 ms.
 */
package media.teaching.pabulam.calender;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student_Attedance extends AppCompatActivity {
    ListView listView;
    ArrayList<HashMap<String, String>> dataArray = new ArrayList<>();
    LinearLayout layMonthView;
    RelativeLayout layProgress;
    TextView txtNoData;

    DecimalFormat decimalFormat = new DecimalFormat("##.##");
    /**
     * fCount is the target percentage, fStep the rise per frame and fProg the value last drawn;
     * onPostExecute sets the first two, and callPro advances the third.
     */
    float fCount = 0, fStep = 0, fProg = 0;
    Handler handler = new Handler();
    CircularProgressBar progressBar;
    TextView txtYearPer;

    DataAsync dataAsync;
    /**
     * Key_Per names the field read from each year row in doInBackground.
     */
    public static final String Key_Month = "Month", Key_TotalDays = "TotalDays", Key_TotalPresentDays = "TotalPresentDays", Key_Per = "Per";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_attedance);

        ImageView imgLeft;
        TextView txtTitle;
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitle.setText("My Attendance");


        listView = (ListView) findViewById(R.id.listView);
        layMonthView = (LinearLayout) findViewById(R.id.layMonthView);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        txtYearPer = (TextView) findViewById(R.id.txtYearPer);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        progressBar = (CircularProgressBar) findViewById(R.id.progressBar);

        // All three result areas start hidden, so nothing shows until onPostExecute has decided
        // from the fetched data.
        layMonthView.setVisibility(LinearLayout.GONE);
        txtNoData.setVisibility(View.GONE);
        layProgress.setVisibility(RelativeLayout.GONE);
        dataAsync = new DataAsync();
        callData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        // Stops the ring's animation, which would otherwise keep reposting itself.
        handler.removeCallbacksAndMessages(null);
    }

    public void callData() {
        // Any running fetch is cancelled before a new task is made, because an AsyncTask instance
        // can only be executed once.
        if (!dataAsync.isCancelled())
            dataAsync.cancel(true);
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    public void callPro() {
        // The first frame drawn is fStep, not zero, since the add comes before the check.
        fProg = fProg + fStep;
        // A step that lands within half a step of fCount, on either side of it through float
        // rounding, ends the ring on fCount itself.
        if (Math.abs(fProg - fCount) < fStep / 2) fProg = fCount;
        // Each frame posts the next one, so the chain stops on the first step past fCount; with
        // fCount 87.34 and fStep about 1.0039, step 87 is snapped to 87.34 and drawn, and step 88
        // ends the chain.
        if (fProg <= fCount) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    Student_Attedance.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setIndeterminateMode(false);
                            progressBar.setProgress(fProg);
                            txtYearPer.setText(decimalFormat.format(fProg) + "%");
                            callPro();
                        }
                    });
                }
            }, 80);
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        String Result = "", ResultYear = "", YearPer = "";

        @Override
        protected void onCancelled() {
            MyAsync.dismiss(pd);
        }

        @Override
        protected void onPreExecute() {
            // Lifts StrictMode checks on the calling thread, which for onPreExecute is the UI
            // thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            pd = new ProgressDialog(Student_Attedance.this);
            pd.setMessage("Please Wait...");
            // Back dismisses the dialog but sets no cancel listener, so the fetch keeps running.
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Resetting first means a failed month request leaves an empty list, which hides the
            // month view later.
            dataArray = new ArrayList<>();
            try {
                List<String> para1 = new ArrayList<>();
                para1.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                para1.add(OB.SetData("PageName", "MonthView"));

                Log.e("Month Para", "-" + para1.toString());

                Result = GetDataFromSVC.GetData("ED", para1.toString(), "storeApp_GetAttendenceForS");
                Log.e("Month Result", " " + Result);

                // The month rows are read from the ECOUNT array of the reply.
                dataArray = GetJsonData.getData(Result, "ECOUNT");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A separate try lets the year request run even when the month request threw.
            try {
                List<String> para1 = new ArrayList<>();
                para1.add(OB.SetData("StudentId", MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
                para1.add(OB.SetData("PageName", "YearView"));

                Log.e("Year Para", "-" + para1.toString());

                ResultYear = GetDataFromSVC.GetData("ED", para1.toString(), "storeApp_GetAttendenceForS");
                Log.e("Year Result", " " + ResultYear);
                try {
                    JSONObject jsonObject = new JSONObject(ResultYear);
                    if (jsonObject.has("ECOUNT")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ECOUNT");
                        // Each row overwrites YearPer, so only the Per value of the last row is
                        // kept; with no rows it stays empty.
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(a);
                            HashMap<String, String> hashMap = new HashMap<>();
                            YearPer = "" + jsonObject1.getString(Key_Per);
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
                // Guarded because the dialog may already be gone, for example after Back was
                // pressed.
                if (pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            month_Attendance_Adapter adapter = new month_Attendance_Adapter(Student_Attedance.this, dataArray);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            boolean IsMonth = false;
            if (dataArray.size() > 0) {
                layMonthView.setVisibility(LinearLayout.VISIBLE);
                IsMonth = true;
            } else
                layMonthView.setVisibility(LinearLayout.GONE);

            float fPer = 0;
            try {
                // An empty or non-numeric YearPer throws here and leaves fPer at 0, which hides
                // the ring below.
                fPer = (Float.parseFloat(YearPer));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Per is treated as a fraction: a Per of 0.8734 gives fCount 87.34, total 87 and fStep
            // 87.34 / 87, about 1.0039, so the ring takes 87 frames to reach the target.
            fCount = fPer * 100;
            int total = Math.round(fCount);
            fStep = (fCount / total);

            boolean isYear = false;
            if (fCount > 0) {
                layProgress.setVisibility(RelativeLayout.VISIBLE);
                isYear = true;
            } else
                layProgress.setVisibility(RelativeLayout.GONE);

            // The no-data text appears only when both the month list and the yearly figure are
            // empty.
            if (!IsMonth && !isYear) {
                txtNoData.setVisibility(View.VISIBLE);
            } else
                txtNoData.setVisibility(View.GONE);

            // Starts the ring animation from the current fProg with the new fCount and fStep.
            callPro();
        }
    }
}
