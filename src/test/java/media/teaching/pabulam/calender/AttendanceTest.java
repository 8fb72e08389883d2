/*
 * Drives the teacher's attendance screens through the real app in Robolectric, with AppRunner
 * acting as the host and the portal server answering. Each test starts from reloaded portal data,
 * logs in as teacher1 and opens the marking screen through open(), which keeps Home in a field so
 * a later logout can use it. The tests check the standard, division and student lists, the present
 * count, search, saving, the read-only day view, and that a tap or pick made while a background
 * load is held back is not lost.
 */
package media.teaching.pabulam.calender;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import media.teaching.pabulam.utils.ConvertDate;

import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() throws Exception {
        // Reloads the portal's data before every test, so marks saved by one test do not show up
        // in the next.
        AppRunner.start();
    }

    private static ListView students(android.app.Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    /**
     * Resolves a row's check image to the drawable resource it was created from, so tests can
     * compare it with R.drawable.check or R.drawable.uncheck.
     */
    private static int drawable(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgCHK)).getDrawable()).getCreatedFromResId();
    }

    /** Opens Attendance from the teacher's Home and waits for the first division's students. */
    private Home home;

    private Teacher_Attandance open() throws Exception {
        home = loginToHome("Teacher", "teacher1", "pass123");
        home.findViewById(R.id.layTeacherAttendance).performClick();
        Teacher_Attandance screen = next(home, Teacher_Attandance.class);
        // The marking screen counts as ready only once its adapter exists and holds the three
        // students of the first division; until then getAdapter may still return null.
        waitFor(() -> students(screen).getAdapter() != null && students(screen).getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void standardsDivisionsAndStudentsFillInTurn() throws Exception {
        Teacher_Attandance screen = open();
        Spinner standards = screen.findViewById(R.id.spnStandard);
        Spinner divisions = screen.findViewById(R.id.spnDivision);
        assertEquals(2, standards.getCount());
        assertEquals("Std 5", standards.getSelectedItem());
        assertEquals(2, divisions.getCount());
        assertEquals("A", divisions.getSelectedItem());
        assertEquals("Ravi Patel", text(students(screen).getAdapter().getView(0, null, students(screen)), R.id.txtName));
        // No student has been marked yet, so the total reads 0 of 3.
        assertEquals("0/3 Present", text(screen, R.id.txtTotal));
    }

    @Test
    public void aRowTappedWhileTheSearchRunsIsTheOneShown() throws Exception {
        Teacher_Attandance screen = open();
        // From here on, AsyncTasks queue on a paused executor and do not run on their own. The
        // search started by the next line therefore stays pending while row 0 is tapped, and the
        // total must still count that tap.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ((EditText) screen.findViewById(R.id.edSearch)).setText("r");
        ListView list = students(screen);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("1/3 Present", text(screen, R.id.txtTotal));
    }

    @Test
    public void markedAttendanceIsSavedAndShownOnTheStudentsHome() throws Exception {
        Teacher_Attandance screen = open();
        ListView list = students(screen);
        // Marks rows 0 and 2, and each tap adds one to the present total, giving 2/3.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("2/3 Present", text(screen, R.id.txtTotal));

        ((EditText) screen.findViewById(R.id.edSearch)).setText("meera");
        waitFor(() -> students(screen).getAdapter().getCount() == 1);
        ((EditText) screen.findViewById(R.id.edSearch)).setText("3");
        // Searching "3" must bring Karan Joshi to the first row, and the mark set on row 2 before
        // either search must still show there.
        waitFor(() -> "Karan Joshi".equals(text(students(screen).getAdapter().getView(0, null, students(screen)), R.id.txtName)));
        assertEquals(R.drawable.check, drawable(students(screen).getAdapter().getView(0, null, students(screen))));

        screen.findViewById(R.id.laySaveNow).performClick();
        waitFor(() -> "Successfully Saved".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the marking screen.
        assertTrue(screen.isFinishing());

        // The teacher logs out through Home's confirm dialog, and the student then logs in fresh.
        // The student's Home must show today's mark as Present, with today's date in the format
        // ConvertDate gives.
        AppRunner.logout(home);
        Home home = loginToHome("Student", "student1", "pass123");
        assertEquals("Present", text(home, R.id.txtStudentAttendance));
        assertEquals(ConvertDate.yyTOdd2(ConvertDate.getCurrendDateYMD2()),
                text(home, R.id.txtStudentAttendanceDate));
    }

    @Test
    public void savingWithNoStudentsIsRefused() throws Exception {
        Teacher_Attandance screen = open();
        ((Spinner) screen.findViewById(R.id.spnDivision)).setSelection(1);
        waitFor(() -> students(screen).getAdapter() != null && students(screen).getAdapter().getCount() == 0);
        screen.findViewById(R.id.laySaveNow).performClick();
        assertEquals("No Data for Save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDaysAttendanceIsShownReadOnly() throws Exception {
        Teacher_Attandance marking = open();
        marking.findViewById(R.id.layShowAttandance).performClick();
        Teacher_Attandance_View view = next(marking, Teacher_Attandance_View.class);
        waitFor(() -> students(view).getAdapter() != null && students(view).getAdapter().getCount() == 3);

        LocalDate twoDaysAgo = LocalDate.now().minusDays(2);
        view.findViewById(R.id.layDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence the minus one: a month value of 3 is
        // passed as 2.
        picker.updateDate(twoDaysAgo.getYear(), twoDaysAgo.getMonthValue() - 1, twoDaysAgo.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(view, R.id.txtDate).equals(ConvertDate.yyTOdd2(twoDaysAgo.toString())));
        // Two days ago Ravi was present; nothing is recorded for the others.
        waitFor(() -> drawable(students(view).getAdapter().getView(0, null, students(view))) == R.drawable.check);
        assertEquals(R.drawable.uncheck, drawable(students(view).getAdapter().getView(1, null, students(view))));

        ListView list = students(view);
        // Tapping a row on the view screen must leave its mark unchanged, because this screen only
        // shows saved attendance.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(R.drawable.uncheck, drawable(students(view).getAdapter().getView(1, null, students(view))));

        ((EditText) view.findViewById(R.id.edSearch)).setText("patel");
        // Search also works on the view screen: "patel" leaves a single row.
        waitFor(() -> students(view).getAdapter().getCount() == 1);
    }

    @Test
    public void aDivisionPickedWhileTheNextStandardLoadsIsTheOneShown() throws Exception {
        Teacher_Attandance marking = open();
        marking.findViewById(R.id.layShowAttandance).performClick();
        Teacher_Attandance_View view = next(marking, Teacher_Attandance_View.class);
        waitFor(() -> students(view).getAdapter() != null && students(view).getAdapter().getCount() == 3);

        // With AsyncTasks held, choosing the second standard starts a load that cannot finish. The
        // division picked after it must still be the one the screen keeps in sDivisionName.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ((Spinner) view.findViewById(R.id.spnStandard)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        ((Spinner) view.findViewById(R.id.spnDivision)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("B", view.sDivisionName);
    }
}
