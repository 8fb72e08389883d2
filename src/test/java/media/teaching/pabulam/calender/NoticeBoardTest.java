/*
 * Checks the student notice board and the teacher's circular screen, both opened from a Home tile
 * against the portal started in setUp. open() logs in, taps a tile, takes the screen it started
 * and waits for its "noticeAsync" load. It stores the Home it used in a field, so a test can log
 * out and open the board again in another role. Rows come from the adapter directly, and tests
 * keep the views they click so they can read the results on the same views.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import media.teaching.pabulam.utils.ConvertDate;

import static media.teaching.pabulam.calender.AppRunner.dialog;
import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.waitForTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.start();
    }

    private static ListView notices(Activity screen) {
        return screen.findViewById(R.id.ListNotice);
    }

    private static View row(Activity screen, int position) {
        // Passing null as the recycled view makes the adapter inflate a new row each call, so two
        // calls for one position give two different views.
        return notices(screen).getAdapter().getView(position, null, notices(screen));
    }

    /**
     * Set by each open call and used when a test logs out to switch roles.
     */
    private Home home;

    private <T extends Activity> T open(String role, String user, int tile, Class<T> screen) throws Exception {
        home = loginToHome(role, user, "pass123");
        home.findViewById(tile).performClick();
        T opened = next(home, screen);
        waitForTask(opened, "noticeAsync");
        return opened;
    }

    @Test
    public void eachRoleSeesItsOwnNotices() throws Exception {
        NoticeBoard board = open("Student", "student1", R.id.layNoticeBoard, NoticeBoard.class);
        assertEquals(3, notices(board).getAdapter().getCount());
        View first = row(board, 0);
        assertEquals("Annual sports day", text(first, R.id.txtTitle));
        // The first notice's date fields are built from today's date with the app's own
        // ConvertDate formatters. Its post date is yesterday.
        String today = ConvertDate.getCurrendDateYMD2();
        // The weekday and the day number carry their own trailing punctuation, so the three fields
        // read as one date.
        assertEquals(ConvertDate.GetDayInString(today) + ",", text(first, R.id.txtWeek));
        assertEquals(ConvertDate.getDayFromYMD(today) + ", ", text(first, R.id.txtDay));
        assertEquals(ConvertDate.getMonthFromYMD2(today), text(first, R.id.txtMonth));
        assertEquals("Post Date: ", text(first, R.id.txtPostDateText));
        assertEquals(ConvertDate.yyTOdd2(LocalDate.now().minusDays(1).toString()), text(first, R.id.txtPostDate));
        assertEquals("Fee receipt", text(row(board, 2), R.id.txtTitle));

        AppRunner.logout(home);
        NoticeBoard teachers = open("Teacher", "teacher1", R.id.layNoticeBoard, NoticeBoard.class);
        // A teacher gets a different, shorter set of notices than a student.
        assertEquals(2, notices(teachers).getAdapter().getCount());
        assertEquals("Staff meeting", text(row(teachers, 1), R.id.txtTitle));
    }

    @Test
    public void readMoreExpandsOneNoticeAtATime() throws Exception {
        NoticeBoard board = open("Student", "student1", R.id.layNoticeBoard, NoticeBoard.class);
        View longNotice = row(board, 0);
        assertEquals(View.VISIBLE, longNotice.findViewById(R.id.layReadMore).getVisibility());
        // Read More appears only on a notice long enough to be cut, here row 0 but not row 1.
        assertEquals(View.GONE, row(board, 1).findViewById(R.id.layReadMore).getVisibility());

        longNotice.findViewById(R.id.layReadMore).performClick();
        assertEquals("Show Less", text(longNotice, R.id.txtReadMore));
        // Expanding raises the details to 100 lines; collapsing restores 2.
        assertEquals(100, ((TextView) longNotice.findViewById(R.id.txtDetails)).getMaxLines());
        longNotice.findViewById(R.id.layReadMore).performClick();
        assertEquals("Read More", text(longNotice, R.id.txtReadMore));
        assertEquals(2, ((TextView) longNotice.findViewById(R.id.txtDetails)).getMaxLines());

        // Tapping the text area also expands its notice. Expanding a second notice puts the first
        // back to Read More.
        longNotice.findViewById(R.id.layText).performClick();
        View other = row(board, 2);
        other.findViewById(R.id.layText).performClick();
        assertEquals("Read More", text(longNotice, R.id.txtReadMore));
        assertEquals("Show Less", text(other, R.id.txtReadMore));
    }

    @Test
    public void coverImageOpensTheZoomView() throws Exception {
        NoticeBoard board = open("Student", "student1", R.id.layNoticeBoard, NoticeBoard.class);
        row(board, 1).findViewById(R.id.img).performClick();
        ImageZoom_Dialog zoom = dialog(ImageZoom_Dialog.class);
        assertNotNull(zoom.findViewById(R.id.img_fullscreen));
        // The zoom dialog gets the image url with its space encoded as %20.
        assertEquals("http://school-portal.example/Notice/science%20fair.jpg", zoom.mUrl);
    }

    @Test
    public void downloadIconRequestsTheAttachment() throws Exception {
        NoticeBoard board = open("Student", "student1", R.id.layNoticeBoard, NoticeBoard.class);
        // A notice without an attachment hides the download icon.
        assertEquals(View.GONE, row(board, 0).findViewById(R.id.imgDownload).getVisibility());
        row(board, 2).findViewById(R.id.imgDownload).performClick();
        assertEquals("Downloading Start...", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) board.getSystemService(Context.DOWNLOAD_SERVICE));
        // The tap starts a DownloadManager request for the attachment url, with the space encoded.
        assertEquals("http://school.example/Notice/fee%20receipt.pdf",
                shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void teacherReadsCircularsAndExpandsAndZoomsThem() throws Exception {
        // For a teacher, the tile with id layReportCard opens My_Circular; the teacher home labels
        // it My Circular.
        My_Circular circulars = open("Teacher", "teacher1", R.id.layReportCard, My_Circular.class);
        assertEquals(2, notices(circulars).getAdapter().getCount());
        View duty = row(circulars, 0);
        assertEquals("Exam duty", text(duty, R.id.txtTitle));
        assertEquals("Mathematics syllabus", text(row(circulars, 1), R.id.txtTitle));

        duty.findViewById(R.id.layReadMore).performClick();
        assertEquals("Show Less", text(duty, R.id.txtReadMore));
        // Tapping the text of an expanded circular collapses it again.
        duty.findViewById(R.id.layText).performClick();
        assertEquals("Read More", text(duty, R.id.txtReadMore));

        duty.findViewById(R.id.img).performClick();
        assertEquals("http://school-portal.example/Circular/duty.jpg", dialog(ImageZoom_Dialog.class).mUrl);
    }
}
