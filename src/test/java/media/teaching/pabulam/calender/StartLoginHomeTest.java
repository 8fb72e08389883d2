/*
 * Covers the way into the app: launch and permission handling, login validation and outcomes, the
 * student and teacher Home screens, Home's tiles, and logout, each test with a fresh portal from
 * setUp. MainActivity sends the user on to Login_Activity or to Home. Tests rebuild it after a
 * login and after a logout to check that the choice follows the saved session. Login feedback is
 * read from field errors, toasts and the session store; Home is checked through its texts, layout
 * visibility and the activities it starts.
 */
package media.teaching.pabulam.calender;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.URLString;

import static media.teaching.pabulam.calender.AppRunner.launchToLogin;
import static media.teaching.pabulam.calender.AppRunner.login;
import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.visibleTexts;
import static media.teaching.pabulam.calender.AppRunner.waitForTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLoginHomeTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.start();
    }

    @Test
    public void launchGoesToLoginThenToHomeOnceLoggedIn() throws Exception {
        Login_Activity login = launchToLogin();
        // The image folders and the download folder already exist by the time the login screen
        // shows.
        for (String folder : new String[]{URLString.RootImagePath, URLString.RootImagePathHide, URLString.strDownload2}) {
            assertTrue(folder, new File(folder).isDirectory());
        }
        login(login, "Student", "student1", "pass123");

        // A new MainActivity after a successful login goes straight to Home, so the login outlives
        // the activity.
        MainActivity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(relaunch, Home.class);
    }

    @Test
    public void deniedPermissionsStillLeadToTheLoginScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answers the permission request with DENIED for every requested permission, one entry per
        // permission, as the system would.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        next(main, Login_Activity.class);
    }

    @Test
    public void studentLoginOpensTheStudentHome() throws Exception {
        Home home = loginToHome("Student", "student1", "pass123");

        assertEquals("Successfully login.", ShadowToast.getTextOfLatestToast());
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        // visibleTexts collects the shown texts of the whole window. The list itself is the
        // failure message, so a failure shows what was actually on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Welcome, Ravi Patel",
                "Pabulam Public School", "App Version: 1.0.12", "My Teacher Says", "My Report Card", "My Supply")));
        // The latest record, yesterday's, is an absence.
        assertEquals("Absent", text(home, R.id.txtStudentAttendance));
        // The shown date is the day before today, in the app's display format.
        assertEquals(media.teaching.pabulam.utils.ConvertDate.yyTOdd2(
                media.teaching.pabulam.utils.ConvertDate.getPreviousDateFromYMD(
                        media.teaching.pabulam.utils.ConvertDate.getCurrendDateYMD2())),
                text(home, R.id.txtStudentAttendanceDate));
    }

    @Test
    public void teacherLoginOpensTheTeacherHome() throws Exception {
        Home home = loginToHome("Teacher", "teacher1", "pass123");

        // The teacher Home reuses the student layout, relabelling tiles and swapping the
        // attendance sections.
        assertEquals("Welcome, Asha Mehta", text(home, R.id.txtStudentName));
        assertEquals("My Student Says", text(home, R.id.txtTeacherSays));
        assertEquals("My Circular", text(home, R.id.txtMyReportCard));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layTeacherAttendance).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layMySupply).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layStudentAttendance).getVisibility());
    }

    @Test
    public void loginMistakesAreReported() throws Exception {
        Login_Activity login = launchToLogin();
        // With both fields empty, only the username is reported first; the password error appears
        // once a username is given.
        login.findViewById(R.id.layLogin).performClick();
        assertEquals("Please Enter Username", ((EditText) login.findViewById(R.id.edUsername)).getError().toString());

        ((EditText) login.findViewById(R.id.edUsername)).setText("student1");
        login.findViewById(R.id.layLogin).performClick();
        assertEquals("Please Enter Your Password", ((EditText) login.findViewById(R.id.edPassword)).getError().toString());

        login(login, "Student", "student1", "wrong");
        assertEquals("!Oops something went wrong, Check username password or Device not match.",
                ShadowToast.getTextOfLatestToast());
        // A failed login leaves the login screen open.
        assertFalse(login.isFinishing());

        // Clears earlier toasts, so the next assertion sees a toast raised by this attempt only.
        ShadowToast.reset();
        login(login, "Student", "oldstudent", "pass123");
        assertEquals("School Expired.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineLoginSendsNothing() throws Exception {
        Login_Activity login = launchToLogin();
        Context app = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        login(login, "Student", "student1", "pass123");
        assertEquals("Please Start Your Internet.", ShadowToast.getTextOfLatestToast());
        // The saved login result stays empty, so nothing was stored.
        assertEquals("", MySession.getLoginResult(app));
    }

    @Test
    public void homeTilesUnderDevelopmentAndLogout() throws Exception {
        Home home = loginToHome("Student", "student1", "pass123");
        home.findViewById(R.id.layMySupply).performClick();
        assertEquals("Under development", ShadowToast.getTextOfLatestToast());
        // Cleared between taps, so the second assertion proves the second tile raised its own
        // toast.
        ShadowToast.reset();
        home.findViewById(R.id.layMyTracking).performClick();
        assertEquals("Under development", ShadowToast.getTextOfLatestToast());

        AppRunner.logout(home);

        // After logout, a new launch goes to the login screen again.
        MainActivity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(relaunch, Login_Activity.class);
    }

    @Test
    public void nextStudentOnTheDeviceSeesNoEarlierAttendance() throws Exception {
        Home home = loginToHome("Student", "student1", "pass123");
        assertEquals("Absent", text(home, R.id.txtStudentAttendance));
        AppRunner.logout(home);

        home = loginToHome("Student", "student3", "pass123");
        // The second student on the same device sees the attendance section hidden, not the first
        // student's absence.
        assertEquals(View.GONE, home.findViewById(R.id.layStudentAttendance).getVisibility());
    }

    @Test
    public void returningToHomeBeforeItsFirstAnswerLeavesNoDialog() throws Exception {
        Login_Activity login = launchToLogin();
        login(login, "Student", "student1", "pass123");
        PausedExecutorService tasks = new PausedExecutorService();
        // Paused before Home is built, so Home's tasks are queued and its progress dialog stays
        // up.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, shadowOf(login).getNextStartedActivity()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A full stop and restart happens while the first answer is still pending.
        home.pause().stop().restart().start().resume();
        // Runs the queued tasks, then waits for the "schoolAsync" task. Any dialog shown along the
        // way must be closed by then.
        tasks.runAll();
        waitForTask(home.get(), "schoolAsync");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        Home home = loginToHome("Student", "student1", "pass123");
        home.findViewById(R.id.layNoticeBoard).performClick();
        // getNextStartedActivity removes each intent as it reads it, so each tile must have
        // started its own screen.
        assertEquals(NoticeBoard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layReportCard).performClick();
        assertEquals(ReportCard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started by either tap.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
