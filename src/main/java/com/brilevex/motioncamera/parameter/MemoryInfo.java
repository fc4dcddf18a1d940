/*
 * Holds storage totals as byte counts alongside matching display strings. Each setter only stores
 * its value, and nothing converts between the numeric and text fields, so callers must set both
 * forms themselves.
 */
package com.brilevex.motioncamera.parameter;

/**
 * Storage totals in bytes and as display text.
 */
public class MemoryInfo {
    private long totalSize;
    private long availableSize;
    private String totalSizeString;
    private String availableSizeString;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void setTotalSizeString(String totalSizeString) {
        this.totalSizeString = totalSizeString;
    }

    public void setAvailableSizeString(String availableSizeString) {
        this.availableSizeString = availableSizeString;
    }
}
