/*
 * Launch screen that decides where the app starts. It adds itself to TempData.Activity_Array, and
 * on each onStart checkPermission either requests storage and camera permissions or lets Check
 * create three folders. Check then calls gotoLogin. That opens Home when the stored login result
 * contains SchoolId, as Login_Activity saves after a successful login, and opens Login_Activity
 * otherwise. Either way this activity finishes without an animation.
 */
package media.teaching.pabulam.calender;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import media.teaching.pabulam.utils.MyIntent;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.URLString;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TempData.Activity_Array.add(this);
        Log.e("Activity", "MainActivity");
    }

    /**
     * Runs from onStart and again after a granted permission request. While permissions are
     * missing it only requests them and stops there.
     */
    public void Check() {
        if (checkPermission()) {
            // Each folder has its own try, so a failing path or mkdirs does not stop the other
            // folders or the move to the next screen.
            try {
                File file = new File(URLString.RootImagePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                File file = new File(URLString.RootImagePathHide);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                File file = new File(URLString.strDownload2);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            gotoLogin();
        }
    }

    public void gotoLogin() {
        // This is the same SchoolId marker that Login_Activity checks before saving the login
        // result, so a saved login skips the form.
        if (MySession.getLoginResult(getApplicationContext()).contains("SchoolId")) {
            MyIntent.Goto(MainActivity.this, Home.class);
        }else {
            MyIntent.Goto(MainActivity.this, Login_Activity.class);
        }
        Log.e("Activity", "gotoLogin");
        // finish removes this screen so Back does not return to it, and
        // overridePendingTransition(0, 0) drops the transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each restart of this activity repeats the permission check and
        // the redirect.
        Check();
    }

    public boolean checkPermission() {
        // Both flags default to 1, meaning granted, so below Android M nothing is checked and the
        // method returns true.
        int mStorage = 1, mCamera = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int hasStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                mStorage = (hasStorage == PackageManager.PERMISSION_GRANTED ? 1 : 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                int hasCamera = checkSelfPermission(Manifest.permission.CAMERA);
                mCamera = (hasCamera == PackageManager.PERMISSION_GRANTED ? 1 : 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Only write-storage and camera are checked, but four permissions are requested under
            // code 7. Returning false makes Check stop until onRequestPermissionsResult runs.
            if (mStorage == 0 || mCamera == 0) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_DOCUMENTS, Manifest.permission.CAMERA}, 7);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With both permissions granted Check goes on to the folders and the next screen; a denial
        // opens the next screen without asking again.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Check();
        } else {
            gotoLogin();
        }
    }
}
