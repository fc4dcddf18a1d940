// Stands in for LiteOrm's DataBaseConfig (com.litesuits.orm), which no registry here serves:
// where the database lives, its version and who handles an upgrade.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

public class DataBaseConfig {
    public Context context;
    public String dbName;
    public boolean debugged;
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    /** dbName is a file name in the app's database folder or an absolute path. */
    public DataBaseConfig(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }
}
