/*
 * Runs the timetable screens end to end under Robolectric against the portal that AppRunner.start
 * returns, by logging in and tapping real views. Most tests reach the week grid through openWeek.
 * It logs in, taps the timetable tile on Home, takes the next started WeekView and waits for its
 * "dataAsync" task, so the grid is filled before anything is asserted. Expected dates are worked
 * out from the monday field, so the checks hold on any day the suite runs. Lesson details are
 * checked in dialogs opened by openLesson. After submit or share actions, the stored state is read
 * back from the portal with storedPlan.
 */
package media.teaching.pabulam.calender;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.URLString;
import portal.PortalServer;

import static media.teaching.pabulam.calender.AppRunner.dialog;
import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.row;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.waitFor;
import static media.teaching.pabulam.calender.AppRunner.waitForTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.DownloadRequest.class, Host.MediaScanner.class})
public class TimeTableTest {

    // Portal used by the current test; tests change its tables directly through procedures() to
    // seed or break the data the app reads.
    PortalServer portal;
    // Start of the current week in yyyy-MM-dd form; every date assertion in the class is derived
    // from it.
    String monday;

    @Before
    public void setUp() throws Exception {
        portal = AppRunner.start();
        // Recomputed before each test from WeekView.getWeekStartDate, so it follows the clock at
        // the moment that test runs.
        monday = ConvertDate.getDateToYMD(WeekView.getWeekStartDate());
    }

    private String plus(String ymd, int days) {
        // Shifts a yyyy-MM-dd date by whole days in steps of 86,400,000 ms, e.g. plus(monday, 6)
        // is that week's Sunday and plus(monday, -1) the Sunday before; the long literal keeps
        // days * 86400000L out of int arithmetic.
        return ConvertDate.getDateToYMD(new Date(ConvertDate.getDateFromYMD(ymd).getTime() + days * 86400000L));
    }

    // Set by openWeek so a test can return to Home to log out or to reopen the timetable.
    private Home home;

    private WeekView openWeek(String role, String user) throws Exception {
        // Every account in these tests shares the password "pass123"; the returned WeekView has
        // already finished its "dataAsync" load.
        home = loginToHome(role, user, "pass123");
        home.findViewById(R.id.layTimeTable).performClick();
        WeekView week = next(home, WeekView.class);
        waitForTask(week, "dataAsync");
        return week;
    }

    private java.util.Map<String, String> storedPlan(String id) throws Exception {
        // Runs the portal's storeExecuteRow procedure for the LessonPlanning row with this Id and
        // returns the first row of its "ECOUNT" array, all values as text; get(0) throws if no row
        // matches.
        return GetJsonData.getData(portal.procedures().run("storeExecuteRow",
                new java.util.HashMap<String, String>() {{
                    put("PageName", "LessonPlanning");
                    put("Id", id);
                }}), "ECOUNT").get(0);
    }

    /** Taps a lesson cell of the grid and waits for its details to show that chapter. */
    private static <T extends Dialog> T openLesson(WeekView week, int slot, int day, Class<T> type, String chapter) {
        // slot picks the grid row and day is the view id of the cell inside it; waiting on the
        // chapter text ensures the dialog has finished its own load before callers assert on it.
        row(week.findViewById(R.id.listView), slot).findViewById(day).performClick();
        T details = dialog(type);
        waitFor(() -> text(details, R.id.txtDChapter).equals(chapter));
        return details;
    }

    @Test
    public void weekGridShowsSlotsAndPagesByWeek() throws Exception {
        WeekView week = openWeek("Teacher", "teacher1");
        ListView grid = week.findViewById(R.id.listView);
        // teacher1's week has three slot rows; row 0 is 08:00 - 08:45, with Mathematics in column
        // txt1 and "Free" in txt6.
        assertEquals(3, grid.getAdapter().getCount());
        View first = row(grid, 0);
        assertEquals("08:00 - 08:45", text(first, R.id.txtS));
        assertEquals("Mathematics", text(first, R.id.txt1));
        assertEquals("Free", text(first, R.id.txt6));
        assertEquals(ConvertDate.yyTOdm(monday), text(week, R.id.txtMon));
        // txtMon shows day and month, while txtEndDate shows Sunday (monday + 6) as
        // day-month-year.
        assertEquals(ConvertDate.yyTOdd2(plus(monday, 6)), text(week, R.id.txtEndDate));

        // imgNext moves one week on (Monday becomes monday + 7, end monday + 13); the two
        // imgPrevious presses that follow land one week before the start: monday - 7 to monday -
        // 1. No task is awaited, so the headers change at once.
        week.findViewById(R.id.imgNext).performClick();
        assertEquals(ConvertDate.yyTOdm(plus(monday, 7)), text(week, R.id.txtMon));
        assertEquals(ConvertDate.yyTOdd2(plus(monday, 13)), text(week, R.id.txtEndDate));
        week.findViewById(R.id.imgPrevious).performClick();
        week.findViewById(R.id.imgPrevious).performClick();
        assertEquals(ConvertDate.yyTOdd2(plus(monday, -7)), text(week, R.id.txtStartDate));
        assertEquals(ConvertDate.yyTOdm(plus(monday, -1)), text(week, R.id.txtSun));
    }

    @Test
    public void nextUserOnTheDeviceSeesTheirOwnWeek() throws Exception {
        // teacher2's week is loaded first and then logged out; student1's grid must show the
        // student's own lessons, not what the previous user left behind.
        openWeek("Teacher", "teacher2");
        AppRunner.logout(home);

        WeekView week = openWeek("Student", "student1");
        assertEquals("Mathematics", text(row(week.findViewById(R.id.listView), 0), R.id.txt1));
    }

    @Test
    public void weekRunsFromThisMondayToSunday() {
        // Reads the static week bounds without any UI. Plain string comparison works because
        // yyyy-MM-dd sorts in date order. Timetable_Activity must report the same Sunday as
        // WeekView.
        String start = ConvertDate.getDateToYMD(WeekView.getWeekStartDate());
        String end = ConvertDate.getDateToYMD(WeekView.getWeekEndDate());
        String today = ConvertDate.getCurrendDateYMD2();
        assertEquals("Monday", ConvertDate.GetDayInString(start));
        assertEquals(plus(start, 6), end);
        assertTrue(start.compareTo(today) <= 0 && today.compareTo(end) <= 0);
        assertEquals(end, ConvertDate.getDateToYMD(Timetable_Activity.getWeekEndDate()));
    }

    @Test
    public void teacherOpensALessonAndSubmitsIt() throws Exception {
        WeekView week = openWeek("Teacher", "teacher1");
        // Monday's cell in row 0 holds the "Fractions" plan, dated this week's Monday; its first
        // file slot has a file and its third has none.
        WeekView.DetailsDialog details = openLesson(week, 0, R.id.c1, WeekView.DetailsDialog.class, "Fractions");
        assertEquals(monday, text(details, R.id.txtDDate));
        assertEquals("File available tap to download.", text(details, R.id.txtDFile1));
        assertEquals("File not available.", text(details, R.id.txtDFile3));

        // Submitting shows the "Successfully submit" toast and hides the submit button. It also
        // sets IsSubmitted to "1" in the stored row.
        details.findViewById(R.id.laySubmit).performClick();
        waitFor(() -> "Successfully submit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.laySubmit).getVisibility());
        assertEquals("1", storedPlan("1").get("IsSubmitted"));
    }

    @Test
    public void studentSeesSharedFilesOnly() throws Exception {
        WeekView week = openWeek("Student", "student1");
        // A student sees the teacher's name, and the file section for Monday's lesson; Wednesday's
        // "Plants" lesson in row 1 hides that section.
        Dialog monday = openLesson(week, 0, R.id.c1, WeekView.DetailsStudentDialog.class, "Fractions");
        assertEquals("Asha Mehta", text(monday, R.id.txtDTeacherName));
        assertEquals(View.VISIBLE, monday.findViewById(R.id.layDFile).getVisibility());
        monday.findViewById(R.id.layOk).performClick();

        Dialog wednesday = openLesson(week, 1, R.id.c3, WeekView.DetailsStudentDialog.class, "Plants");
        assertEquals(View.GONE, wednesday.findViewById(R.id.layDFile).getVisibility());
    }

    @Test
    public void tappingAFileDownloadsItOrOpensTheCopy() throws Exception {
        // Gives lesson 1 a third file so that both a PDF and a ZIP can be opened below.
        portal.procedures().update("UPDATE LessonPlanning SET File3 = '/Files/shapes.zip' WHERE LessonPlanningId = 1");
        WeekView week = openWeek("Student", "student1");
        Dialog details = openLesson(week, 0, R.id.c1, WeekView.DetailsStudentDialog.class, "Fractions");

        // With no local copy, the first tap queues exactly one download; its destination must end
        // in /Pabulam_Timetable/Download/fractions.pdf.
        details.findViewById(R.id.layDFile1).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) week.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://files.example/Files/fractions.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString(), request.getDestination().getPath().endsWith("/Pabulam_Timetable/Download/fractions.pdf"));

        // Once a file of that name exists in URLString.strDownload2, tapping opens it with
        // ACTION_VIEW instead. The MIME type follows the extension: pdf gives application/pdf and
        // zip gives application/zip.
        assertTrue(new File(URLString.strDownload2, "fractions.pdf").createNewFile());
        details.findViewById(R.id.layDFile1).performClick();
        // The viewer can start after the click returns, so poll until an activity has been
        // started.
        waitFor(() -> shadowOf(week).peekNextStartedActivity() != null);
        Intent view = shadowOf(week).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        assertTrue(new File(URLString.strDownload2, "shapes.zip").createNewFile());
        details.findViewById(R.id.layDFile3).performClick();
        waitFor(() -> shadowOf(week).peekNextStartedActivity() != null);
        assertEquals("application/zip", shadowOf(week).getNextStartedActivity().getType());
    }

    @Test
    public void teacherKeepsTheWeekWhenThePortalFails() throws Exception {
        openWeek("Teacher", "teacher1");
        // After a first successful load, the Slot table is renamed so the portal's next slot query
        // fails. The reopened WeekView is still expected to show Mathematics in row 0.
        portal.procedures().update("ALTER TABLE Slot RENAME TO SlotGone");
        home.findViewById(R.id.layTimeTable).performClick();
        WeekView again = next(home, WeekView.class);
        waitForTask(again, "dataAsync");
        assertEquals("Mathematics", text(row(again.findViewById(R.id.listView), 0), R.id.txt1));
    }

    @Test
    public void datedLessonPlansShowUnderTheirDays() throws Exception {
        loginToHome("Teacher", "teacher1", "pass123");
        // Timetable_Activity is built directly, not through Home. It has one list per weekday
        // (listViewD1 to listViewD7): Monday holds one plan, Wednesday two and Sunday none.
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Timetable_Activity.class);
        Timetable_Activity plans = Robolectric.buildActivity(Timetable_Activity.class, start).setup().get();
        waitForTask(plans, "dataAsync");
        ListView monday = plans.findViewById(R.id.listViewD1);
        ListView wednesday = plans.findViewById(R.id.listViewD3);
        assertEquals(1, monday.getAdapter().getCount());
        assertEquals(2, wednesday.getAdapter().getCount());
        assertEquals(0, ((ListView) plans.findViewById(R.id.listViewD7)).getAdapter().getCount());

        monday.performItemClick(row(monday, 0), 0, 0);
        Timetable_Activity.DetailsDialog details = dialog(Timetable_Activity.DetailsDialog.class);
        waitFor(() -> text(details, R.id.txtDChapter).equals("Fractions"));
        // layShare toggles sharing; here the plan goes from shared to unshared, so the stored
        // IsFilesShared becomes "0".
        details.findViewById(R.id.layShare).performClick();
        waitFor(() -> "Successfully Unshare".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", storedPlan("1").get("IsFilesShared"));
        details.findViewById(R.id.laySubmit).performClick();
        waitFor(() -> "Successfully submit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", storedPlan("1").get("IsSubmitted"));
        details.findViewById(R.id.layOk).performClick();

        // Unlike WeekView, paging here reloads through "dataAsync". The next week has no Monday
        // plans, and txtDay1 shows monday + 7.
        plans.findViewById(R.id.imgNext).performClick();
        waitForTask(plans, "dataAsync");
        assertEquals(0, ((ListView) plans.findViewById(R.id.listViewD1)).getAdapter().getCount());
        assertEquals(ConvertDate.yyTOdm(plus(this.monday, 7)), text(plans, R.id.txtDay1));
    }
}
