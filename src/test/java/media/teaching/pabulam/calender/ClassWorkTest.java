/*
 * Tests the day-by-day class work and home work screens for teachers and students against the
 * portal server, always entering through the real login flow. Screens open from a Home tile and
 * are paged back to this week's Monday with the previous arrow. Each slot opens a dialog whose
 * notes and file labels load in the background. Uploads go through the file chooser, the camera
 * and crop intents, or a content pick, and each result is fed back with receiveResult. storedWork
 * and a direct query then read what the portal saved, so the tests check both the screen and the
 * stored rows, including those of the older MyClasswork and MyHomeWork screens.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import media.teaching.pabulam.simplefilechooser.ui.FileChooserActivity;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the two Host shadow classes for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.DownloadRequest.class, Host.MediaScanner.class})
public class ClassWorkTest {

    PortalServer portal;
    // This is the start of the current Monday-to-Sunday week, so on a Sunday it lies six days
    // back. storedWork queries by this date, so it must match the day that toMonday pages to.
    final LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);

    @Before
    public void setUp() throws Exception {
        // Keeps the portal so tests can run its procedures, read its uploads folder and query its
        // tables.
        portal = AppRunner.start();
    }

    /** Opens the screen from Home's tile and pages back to this week's Monday. */
    private <T extends Activity> T openOnMonday(String role, String user, int tile, Class<T> screen) throws Exception {
        Home home = loginToHome(role, user, "pass123");
        home.findViewById(tile).performClick();
        T opened = next(home, screen);
        // Waits for the day's first load before paging, so the first previous tap does not overlap
        // it.
        waitForTask(opened, "dataAsync");
        return toMonday(opened);
    }

    /** Pages the day view back to this week's Monday, as a user taps "previous". */
    private static <T extends Activity> T toMonday(T screen) throws Exception {
        // getValue runs from 1 for Monday to 7 for Sunday, so the loop taps previous one time
        // fewer than that value; on a Thursday (value 4) it taps three times. Waiting after each
        // tap keeps one day's load from overlapping the next.
        for (int day = LocalDate.now().getDayOfWeek().getValue(); day > 1; day--) {
            screen.findViewById(R.id.imgPrevious).performClick();
            waitForTask(screen, "dataAsync");
        }
        return screen;
    }

    /** Taps a slot of the list and waits for its notes and files. */
    private static Dialog openSlot(Activity screen, int position, Class<? extends Dialog> type) {
        ListView slots = screen.findViewById(R.id.listView);
        // Taps the row as its adapter draws it, then picks up the dialog that the tap showed.
        slots.performItemClick(row(slots, position), position, position);
        Dialog slot = dialog(type);
        // Returns only once the first file label no longer begins with "Tap To Upload File", the
        // text it shows before the slot's data arrive. If the label never changes, waitFor fails
        // after ten seconds.
        waitFor(() -> !text(slot, R.id.txtdFile1).startsWith("Tap To Upload File"));
        return slot;
    }

    private Map<String, String> storedWork(String type, int slot, String role, String id) throws Exception {
        Map<String, String> p = new HashMap<>();
        // Teachers and students are read through different page names and id keys. Date is Monday
        // in ISO form, which is the day the tests page to.
        p.put("PageName", role.equals("Teacher") ? "MyWork" : "MyWorkForS");
        p.put(role.equals("Teacher") ? "TeacherId" : "StudentId", id);
        p.put("SlotId", "" + slot);
        p.put("Date", monday.toString());
        p.put("Type", type);
        // Runs the procedure on the portal and returns the first row of its ECOUNT result as a map
        // from column name to value.
        return GetJsonData.getData(portal.procedures().run("storeA_ExecuteData", p), "ECOUNT").get(0);
    }

    @Test
    public void daysPageAndTheSlotListFollows() throws Exception {
        Home home = loginToHome("Teacher", "teacher1", "pass123");
        home.findViewById(R.id.layClassWork).performClick();
        MyClasswork2 work = next(home, MyClasswork2.class);
        waitForTask(work, "dataAsync");
        assertEquals(ConvertDate.yyTOdd2(ConvertDate.getCurrendDateYMD2()), text(work, R.id.txtCurrentDayDate));
        // Today's list holds three slots.
        assertEquals(3, ((ListView) work.findViewById(R.id.listView)).getAdapter().getCount());

        toMonday(work);
        ListView slots = work.findViewById(R.id.listView);
        assertEquals("Monday", text(work, R.id.txtCurrentDayName));
        assertEquals("Science", text(row(slots, 1), R.id.txtDetails));
        // Moving one day on from Monday shows Free in the second slot, where Monday shows Science.
        work.findViewById(R.id.imgNext).performClick();
        waitForTask(work, "dataAsync");
        assertEquals("Free", text(row((ListView) work.findViewById(R.id.listView), 1), R.id.txtDetails));

        work.findViewById(R.id.layDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate wednesday = monday.plusDays(2);
        // The month is zero-based here, so Wednesday's month value is passed minus one.
        picker.updateDate(wednesday.getYear(), wednesday.getMonthValue() - 1, wednesday.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForTask(work, "dataAsync");
        assertEquals("Wednesday", text(work, R.id.txtCurrentDayName));
        assertEquals(ConvertDate.yyTOdd2(wednesday.toString()), text(work, R.id.txtCurrentDayDate));
        assertEquals("Science", text(row((ListView) work.findViewById(R.id.listView), 1), R.id.txtDetails));
    }

    @Test
    public void teacherWritesNotesAndAttachesAPickedFile() throws Exception {
        MyClasswork2 work = openOnMonday("Teacher", "teacher1", R.id.layClassWork, MyClasswork2.class);
        Dialog slot = openSlot(work, 1, MyClasswork2.FileUploadDialog.class);
        ((EditText) slot.findViewById(R.id.edNotes)).setText("Read chapter 3");

        // Writes a small file at the root of external storage so that the file chooser lists it.
        File picked = new File(Environment.getExternalStorageDirectory(), "leaf notes.pdf");
        Files.write(picked.toPath(), "leaf".getBytes(StandardCharsets.UTF_8));
        slot.findViewById(R.id.laydFile1).performClick();
        dialog(MyClasswork2.FilePickerDialog.class).findViewById(R.id.layPickFile).performClick();
        Intent choose = shadowOf(work).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, choose).setup().get();
        ListView files = chooser.findViewById(R.id.listView);
        int position = 0;
        // Scans the chooser's adapter items for the written file's name to find the row to tap.
        while (!files.getAdapter().getItem(position).equals("leaf notes.pdf")) {
            position++;
        }
        files.performItemClick(row(files, position), position, position);
        // Picking a file finishes the chooser and leaves its result code and Intent, which the
        // next line hands back to the class work screen as the system would.
        assertTrue(chooser.isFinishing());
        shadowOf(work).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitForTask(work, "uploadFileAsync");
        assertEquals("File Selected", text(slot, R.id.txtdFile1));

        slot.findViewById(R.id.laySave).performClick();
        waitFor(() -> "Successfully uploaded data".equals(ShadowToast.getTextOfLatestToast()));
        // List position 1 is read back as slot 2 of the teacher's Class work on Monday.
        Map<String, String> stored = storedWork("Class", 2, "Teacher", "1");
        assertEquals("Read chapter 3", stored.get("Notes"));
        String path = stored.get("A1");
        assertEquals("leaf", new String(Files.readAllBytes(
                new File(portal.uploads(), path.substring("/Uploads/".length())).toPath()), StandardCharsets.UTF_8));
        assertTrue(path, path.endsWith(".pdf"));

        // Reopening the slot shows the saved notes and offers the stored file for download.
        Dialog again = openSlot(work, 1, MyClasswork2.FileUploadDialog.class);
        assertEquals("Read chapter 3", text(again, R.id.edNotes));
        assertEquals("Tap To Download", text(again, R.id.txtdFile1));
    }

    @Test
    public void teacherTakesAPictureThatIsCroppedAndUploaded() throws Exception {
        MyClasswork2 work = openOnMonday("Teacher", "teacher1", R.id.layClassWork, MyClasswork2.class);
        Dialog slot = openSlot(work, 1, MyClasswork2.FileUploadDialog.class);
        slot.findViewById(R.id.laydFile1).performClick();
        dialog(MyClasswork2.FilePickerDialog.class).findViewById(R.id.layTakePicture).performClick();

        Intent camera = shadowOf(work).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is asked to write into a content Uri of the app's file provider. The test
        // writes three bytes at the external storage root, under that Uri's last path segment,
        // where the camera would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("media.teaching.pabulam.calender.provider", output.getAuthority());
        // The camera and crop apps write the photo where the app asked.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(work).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(work).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns RESULT_OK with an empty Intent, after which the screen starts its
        // upload task.
        shadowOf(work).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForTask(work, "uploadFileAsync");

        assertEquals("File Selected", text(slot, R.id.txtdFile1));
        // Exactly one .jpg must reach the uploads folder, holding the three bytes written above.
        File[] uploaded = portal.uploads().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, uploaded.length);
        assertEquals(3, uploaded[0].length());
    }

    @Test
    public void studentReadsTheSlotAndDownloadsItsFile() throws Exception {
        MyClasswork2 work = openOnMonday("Student", "student1", R.id.layClassWork, MyClasswork2.class);
        Dialog slot = openSlot(work, 0, MyClasswork2.FileUploadDialog.class);
        assertEquals("Exercise 2.1 in class", text(slot, R.id.edNotes));
        // For a student the slot is read-only: the notes cannot be edited, and both Save and the
        // second file row are hidden.
        assertFalse(slot.findViewById(R.id.edNotes).isEnabled());
        assertEquals(View.GONE, slot.findViewById(R.id.laySave).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.laydFile2).getVisibility());

        slot.findViewById(R.id.laydFile1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog queues the download and shows a toast naming where the file is
        // stored.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("File Store To"));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) work.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The request URL percent-encodes the space in the stored file name, while the local file
        // replaces it with an underscore inside the app's download folder.
        assertEquals("http://school.example/Uploads/exercise%202.1.pdf", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Pabulam_Timetable/Download/exercise_2.1.pdf"));

        // With the file already present in the download folder, a second tap opens it with
        // ACTION_VIEW and the PDF type.
        assertTrue(new File(URLString.strDownload2, "exercise_2.1.pdf").createNewFile());
        slot.findViewById(R.id.laydFile1).performClick();
        Intent view = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void homeWorkIsKeptApartFromClassWork() throws Exception {
        MyHomework2 work = openOnMonday("Teacher", "teacher1", R.id.layHomeWork, MyHomework2.class);
        assertEquals("My Home Work", text(work, R.id.txtTitle));
        Dialog slot = openSlot(work, 0, MyHomework2.FileUploadDialog.class);
        assertEquals("Finish exercise 2.2", text(slot, R.id.edNotes));
        ((EditText) slot.findViewById(R.id.edNotes)).setText("Finish exercises 2.2 and 2.3");
        slot.findViewById(R.id.laySave).performClick();
        waitFor(() -> "Successfully uploaded data".equals(ShadowToast.getTextOfLatestToast()));

        // The teacher's save lands under Type Home for slot 1, while Class slot 1 keeps its own
        // notes; both are read through the student's page.
        assertEquals("Finish exercises 2.2 and 2.3", storedWork("Home", 1, "Student", "1").get("Notes"));
        assertEquals("Exercise 2.1 in class", storedWork("Class", 1, "Student", "1").get("Notes"));
    }

    @Test
    public void olderDayViewsShowAndSaveTheLessonPlansWork() throws Exception {
        loginToHome("Teacher", "teacher1", "pass123");
        // The older class work screen is built directly from an Intent, after loginToHome has
        // logged the app in as the teacher.
        MyClasswork work = Robolectric.buildActivity(MyClasswork.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClasswork.class)).setup().get();
        waitForTask(work, "dataAsync");
        toMonday(work);
        assertEquals("Fractions on the board", text(work, R.id.txtNotes));
        assertEquals("/Uploads/board.jpg", text(work, R.id.txtFile1));
        // Monday's plan has a single file, so the second file row stays hidden.
        assertEquals(View.GONE, work.findViewById(R.id.layFile2).getVisibility());

        work.findViewById(R.id.layUploadFile).performClick();
        Dialog upload = dialog(MyClasswork.FileUploadDialog.class);
        ((EditText) upload.findViewById(R.id.edNotes)).setText("Fractions and decimals");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "decimals.txt");
        Files.write(picked.toPath(), "0.5".getBytes(StandardCharsets.UTF_8));
        // The second file row asks for any content. The result carries the file Uri of the cache
        // file written above.
        upload.findViewById(R.id.laydFile2).performClick();
        Intent pick = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(work).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForTask(work, "uploadFileAsync");
        upload.findViewById(R.id.laySave).performClick();
        waitFor(() -> "Successfully uploaded data".equals(ShadowToast.getTextOfLatestToast()));
        // After the save, the screen reloads the day, so the new notes and the second file's
        // /Uploads/ path appear on it.
        waitForTask(work, "dataAsync");

        assertEquals("Fractions and decimals", text(work, R.id.txtNotes));
        String path = text(work, R.id.txtFile2);
        assertTrue(path, path.startsWith("/Uploads/") && path.endsWith(".txt"));

        // Notes saved on the day before, which has no plan, leave Monday's plan alone.
        work.findViewById(R.id.imgPrevious).performClick();
        waitForTask(work, "dataAsync");
        // The intro view shows on a day that has no lesson plan.
        assertEquals(View.VISIBLE, work.findViewById(R.id.txtIntro).getVisibility());
        work.findViewById(R.id.layUploadFile).performClick();
        Dialog sunday = dialog(MyClasswork.FileUploadDialog.class);
        ((EditText) sunday.findViewById(R.id.edNotes)).setText("Sunday notes");
        sunday.findViewById(R.id.laySave).performClick();
        // Waits for the dialog's own save task, then checks in the database that lesson plan 1
        // still holds Monday's notes.
        waitForTask(sunday, "attachedAsync");
        assertEquals("Fractions and decimals", portal.procedures()
                .query("SELECT CWNotes FROM LessonPlanning WHERE LessonPlanningId = 1").get(0).get("CWNotes"));

        MyHomeWork homeWork = Robolectric.buildActivity(MyHomeWork.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeWork.class)).setup().get();
        waitForTask(homeWork, "dataAsync");
        toMonday(homeWork);
        // The home work screen shows Monday's home work notes, and its upload dialog opens already
        // filled with them.
        assertEquals("Page 14, questions 1 to 5", text(homeWork, R.id.txtNotes));
        homeWork.findViewById(R.id.layUploadFile).performClick();
        assertEquals("Page 14, questions 1 to 5", text(dialog(MyHomeWork.FileUploadDialog.class), R.id.edNotes));
    }
}
