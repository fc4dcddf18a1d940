/*
 * Holds one firmware release record as plain strings: version, download address, package size,
 * file name on the SD card, release time and release notes. The litesuits @Table annotation binds
 * the class to the table named FirmwareModel. Every field goes through an unchecked getter and
 * setter, so null or empty values are stored and returned as given, and toString joins the fields
 * for log output.
 */
package com.brilevex.common.model.motioncamera.motioncameramodel;

import com.litesuits.orm.db.annotation.Table;
import com.brilevex.common.model.BaseModel;

@Table("FirmwareModel")
public class FirmWareVersionInfo extends BaseModel {
    /**
     * Java serialization compares this value when reading stored objects, so changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1234567891006L;

    /**
     * 飞行器的系统版本
     */
    private String systemVersion;

    /**
     * 固件下载地址
     */
    private String systemRomUrl;


    /**
     * 固件文件包大小
     */
    private String systemSize;

    /**
     * removySD卡 中的固件的名字
     */
    private String systemFirmwareFileName;

    /**
     * 发布时间
     */
    private String releaseDate;

    /**
     * 发布描述
     */
    private String releaseDescription;
    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemRomUrl() {
        return systemRomUrl;
    }

    public void setSystemRomUrl(String systemRomUrl) {
        this.systemRomUrl = systemRomUrl;
    }

    /**
     * The size is kept as text, not a number, so any arithmetic or comparison on it needs parsing
     * by the caller.
     */
    public String getSystemSize() {
        return systemSize;
    }

    public void setSystemSize(String systemSize) {
        this.systemSize = systemSize;
    }

    public String getSystemFirmwareFileName() {
        return systemFirmwareFileName;
    }

    public void setSystemFirmwareFileName(String systemFirmwareFileName) {
        this.systemFirmwareFileName = systemFirmwareFileName;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDescription() {
        return releaseDescription;
    }

    public void setReleaseDescription(String releaseDescription) {
        this.releaseDescription = releaseDescription;
    }

    @Override
    public String toString() {
        return "FirmWareVersionInfo{" +
                " systemVersion = " + systemVersion +
                ", systemRomUrl = " + systemRomUrl +
                ", releaseDescription = " + releaseDescription +
                ", systemSize = " + systemSize +
                ", releaseDate = " + releaseDate +
                ", releaseDescription = " + releaseDescription +
                ", systemFirmwareFileName = " + systemFirmwareFileName +
                "} ";
    }
}
