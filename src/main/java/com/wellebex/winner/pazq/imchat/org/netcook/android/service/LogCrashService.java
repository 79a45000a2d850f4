/*
 * Started service that takes a crash trace from the "TRACE_INFO" extra and handles it on a
 * ThreadPools worker. Unless the HAS_CRASHED config is "true", the worker first opens the crash
 * screen. When external storage is mounted it then writes a timestamped file under the app's
 * files/logcat directory holding the logcat dump, app and device info, and the trace. Reporting is
 * off because shouldReportCrash returns false, so the log text is written as is. Protected hooks
 * let subclasses change the screen class, directories, reporter credentials and reporting switch.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.wellebex.winner.pazq.imchat.org.netcook.android.report.CrashReporter;
import com.wellebex.winner.pazq.imchat.org.netcook.android.activitys.LogCrashShowActivity;
import com.wellebex.winner.pazq.imchat.org.netcook.android.info.SystemInfoCollector;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.ThreadPools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogCrashService extends Service {
    private final static String logTag = LogCrashService.class.getSimpleName();

    private static final String baseDir = Environment.getExternalStorageDirectory().toString()
            + "/com.wellebex.winner.pazq.imchat.pawetalk";
    private static final String settingsDir = baseDir + "/.settings";
    private static final String resultImagePath = settingsDir + "/result.jpg";
    /**
     * The formatter is shared and static, so getFormattedTime locks it; the pattern has no colons,
     * which keeps it usable in file names.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    /**
     * Read once when the class loads; "true" in any letter case turns the crash screen off.
     */
    private static boolean hasCrashed = "true".equalsIgnoreCase(PAConfig.getConfig("HAS_CRASHED"));
    /**
     * Created lazily on the worker, and only when reporting is enabled, before the log is written.
     */
    private CrashReporter crashReporter = null;

    public LogCrashService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(logTag, "onStartCommand ---------------------");
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * launchCrashed Activity
     */
    protected Class<?> getCrashActivityClass() {
        return LogCrashShowActivity.class;
    }

    public void handleIntent(Intent intent) {
        if (null == intent) {
            Log.e(logTag, "没有收到数据");
        } else {
            // The trace is pulled out on the calling thread, so the worker captures only the
            // string.
            final String traceInfo = extractTraceInfo(intent);
            ThreadPools.execute(new Runnable() {
                @Override
                public void run() {

                    if (!hasCrashed) {
                        launchCrashActivity(traceInfo);
                    }
                    // Only a mounted, writable external storage state lets the log be saved, even
                    // though the file goes to internal storage.
                    if (isExternalStorageAvailable()) {
                        // The reporter has to exist before saveLog, because writeLogToFile calls
                        // it when reporting is enabled.
                        if (shouldReportCrash() && crashReporter == null) {
                            crashReporter = new CrashReporter(getReporterToken(), getReporterKey());
                        }
                        String mPath = getLogOutputDir() + "/logcat" + getFormattedTime() + ".txt";
                        saveLog(mPath, traceInfo);
                    }
                }

                private void launchCrashActivity(String traceInfo) {
                    Intent crashedIntent = new Intent(getApplicationContext(), getCrashActivityClass());
                    // NEW_TASK is required to start an activity from a Service context.
                    crashedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    crashedIntent.putExtra("TRACE_INFO", traceInfo);
                    crashedIntent.putExtra("HAS_CRASHED", false);
                    startActivity(crashedIntent);
                }
            });

        }

    }


    /**
     * external Storage is available
     */
    boolean isExternalStorageAvailable() {
        boolean retValue = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available; a read-only mount is logged and treated as
        // unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d(logTag, "可用");
            retValue = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.d(logTag, "只读");
        } else {
            Log.d(logTag, "不可用");
        }
        return retValue;

    }

    /**
     * 判断目录是否存在，不存在则创建
     */
    private void ensureDirExists() {
        File tempDir = new File(getLogcatDir());
        if (!tempDir.exists()) {
            // The mkdirs result isn't checked; if it fails, the write later throws and
            // writeLogToFile catches and logs the exception.
            tempDir.mkdirs();
        }
    }

    private void saveLog(String path, String traceInfo) {
        ensureDirExists();

        StringBuilder log = collectLog(traceInfo);

        writeLogToFile(path, log);
    }

    private StringBuilder collectLog(String traceInfo) {
        StringBuilder log = new StringBuilder();
        Process LogcatProc = null;
        BufferedReader reader = null;

        try {
            // "-d" dumps the current buffer and exits, so the read loop ends at end of stream; "-v
            // time" prefixes each line with its timestamp.
            LogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            reader = new BufferedReader(new InputStreamReader(LogcatProc.getInputStream()));
            String line = null;
            long time = System.currentTimeMillis();
            Log.d(logTag, "" + System.currentTimeMillis());
            while ((line = reader.readLine()) != null) {
                log.append(line).append(System.getProperty("line.separator"));
            }
            Log.d(logTag, "" + (System.currentTimeMillis() - time));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // close
            try {
                // If exec failed, reader is still null, and the empty catch lets cleanup continue.
                reader.close();
            } catch (Exception e) {
            }
            if (LogcatProc != null) {
                try {
                    LogcatProc.getErrorStream().close();
                } catch (Exception e) {
                }
                LogcatProc.destroy();
            }
        }

        // A separate try keeps the logcat text already gathered if collecting the info fails. The
        // order is logcat, then the version block, then the error trace.
        try {
            log.append("\n-----------------Version-----------------\n");
            log.append(ApplicationUtil.getAppInfo()).append("\n");
            log.append(DeviceUtil.getScreenResolution(getApplicationContext())).append("\n");
            log.append(new SystemInfoCollector().collect());
            log.append("\n----------------------error-------------\n");
            log.append(traceInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return log;
    }

    private void writeLogToFile(String mPath, StringBuilder log) {
        File outputFile = new File(mPath);
        if (outputFile.exists()) {
            // An existing file with the same timestamped name is removed before the new log is
            // written.
            outputFile.delete();
        }

        Writer writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(outputFile));
            // With reporting on, the output is buildReport's header, a newline, then its body;
            // otherwise it is the plain log.
            if (shouldReportCrash()) {
                CrashReporter.ReportResult result = crashReporter.buildReport(log.toString());
                writer.write(result.header);
                writer.write("\n");
                writer.write(result.body);
            } else {
                writer.write(log.toString());
            }
        } catch (Exception e) {
            Log.e(logTag, "saveLogToFile failed");
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * 从Intent中读取异常堆栈信息
     */
    protected String extractTraceInfo(Intent intent) {
        String retString = intent.getStringExtra("TRACE_INFO");
        // A missing extra becomes "", so the worker and the activity always get a string.
        if (retString == null) {
            retString = "";
        }
        return retString;
    }

    /**
     * @return 日志log路径
     */
    protected String getLogcatDir() {
        // Resolves to the logcat folder inside the app's internal files directory.
        return new File(getFilesDir(), "logcat").getPath();

    }

    /**
     * log日志输出文件夹
     */
    protected String getLogOutputDir() {
        // Defaults to the logcat directory; ensureDirExists creates only getLogcatDir, so an
        // override must point at an existing directory.
        return getLogcatDir();
    }

    /**
     * Passed to the CrashReporter constructor together with getReporterToken.
     */
    protected String getReporterKey() {
        return "YOUR_REPORTER_KEY";
    }

    protected String getReporterToken() {
        return "YOUR_REPORTER_TOKEN";
    }

    protected String getFormattedTime() {
        Date date = new Date(System.currentTimeMillis());
        String curTime;
        synchronized (timeFormat) {
            curTime = timeFormat.format(date);
        }
        return curTime;
    }

    /**
     * 是否启用日志上报
     */
    protected boolean shouldReportCrash() {
        // Returning false skips creating the reporter and building the report, so files hold the
        // plain log.
        return false;
    }
}
