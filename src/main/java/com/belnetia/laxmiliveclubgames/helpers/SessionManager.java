/*
 * Wraps one private SharedPreferences file in a single shared instance, with string-only reads and
 * writes under the key constants declared below. Callers get the instance from getSessionManager.
 * It is built from the first Context passed in, and later calls reuse it and ignore their
 * argument. setPreference and getPreference act on the same preferences handle. clear reopens that
 * file and wipes every key in it, including keys not listed here.
 */
package com.belnetia.laxmiliveclubgames.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Name of the preferences file. The constructor and clear both open this same file, so data
     * written through one handle is visible through the other.
     */
    public static final String SHRED_PREF = "BBuddies_SP";

    /**
     * Key names for stored values. Every value goes through setPreference and getPreference, so
     * numbers, flags and coordinates under these keys are stored and returned as strings, and the
     * caller must parse them.
     */
    public static final String TEMP_COUNTER = "temp_counter";
    public static final String OTP_TIMER_ATTEMPT = "otp_timer_attempt";
    public static final String OTP_TIMER_ON = "otp_timer_on";
    public static final String WAITING_TIMER_ATTEMPT = "waiting_timer_attempts";
    public static final String WAITING_TIMER_ON= "waiting_timer_on";

    public static final String USER_TOKEN = "user_firebase_token";

    public static final String USER_LOGGEDIN = "user_logged_in";
    public static final String APP_STATE = "app_state";

    public static final String USER_ID = "user_id";

    public static final String USER_NAME = "user_name";

    public static final String USER_PWD = "user_pwd";

    public static final String USER_TYPE = "user_type";

    public static final String USER_MOBILE = "user_mobile";

    public static final String USER_MOBILE2 ="user_mobile_2";

    public static final String USER_MOBILE2_VERIFIED = "user_mobile_2_verified";

    public static final String USER_EMAIL1 = "user_email";

    public static final String USER_REFERRAL_CODE = "user_referral_code";

    public static final String USER_LAT = "user_latitude";

    public static final String USER_LON = "user_longitude";

    public static final String USER_HOUSE_NO = "user_house_no";

    public static final String USER_VILLAGE = "user_village";

    public static final String USER_CITY = "user_city";

    public static final String USER_DISTRICT = "user_district";

    public static final String USER_STATE = "user_state";

    public static final String USER_COUNTRY = "user_country";

    public static final String USER_POSTAL_CODE = "user_postal_code";

    public static final String APP_VERSION_NAME = "app_version_name";

    public static final String DISTRIBUTOR_CODE = "distributor_code";

    public static final String NEW_USER_TYPE = "new_user_type";

    public static final String NEW_USER_NAME = "new_user_name";

    public static final String NEW_USER_EMAIL = "new_user_email";

    public static final String NEW_USER_MOBILE = "new_user_mobile";

    public static final String NEW_USER_REFERRAL_CODE = "new_user_referral_code";

    public static final String NEW_USER_PWD ="new_user_pwd";

    public static final String USER_AMOUNT = "user_amount";

    public static final String USER_KM_AMOUNT = "user_km_amount";

    public static final String USER_DOB = "user_dob";

    public static final String USER_BLOOD_GROUP = "user_blood_group";

    public static final String COMMISSION = "commission";

    public static final String TODAY = "today";

    public static final String NIGHT_OPEN_SANGAM = "night_open_sangam";

    public static final String NIGHT_CLOSE_SANGAM = "night_close_sangam";
    public static final String NIGHT_DATA = "night_data";

    public static final String DAY_OPEN_SANGAM = "day_open_sangam";
    public static final String DAY_CLOSE_SANGAM = "day_close_sangam";
    public static final String DAY_DATA = "day_data";

    public static final String MUMBAI_OPEN_SANGAM = "mumbai_open_sangam";
    public static final String MUMBAI_CLOSE_SANGAM = "mumbai_close_sangam";
    public static final String MUMBAI_DATA = "mumbai_data";

    public static final String KALYAN_OPEN_SANGAM = "kalyan_open_sangam";
    public static final String KALYAN_CLOSE_SANGAM = "kalyan_close_sangam";
    public static final String KALYAN_DATA = "kalyan_data";

    /**
     * Handle used by setPreference and getPreference. clear replaces it with a fresh handle to the
     * same file.
     */
    SharedPreferences sharedPreferences;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;


    /**
     * Created on the first getSessionManager call and kept for the life of the process.
     */
    private static SessionManager sessionManager = null;

    private SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHRED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * A null context on the very first call throws inside the constructor when
     * getSharedPreferences is invoked on it.
     */
    public static SessionManager getSessionManager(Context context) {
        if (sessionManager == null) sessionManager = new SessionManager(context);
        return sessionManager;
    }

    /**
     * Removes every entry in the file, not only the keys declared here. apply() updates memory at
     * once and writes to disk in the background, so a getPreference right after returns null for
     * every key.
     */
    public void clear(Context context) {
        _context = context;
        sharedPreferences = context.getSharedPreferences(SHRED_PREF, PRIVATE_MODE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * apply() updates the in-memory copy immediately, so a following getPreference already sees
     * the value even before the disk write finishes.
     */
    public void setPreference(String key, String value) {
        sharedPreferences.edit()
                .putString(key, value)
                .apply();
    }

    /**
     * Returns null when the key was never set or has been cleared, so callers must check for null
     * before using the result.
     */
    public String getPreference(String key) {
        return sharedPreferences.getString(key, null);
    }

}
