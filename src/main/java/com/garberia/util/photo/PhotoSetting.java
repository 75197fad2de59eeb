/*
 * Holds app-wide path and preference-key constants, and reads the saved picture-size setting from
 * the app's private shared preferences.
 */
package com.garberia.util.photo;

import android.content.Context;
import android.content.SharedPreferences;

public class PhotoSetting {

    /* 本应用程序名称 */
    public static final String PROJECTNAME = "sport";
    /* 本应用保存图片大小 */
    public final static String PICSAVESIZE = "picSaveSize";
    public static String PICTURE_SAVE_PATH = "garberia/sport/user/";
    public static String DB_SAVE_PATH = "/garberia/sport/databases/";

    /**
     * Returns 3 when no value has ever been stored under PICSAVESIZE.
     */
    public static int getPicSaveSize(Context context) {
        SharedPreferences share = context.getSharedPreferences(PhotoSetting.PROJECTNAME, Context.MODE_PRIVATE);
        return share.getInt(PhotoSetting.PICSAVESIZE, 3);
    }

}
