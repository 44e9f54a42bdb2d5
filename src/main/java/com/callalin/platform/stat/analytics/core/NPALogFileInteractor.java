/*
 * Reads, writes and deletes log files in the nxlog folder by submitting the disk work to an
 * executor that the caller passes in. The write and read methods block the calling thread on
 * Future.get until the task ends and then return its value. The delete method returns its Future
 * without waiting. Each task fetches the Context from NPAContextManager when it runs and uses
 * NPAFileManager for disk access. Reads parse the file's JSON into a map through NPAConvertUtil.
 */
package com.callalin.platform.stat.analytics.core;

import android.content.Context;

import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 로그 메모리 파일에 대한 IO 통신
 */
public enum NPALogFileInteractor {

    /**
     * The single enum constant serves as the shared instance.
     */
    INSTANCE;

    /**
     * File names are appended to this folder path after a "/".
     */
    public static final String NXLOG_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog";
    public static final String NXLOG_COPY_FILE_PACKAGE_NAME = "/analytics_subdata/nxlog_copy";

    /** write log to file */
    public boolean writeLogFileInSync(ExecutorService executorService, final String fileName, final NPALog log) {
        // Returns false for a null executor, a null or empty name, a null log, or a task that
        // failed or was interrupted.
        boolean result = false;
        if (executorService == null) { return result; }
        if (fileName == null || fileName.isEmpty()) { return result; }
        if (log == null) { return result; }

        try {
            // get() makes the caller wait here until the write task has finished on the executor's
            // thread.
            result = executorService.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    Context context = NPAContextManager.getInstance().getContext();
                    String logString = log.getLogToString();

                    // A log with no string form is not written, and false is returned without
                    // touching disk.
                    if (logString == null) {
                        return false;
                    }

                    //create, write, overwrite nxlog_#
                    return NPAFileManager.getInstance()
                    .writeFileByOverwrite(context, logString, NXLOG_FILE_PACKAGE_NAME, fileName);
                }
            }).get();
        } catch (ExecutionException e) {
            // An exception thrown inside the task arrives here wrapped, and the result stays
            // false.
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
        } catch (InterruptedException e) {
            // The wait was interrupted before the task's value arrived, so the result stays false.
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
        }

        return result;
    }

    /** read log from file */
    @SuppressWarnings("unchecked")
    public Map<String, Object> readLogFileInSync(ExecutorService executorService, final String fileName) {

        // Stays null on invalid arguments or on errors; otherwise it holds whatever fromJson
        // returns for the file's text.
        Map<String, Object> result = null;

        if (executorService == null) { return result; }
        if (fileName == null || fileName.isEmpty()) { return result; }

        try {
            result = executorService.submit(new Callable<Map<String, Object>>() {
                @Override
                public Map<String, Object> call() throws Exception {

                    Context context = NPAContextManager.getInstance().getContext();

                    //read nxlog_#
                    String logString = NPAFileManager.getInstance()
                    .readFileByEntire(context, NXLOG_FILE_PACKAGE_NAME + "/" + fileName);

                    //convert json to map
                    Map map = NPAConvertUtil.fromJson(logString);
                    // The raw Map is returned as Map<String, Object>, which is why the method
                    // suppresses unchecked warnings.
                    return map;
                }
            }).get();
        } catch (ExecutionException e) {
            NPALogger.e("writeLogFileInSync, ExecutionException : " + e);
        } catch (InterruptedException e) {
            NPALogger.e("writeLogFileInSync, InterruptedException : " + e);
        }

        return result;
    }

    /** delete log on file */
    public Future deleteLogFileInAsync(ExecutorService executorService, final List<String> logFileList) {

        // The Future is returned at once, and the caller may call get() on it to wait for the
        // deletions.
        return executorService.submit(new Runnable() {
            @Override
            public void run() {

                Context context = NPAContextManager.getInstance().getContext();
                //delete nxlog_#
                for (String logFileName : logFileList) {
                    // Files are deleted in list order, and the return value of deleteFile is not
                    // checked.
                    NPAFileManager.getInstance().deleteFile(context, NXLOG_FILE_PACKAGE_NAME + "/" + logFileName);
                }
            }
        });
    }
}
