package com.bralanor.coregame;

public final class BuildConfig
{
	public static final String APPLICATION_ID = "com.bralanor.rummycircle.rummy";
	public static final String BUILD_TYPE = "prod";
	public static final String FLAVOR = "rc_playstore";
	public static final String APPSFLYER_SECRET_KEY = "APPSFLYER_SECRET_KEY_PLACEHOLDER";
	public static final String CODE_PUSH_KEY = "CODE_PUSH_KEY_PLACEHOLDER";
	public static final String DISTRIBUTION_MEDIUM = "PLAYSTORE";
	public static final boolean DEBUG = false;
	public static final int VERSION_CODE = 445;
	public static final String VERSION_NAME = "11000.82";
	public static final String UNITY_LIB_HASH = "";
	public static final Boolean CODE_COVERAGE = Boolean.FALSE;
	public static final Boolean DYNAMIC_RC_PS_BUILD = CODE_COVERAGE;
	public static final Boolean DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD = Boolean.TRUE;
	public static final Boolean DYNAMIC_RN_PS_BUILD = DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD;
	public static final Boolean IS_LOGS_ENABLED = DYNAMIC_RC_PS_BUILD;
	public static final Boolean IS_MEC_ONLY_APP = IS_LOGS_ENABLED;
	public static final Boolean IS_UNITY_SO_BUNDLED = DYNAMIC_RN_PS_BUILD;
	public static final Boolean UNITY_DYNAMIC_ASSET_BUILD = IS_MEC_ONLY_APP;
	public static final String SMART_LOOK_KEY = "SMART_LOOK_KEY_PLACEHOLDER";
	public static final String IS_64_BIT_BUILD = "armeabi-v7a";
	public static final boolean IS_HERMES_ENABLED = true;
	public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
	public static final boolean IS_RC_ONLY_BUILD = false;
}
