/*
 * Plain mutable holder for download progress figures; its setters do no checking and no locking.
 */
package com.garnonia.hyperion.core.hfcache.model;

/**
 * 一个插件更新包的下载进度
 */
public class PluginDownloadProgress {

    private long bytesWritten;
    private long totalSize;
    private int downloadNum;

    public long getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }
}
