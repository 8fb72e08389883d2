package media.teaching.pabulam.utils;

import android.os.AsyncTask;

public class MyAsync {

    /**
     * Runs the task on the thread pool, so one slow request does not hold back the others.
     */
    public static void callAsync(AsyncTask<Void, Void, Void> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
