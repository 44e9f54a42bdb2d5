/*
 * Stores throwables as JSON records appended to an exception file in app storage, and lets callers
 * read, trim or delete that file. Each record takes its times from NPATimeManager and its sync
 * flag from NPALogInfo. writeException, readException and deleteExceptionMessage share one static
 * lock, so their file operations do not interleave. A handler installed per thread writes an
 * uncaught throwable, sets a flag and passes the throwable on to the handler the thread had
 * before. Registration does nothing unless setUncaughtExceptionOn(true) came first.
 */
package com.callalin.platform.stat.analytics.exception;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAExceptionManager {
    /**
     * Reads and deletes join the directory and file name with "/", while writes pass the two parts
     * separately.
     */
    public final static String EXCEPTION_FILE_PACKAGE_NAME = "/analytics_subdata/exception";
    public final static String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";

    /**
     * Keys of the JSON record built by createExceptionMessage.
     */
    public final static String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public final static String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public final static String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public final static String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public final static String EXCEPTION_STACKTRACE_KEY = "stacktrace";
    public final static String EXCEPTION_ARRAY_KEY = "crashdumps";
    public final static String META_KEY_UNCAUGHT_EXCEPTION_ON = "com.callalin.platform.AnalyticsUncaughtExceptionOn";

    /**
     * Set to true by the installed handler; only the setter clears it.
     */
    private boolean occurrenceUncaughtException = false;
    /**
     * False by default, which makes registerUncaughtExceptionHandler return without installing
     * anything.
     */
    private boolean uncaughtExceptionOn = false;

    private static NPAExceptionManager INSTANCE;
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    private static final Object LOCK = new Object();

    private NPAExceptionManager() {

    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static NPAExceptionManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new NPAExceptionManager();
        }
        return INSTANCE;
    }

    /**
     * Writes one frame per line, each ending in a newline, and leaves out the message and cause.
     * An empty stack gives "".
     */
    public String getStackTraceMessage(Exception e) {
        final StackTraceElement[] stackArray = e.getStackTrace();
        StringBuilder report = new StringBuilder();

        for (StackTraceElement element : stackArray) {
            report.append(element.toString() + "\n");
        }
        return report.toString();
    }

    /**
     * Copies the message and stack frames but not the cause, so the new exception reports the
     * original throw site.
     */
    public NPADatabaseException createNPADatabaseException(Exception e) {
        String msg = e.getMessage();
        NPADatabaseException exception = new NPADatabaseException(msg);
        StackTraceElement[] stack = e.getStackTrace();
        exception.setStackTrace(stack);

        return exception;
    }

    public void writeException(Throwable e) {
        NPAFileManager fileManager = NPAFileManager.getInstance();
        synchronized (LOCK) {
            // The message is built inside the lock, so its timestamp follows the order in which
            // records are written.
            String message = createExceptionMessage(e);
            NPALogger.d("Exception Meg : " + message);
            fileManager.writeAppendableFile(NPAContextManager.getInstance().getContext(),
                    message,
                    EXCEPTION_FILE_PACKAGE_NAME,
                    EXCEPTION_FILE_NAME);
            NPALogger.i("Writing Exception, Completed!");
        }
    }

    public List<String> readException() {
        NPAFileManager fileManager = NPAFileManager.getInstance();
        List<String> data;
        synchronized (LOCK) {
            // read at most 512 KB of the exception file
            data = fileManager.readFileBySplitting(NPAContextManager.getInstance().getContext(),
                    524288L,
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);
            // A null or empty read both become null, so callers need to check only for null.
            if(data == null || data.isEmpty()) {
                return null;
            }
            NPALogger.d("Success Exception File Read !");
            return data;
        }
    }

    /**
     * Example: an uptime of 12,345 ms is stored as sdkplaytime 12.345. The occurred time uses the
     * offset-corrected clock, and because the data is in a HashMap, key order in the JSON is not
     * fixed.
     */
    public String createExceptionMessage(Throwable e) {
        Map<String, Object> data = new HashMap<>();

        data.put(EXCEPTION_TIMESYNC_KEY, NPALogInfo.getInstance().isTimeSync());
        data.put(EXCEPTION_OCCURREDTIME_KEY,
                NPAConvertUtil.convertToTimeString(NPATimeManager.getInstance().getFixedCurrentTime()));
        data.put(EXCEPTION_MESSAGE_KEY, e.toString());
        data.put(EXCEPTION_SDKPLAYTIME_KEY,
                (double) NPATimeManager.getInstance().getCurrentUpTimestamp() / 1000);
        data.put(EXCEPTION_STACKTRACE_KEY, Log.getStackTraceString(e));

        String json = new Gson().toJson(data);

        return json;
    }

    /**
     * Removes readLineCount lines through NPAFileManager, then deletes the file if it is left with
     * zero length. Returns the count that the file manager reports.
     */
    public int deleteExceptionMessage(int readLineCount) {
        NPAFileManager fileManager = NPAFileManager.getInstance();
        int count;
        synchronized (LOCK) {
            count = fileManager.deleteFileContent(NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME,
                    readLineCount);
            NPALogger.d("File Content Delete Count : " + count);
            fileManager.deleteFileForZeroLength(NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);
        }
        return count;
    }

    /**
     * Removes the whole file and returns whether NPAFileManager reported the deletion.
     */
    public boolean clearException() {
        synchronized (NPAExceptionManager.class) {
            boolean isDeletion = NPAFileManager.getInstance().deleteFile(
                    NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

            NPALogger.d("File Delete Success : " + isDeletion);
            return isDeletion;
        }
    }

    /**
     * Captures whatever handler the thread has at call time, so calling this twice chains two
     * wrappers.
     */
    public void registerUncaughtExceptionHandler(final Thread thread) {
        if (getInstance().isUncaughtExceptionOn() == false) {
            NPALogger.i("Uncaught Exception Log is OFF, in registerUncaughtExceptionHandler");
            return;
        }
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = thread.getUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler customUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull final Thread th, @NonNull Throwable throwable) {
                // Set before the write, so the flag is true even if writing the record fails.
                occurrenceUncaughtException = true;
                NPAExceptionManager.getInstance().writeException(throwable);
                // Delegating keeps the platform's normal crash handling after the record has been
                // written.
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        };
        NPALogger.i("set register Uncaught Exception Handler, thread name: " + thread.getName());
        thread.setUncaughtExceptionHandler(customUncaughtExceptionHandler);
    }


    public boolean isOccurrenceUncaughtException() {
        return occurrenceUncaughtException;
    }

    public void setOccurrenceUncaughtException(boolean occurrenceUncaughtException) {
        this.occurrenceUncaughtException = occurrenceUncaughtException;
    }

    public boolean isUncaughtExceptionOn() {
        return uncaughtExceptionOn;
    }

    public void setUncaughtExceptionOn(boolean uncaughtExceptionOn) {
        this.uncaughtExceptionOn = uncaughtExceptionOn;
    }
}
