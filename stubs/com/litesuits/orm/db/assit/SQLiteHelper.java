// Stands in for LiteOrm's SQLiteHelper (com.litesuits.orm), which no registry here serves: opens
// the database file of a DataBaseConfig and hands an upgrade to its OnUpdateListener.
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.DataBaseConfig;

import java.io.File;

public class SQLiteHelper extends SQLiteOpenHelper {
    private final OnUpdateListener listener;

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, Math.max(config.dbVersion, 1));
        File parent = new File(config.dbName).getParentFile();
        if (config.dbName.startsWith("/") && parent != null) {
            parent.mkdirs();
        }
        listener = config.onUpdateListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpdate(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
