// SKELETON: compile-only placeholder, to be replaced by the real class.
package com.seltafen.objectremove.Activity;

public class DEV_ST_TouchRetouchActivity extends android.app.Activity { public static String APP_FOLDER = config.AppConfig.folderName; }
