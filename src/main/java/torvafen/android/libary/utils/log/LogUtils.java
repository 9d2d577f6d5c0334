/*
 * Sets up logging for the app. It loads java.util.logging settings from a raw resource, starts a
 * logcat process that writes filtered output to a rotating file in public external storage, and
 * builds the path for a second log file. Before starting logcat it lists logcat processes with ps
 * and returns early when a matching entry is found. The public static name fields are read on each
 * call, so changing them affects only later calls.
 */
package torvafen.android.libary.utils.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogManager;
import java.util.regex.Pattern;

import torvafen.android.libary.R;

public class LogUtils {

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static String logDirectoryName = ".torvafen";

    public static String logFileName = "torvafen.log";

    public static String liveStreamLogFileName = "torvafen_live_stream.log";

    private LogUtils() {
        // no-op
    }

    /**
     * The resource stream is closed in every case; failures to read or to close it are only
     * logged.
     */
    public static void configureJavaLogging(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.logging);
            LogManager.getLogManager().readConfiguration(inputStream);
            Log.i("UI", "Main service configure logging succcessfully!");
        } catch (IOException e) {
            Log.e("UI", "Can't initalize java.util.logging", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w("UI", "Can't close inputstream used to read logging configuration");
                }
            }
        }
    }

    public static void startLogcatCapture() {
        boolean ownProcessRunning = false;
        String[] runningPids = queryLogcatProcesses();
        // Derives text from the uid: uid 10057 gives "57". Any row whose first field contains that
        // text counts as running, so "157" or "570" also match.
        String appId = String.valueOf(Math.abs(android.os.Process.myUid() - 10000));
        for (String runningPid : runningPids) {
            if (runningPid.contains(appId)) {
                ownProcessRunning = true;
                break;
            }
        }
        if (ownProcessRunning) {
            return;
        }
        // Unlike getLogFilePath, this does not check that external storage is mounted first.
        File logDirectory = Environment.getExternalStoragePublicDirectory(logDirectoryName);
        if (!logDirectory.exists()) {
            logDirectory.mkdirs();
        }
        File logFile = new File(logDirectory, logFileName);
        String logFilePath = logFile.getAbsolutePath();
        try {
            // Runtime.exec(String) splits this line on whitespace, so each filter spec after -s
            // becomes a separate argument and the path must contain no spaces. The file rotates at
            // 20480 KB with 4 files kept, and *:S silences tags that are not listed.
            String command = joinCommandArgs("logcat", "-v", "threadtime", "-f", logFilePath, "-r", "20480", "-n", "4", "-s", "UI:D WebSocketParser:D DEBUG:I AndroidRuntime:E *:S");
            // The started process is not kept, so nothing here stops it later.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Log.e("UI", "start logcat error: ", e);
        }
    }

    /**
     * Returns null when external storage is not mounted or any exception occurs; otherwise it
     * creates the directory and returns the live stream file's absolute path.
     */
    public static String getLogFilePath() {
        String filePath = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File logDirectory = Environment.getExternalStoragePublicDirectory(logDirectoryName);
                if (!logDirectory.exists()) {
                    logDirectory.mkdirs();
                }
                File logFile = new File(logDirectory, liveStreamLogFileName);
                filePath = logFile.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("UI", "an error occured while writing file...", e);
        }
        return filePath;
    }

    private static String[] extractProcessIds(List<String> commandLines) {
        // Splits each row on runs of whitespace and keeps the first field; a row starting with
        // whitespace gives an empty first field.
        String processIDColumn = "\\s+";
        if (commandLines.size() == 0) {
            return EMPTY_STRING_ARRAY;
        }
        List<String> pids = new ArrayList<>(commandLines.size());
        Pattern pattern = Pattern.compile(processIDColumn);
        for (String ps : commandLines) {
            String[] paths = pattern.split(ps);
            String pid = paths[0];
            pids.add(pid);
        }
        return pids.toArray(new String[0]);
    }

    private static String[] queryLogcatProcesses() {
        Process process = null;
        try {
            // If exec fails, process stays null and an empty array is returned.
            process = Runtime.getRuntime().exec("ps logcat");
        } catch (IOException e) {
            Log.e("UI", "Query logcat error: ", e);
        }
        if (process == null) {
            return EMPTY_STRING_ARRAY;
        }
        BufferedReader psDataReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        List<String> runningProcessList = new ArrayList<>();
        try {
            String currentLine = null;
            // skip column header line
            psDataReader.readLine();
            while ((currentLine = psDataReader.readLine()) != null) {
                runningProcessList.add(currentLine);
            }
            if (process != null) {
                // exitValue throws IllegalThreadStateException while ps is still running; that
                // case destroys the process, but rows already read are still returned.
                process.exitValue();
            }
        } catch (IOException e) {
            Log.w("UI", "parse command line error: ", e);
        } catch (IllegalThreadStateException e) {
            process.destroy();
        } finally {
            try {
                psDataReader.close();
            } catch (IOException e) {
            }
        }
        return runningProcessList.size() == 0 ? EMPTY_STRING_ARRAY : extractProcessIds(runningProcessList);
    }

    /**
     * Joins the command and arguments with single spaces and no quoting; with no args the command
     * alone is returned.
     */
    private static String joinCommandArgs(String command, String... args) {
        StringBuilder builder = new StringBuilder();
        builder.append(command);
        for (String arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }
}
