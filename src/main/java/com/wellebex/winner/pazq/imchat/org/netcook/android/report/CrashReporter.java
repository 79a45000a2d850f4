/*
 * Wraps a log into a ReportResult. The header joins the stored token and key with the current
 * epoch milliseconds as ampersand-separated name=value pairs, and the body is the log unchanged.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.report;

/**
 * 崩溃报告：由收集到的日志生成报告，报告头标明上报者和时间，日志作为报告体。
 */
public class CrashReporter {
    private final String token;
    private final String key;

    public CrashReporter(String token, String key) {
        this.token = token;
        this.key = key;
    }

    public ReportResult buildReport(String log) {
        ReportResult result = new ReportResult();
        result.header = "token=" + token + "&key=" + key + "&time=" + System.currentTimeMillis();
        result.body = log;
        return result;
    }

    public static class ReportResult {
        public String header;
        public String body;
    }
}
