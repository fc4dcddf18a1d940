/*
 * Checks under Robolectric that stored camera settings come back after an app restart, that a
 * lower stored app or database version wipes them, and that preference getters return what the
 * savers wrote. restart nulls the Common and MotioncameraAccount singletons and the held database
 * handle by reflection, then reruns the application's onCreate, so each read after it has to come
 * from storage rather than memory. storeSettings changes four account fields and persists them,
 * and the tests read them back after a restart.
 */
package com.brilevex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.MotionCameraInfo;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {

    /** A new process: no singletons, no open database; then the app starts. */
    private static void restart() throws Exception {
        // All three static fields are nulled before onCreate runs, so no object held from before
        // the restart can be returned by the next call.
        for (Field f : new Field[]{Common.class.getDeclaredField("common"),
                Common.class.getDeclaredField("mLiteOrm"),
                MotioncameraAccount.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        ((BrilevexApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static MotionCameraInfo storeSettings() {
        // The live userInfo object is changed in place; only the updataAccount call below writes
        // it to storage.
        MotionCameraInfo info = MotioncameraAccount.getInstance().userInfo;
        info.setShootingModel("5");
        info.setNetworkSSID("vmate_42");
        info.vmateCurrentVersion = "1.0.0.2";
        info.parameterModel.videoCommonParameterModel.videoFps = 60;
        MotioncameraAccount.getInstance().updataAccount(false);
        return info;
    }

    @Before
    public void start() throws Exception {
        restart();
    }

    @Test
    public void cameraSettingsAreBackAfterRestart() throws Exception {
        storeSettings();
        restart();
        MotionCameraInfo info = MotioncameraAccount.getInstance().userInfo;
        assertEquals("5", info.getShootingModel());
        assertEquals("vmate_42", info.getNetworkSSID());
        assertEquals("1.0.0.2", info.vmateCurrentVersion);
        assertEquals(60, info.parameterModel.videoCommonParameterModel.videoFps);
    }

    @Test
    public void appUpgradeDeletesStoredSettings() throws Exception {
        // A lower stored app version: Common's version check deletes the rows.
        storeSettings();
        // Storing app version 1 makes the next start see a lower stored version than the running
        // app.
        Common.setDBAppVersion(1);
        restart();
        // The SSID reads back empty instead of vmate_42, which shows the stored row is gone.
        assertEquals("", MotioncameraAccount.getInstance().userInfo.getNetworkSSID());

        // A lower database version: the upgrade listener deletes them.
        storeSettings();
        // The database file is opened directly, outside the app's own handle, so its version can
        // be lowered on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtil.getVmateParentFilePath() + "/database/vmate.db",
                null, SQLiteDatabase.OPEN_READWRITE);
        // With version 1 stored, the next open sees an older database and takes the upgrade path.
        db.setVersion(1);
        db.close();
        restart();
        assertEquals("", MotioncameraAccount.getInstance().userInfo.getNetworkSSID());
    }

    @Test
    public void settingsReadBackAsWritten() {
        Context c = RuntimeEnvironment.getApplication();
        // The boolean picks one of two separate flags: saving false under the false key leaves the
        // true key at its default of true.
        assertTrue(SharedPreferencesUtils.getFirstInHintTrack(c, false));
        SharedPreferencesUtils.saveFirstInHintTrack(c, false, false);
        assertFalse(SharedPreferencesUtils.getFirstInHintTrack(c, false));
        assertTrue(SharedPreferencesUtils.getFirstInHintTrack(c, true));
        SharedPreferencesUtils.saveFirstHintYoutubeDialog(c, true);
        assertFalse(SharedPreferencesUtils.getFirstHintYoutubeDialog(c, true));
        assertTrue(SharedPreferencesUtils.getFirstHintYoutubeDialog(c, false));

        SharedPreferencesUtils.saveLiveUrlCode(c, "rtmp://127.0.0.1/live/key1", false);
        SharedPreferencesUtils.saveLiveUrl(c, "rtmp://127.0.0.1/live", false);
        SharedPreferencesUtils.saveLiveCode(c, "key1", false);
        assertEquals("rtmp://127.0.0.1/live/key1", SharedPreferencesUtils.getLiveUrlCode(c, false));
        assertEquals("rtmp://127.0.0.1/live", SharedPreferencesUtils.getLiveUrl(c, false));
        assertEquals("key1", SharedPreferencesUtils.getLiveCode(c, false));
        // Only the false variant was written, so the true variant has no value and reads null.
        assertEquals(null, SharedPreferencesUtils.getLiveUrlCode(c, true));
        // Only the rtmp address counts as valid; an http address and null are both rejected.
        assertTrue(SharedPreferencesUtils.isAvailableRtmpUrl("rtmp://127.0.0.1/live/key1"));
        assertFalse(SharedPreferencesUtils.isAvailableRtmpUrl("http://127.0.0.1/live"));
        assertFalse(SharedPreferencesUtils.isAvailableRtmpUrl(null));

        // The map is read, changed and saved whole, then read again to show an added key survives
        // the round trip.
        HashMap<String, String> keys = SharedPreferencesUtils.getAuthenticationCodeMap(c);
        keys.put("vmate_42", "8812");
        SharedPreferencesUtils.saveAuthenticationCodeMap(c, keys);
        assertEquals("8812", SharedPreferencesUtils.getAuthenticationCodeMap(c).get("vmate_42"));
    }
}
