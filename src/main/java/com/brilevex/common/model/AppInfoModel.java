package com.brilevex.common.model;

import com.litesuits.orm.db.annotation.Table;

/**
 * The one stored row holding the app version code last seen, which Common compares with the
 * installed one.
 */
@Table("AppInfoModel")
public class AppInfoModel extends BaseModel {
    private static final long serialVersionUID = 1234567891001L;

    public int version;

    private AppInfoModel() {
    }

    public static AppInfoModel create() {
        return new AppInfoModel();
    }
}
