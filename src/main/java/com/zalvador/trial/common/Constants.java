/*
 * Gathers constants shared across the app as static fields: preference keys with their default
 * values, numeric codes for activity types, sub types, charts, timers and alarms, intent keys and
 * flags, store and search links, context menu item ids and fragment ids. The class has no state
 * and no methods. Each field is a compile-time constant, so the compiler copies its value into the
 * classes that read it, and a changed value only takes effect once those classes are recompiled.
 */
package com.zalvador.trial.common;

/** This class contains all constants used in this application. */
public class Constants {
	/** Log tag */
	public static final String LOGTAG = "ZalvaDorPro";

	/** User preferences */
	public static final String DATE_FORMAT_KEY = "date_format";
	/**
	 * Pattern letters follow the usual date pattern syntax: a single M and d print month and day
	 * without zero padding, and yyyy prints the full four-digit year.
	 */
	public static final String DATE_FORMAT_DEFAULT = "M/d/yyyy";
	public static final String TIME_FORMAT_KEY = "time_format";
	public static final int TIME_FORMAT_12_HOUR = 0;
	public static final int TIME_FORMAT_24_HOUR = 1;
	/**
	 * Held as the text "0", which is the same number as TIME_FORMAT_12_HOUR, so it must be parsed
	 * to an int before it is compared with the two int codes above; parsing gives 0, which selects
	 * the 12-hour format.
	 */
	public static final String TIME_FORMAT_DEFAULT = "0";
	public static final String SCREEN_TIMEOUT_KEY = "screen_timeout";
	/**
	 * Held as text, so a caller has to parse it to get the number 300.
	 */
	public static final String SCREEN_TIMEOUT_DEFAULT = "300";
	public static final String LANGUAGE_KEY = "language_setting";
	public static final String LANGUAGE_DEFAULT = "phone_default";
	public static final String ANIMATION_KEY = "animation";
	/**
	 * The default equals ANIMATION_NORMAL, and the four animation values are the strings "0" to
	 * "3", so they are compared as text, not as numbers.
	 */
	public static final String ANIMATION_DEFAULT = "0";
	public static final String ANIMATION_NORMAL = "0";
	public static final String ANIMATION_CARD_STACK = "1";
	public static final String ANIMATION_ZOOM_OUT = "2";
	public static final String ANIMATION_FADE = "3";

	public static final String LENGTH_MEASUREMENT_FORMAT_KEY = "length_measurement_format";
	/**
	 * The three measurement defaults share the same text "1".
	 */
	public static final String LENGTH_MEASUREMENT_FORMAT_DEFAULT = "1";
	public static final String WEIGHT_MEASUREMENT_FORMAT_KEY = "weight_measurement_format";
	public static final String WEIGHT_MEASUREMENT_FORMAT_DEFAULT = "1";
	public static final String VOLUME_MEASUREMENT_FORMAT_KEY = "volume_measurement_format";
	public static final String VOLUME_MEASUREMENT_FORMAT_DEFAULT= "1";

	/**
	 * Like the three keys that come after the counts below, this key has no default constant in
	 * this class.
	 */
	public static final String HAPTIC_FEEDBACK_ENABLED_KEY = "haptic_feedback_enabled";
	public static final String NUMBER_OF_REMINDERS_KEY = "number_of_reminders";
	/**
	 * The three count defaults are each the text "3" and must be parsed before use as numbers.
	 */
	public static final String NUMBER_OF_REMINDERS_DEFAULT = "3";
	public static final String NUMBER_OF_DIARY_ENTRIES_KEY = "number_of_diary_entries";
	public static final String NUMBER_OF_DIARY_ENTRIES_DEFAULT = "3";
	public static final String NUMBER_OF_DAILY_ACTIVITIES_KEY = "number_of_daily_activities";
	public static final String NUMBER_OF_DAILY_ACTIVITIES_DEFAULT = "3";
	public static final String HOME_SCREEN_KEY = "home_screen";
	/**
	 * An int, unlike the string defaults around it; its value 1 is the same number as
	 * FRAGMENT_SUMMARY.
	 */
	public static final int HOME_SCREEN_DEFAULT = 1;
	public static final String RESET_TIMER_WHEN_STOPPED_KEY = "reset_timer_when_stopped";
	public static final String RESET_APP_PREFERENCES_KEY = "reset_app_preferences";
	public static final String MAIN_APP_FRAGMENT_KEY = "main_app_fragment";

	/** Alarm preferences */
	public static final String ALARM_RINGTONE_DEFAULT = "content://settings/system/alarm_sound";
	/**
	 * Each pattern is two comma-separated numbers in one string, so a reader must split on the
	 * comma and parse both parts.
	 */
	public static final String ALARM_LED_PATTERN_DEFAULT = "1000,1000";
	public static final String ALARM_VIBRATE_PATTERN_DEFAULT = "200,800";
	/**
	 * The hex literal has its top bit set, so as a Java int the value is negative; keep it in an
	 * int, not in a wider type that would change its sign.
	 */
	public static final int ALARM_LED_COLOR_DEFAULT = 0xffff0000;
	public static final String ALARM_ACTION_DELETE = "alarm_action_delete";

	/** Activity types */
	public static final int ACTIVITY_TYPE_HEIGHT = 1;
	/**
	 * Codes 1 to 6 sit beside codes in steps of one thousand, listed out of numeric order; a new
	 * type must not reuse any value in this group.
	 */
	public static final int ACTIVITY_TYPE_WEIGHT = 2;
	public static final int ACTIVITY_TYPE_HEAD_CIRCUMFERENCE = 3;
	public static final int ACTIVITY_TYPE_DIAPER = 4;
	public static final int ACTIVITY_TYPE_FEEDING = 5;
	public static final int ACTIVITY_TYPE_SLEEP = 6;
	public static final int ACTIVITY_TYPE_GROWTH = 2000;
	public static final int ACTIVITY_TYPE_VACCINATION = 4000;
	public static final int ACTIVITY_TYPE_MILESTONE = 5000;
	public static final int ACTIVITY_TYPE_DAILY_ACTIVITY = 1000;
	public static final int ACTIVITY_TYPE_DOCTORS_VISIT = 3000;

	/** Activity sub types */
	public static final int ACTIVITY_SUB_TYPE_WET_DIAPER = 41;
	/**
	 * The tens digit of each sub type matches its parent type: 42 / 10 = 4 is
	 * ACTIVITY_TYPE_DIAPER, 52 gives 5 for feeding and 62 gives 6 for sleep.
	 */
	public static final int ACTIVITY_SUB_TYPE_DIRTY_DIAPER = 42;
	public static final int ACTIVITY_SUB_TYPE_BOTH_DIAPER = 43;
	public static final int ACTIVITY_SUB_TYPE_BREASTFEEDING = 51;
	public static final int ACTIVITY_SUB_TYPE_BREASTMILK = 52;
	public static final int ACTIVITY_SUB_TYPE_FORMULA = 53;
	public static final int ACTIVITY_SUB_TYPE_NAP_SLEEP = 61;
	public static final int ACTIVITY_SUB_TYPE_NIGHT_SLEEP = 62;

	/** Chart key and view types */
	public static final String CHARTS_DISPLAY_LEGEND = "display_legend";
	public static final int MAIN_CHART_TYPE_GROWTH = 1;
	/**
	 * The three growth chart codes 1, 2 and 3 match ACTIVITY_TYPE_HEIGHT, ACTIVITY_TYPE_WEIGHT and
	 * ACTIVITY_TYPE_HEAD_CIRCUMFERENCE.
	 */
	public static final int CHART_TYPE_GROWTH_HEIGHT = 1;
	public static final int CHART_TYPE_GROWTH_WEIGHT = 2;
	public static final int CHART_TYPE_GROWTH_HEAD_CIRCUMFERENCE = 3;
	/**
	 * The two growth data sources get distinct codes 1 and 2.
	 */
	public static final int CHART_SOURCE_CDC = 1;
	public static final int CHART_SOURCE_WHO = 2;

	/** Insert/edit intent */
	public static final String DIARY_INTENT_KEY = "diary_intent_key";
	/**
	 * These three flags are the values stored under DIARY_INTENT_KEY and are compared as strings.
	 */
	public static final String ADD_DIARY_INTENT_FLAG = "add";
	public static final String EDIT_DIARY_INTENT_FLAG = "edit";
	public static final String VIEW_DIARY_INTENT_FLAG = "view";

	/** Diary entry fields */
	public static final String DIARY_ENTRY_ACTIVITY_TYPE = "activity_type";

	/** Child details */
	public static final String CHILD_ID_KEY = "child_id";

	/** Reminders */
	public static final String TIMER_TYPE_KEY = "timer_type";
	/**
	 * The feeding-side code is 1, while every other timer type is a multiple of 100.
	 */
	public static final int TIMER_TYPE_FEEDING_SIDE = 1;
	public static final int TIMER_TYPE_DIAPER = 100;
	public static final int TIMER_TYPE_FEEDING = 200;
	public static final int TIMER_TYPE_SLEEP = 300;
	public static final int TIMER_TYPE_CUSTOM = 400;
	public static final String REMINDER_ID_KEY = "reminder_id";
	public static final String ALARM_TYPE_KEY = "alarm_type";
	/**
	 * Values stored under ALARM_TYPE_KEY; they tell a timer alarm from a reminder alarm.
	 */
	public static final int ALARM_TYPE_TIMER = 1;
	public static final int ALARM_TYPE_REMINDER = 2;
	/** Id that every alarm notification, timer or reminder, is posted and cancelled under. */
	public static final int ALARM_NOTIFICATION_ID = 1;

	/** Application */
	public static final String APP_SAMSUNG_URL = "samsungapps://ProductDetail/com.zalvador.lite";
	/**
	 * Each lite link and its pro counterpart differ only in the package id at the end of the link.
	 */
	public static final String APP_SAMSUNG_WEB_URL = "http://www.samsungapps.com/";
	public static final String APP_ANDROID_URL = "https://play.google.com/store/apps/details?id=com.zalvador.lite";
	public static final String APP_ANDROID_WEB_URL = "http://play.google.com/store/apps/";
	public static final String APP_GOOGLE_URL = "http://google.com/search?q=Android+Baby+Care+Lite";
	public static final String APP_PRO_SAMSUNG_URL = "samsungapps://ProductDetail/com.zalvador.trial";
	public static final String APP_PRO_ANDROID_URL = "https://play.google.com/store/apps/details?id=com.zalvador.trial";
	public static final String APP_PRO_GOOGLE_URL = "http://google.com/search?q=Android+Baby+Care+Pro";
	public static final String APP_AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.zalvador.lite";
	public static final String APP_AMAZON_WEB_URL = "http://www.amazon.com/appstore/";
	public static final String APP_PRO_AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.zalvador.trial";
	public static final String APP_PAYPAL_URL = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID";
	public static final String APP_SLIDEME_URL = "sam://details?id=com.zalvador.lite";
	public static final String APP_SLIDEME_WEB_URL = "http://slideme.org/applications/";
	public static final String APP_PRO_SLIDEME_URL = "sam://details?id=com.zalvador.trial";
	/**
	 * Both tags are prefixed with the app package name.
	 */
	public static final String APP_WAKELOCK = "com.zalvador.trial.wakelock";
	public static final String APP_KEYGUARD = "com.zalvador.trial.keyguard";
	/**
	 * A preference key, despite its name.
	 */
	public static final String DEBUG = "debug_log_enabled";
	public static final String FIRST_RUN_KEY = "ZalvaDorPro_first_run";

	public static final String REBOOTED_KEY = "device_rebooted";
	public static final String UPGRADE_TO_PRO_PREFERENCE_KEY = "upgrade_app_to_pro";

	/** Context menu messages */
	/* Reminders */
	public static final int EDIT_REMINDER_CONTEXT_MENU = 1;
	/**
	 * Menu ids are unique only within their own group, since every group below restarts at 1; two
	 * groups used in one menu would produce duplicate ids.
	 */
	public static final int DELETE_REMINDER_CONTEXT_MENU = 2;
	/* Timers */
	public static final int START_TIMER_CONTEXT_MENU = 1;
	public static final int STOP_TIMER_CONTEXT_MENU = 2;
	public static final int RESTART_TIMER_CONTEXT_MENU = 3;
	public static final int SET_ALARM_CONTEXT_MENU = 4;
	public static final int CANCEL_ALARM_CONTEXT_MENU = 5;
	/* Growth Measurements */
	public static final int VIEW_GROWTH_MEASUREMENT_CONTEXT_MENU = 1;
	public static final int EDIT_GROWTH_MEASUREMENT_CONTEXT_MENU = 2;
	public static final int DELETE_GROWTH_MEASUREMENT_CONTEXT_MENU = 3;
	/* View Child */
	public static final int VIEW_CHILD_CONTEXT_MENU = 1;
	public static final int EDIT_CHILD_CONTEXT_MENU = 2;
	public static final int DELETE_CHILD_CONTEXT_MENU = 3;
	/* Daily Activity */
	public static final int VIEW_ACTIVITY_CONTEXT_MENU = 1;
	public static final int EDIT_ACTIVITY_CONTEXT_MENU = 2;
	public static final int DELETE_ACTIVITY_CONTEXT_MENU = 3;
	/* View Diary */
	public static final int VIEW_DIARY_CONTEXT_MENU = 1;
	public static final int EDIT_DIARY_CONTEXT_MENU = 2;
	public static final int DELETE_DIARY_CONTEXT_MENU = 3;

	/** Main fragments */
	public static final int FRAGMENT_SUMMARY = 1;
	/**
	 * The eight fragment ids run from 1 to 8 with no gaps.
	 */
	public static final int FRAGMENT_TIMERS = 2;
	public static final int FRAGMENT_ACTIVITIES = 3;
	public static final int FRAGMENT_DIARY = 4;
	public static final int FRAGMENT_CHARTS = 5;
	public static final int FRAGMENT_REMINDERS = 6;
	public static final int FRAGMENT_SETTINGS = 7;
	public static final int FRAGMENT_ABOUT = 8;
	public final static String STATE_SELECTED_NAVIGATION_ITEM	= "selected_navigation_item";
	/**
	 * Keys used for saving and restoring the selected content fragment and its id.
	 */
	public final static String CONTENT_FRAGMENT = "contentFragment";
	public final static String CONTENT_FRAGMENT_ID = "contentFragmentId";
}
