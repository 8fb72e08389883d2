/*
 * Exercises the student's own screens: profile load and save, photo upload, the report card's
 * bars, and attendance. open() logs in as student1, taps a Home tile and returns the screen it
 * started. Tests then wait for that screen's named tasks. The portal started in setUp is used
 * through procedures() both to read back what was saved and to change data before a screen loads.
 * Gallery answers the photo picker's content uri with a real file path, so the upload reads actual
 * image bytes.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.HorizontalListView;
import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.waitFor;
import static media.teaching.pabulam.calender.AppRunner.waitForTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {

    PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = AppRunner.start();
    }

    private Map<String, String> storedProfile() throws Exception {
        // Calls the same stored procedure for StudentId 1 and takes the first record of its
        // "ECOUNT" array.
        String json = portal.procedures().run("storeA_GetStudentProfile", Collections.singletonMap("StudentId", "1"));
        return GetJsonData.getData(json, "ECOUNT").get(0);
    }

    private <T extends Activity> T open(int tile, Class<T> screen) throws Exception {
        Home home = loginToHome("Student", "student1", "pass123");
        home.findViewById(tile).performClick();
        return next(home, screen);
    }

    @Test
    public void profileShowsAndSavesTheStudentsValues() throws Exception {
        Profile profile = open(R.id.imgProfile, Profile.class);
        waitForTask(profile, "dataAsync");
        // Advances the main looper two seconds, so work posted with a delay after the load has run
        // before the fields are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Ravi Patel", text(profile, R.id.edName));
        assertEquals("12-04-2015", text(profile, R.id.edBirthDate));
        assertEquals("Business", ((Spinner) profile.findViewById(R.id.sp)).getSelectedItem());
        assertEquals("B+", ((Spinner) profile.findViewById(R.id.spBloodGroup)).getSelectedItem());
        assertEquals("Male", ((Spinner) profile.findViewById(R.id.spGender)).getSelectedItem());

        ((EditText) profile.findViewById(R.id.edAdd)).setText("99 New Road");
        ((EditText) profile.findViewById(R.id.edHeight)).setText("145");
        ((Spinner) profile.findViewById(R.id.spGender)).setSelection(2);
        // Lets the spinner's selection settle before Update is tapped; index 2 is stored as
        // Female.
        shadowOf(getMainLooper()).idle();
        profile.findViewById(R.id.layUpdate).performClick();
        waitForTask(profile, "uploadAsync");

        assertEquals("Updated Successfully.", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = storedProfile();
        assertEquals("99 New Road", stored.get("Address"));
        assertEquals("145", stored.get("Height"));
        assertEquals("Female", stored.get("Gender"));
        // Fields the test left alone keep their loaded values when saved.
        assertEquals("B+", stored.get("BloodGroup"));
        assertEquals("2015-04-12", stored.get("BirthDate"));
    }

    /** The gallery's part: one picked image, answered with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because the provider instance is built by Robolectric. It is set before the
         * provider is created.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns a single row with a _data column holding path, whatever the uri, projection
            // or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoIsUploadedAndSavedOnTheProfile() throws Exception {
        Profile profile = open(R.id.imgProfile, Profile.class);
        waitForTask(profile, "dataAsync");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        File photo = File.createTempFile("photo", ".jpg");
        // Writes a real 8x8 JPEG, so the uploaded file is a decodable image and not empty.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", photo);
        Gallery.path = photo.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("media");

        profile.findViewById(R.id.imgChange).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The image upload runs before the profile save that records its path.
        waitForTask(profile, "uploadImageAsync");
        waitForTask(profile, "uploadAsync");

        Map<String, String> stored = storedProfile();
        String imagePath = stored.get("ImagePath");
        assertTrue(imagePath, imagePath.startsWith("/Uploads/") && imagePath.endsWith(".jpg"));
        // Strips the "/Uploads/" prefix to find the saved file in the portal's upload folder, and
        // checks it holds bytes.
        assertTrue(new File(portal.uploads(), imagePath.substring("/Uploads/".length())).length() > 0);
        assertEquals("Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // Saving the photo keeps the other profile values unchanged.
        assertEquals("Male", stored.get("Gender"));
        assertEquals("B+", stored.get("BloodGroup"));
    }

    private static int colour(View bar) {
        // Throws if the bar's background is anything but a plain colour.
        return ((ColorDrawable) bar.getBackground()).getColor();
    }

    @Test
    public void reportCardDrawsOneBarPerExamColouredByPercentage() throws Exception {
        ReportCard card = open(R.id.layReportCard, ReportCard.class);
        waitForTask(card, "subjectAsync");
        Spinner subjects = card.findViewById(R.id.spnSubject);
        assertEquals(3, subjects.getCount());
        assertEquals("Mathematics", subjects.getItemAtPosition(0));
        // Waits until the first exam's bar and its mark label have been built.
        waitFor(() -> card.findViewById(R.id.t) != null && text(card, R.id.t2).length() > 0);

        // The first exam stands apart; the later ones are in the sideways list.
        String today = ConvertDate.getCurrendDateYMD2();
        assertEquals("40", text(card, R.id.t2));
        // The first exam is dated 60 days before today: 60 times 86400000 milliseconds are
        // subtracted from today's date.
        assertEquals(ConvertDate.yyTOdd3(ConvertDate.getDateToYMD(new java.util.Date(
                ConvertDate.getDateFromYMD(today).getTime() - 60L * 86400000))), text(card, R.id.t));
        View first = card.findViewById(R.id.v);
        ViewGroup later = (ViewGroup) ((HorizontalListView) card.findViewById(R.id.HV)).getChildAt(0);
        // The two later exams are children of the sideways list's first child.
        assertEquals(2, later.getChildCount());
        View second = later.getChildAt(0).findViewById(R.id.v);
        View third = later.getChildAt(1).findViewById(R.id.v);
        assertEquals("62.5", ((TextView) later.getChildAt(0).findViewById(R.id.t2)).getText().toString());
        assertEquals("88", ((TextView) later.getChildAt(1).findViewById(R.id.t2)).getText().toString());

        // 40% is red, 62.5% orange, 88% green; heights follow the marks.
        assertEquals(card.getResources().getColor(R.color.clr_p_Red), colour(first));
        assertEquals(card.getResources().getColor(R.color.clr_p_Orande), colour(second));
        assertEquals(card.getResources().getColor(R.color.clr_p_Green), colour(third));
        int h40 = first.getLayoutParams().height, h88 = third.getLayoutParams().height;
        // Bar height scales with the mark. For example, if the 88 bar is 220 px, the 40 bar must
        // be 100 px, give or take 2.
        assertTrue(h40 + " " + h88, h40 > 0 && Math.abs(h88 * 40.0 / 88 - h40) <= 2);

        subjects.setSelection(2);
        waitForTask(card, "dataAsync");
        // The third subject has no exams, so the screen shows its no-exam text.
        waitFor(() -> card.findViewById(R.id.txtNoExam).getVisibility() == View.VISIBLE);

        // An exam without marks is not drawn.
        subjects.setSelection(0);
        waitFor(() -> card.findViewById(R.id.txtNoExam).getVisibility() == View.GONE);
        // Makes the marks column nullable so the next update can clear one subject's marks.
        portal.procedures().update("ALTER TABLE Result ALTER COLUMN Markes SET NULL");
        portal.procedures().update("UPDATE Result SET Markes = NULL WHERE SubjectId = 2");
        subjects.setSelection(1);
        waitFor(() -> card.findViewById(R.id.txtNoExam).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myAttendanceListsMonthsAndTheYearPercentage() throws Exception {
        // Three school days at the start of last month: two present, one absent. The ring counts
        // up in steps of just over one point and ends on the year's percentage itself.
        LocalDate start = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        portal.procedures().update("DELETE FROM Attendance WHERE StudentId = 1");
        for (int day = 0; day < 3; day++) {
            // The third day is stored with 0, the absence; the other two with 1.
            portal.procedures().update("INSERT INTO Attendance VALUES (1, ?, ?, 1)",
                    java.sql.Date.valueOf(start.plusDays(day)), day == 2 ? 0 : 1);
        }
        Student_Attedance screen = open(R.id.layStudentAttendance, Student_Attedance.class);
        waitForTask(screen, "dataAsync");
        // Ten seconds of looper time lets the percentage ring finish counting before it is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        ListView months = screen.findViewById(R.id.listView);
        // All three days fall in one month, so there is a single month row.
        assertEquals(1, months.getAdapter().getCount());
        View row = months.getAdapter().getView(0, null, months);
        assertEquals(start.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)),
                ((TextView) row.findViewById(R.id.txtMonth)).getText().toString());
        assertEquals("2/3", ((TextView) row.findViewById(R.id.txtPresent)).getText().toString());
        // 2 of 3 days is 66.666…, shown with two decimals as 66.67%.
        assertEquals("66.67%", ((TextView) row.findViewById(R.id.txtPer)).getText().toString());
        // With only one month recorded, the year's figure equals that month's.
        assertEquals("66.67%", text(screen, R.id.txtYearPer));
        assertEquals(View.GONE, screen.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void myAttendanceWithNoRecordsSaysSo() throws Exception {
        portal.procedures().update("DELETE FROM Attendance WHERE StudentId = 1");
        Student_Attedance screen = open(R.id.layStudentAttendance, Student_Attedance.class);
        waitForTask(screen, "dataAsync");
        // With no records, the screen shows its no-data text and hides the progress ring.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layProgress).getVisibility());
    }
}
