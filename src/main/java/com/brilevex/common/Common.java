/*
 * Opens a single LiteOrm database for the app and clears stored MotionCameraInfo records when the
 * app version code goes up. Callers must first run initialize with a context, which sets the
 * static context and fills Config with the database path and version code, and only then call
 * getInstance, whose constructor opens the database. The version is checked in two ways: LiteOrm's
 * update listener uses the version code as the schema version, and an AppInfoModel row stores the
 * last version seen.
 */
package com.brilevex.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.brilevex.common.model.AppInfoModel;
import com.brilevex.common.model.motioncamera.motioncameramodel.MotionCameraInfo;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.UpdateVersionUtil;

import java.io.File;
import java.util.ArrayList;

public class Common {

    private static final String TAG = "BrilevexCommon";
    public static class Config {
        /**
         * Computed when Config is first loaded and computed again in initialize, so the path
         * reflects FileUtil's state at that point.
         */
        private static String PATH_DA = FileUtil.getVmateParentFilePath() + "/database/vmate.db";

        public static int APP_VERSION_Code = 0;

        public static void initialize() {
            PATH_DA = FileUtil.getVmateParentFilePath() + "/database/vmate.db";
            // Reads Common.context, which Common.initialize assigns before calling this method.
            APP_VERSION_Code = UpdateVersionUtil.getVersionCode(context);
        }
    }

    public DataBaseConfig OrmConfig = null;
    public static LiteOrm mLiteOrm;
    public static Context context;
    private static Common common;

    public static Common getInstance() {
        // Not synchronized; the instance is created on the first call and reused afterwards.
        if (common == null) {
            common = new Common();
        }
        return common;
    }

    private Common() {
        initDB();
        // On a first run the AppInfoModel table is empty, so getDBAppVersion inserts the current
        // version and returns 0, which is lower than the new version and triggers the clearing
        // below. Example: a stored 5 and a current 6 clear MotionCameraInfo and record 6, while a
        // stored 6 and a current 6 do nothing.
        int oldVersion = getDBAppVersion(context);
        int newVersion = UpdateVersionUtil.getVersionCode(context);
        Log.d(TAG, "Common: oldVersion ="+oldVersion+",newVersion ="+newVersion);
        if (oldVersion < newVersion) {
            if (mLiteOrm != null) {
                try {
                    mLiteOrm.deleteAll(MotionCameraInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "try to delete db exception   MotionCameraInfo");
                }
                // Recorded only when the database has opened; if mLiteOrm is null, no version is
                // stored.
                setDBAppVersion(newVersion);
            }
        }
    }

    public void initDB() {
        // Without a context no database is opened and mLiteOrm stays null, which the static
        // version helpers treat as a no-op.
        if (context == null) {
            return;
        }
        if (mLiteOrm == null) {
            OrmConfig = new DataBaseConfig(context, Config.PATH_DA);
            OrmConfig.debugged = true;
            // Using the app version code as the schema version makes LiteOrm call onUpdate after
            // each version increase.
            OrmConfig.dbVersion = Config.APP_VERSION_Code;
            //数据库升级
            OrmConfig.onUpdateListener = new SQLiteHelper.OnUpdateListener() {
                @Override
                public void onUpdate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
                    Log.e(TAG, "onUpdate: SQLiteDatabase oldVersion ="+oldVersion+",newVersion ="+newVersion);
                    if (newVersion > oldVersion){
                        try {
                            sqLiteDatabase.delete("MotionCameraInfo", null, null);
                        } catch (Exception e) {
                            Log.e(TAG, "try to delete db exception  MotionCameraInfo");
                            e.printStackTrace();
                        }
                    }
                }
            };
            // If opening fails, the whole database folder is deleted and opening is retried once,
            // this time without the update listener; a second failure is not caught and reaches
            // the caller.
            try {
                mLiteOrm = LiteOrm.newCascadeInstance(OrmConfig);
            } catch (Exception exception) {
                exception.printStackTrace();
                FileUtil.deleteAllFiles(new File(FileUtil.getVmateParentFilePath() + "/database"));
                OrmConfig = new DataBaseConfig(context, Config.PATH_DA);
                OrmConfig.debugged = true;
                OrmConfig.dbVersion = Config.APP_VERSION_Code;
                mLiteOrm = LiteOrm.newCascadeInstance(OrmConfig);
            }

        }
    }

    /**
     * Returns the version stored in the first AppInfoModel row, or 0 when there is no database or
     * no row; when no row exists it also inserts one holding the current version code.
     */
    public static int getDBAppVersion(Context mContext){
        if(mLiteOrm == null){
            Log.e(TAG, "getDBAppVersion: mLiteOrm = null");
            return 0;
        }
        ArrayList<AppInfoModel> arrayList = mLiteOrm.query(AppInfoModel.class);
        if(arrayList == null || arrayList.isEmpty()){
            AppInfoModel model = AppInfoModel.create();
            model.version = UpdateVersionUtil.getVersionCode(mContext);
            mLiteOrm.insert(model);
            return 0;
        }
        return arrayList.get(0).version;
    }

    public static void setDBAppVersion(int versionCode){
        if(mLiteOrm == null){
            return;
        }
        ArrayList<AppInfoModel> arrayList = mLiteOrm.query(AppInfoModel.class);
        AppInfoModel model;
        if(arrayList == null || arrayList.isEmpty()){
            model = AppInfoModel.create();
            model.version = versionCode;
            mLiteOrm.insert(model);
        }else{
            model = arrayList.get(0);
        }
        // Both branches end in an update, so a row that was just inserted is written a second time
        // with the same version.
        model.version = versionCode;
        mLiteOrm.update(model);
    }

    public static void initialize(Context context) {
        Common.context = context;

        Config.initialize();
    }

}
