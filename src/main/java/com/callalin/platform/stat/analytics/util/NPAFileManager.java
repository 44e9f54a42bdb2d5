/*
 * Stores and reads analytics log text in files under the app's private files directory, building
 * each path by appending the caller's dirPath to getFilesDir(). Appended messages form one line
 * each, with every line after the first starting with a comma. readFileBySplitting turns those
 * lines into bracketed chunks such as "[a,b]" kept near a size budget, and deleteFileContent then
 * drops the lines already sent. Failures are logged and reported as null, false or zero returns
 * rather than thrown. One lazily created instance is shared, and it holds no other state.
 */
package com.callalin.platform.stat.analytics.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NPAFileManager {

    /**
     * 800 * 1024 = 819200 bytes; appends restart a file that is already past this, and overwrites
     * reject any message past it.
     */
    public static final int LIMIT_FILE_WRITE_SIZE = 800 * 1024; // size limit for file write
    public static final int LIMIT_FILE_READ_SIZE = 512 * 1024;  // size limit for file read

    private static NPAFileManager INSTANCE;

    public static NPAFileManager getInstance() {
        if (INSTANCE == null) INSTANCE = new NPAFileManager();
        return INSTANCE;
    }

    private NPAFileManager() {
    }


    /**
     * Appends a message line to the file, prefixing it with a comma when the file already has content.
     * A file larger than the write limit is discarded and started anew.
     */
    public void writeAppendableFile(Context context, String message, String dirPath, String fileName) {

        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return;
        }

        // dirPath is concatenated with no separator, so it needs a leading "/" to land inside the
        // files directory.
        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        if (!file.exists()) {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            file.mkdirs();
        }

        // Here dirPath names only the directory and fileName the file in it, while the read and
        // delete methods take the whole relative file path in dirPath.
        String filename = file + "/" + fileName;
        boolean isAddCommaBefore = false;
        File fd = new File(filename);
        if (fd.exists()) {
            if (fd.length() > 0) {
                // The size is checked before writing, so a file can pass the limit by one message;
                // at 819201 bytes it is deleted and the next message starts the new file without a
                // comma.
                if (fd.length() > LIMIT_FILE_WRITE_SIZE) {
                    fd.delete();
                    fd = new File(filename);
                } else {
                    isAddCommaBefore = true;
                }
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(fd, true));
            // The comma goes before the message and the newline after it, so each line but the
            // first starts with ",", which the splitting and deleting code depends on.
            if (isAddCommaBefore) writer.append(",");
            writer.append(message);
            writer.newLine();
        } catch (Exception e) {
            NPALogger.e("Write File, " + e.toString());
        } finally {
            if (writer != null) close(writer);
        }

    }


    /**
     * Replaces the file content with the message. Messages over the write limit are rejected and the file is deleted.
     */
    public boolean writeFileByOverwrite(Context context, String message, String dirPath, String fileName) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager writeFile(), context is null");
            return false;
        }

        // A null or empty message returns false and leaves any existing file untouched.
        if (message == null || message.isEmpty()) return false;

        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        if (!file.exists()) {
            NPALogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!");
            file.mkdirs();
        }
        String filename = file + "/" + fileName;
        File fd = new File(filename);
        // This compares byte length, not character count, and an oversized message also deletes
        // whatever file was already there.
        if (message.getBytes().length > LIMIT_FILE_WRITE_SIZE) {
            NPALogger.e("message size(" + message.getBytes().length + ") more than limit byte size(" + LIMIT_FILE_WRITE_SIZE + ")");
            fd.delete();
            return false;
        }

        // Without the append flag, FileWriter truncates the file; on failure the file is deleted
        // so no partly written content remains.
        try (Writer writer = new FileWriter(fd)) {
            writer.write(message);
            return true;
        } catch (Exception e) {
            NPALogger.e("Write File error, " + e);
            fd.delete();
            return false;
        }
    }

    public String readFileByEntire(Context context, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }
        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        if (!file.exists()) {
            NPALogger.d("readFile, file not exists!");
            return null;
        }

        String fileString = null;
        // The whole file goes into one array sized from file.length() when this line runs and is
        // decoded with the default charset; null comes back when the file is missing or reading
        // fails.
        byte[] bFile = new byte[(int) file.length()];
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            in.read(bFile, 0, bFile.length);
            fileString = new String(bFile);

        } catch (Exception e) {
            NPALogger.e("Read File, " + e.toString());

        }
        return fileString;
    }

    /**
     * Reads the file line by line and groups the lines into "[...]" chunks kept under maxSize.
     */
    public List<String> readFileBySplitting(Context context, long maxSize, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }

        // Lines are packed into the builder until the next one would reach maxSize. With maxSize
        // 10 and lines "aaaa", ",bbb", ",cc", the result is "[aaaa,bbb]" and "[cc]".
        StringBuilder sb = null;
        BufferedReader reader = null;
        List<String> logArray = new ArrayList<>();

        long readbyteSize = 0;
        try {
            reader = new BufferedReader(new FileReader(file));
            sb = new StringBuilder();
            sb.append("[");
            String line;
            while ((line = reader.readLine()) != null) {

                if (readbyteSize + line.getBytes(StandardCharsets.UTF_8).length < maxSize) {
                    sb.append(line);
                    // The running size becomes the builder's character count, opening bracket
                    // included, while each incoming line is measured in UTF-8 bytes.
                    readbyteSize = sb.length();
                } else {
                    // A line that does not fit closes the current chunk and is carried into the
                    // next one only if it starts with a comma.
                    sb.append("]");
                    logArray.add(sb.toString());
                    sb.setLength(0);
                    // a continuation line starts the next chunk with its comma replaced by "["
                    if (line.charAt(0) == ',') {
                        sb.append(line);
                        sb.replace(0, 1, "[");
                    }
                    // The count restarts at 0 even though the new chunk may already hold the
                    // carried line.
                    readbyteSize = 0;
                }
            }
            // The last chunk is always added, so an empty file yields ["[]"]; after an exception
            // the chunks gathered so far are returned.
            logArray.add(sb.append("]").toString());

        } catch (Exception e) {
            NPALogger.e("Read File, " + e.toString());
        } finally {
            if (reader != null) close(reader);
        }
        return logArray;
    }

    public File copyFile(Context context, String fileName, String path) {
        // The source always comes from the fixed nxlog directory under the files directory, while
        // path is the destination directory, created if absent; a missing source or an existing
        // destination returns null.
        String COPY_FILE_BASE_PATH = context.getFilesDir().getAbsolutePath() + "//analytics_subdata/nxlog";

        File filePath = new File(path);
        if (!filePath.exists()) filePath.mkdirs();

        File file = new File(COPY_FILE_BASE_PATH + "/" + fileName);
        if (!file.exists()) return null;


        File destFile = new File(path + "/" + fileName);
        if (destFile.exists()) {
            NPALogger.e("exist copy file. filepath:" + destFile.getAbsolutePath());
            return null;
        }

        InputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buf = new byte[1024];
            int n = 0;
            // read returns -1 at end of stream, so the loop copies up to 1024 bytes per pass until
            // the source is exhausted.
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            // The finally block still runs before this return completes, so the buffered output is
            // flushed and closed before the caller gets the file.
            return destFile;
        } catch (IOException e) {
            NPALogger.e("IOException Copy File : " + e.toString());
        } catch (Exception e) {
            NPALogger.e("Copy File : " + e.toString());
        } finally {
            close(os);
            close(is);
        }

        return null;
    }

    // Removes the first lastSendCount lines from the file and returns how many were removed
    public int deleteFileContent(Context context, String dirPath, int lastSendCount) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFileContent(), context is null");
            return 0;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return 0;
        }

        BufferedReader reader = null;
        Writer writer = null;
        // Skipped lines are counted, so the result is lower than lastSendCount when the file has
        // fewer lines; for "a", ",b", ",c" and a count of 1, the file becomes "b", ",c" and 1 is
        // returned.
        int sentCount = 0;

        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();

            String line;
            boolean firstLine = true;

            while ((line = reader.readLine()) != null) {
                if (sentCount < lastSendCount) {
                    sentCount++;
                    continue;
                }
                // The kept line that is now first loses its leading comma, so the rewritten file
                // again starts with a line that has none.
                if (firstLine && line.startsWith(",")) {
                    firstLine = false;
                    line = line.substring(1);
                }
                sb.append(line).append("\n");
            }
            // The file is rewritten only after it has been read in full; if every line was sent,
            // it is left empty, which deleteFileForZeroLength can then remove.
            writer = new FileWriter(file);
            writer.write(sb.toString());
        } catch (IOException e) {
            NPALogger.e("deleteFileContent() IOException, " + e);
        } catch (Exception e) {
            NPALogger.e("deleteFileContent() Exception, " + e);
        } finally {
            close(writer);
            close(reader);
        }
        return sentCount;
    }


    public boolean deleteFileForZeroLength(Context context, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFileForZeroLength(), context is null");
            return false;
        }
        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        // True only when an existing, empty file was actually deleted.
        if (file.exists() && file.length() == 0) {
            return file.delete();
        } else {
            return false;
        }
    }

    public boolean deleteFile(Context context, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager deleteFile(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);
        // File.delete returns false for a missing file or a non-empty directory.
        return file.delete();
    }

    /**
     * Children are deleted before the directory itself, because File.delete fails on a non-empty
     * directory.
     */
    public boolean deleteDirectory(File dirFile) {
        if (!dirFile.exists()) return false;

        File[] files = dirFile.listFiles();

        for (File file : files) {
            if (file.isDirectory()) deleteDirectory(file);
            file.delete();
        }
        return dirFile.delete();
    }

    /**
     * Null is ignored and close failures are logged, not thrown, so it can run in finally blocks
     * on streams that never opened.
     */
    public static void close(Closeable res) {
        if (res == null) return;
        try {
            res.close();
        } catch (IOException e) {
            NPALogger.e("close : " + e.getMessage());
        }
    }

    /**
     * Produces "<date>_<sessionId>_<seqNo>_nxlog", formatted with the US locale so the sequence
     * number keeps ASCII digits.
     */
    public String createNxLogFileName(long seqNo, String sessionId, long logTime) {
        return NPAStringUtil.formatWithUSLocale("%s_%s_%d_nxlog",
                NPAConvertUtil.convertToSimpleDateString(logTime), sessionId, seqNo);
    }

    /**
     * A File is returned only when it exists, otherwise null.
     */
    public File getFile(Context context, String dirPath) {
        if (context == null) {
            NPALogger.e("NPAExceptionFileManager readFile(), context is null");
            return null;
        }
        File file = new File(context.getFilesDir().getAbsolutePath() + dirPath);

        if (!file.exists()) {
            NPALogger.d("file not exists!");
            return null;
        }
        return file;
    }
}
