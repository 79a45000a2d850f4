/*
 * Receives a crash trace in a start intent, may open a crash activity with it, and writes a log
 * file that combines a logcat dump, app and device details and the trace. onStartCommand hands the
 * intent to handleIntent, which does the rest on ThreadPools so the service's own thread does not
 * wait on the logcat read or the file write. saveLog creates the directory, buildLogContent
 * assembles the text and writeLogFile writes it. The text is encrypted through LogEncryptor only
 * when isUploadEnabled is true. The protected getters let a subclass change the activity class,
 * the paths and the upload settings.
 */
package com.wellebex.winner.pazq.pingan.im.org.netcook.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.wellebex.winner.pazq.pingan.im.org.netcook.android.crypto.LogEncryptor;
import com.wellebex.winner.pazq.pingan.im.org.netcook.android.activitys.LogCrashShowActivity;
import com.wellebex.winner.pazq.pingan.im.org.netcook.android.device.DeviceInfoCollector;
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

public class LogCrashService extends Service
{

    private static final String TAG = LogCrashService.class.getSimpleName();
    private final static String baseDir = Environment.getExternalStorageDirectory().toString() + "/com.wellebex.winner.pazq.pingan.im.pawetalk";
    private final static String settingsDir = baseDir + "/.settings";
    private final static String resultImagePath = settingsDir + "/result.jpg";

    /**
     * Shared by all instances. The pattern yyyy-MM-dd_HH-mm-ss uses dashes and an underscore, so
     * the stamp in the file name has no colons or spaces.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    /**
     * Created lazily in handleIntent, only when isUploadEnabled is true, and then reused for later
     * intents handled by this instance.
     */
    private LogEncryptor logUploader;

    /**
     * Read from PAConfig once, when the class loads; handleIntent opens the crash activity only
     * while this is false.
     */
    private static boolean hasCrashed = "true".equalsIgnoreCase(PAConfig.getConfig("HAS_CRASHED"));;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.v(TAG, "onStartCommand ---------------------");
        handleIntent(intent);
        // Returns whatever the base Service returns; at this point the saving work has only been
        // queued, not finished.
        return super.onStartCommand(intent, flags, startId);
    }

    protected Class<?> getActivityClass()
    {
        return LogCrashShowActivity.class;
    }

    public void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            Log.e(TAG, "没有收到数据");
        }
        else
        {

            final String traceInfo = getTraceInfoFromIntent(intent);
            // 异步保存数据
            ThreadPools.execute(new Runnable()
            {
                @Override
                public void run()
                {

                    // 重启CrashActivity
                    if (!hasCrashed)
                    {
                        startCrashActivity(traceInfo);
                    }

                    // 保存Log
                    if (isStorageAvailable())
                    {
                        // This is reached only when external storage reports MEDIA_MOUNTED; a
                        // read-only or absent state skips the save, even though the activity may
                        // already have been started above.
                        if (isUploadEnabled() && logUploader == null)
                        {
                            logUploader = new LogEncryptor(getUploadAppId(), getUploadSecret());
                        }

                        // The path is the log directory, then "logcat" with the timestamp and
                        // ".txt". A second crash within the same second gives the same name, and
                        // writeLogFile replaces the earlier file.
                        String mPath = getLogcatDirPath() + "/logcat" + getCurrentTimeStamp() + ".txt";
                        saveLog(mPath, traceInfo);
                    }
                }

                private void startCrashActivity(String traceInfo)
                {
                    // 启动Activity
                    Intent crashedIntent = new Intent(LogCrashService.this.getApplicationContext(), getActivityClass());
                    // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK,
                    // because there is no calling task to join.
                    crashedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    crashedIntent.putExtra("TRACE_INFO", traceInfo);
                    crashedIntent.putExtra("HAS_CRASHED", false);

                    startActivity(crashedIntent);
                }
            });

        }
    }

    /**
     * check external storage
     */
    boolean isStorageAvailable()
    {
        // Only MEDIA_MOUNTED counts as available. MEDIA_MOUNTED_READ_ONLY and every other state
        // return false; those branches only change the log message.
        boolean mExternalStorageAvailable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            Log.d(TAG, "可用");
            mExternalStorageAvailable = true;
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            Log.d(TAG, "只读");
        }
        else
        {
            Log.d(TAG, "不可用");
        }

        return mExternalStorageAvailable;
    }

    private void ensureLogcatDir()
    {
        // This directory sits under the app's internal files dir and is created, with any missing
        // parents, before writing.
        File tempDir = new File(getLogDirPath());

        if (!tempDir.exists())
        {
            tempDir.mkdirs();
        }
    }

    private void saveLog(final String path, final String traceInfo)
    {
        ensureLogcatDir();
        final StringBuilder log = buildLogContent(traceInfo);
        writeLogFile(path, log);
    }

    private StringBuilder buildLogContent(final String traceInfo)
    {
        final StringBuilder log = new StringBuilder();

        BufferedReader reader = null;
        try
        {
            // dump the current logcat buffer
            Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time" });
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            long start = System.currentTimeMillis();
            Log.d(TAG, System.currentTimeMillis() + "");
            String line;
            while ((line = reader.readLine()) != null)
            {
                log.append(line).append(System.getProperty("line.separator"));
            }
            Log.d(TAG, System.currentTimeMillis() - start + "");

            // The sections follow the dump in a fixed order: app info, screen resolution, device
            // info, then the trace after the error marker.
            log.append("\n-----------------Version-----------------\n");
            log.append(ApplicationUtil.getAppInfo());

            log.append("\n");
            log.append(DeviceUtil.getScreenResolution(getApplicationContext()));

            log.append("\n");
            log.append(new DeviceInfoCollector().collect());

            log.append("\n").append("----------------------error-------------\n");
            log.append(traceInfo);
        }
        catch (Exception e)
        {
            // Any failure, such as exec being refused, stops assembly here; the builder is still
            // returned with whatever was appended before it.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (Exception e)
            {
            }
        }
        return log;
    }

    private void writeLogFile(final String mPath, final StringBuilder log)
    {
        File logFile = new File(mPath);

        // Any file already at this path is removed first, so the new log fully replaces it.
        if (logFile.exists())
        {
            logFile.delete();
        }

        Writer writer = null;
        try
        {
            writer = new BufferedWriter(new FileWriter(logFile));
            if (isUploadEnabled())
            {
                // The encrypted form is written as the content, a newline, then the key, all in
                // one file. Because isUploadEnabled returns false here, this branch is not taken
                // and logUploader stays null.
                LogEncryptor.EncryptedLog elog = logUploader.encrypt(log.toString());
                writer.write(elog.content);
                writer.write("\n");
                writer.write(elog.key);
            }
            else
            {
                writer.write(log.toString());
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "saveLogToFile failed");
            e.printStackTrace();
        }
        finally
        {
            try
            {
                writer.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    protected String getTraceInfoFromIntent(Intent intent)
    {
        String retString = intent.getStringExtra("TRACE_INFO");
        if(retString == null)
        {
            retString = "";
        }
        return retString;
    }

    protected String getLogDirPath()
    {
        return new File(getFilesDir(), "logcat").getPath();
    };

    /**
     * Delegates to getLogDirPath, so the directory that saveLog creates and the file path agree
     * unless a subclass overrides only one of them.
     */
    protected String getLogcatDirPath()
    {
        return getLogDirPath();
    }

    protected String getUploadSecret()
    {
        return "YOUR_UPLOAD_SECRET";
    }

    protected String getUploadAppId()
    {
        return "YOUR_UPLOAD_APP_ID";
    }

    protected String getCurrentTimeStamp()
    {
        Date date = new Date(System.currentTimeMillis());
        String curTime = timestampFormat.format(date);
        return curTime;
    }

    /**
     * Returning false keeps writeLogFile on the plain-text branch and stops handleIntent from
     * creating a LogEncryptor.
     */
    protected boolean isUploadEnabled()
    {
        return false;
    }

}
