package com.brilevex.common.model.motioncamera;

import com.brilevex.common.Common;
import com.brilevex.common.model.motioncamera.motioncameramodel.MotionCameraInfo;

import java.util.ArrayList;

/**
 * Holds the camera settings of this phone (userInfo) and keeps them in the database that
 * Common opens. userInfo is never null.
 */
public class MotioncameraAccount {
    private static MotioncameraAccount instance;

    public MotionCameraInfo userInfo;

    private MotioncameraAccount() {
        queryAccount();
    }

    public static synchronized MotioncameraAccount getInstance() {
        if (instance == null) {
            instance = new MotioncameraAccount();
        }
        return instance;
    }

    /**
     * Loads the stored settings, or fresh ones when none are stored (or the database is not open).
     */
    public synchronized void queryAccount() {
        ArrayList<MotionCameraInfo> list = Common.mLiteOrm == null ? null : Common.mLiteOrm.query(MotionCameraInfo.class);
        userInfo = list == null || list.isEmpty() ? MotionCameraInfo.create() : list.get(0);
    }

    /**
     * Stores userInfo. Every caller passes false; the flag changes nothing here.
     */
    public synchronized void updataAccount(boolean b) {
        if (Common.mLiteOrm != null) {
            Common.mLiteOrm.update(userInfo);
        }
    }
}
