/*
 * Drives the chat screen against a portal server started afresh in setUp, logging in as teacher or
 * student and walking from Home, through the teacher's student list, into the conversation. Each
 * check is made twice: on the screen's rows, and in the portal's Message table, which stored()
 * reads back in MessageId order. The helpers chain together: teacherOpensRavi returns a chat whose
 * load has finished, send types, taps and waits for the send, and lastRow reads the newest row.
 * The Host shadows replace the platform download request and media scanner, so downloads can
 * target the app's own folder.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import media.teaching.pabulam.utils.URLString;
import portal.PortalServer;

import static media.teaching.pabulam.calender.AppRunner.loginToHome;
import static media.teaching.pabulam.calender.AppRunner.next;
import static media.teaching.pabulam.calender.AppRunner.row;
import static media.teaching.pabulam.calender.AppRunner.text;
import static media.teaching.pabulam.calender.AppRunner.waitFor;
import static media.teaching.pabulam.calender.AppRunner.waitForTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host.DownloadRequest accepts any folder under external storage as a download destination and
 * creates it when it is missing. Host.MediaScanner answers each scanned path with a file uri.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.DownloadRequest.class, Host.MediaScanner.class})
public class MessagesTest {

    // Replaced in setUp before each test. stored() queries it directly, so a test can check what
    // reached the server and not only what the screen shows.
    PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = AppRunner.start();
    }

    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    // Uses the adapter's count minus one, so an empty adapter would ask for row -1. Callers only
    // use it after a load or send has finished.
    private static View lastRow(Teacher_says chat) {
        ListView messages = list(chat, R.id.listView);
        return row(messages, messages.getAdapter().getCount() - 1);
    }

    private List<Map<String, String>> stored() throws Exception {
        // Ordering by MessageId makes get(n) the n-th message written. Indexes 0 to 2 are the
        // three messages already present, and 3 onward are those the test sent.
        return portal.procedures().query("SELECT ChatMessage, Attachment FROM Message ORDER BY MessageId");
    }

    /** The teacher's way in: Home, the student list, then the student tapped. */
    private Teacher_says teacherOpensRavi(Home home) throws Exception {
        home.findViewById(R.id.layTeacherSays).performClick();
        Teacher_Says_StudentList students = next(home, Teacher_Says_StudentList.class);
        // The student list loads asynchronously. Waiting for an adapter holding three students
        // keeps row(names, 0) from reading a missing or empty adapter.
        waitFor(() -> list(students, R.id.listVIew).getAdapter() != null
                && list(students, R.id.listVIew).getAdapter().getCount() == 3);
        ListView names = list(students, R.id.listVIew);
        // Checks who is first before tapping, so a change in order fails here rather than later
        // inside the chat.
        assertEquals("Ravi Patel", text(row(names, 0), R.id.txt2));
        names.performItemClick(row(names, 0), 0, 0);
        Teacher_says chat = next(students, Teacher_says.class);
        // Returns only after the chat's "dataAsync" task finished, so callers can read the message
        // rows straight away.
        waitForTask(chat, "dataAsync");
        return chat;
    }

    private static void send(Teacher_says chat, String message) throws Exception {
        ((EditText) chat.findViewById(R.id.edMsg)).setText(message);
        chat.findViewById(R.id.imgSend).performClick();
        // anEmptyMessageIsNotSent taps send itself instead of using this helper, because it
        // expects no send to happen.
        waitForTask(chat, "sendAsync");
    }

    @Test
    public void teacherPicksAStudentAndReadsTheConversation() throws Exception {
        Teacher_says chat = teacherOpensRavi(loginToHome("Teacher", "teacher1", "pass123"));
        assertEquals("Ravi Patel", text(chat, R.id.txtTitle));
        assertEquals(3, list(chat, R.id.listView).getAdapter().getCount());
        View first = row(list(chat, R.id.listView), 0);
        // The right-hand layout is the one used for the viewer's own messages; the student's view
        // below shows received messages on the left.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layRight).getVisibility());
        assertEquals("Please bring your maths notebook tomorrow.", text(first, R.id.txtRMSG));
    }

    @Test
    public void aStudentTappedWhileAnotherDivisionLoadsIsTheOneShown() throws Exception {
        Home home = loginToHome("Teacher", "teacher1", "pass123");
        home.findViewById(R.id.layTeacherSays).performClick();
        Teacher_Says_StudentList students = next(home, Teacher_Says_StudentList.class);
        waitFor(() -> list(students, R.id.listVIew).getAdapter() != null
                && list(students, R.id.listVIew).getAdapter().getCount() == 3);

        // A PausedExecutorService queues AsyncTasks without running them, so the load for the
        // newly chosen division stays pending while the old rows are still shown.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ((Spinner) students.findViewById(R.id.spnDivision)).setSelection(1);
        // Runs the spinner's selection listener and the dialog it shows. The dialog is cancelled
        // next so the list can be tapped while the load waits.
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        ListView names = list(students, R.id.listVIew);
        names.performItemClick(row(names, 0), 0, 0);
        // The tapped row belongs to the list still on screen, so the stored selection must be
        // Ravi, not a student from the pending division.
        assertEquals("Ravi Patel", TempData.mapSelected.get(Teacher_Says_StudentList.Key_StudentName));
    }

    @Test
    public void sentMessagesReachTheStudentWhoAnswers() throws Exception {
        Home teacherHome = loginToHome("Teacher", "teacher1", "pass123");
        Teacher_says chat = teacherOpensRavi(teacherHome);
        send(chat, "Test on fractions tomorrow");
        // Three earlier messages plus the one just sent.
        assertEquals(4, list(chat, R.id.listView).getAdapter().getCount());
        assertEquals("Test on fractions tomorrow", text(lastRow(chat), R.id.txtRMSG));
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.layRight).getVisibility());
        // The input is cleared after a successful send.
        assertEquals("", text(chat, R.id.edMsg));

        AppRunner.logout(teacherHome);
        Home home = loginToHome("Student", "student1", "pass123");
        home.findViewById(R.id.layTeacherSays).performClick();
        Teacher_says studentChat = next(home, Teacher_says.class);
        waitForTask(studentChat, "dataAsync");
        assertEquals("Teacher Says", text(studentChat, R.id.txtTitle));
        View received = lastRow(studentChat);
        assertEquals(View.VISIBLE, received.findViewById(R.id.layLeft).getVisibility());
        assertEquals("Test on fractions tomorrow", text(received, R.id.txtLMSG));
        // A received row carries the sender's name, here the teacher who logged in first.
        assertEquals("Asha Mehta", text(received, R.id.txtLEmail));

        send(studentChat, "Okay, madam");
        assertEquals("Okay, madam", text(lastRow(studentChat), R.id.txtRMSG));
        // Index 4 is the fifth message written: three earlier ones, the teacher's, then this
        // reply.
        assertEquals("Okay, madam", stored().get(4).get("ChatMessage"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Teacher_says chat = teacherOpensRavi(loginToHome("Teacher", "teacher1", "pass123"));
        chat.findViewById(R.id.imgSend).performClick();
        // The validation error is set on the input field itself.
        assertEquals("Enter Your Message", ((EditText) chat.findViewById(R.id.edMsg)).getError().toString());
        // Still only the three earlier rows, so nothing reached the server.
        assertEquals(3, stored().size());
    }

    @Test
    public void attachmentsAreSentOnceAndDownloadedOrOpened() throws Exception {
        Teacher_says chat = teacherOpensRavi(loginToHome("Teacher", "teacher1", "pass123"));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "marks.xls");
        Files.write(picked.toPath(), "marks".getBytes(StandardCharsets.UTF_8));
        ((EditText) chat.findViewById(R.id.edMsg)).setText("Your marks");
        // The attach button starts a picker activity. The test answers it with the file just
        // written, as the user's choice would.
        chat.findViewById(R.id.imgAttached).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload finishes before the message is sent with the returned path, so the two waits
        // follow that order.
        waitForTask(chat, "uploadFileAsync");
        waitForTask(chat, "sendAsync");
        String attachment = stored().get(3).get("Attachment");
        // The server stores the path under /Uploads/ and keeps the .xls extension. The actual
        // value serves as the failure message.
        assertTrue(attachment, attachment.startsWith("/Uploads/") && attachment.endsWith(".xls"));
        assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.layRAttachment).getVisibility());

        send(chat, "No file with this one");
        // An empty Attachment on the next message shows the earlier file is not carried over.
        assertEquals("", stored().get(4).get("Attachment"));

        // The seeded practice sheet, tapped: asked, then downloaded; once there, opened.
        row(list(chat, R.id.listView), 2).findViewById(R.id.layRAttachment).performClick();
        // Tapping the attachment first asks for confirmation; the positive button starts the
        // download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The space in the file name is encoded as %20 in the request uri.
        assertEquals("http://lms.example/Uploads/practice%20sheet.pdf", request.getUri().toString());
        // In the destination the space becomes an underscore, under the app's own folder, which
        // Host.DownloadRequest allows.
        assertTrue(request.getDestination().getPath().endsWith("/Pabulam_Timetable/Download/practice_sheet.pdf"));
        // Asked for again before it is there: one more download, still one receiver.
        row(list(chat, R.id.listView), 2).findViewById(R.id.layRAttachment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloads.getRequestCount() == 2);
        // Two requests, but the app has only one receiver for ACTION_DOWNLOAD_COMPLETE.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());

        // createNewFile returns true only when the file was absent, so this also shows the earlier
        // requests wrote nothing. Once the file exists, a tap opens it instead of asking.
        assertTrue(new File(URLString.strDownload2, "practice_sheet.pdf").createNewFile());
        row(list(chat, R.id.listView), 2).findViewById(R.id.layRAttachment).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows the .pdf extension.
        assertEquals("application/pdf", view.getType());
    }
}
