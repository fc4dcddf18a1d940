/*
 * Builds and caches the option lists that the camera settings pickers show, covering exposure,
 * ISO, EV, shutter, white balance, intervals, durations, picture counts, and video and picture
 * formats. One shared instance holds them all. Each getter fills its list on the first call and
 * returns that same list object afterwards, so every caller shares one mutable instance per list.
 * Several settings come as a label list plus a parallel data list whose entries line up by index,
 * so a position picked in one looks up the value in the other. Two lists read outside state when
 * built: the slow-motion list asks Communication once, and the frame-rate list can be rebuilt in
 * place.
 */
package com.brilevex.motioncamera.utils;

import android.content.Context;

import com.brilevex.common.R;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.motioncamera.communication.Communication;

import java.util.ArrayList;
import java.util.List;

public class ParameterListUtils {
    /**
     * Declared volatile so the double-checked creation in getInstance never lets another thread
     * see a reference to a half-built object.
     */
    public static volatile ParameterListUtils parameterListUtils;
    /**
     * Label lists and their numeric twins for AE, ISO, EV, shutter and white balance; each Data
     * list must match its label list entry for entry, in length and order.
     */
    private List<String> AEList;
    private List<String> ISOList;
    private List<Integer> ISOListData;
    private List<String> EVList;
    private List<Float> EVListData;
    private List<String> SECList;
    private List<Integer> SECListData;
    private List<String> WBList;
    private List<Integer> WBListData;

    /**
     * Picture count, duration and interval choices; the Data and Integer variants hold the same
     * choices in raw form at the same positions as the labels.
     */
    private List<String> picturecountlist;
    private List<Integer> picturecountlistInteger;
    private List<String> durationlist;
    private List<String> durationDatalist;
    private List<String> intervallist;
    private List<String> intervallistData;
    private List<Integer> intervallistDataInteger;

    /**
     * Video choices; videoFPSlist is the only list in the class that can be cleared and refilled
     * after its first fill.
     */
    private List<String> videoResolutionlist;
    private List<String> videoFPSlist;
    private List<String> videoFormatlist;
    private List<String> videoScalelist;
    private List<String> videoAudioStatelist;
    private List<String> slowResolutionlist;

    private List<String> pictureScalelist;
    private List<String> pictureFormatlist;
    private List<String> pictureSuperPhotoAnglelist;
    private List<String> pictureLightFieldPhotoslist;
    private List<String> pictureLightPaintingStrengthlist;
    private List<String> pictureNightExposureTimelist;

    private List<String> picturequalitylist;

    private List<String> screenKeepOnSwitchlist;


    /**
     * The unsynchronized first check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static ParameterListUtils getInstance() {
        if (parameterListUtils == null) {
            synchronized (ParameterListUtils.class) {
                if (parameterListUtils == null) {
                    parameterListUtils = new ParameterListUtils();
                }
            }
        }
        return parameterListUtils;
    }

    /**
     * Same lazy pattern as every getter here: create the list if null, return it unchanged once it
     * has entries, otherwise fill it in order and return it; here four angle labels.
     */
    public List<String> getPictureSuperPhotoAnglelist() {
        if (pictureSuperPhotoAnglelist == null) {
            pictureSuperPhotoAnglelist = new ArrayList<>();
        }
        if (pictureSuperPhotoAnglelist.size() > 0) {
            return pictureSuperPhotoAnglelist;
        }
        pictureSuperPhotoAnglelist.add("90°");
        pictureSuperPhotoAnglelist.add("180°");
        pictureSuperPhotoAnglelist.add("270°");
        pictureSuperPhotoAnglelist.add("3x3°");
        return pictureSuperPhotoAnglelist;
    }

    public List<String> getPictureLightFieldPhotoslist() {
        if (pictureLightFieldPhotoslist == null) {
            pictureLightFieldPhotoslist = new ArrayList<>();
        }
        if (pictureLightFieldPhotoslist.size() > 0) {
            return pictureLightFieldPhotoslist;
        }
        pictureLightFieldPhotoslist.add("10");
        pictureLightFieldPhotoslist.add("20");
        pictureLightFieldPhotoslist.add("30");
        return pictureLightFieldPhotoslist;
    }

    /**
     * The three labels are resolved with the Context of the call that first fills the list; later
     * calls return those cached strings whatever context they pass, so a language change made
     * afterwards is not picked up.
     */
    public List<String> getPictureLightPaintingStrengthlist(Context context) {
        if (pictureLightPaintingStrengthlist == null) {
            pictureLightPaintingStrengthlist = new ArrayList<>();
        }
        if (pictureLightPaintingStrengthlist.size() > 0) {
            return pictureLightPaintingStrengthlist;
        }
        pictureLightPaintingStrengthlist.add(context.getString(R.string.m_strong));
        pictureLightPaintingStrengthlist.add(context.getString(R.string.m_middle));
        pictureLightPaintingStrengthlist.add(context.getString(R.string.m_weak));
        return pictureLightPaintingStrengthlist;
    }

    /**
     * Eight entries: AUTO at index 0, then X1 to X7, so any index n above zero carries the label
     * Xn.
     */
    public List<String> getPictureNightExposureTimelist() {
        if (pictureNightExposureTimelist == null) {
            pictureNightExposureTimelist = new ArrayList<>();
        }
        if (pictureNightExposureTimelist.size() > 0) {
            return pictureNightExposureTimelist;
        }
        pictureNightExposureTimelist.add("AUTO");
        for (int i = 1; i <= 7; i++) {
            pictureNightExposureTimelist.add("X" + i);
        }

        return pictureNightExposureTimelist;
    }

    /**
     * Seven labels that pair by index with getIntervallistData and getIntervallistDataInteger,
     * each value there being the label's seconds times 1000, e.g. 0.2s at index 0 pairs with 200
     * and 10s at index 6 with 10000.
     */
    public List<String> getIntervallist() {
        if (intervallist == null) {
            intervallist = new ArrayList<>();
        }
        if (intervallist.size() > 0) {
            return intervallist;
        }
        intervallist.add("0.2s");
        intervallist.add("0.5s");
        intervallist.add("1s");
        intervallist.add("2s");
        intervallist.add("4s");
        intervallist.add("8s");
        intervallist.add("10s");

        return intervallist;
    }

    /**
     * Same numbers as getIntervallistDataInteger but held as strings, in the same order.
     */
    public List<String> getIntervallistData() {
        if (intervallistData == null) {
            intervallistData = new ArrayList<>();
        }
        if (intervallistData.size() > 0) {
            return intervallistData;
        }
        intervallistData.add("200");
        intervallistData.add("500");
        intervallistData.add("1000");
        intervallistData.add("2000");
        intervallistData.add("4000");
        intervallistData.add("8000");
        intervallistData.add("10000");

        return intervallistData;
    }

    public List<Integer> getIntervallistDataInteger() {
        if (intervallistDataInteger == null) {
            intervallistDataInteger = new ArrayList<>();
        }
        if (intervallistDataInteger.size() > 0) {
            return intervallistDataInteger;
        }
        intervallistDataInteger.add(200);
        intervallistDataInteger.add(500);
        intervallistDataInteger.add(1000);
        intervallistDataInteger.add(2000);
        intervallistDataInteger.add(4000);
        intervallistDataInteger.add(8000);
        intervallistDataInteger.add(10000);

        return intervallistDataInteger;
    }

    /**
     * Labels pair by index with getDurationDatalist, which gives each duration in seconds: 1min at
     * index 2 is 60 and 5min at index 4 is 300.
     */
    public List<String> getDurationlist() {
        if (durationlist == null) {
            durationlist = new ArrayList<>();
        }
        if (durationlist.size() > 0) {
            return durationlist;
        }
        durationlist.add("10s");
        durationlist.add("30s");
        durationlist.add("1min");
        durationlist.add("2min");
        durationlist.add("5min");

        return durationlist;
    }

    public List<String> getDurationDatalist() {
        if (durationDatalist == null) {
            durationDatalist = new ArrayList<>();
        }
        if (durationDatalist.size() > 0) {
            return durationDatalist;
        }
        durationDatalist.add("10");
        durationDatalist.add("30");
        durationDatalist.add("60");
        durationDatalist.add("120");
        durationDatalist.add("300");

        return durationDatalist;
    }

    /**
     * Same five counts as getPicturecountlistInter, as strings, so one index addresses both lists.
     */
    public List<String> getPicturecountlist() {
        if (picturecountlist == null) {
            picturecountlist = new ArrayList<>();
        }
        if (picturecountlist.size() > 0) {
            return picturecountlist;
        }
        picturecountlist.add("300");
        picturecountlist.add("900");
        picturecountlist.add("1800");
        picturecountlist.add("3600");
        picturecountlist.add("9000");
        return picturecountlist;
    }

    /**
     * Integer form of getPicturecountlist; the two must be kept in the same order.
     */
    public List<Integer> getPicturecountlistInter() {
        if (picturecountlistInteger == null) {
            picturecountlistInteger = new ArrayList<>();
        }
        if (picturecountlistInteger.size() > 0) {
            return picturecountlistInteger;
        }
        picturecountlistInteger.add(300);
        picturecountlistInteger.add(900);
        picturecountlistInteger.add(1800);
        picturecountlistInteger.add(3600);
        picturecountlistInteger.add(9000);
        return picturecountlistInteger;
    }

    public List<String> getVideoResolutionlist() {
        if (videoResolutionlist == null) {
            videoResolutionlist = new ArrayList<>();
        }
        if (videoResolutionlist.size() > 0) {
            return videoResolutionlist;
        }
        videoResolutionlist.add("4K");
        videoResolutionlist.add("1080");
        videoResolutionlist.add("1080+");
        return videoResolutionlist;
    }

    /**
     * x8 is added only when isVmateLite() is false at the moment of the first fill; the result is
     * cached, so the list built first is kept even if the connected device changes. Lite gives x4,
     * x2 and others give x8, x4, x2, which shifts each shared option's index by one between the
     * two.
     */
    public List<String> getSlowResolutionlist() {
        if (slowResolutionlist == null) {
            slowResolutionlist = new ArrayList<>();
        }
        if (slowResolutionlist.size() > 0) {
            return slowResolutionlist;
        }
        if (!Communication.getInstance().isVmateLite()) {
            slowResolutionlist.add("x8");
        }
        slowResolutionlist.add("x4");
        slowResolutionlist.add("x2");
        return slowResolutionlist;
    }

    /**
     * Unlike the other getters, this one can clear and refill the same list object, so lists
     * already handed out to callers change too.
     */
    public List<String> getVideoFPSlist(boolean changeResolution) {
        if (videoFPSlist == null) {
            videoFPSlist = new ArrayList<>();
        }
        // Rebuilds when asked to or on first use. With changeResolution true, 50 and 60fps are
        // added only if the stored videoResolution is 1, so videoResolution 0 yields 24, 25 and
        // 30fps; with false on an empty list all five rates are added.
        if (changeResolution || videoFPSlist.size() <= 0) {
            videoFPSlist.clear();
            videoFPSlist.add("24fps");
            videoFPSlist.add("25fps");
            videoFPSlist.add("30fps");
            if (changeResolution) {
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 1) {
                    videoFPSlist.add("50fps");
                    videoFPSlist.add("60fps");
                }
            } else {
                videoFPSlist.add("50fps");
                videoFPSlist.add("60fps");
            }
            return videoFPSlist;
        } else {
            // With false and a filled list the last build is returned as is, so a list cut to
            // three entries by a true call stays at three until the next true call.
            return videoFPSlist;
        }
    }

    public List<String> getVideoFormatlist() {
        if (videoFormatlist == null) {
            videoFormatlist = new ArrayList<>();
        }
        if (videoFormatlist.size() > 0) {
            return videoFormatlist;
        }
        videoFormatlist.add("H264");
        videoFormatlist.add("H265");
        return videoFormatlist;
    }

    /**
     * As with the light-painting list, both labels come from the first Context passed and stay
     * cached after that.
     */
    public List<String> getScreenKeepOnSwitchlist(Context context) {
        if (screenKeepOnSwitchlist == null) {
            screenKeepOnSwitchlist = new ArrayList<>();
        }
        if (screenKeepOnSwitchlist.size() > 0) {
            return screenKeepOnSwitchlist;
        }
        screenKeepOnSwitchlist.add(context.getString(R.string.m_on_screen));
        screenKeepOnSwitchlist.add(context.getString(R.string.m_off_screen));
        return screenKeepOnSwitchlist;
    }

    public List<String> getPictureScalelist() {
        if (pictureScalelist == null) {
            pictureScalelist = new ArrayList<>();
        }
        if (pictureScalelist.size() > 0) {
            return pictureScalelist;
        }
        pictureScalelist.add("16:9");
        pictureScalelist.add("4:3");
        pictureScalelist.add("3:2");
        return pictureScalelist;
    }

    public List<String> getPictureFormatlist() {
        if (pictureFormatlist == null) {
            pictureFormatlist = new ArrayList<>();
        }
        if (pictureFormatlist.size() > 0) {
            return pictureFormatlist;
        }
        pictureFormatlist.add("JPG");
        pictureFormatlist.add("DNG");
        return pictureFormatlist;
    }

    public List<String> getAEList() {
        if (AEList == null) {
            AEList = new ArrayList<>();
        }
        if (AEList.size() > 0) {
            return AEList;
        }
        // 0 to 1000 in steps of 40 gives 26 entries ending exactly at 1000, since 25 × 40 = 1000.
        for (int i = 0; i <= 1000; i += 40) {
            AEList.add(i + "");
        }
        return AEList;
    }

    public List<String> getISOList() {
        if (ISOList == null) {
            ISOList = new ArrayList<>();
        }
        if (ISOList.size() > 0) {
            return ISOList;
        }
        // 41 entries from 0 to 4000 in steps of 100; getISOListData holds the same numbers as
        // Integers at the same indices.
        for (int i = 0; i <= 4000; i += 100) {
            ISOList.add(i + "");
        }
        return ISOList;
    }

    public List<Integer> getISOListData() {
        if (ISOListData == null) {
            ISOListData = new ArrayList<>();
        }
        if (ISOListData.size() > 0) {
            return ISOListData;
        }
        for (int i = 0; i <= 4000; i += 100) {
            ISOListData.add(i);
        }
        return ISOListData;
    }

    public List<String> getEVList() {
        if (EVList == null) {
            EVList = new ArrayList<>();
        }
        if (EVList.size() > 0) {
            return EVList;
        }
        // Produces 81 labels rising from -4.0 to 4.0 by 0.1. The inner loops count down, emitting
        // -3.9, -3.8 … -3.0, then -2.9 and so on, which is ascending numeric order. The -0.0 label
        // is skipped so that 0.0 appears once, at index 40.
        EVList.add("-4.0");
        for (int i = 3; i >= 0; i--) {
            for (int j = 9; j >= 0; j--) {
                String s = "-" + i + (".") + j;
                if (!"-0.0".equals(s)) {
                    EVList.add(s);
                }
            }
        }
        // Adds 0.0 to 3.9; 4.0 is appended after the loop because the loop stops before i reaches
        // 4.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                String s = i + (".") + j;
                EVList.add(s);
            }
        }
        EVList.add("4.0");
        return EVList;
    }

    /**
     * Float counterpart of getEVList, built with the same loop order and the same skipped zero so
     * index n here holds the value of label n there, e.g. index 1 is -3.9f and index 40 is 0.0f.
     */
    public List<Float> getEVListData() {
        if (EVListData == null) {
            EVListData = new ArrayList<>();
        }
        if (EVListData.size() > 0) {
            return EVListData;
        }
        EVListData.add((float) -4.0);
        for (int i = 3; i >= 0; i--) {
            for (int j = 9; j >= 0; j--) {
                // Leaving out i = 0, j = 0 avoids a negative zero; including it would add an 82nd
                // entry and shift every later index against getEVList.
                if (!(i == 0 && j == 0)) {
                    EVListData.add((float) -(i + (float) j / 10));
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                EVListData.add((float) (i + (float) j / 10));
            }
        }
        EVListData.add((float) 4.0);
        return EVListData;
    }

    /**
     * 50 labels: AUTO, fractions from 1/4000 to 1/4, then decimal and whole values up to 30;
     * getSECListData must keep the same length and order.
     */
    public List<String> getSECList() {
        if (SECList == null) {
            SECList = new ArrayList<>();
        }
        if (SECList.size() > 0) {
            return SECList;
        }
        SECList.add("AUTO");
        SECList.add("1/4000");
        SECList.add("1/3200");
        SECList.add("1/2500");
        SECList.add("1/2000");
        SECList.add("1/1600");
        SECList.add("1/1250");
        SECList.add("1/1000");
        SECList.add("1/800");
        SECList.add("1/640");
        SECList.add("1/500");
        SECList.add("1/400");
        SECList.add("1/320");
        SECList.add("1/250");
        SECList.add("1/200");
        SECList.add("1/160");
        SECList.add("1/125");
        SECList.add("1/100");
        SECList.add("1/80");
        SECList.add("1/60");
        SECList.add("1/50");
        SECList.add("1/40");
        SECList.add("1/30");
        SECList.add("1/20");
        SECList.add("1/15");
        SECList.add("1/10");
        SECList.add("1/8");
        SECList.add("1/6");
        SECList.add("1/5");
        SECList.add("1/4");
        SECList.add("0.3");
        SECList.add("0.4");
        SECList.add("0.5");
        SECList.add("0.6");
        SECList.add("0.8");
        SECList.add("1");
        SECList.add("1.3");
        SECList.add("1.6");
        SECList.add("2");
        SECList.add("2.5");
        SECList.add("3.2");
        SECList.add("4");
        SECList.add("5");
        SECList.add("8");
        SECList.add("10");
        SECList.add("13");
        SECList.add("15");
        SECList.add("20");
        SECList.add("25");
        SECList.add("30");
        return SECList;
    }

    public List<Integer> getSECListData() {
        if (SECListData == null) {
            SECListData = new ArrayList<>();
        }
        if (SECListData.size() > 0) {
            return SECListData;
        }
        // Each entry is its SECList label times 1,000,000, rounded down: AUTO is 0, 1/4000 is 250,
        // 1/3200 is 312, 1/60 is 16666, and the label 1 at index 35 is 1000000.
        SECListData.add(0);
        SECListData.add(250);
        SECListData.add(312);
        SECListData.add(400);
        SECListData.add(500);
        SECListData.add(625);
        SECListData.add(800);
        SECListData.add(1000);
        SECListData.add(1250);
        SECListData.add(1562);
        SECListData.add(2000);
        SECListData.add(2500);
        SECListData.add(3125);
        SECListData.add(4000);
        SECListData.add(5000);
        SECListData.add(6250);
        SECListData.add(8000);
        SECListData.add(10000);
        SECListData.add(12500);
        SECListData.add(16666);
        SECListData.add(20000);
        SECListData.add(25000);
        SECListData.add(33333);
        SECListData.add(50000);
        SECListData.add(66666);
        SECListData.add(100000);
        SECListData.add(125000);
        SECListData.add(166666);
        SECListData.add(200000);
        SECListData.add(250000);
        SECListData.add(300000);
        SECListData.add(400000);
        SECListData.add(500000);
        SECListData.add(600000);
        SECListData.add(800000);
        SECListData.add(1000000);
        SECListData.add(1300000);
        SECListData.add(1600000);
        SECListData.add(2000000);
        SECListData.add(2500000);
        SECListData.add(3200000);
        SECListData.add(4000000);
        SECListData.add(5000000);
        SECListData.add(8000000);
        SECListData.add(10000000);
        SECListData.add(13000000);
        SECListData.add(15000000);
        SECListData.add(20000000);
        SECListData.add(25000000);
        SECListData.add(30000000);
        return SECListData;
    }

    public List<String> getWBList() {
        if (WBList == null) {
            WBList = new ArrayList<>();
        }
        if (WBList.size() > 0) {
            return WBList;
        }
        // A leading 0 comes before 2800 to 7000 in steps of 100, giving 44 entries in all;
        // getWBListData uses the same layout so indices match.
        WBList.add("0");
        for (int i = 2800; i <= 7000; i += 100) {
            WBList.add(i + "");
        }

        return WBList;
    }

    public List<Integer> getWBListData() {
        if (WBListData == null) {
            WBListData = new ArrayList<>();
        }
        if (WBListData.size() > 0) {
            return WBListData;
        }
        // Same leading 0 as getWBList, which keeps 2800 at index 1 in both lists.
        WBListData.add(0);
        for (int i = 2800; i <= 7000; i += 100) {
            WBListData.add(i);
        }
        return WBListData;
    }

}
