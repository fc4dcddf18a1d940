/*
 * Holds one media file's metadata, location and transfer state as plain mutable fields, so
 * camera-side and phone-side album entries can be shown and matched. Identity rests on filePath
 * alone: equals and hashCode both read only that field, and both fall back to object identity when
 * it is null.
 */
package com.brilevex.motioncamera.parameter;

/**
 * One media file on the camera and/or the phone. Items are the same file when their local paths
 * are equal: that is how a phone-side item is matched with the camera-side one; an item without
 * a path equals only itself.
 */
public class AlbumItem {
    /**
     * Local path, the only field that equals and hashCode read; it must not change while the item
     * is held in a hash set or used as a map key, or lookups will miss it.
     */
    private String filePath;
    /**
     * Remote addresses of the file and of its thumbnail, stored exactly as given with no parsing
     * or checks.
     */
    private String url;
    private String thumbnailurl;
    private String relativePath;
    /**
     * Content length and downloaded length; neither setter checks that the downloaded length stays
     * within the content length.
     */
    private long contentLength;
    private long downloadLength;
    /**
     * Status kept as free text; this class enforces no fixed set of values.
     */
    private String downloadStatus;
    private long lastModifiedTime;
    private String videoDuration;
    private String mediaFormat;
    private String mediaFileModel;
    private int mediaWidth;
    private int mediaHeight;
    /**
     * All flags start false and change only through their setters; nothing here ties them to one
     * another or to filePath.
     */
    private boolean video;
    private boolean DNG;
    private boolean existLocal;
    private boolean existYunTai;
    private boolean select;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }

    public void setThumbnailurl(String thumbnailurl) {
        this.thumbnailurl = thumbnailurl;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(String mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public String getMediaFileModel() {
        return mediaFileModel;
    }

    public void setMediaFileModel(String mediaFileModel) {
        this.mediaFileModel = mediaFileModel;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isDNG() {
        return DNG;
    }

    public void setDNG(boolean DNG) {
        this.DNG = DNG;
    }

    public boolean isExistLocal() {
        return existLocal;
    }

    public void setExistLocal(boolean existLocal) {
        this.existLocal = existLocal;
    }

    public void setExistYunTai(boolean existYunTai) {
        this.existYunTai = existYunTai;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is always equal to itself, even when filePath is null.
        if (this == o) return true;
        // Another type, or a null path on this side, gives false; a null path on the other side
        // reaches String.equals and gives false there.
        if (!(o instanceof AlbumItem) || filePath == null) return false;
        // Two items with the path /sdcard/DCIM/a.mp4 are equal even if one holds only a URL and
        // the other only download state.
        return filePath.equals(((AlbumItem) o).filePath);
    }

    @Override
    public int hashCode() {
        // Keeps equals and hashCode consistent: equal paths give equal hashes, and a pathless item
        // uses its identity hash because it equals only itself.
        return filePath == null ? System.identityHashCode(this) : filePath.hashCode();
    }
}
