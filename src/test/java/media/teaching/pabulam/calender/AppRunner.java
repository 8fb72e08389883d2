package media.teaching.pabulam.calender;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: one portal stand-in per test JVM (portal.url points at it, set
 * before the app reads it), fresh data for each test, the permissions a user grants, and ways to
 * follow the app from screen to screen.
 */
public final class AppRunner {

    static PortalServer portal;

    private AppRunner() {
    }

    /** Starts the stand-in once, reloads its data and plays the host's part for a fresh app. */
    public static PortalServer start() throws Exception {
        if (portal == null) {
            portal = new PortalServer(0);
            System.setProperty("portal.url", portal.url());
        }
        portal.procedures().reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return portal;
    }

    /**
     * Runs the main looper, its clock moving on as on a device, until the condition holds, for at
     * most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for the screen");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the screen's AsyncTask in the named field has finished. */
    public static void waitForTask(Object screen, String field) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        waitFor(() -> {
            try {
                return ((AsyncTask<?, ?, ?>) f.get(screen)).getStatus() == AsyncTask.Status.FINISHED;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("No activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        // Lets the first frames run, as they would before any answer arrives.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /** The showing dialog of the given class that was shown last. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        assertNotNull("No " + type.getSimpleName() + " is showing", found);
        return found;
    }

    /** Launches the app with no stored login and lands on the login screen. */
    public static Login_Activity launchToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(main, Login_Activity.class);
    }

    /**
     * On the login screen: picks the role in the role dialog ("Student" or "Teacher"; "Change
     * Login" opens it again when it is closed), types the
     * user name and password and taps Login, then waits for the answer.
     */
    public static void login(Login_Activity login, String role, String user, String password) {
        boolean roleDialogShowing = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            roleDialogShowing |= dialog instanceof Login_Activity.LoginDialog && dialog.isShowing();
        }
        if (!roleDialogShowing) {
            login.findViewById(R.id.layChangeLogin).performClick();
        }
        dialog(Login_Activity.LoginDialog.class)
                .findViewById(role.equals("Teacher") ? R.id.layDTeacher : R.id.layDStudent).performClick();
        ((EditText) login.findViewById(R.id.edUsername)).setText(user);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.layLogin).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /** Launches the app and logs in, landing on Home with its data loaded. */
    public static Home loginToHome(String role, String user, String password) throws Exception {
        Login_Activity login = launchToLogin();
        login(login, role, user, password);
        Home home = next(login, Home.class);
        waitForTask(home, "schoolAsync");
        return home;
    }

    /** Logs out from Home as a user does: the logout icon, then Yes. */
    public static void logout(Home home) {
        home.findViewById(R.id.imgLogOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the view with that id inside the given one. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the view with that id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the view with that id in the dialog. */
    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The list's row at that position, as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts that a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
