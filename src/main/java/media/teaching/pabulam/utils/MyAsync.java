package media.teaching.pabulam.utils;

import android.app.Dialog;
import android.os.AsyncTask;

public class MyAsync {

    /**
     * Runs the task on the thread pool, so one slow request does not hold back the others.
     */
    public static void callAsync(AsyncTask<Void, Void, Void> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes a cancelled task's progress dialog. The window may already be gone when the screen
     * was destroyed, so that error is only logged.
     */
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
