/*
 * Wraps one SharedPreferences store with typed getters and setters for app settings: theme,
 * language, first-start flag, list layout, password and email, fonts, daily alarm time and job id,
 * colours, and backup choices. Each getter reads one key and falls back to a fixed default when
 * the key is absent. Each setter writes one key through edit().apply(), which updates the
 * in-memory values at once and saves to disk in the background. A getter and setter that share a
 * key form a pair, so a value set through one is read back by the other.
 */
package com.daldanor.diarynote.drive2;

import android.content.SharedPreferences;
import android.graphics.Color;

public final class SharedPrefRepository {

	/**
	 * The store that every key is read from and written to; it is set by the constructor and never
	 * replaced.
	 */
	private final SharedPreferences prefs;

	public final String getAppTheme() {
		// Defaults to "1" when no theme has been saved; the theme is stored as a string, not an
		// int.
		return prefs.getString("app_theme", "1");
	}

	public final void setAppTheme(String theme) {
		prefs.edit().putString("app_theme", theme).apply();
	}

	public final String getLanguage() {
		return prefs.getString("language", "en-rUS");
	}

	public final void setLanguage(String language) {
		prefs.edit().putString("language", language).apply();
	}

	public final boolean isFirstStart() {
		// Defaults to true, so a fresh store reports a first start until setFirstStart(false) is
		// saved.
		return prefs.getBoolean("first_start", true);
	}

	public final void setFirstStart(boolean isFirstStart) {
		prefs.edit().putBoolean("first_start", isFirstStart).apply();
	}

	public final boolean isGrid() {
		return prefs.getBoolean("is_grid", false);
	}

	public final void setGrid(boolean isGrid) {
		prefs.edit().putBoolean("is_grid", isGrid).apply();
	}

	public final boolean hasPassword() {
		return prefs.getBoolean("havePassword", false);
	}

	public final void setHavePassword(boolean havePassword) {
		prefs.edit().putBoolean("havePassword", havePassword).apply();
	}

	public final String getPassword() {
		// Null when no password is stored; setPassword does not change the havePassword flag,
		// which is written separately through setHavePassword.
		return prefs.getString("password", null);
	}

	public final String getEmail() {
		return prefs.getString("email", null);
	}

	public final void setEmail(String email) {
		prefs.edit().putString("email", email).apply();
	}

	public final void setPassword(String password) {
		prefs.edit().putString("password", password).apply();
	}

	public final boolean isFingerprintEnable() {
		return prefs.getBoolean("fingerprint_enable", false);
	}

	public final void setDefaultFontSelected(int index) {
		prefs.edit().putInt("default_font_selected", index).apply();
	}

	/**
	 * Shares its key with setDefaultFontSelected, and only the default depends on rtl: on a fresh
	 * store getDefaultFontSelected(true) returns 3 and getDefaultFontSelected(false) returns 2.
	 * Once an index has been saved, rtl has no effect.
	 */
	public final int getDefaultFontSelected(boolean rtl) {
		return prefs.getInt("default_font_selected", rtl ? 3 : 2);
	}

	public final int getDefaultFontSize() {
		// Returns 18 when no size has been saved.
		return prefs.getInt("default_font_size", 18);
	}

	public final void setDefaultFontSize(int size) {
		prefs.edit().putInt("default_font_size", size).apply();
	}

	public final void setHasDailyAlarm(boolean b) {
		prefs.edit().putBoolean("has_daily_alarm", b).apply();
	}

	public final boolean hasDailyAlarm() {
		return prefs.getBoolean("has_daily_alarm", false);
	}

	public final void setDailyAlarmHour(int hour) {
		prefs.edit().putInt("daily_alarm_hour", hour).apply();
	}

	public final int getDailyAlarmHour() {
		// Hour and minute both default to 0, so an unset daily alarm time reads as 00:00.
		return prefs.getInt("daily_alarm_hour", 0);
	}

	public final void setDailyAlarmMinute(int minutes) {
		prefs.edit().putInt("daily_alarm_minute", minutes).apply();
	}

	public final int getDailyAlarmMinute() {
		return prefs.getInt("daily_alarm_minute", 0);
	}

	public final int getAlarmJobId() {
		// Returns -1 until a job id has been saved under this key.
		return prefs.getInt("dialy_alarm_job_id", -1);
	}

	public final void setAlarmJobId(int jobId) {
		prefs.edit().putInt("dialy_alarm_job_id", jobId).apply();
	}

	public final Integer getPrimaryColor() {
		// The stored int is returned boxed; when no colour is saved, the default is the packed
		// colour int that Color.parseColor produces from the hex string.
		return prefs.getInt("primary_color", Color.parseColor("#e91e63"));
	}

	public final void setPrimaryColor(int color) {
		prefs.edit().putInt("primary_color", color).apply();
	}

	public final Integer getAccentColor() {
		return prefs.getInt("accent_color", Color.parseColor("#00E676"));
	}

	public final void setAccentColor(int color) {
		prefs.edit().putInt("accent_color", color).apply();
	}

	public final void setPlayServiceErrorNotShowAgain(boolean b) {
		prefs.edit().putBoolean("play_service_error_not_show_again", b).apply();
	}

	public final boolean isPlayServiceErrorNotShowAgain() {
		return prefs.getBoolean("play_service_error_not_show_again", false);
	}

	public final boolean hasUserSelectedSyncOptions() {
		return prefs.getBoolean("user_has_select_sync_options", false);
	}

	public final void setUserHasSelectSyncOptions(boolean yes) {
		prefs.edit().putBoolean("user_has_select_sync_options", yes).apply();
	}

	public final boolean isAutomaticCloudBackup() {
		// Automatic cloud backup, media cloud backup and Wi-Fi-only all default to true, unlike
		// the automatic_backup and media_backup keys below, which default to false.
		return prefs.getBoolean("automatic_cloud_backup", true);
	}

	public final boolean isMediaCloudBackup() {
		return prefs.getBoolean("media_cloud_backup", true);
	}

	public final boolean isCloudBackupWifiOnly() {
		return prefs.getBoolean("cloud_backup_wifi_only", true);
	}

	public final void setAutomaticCloudBackup(boolean b) {
		prefs.edit().putBoolean("automatic_cloud_backup", b).apply();
	}

	public final void setMediaCloudBackup(boolean b) {
		prefs.edit().putBoolean("media_cloud_backup", b).apply();
	}

	public final void setCloudBackupWifiOnly(boolean wifiOnly) {
		prefs.edit().putBoolean("cloud_backup_wifi_only", wifiOnly).apply();
	}

	public final void setResetAllDiariesAlarm(boolean yes) {
		prefs.edit().putBoolean("reset_all_diaries_alarm", yes).apply();
	}

	public final boolean isResetAllDiariesAlarm() {
		// Defaults to true, so a reset is reported as pending until false is saved.
		return prefs.getBoolean("reset_all_diaries_alarm", true);
	}

	public final void setRestoreAllLocalMedia(boolean yes) {
		prefs.edit().putBoolean("restore_all_local_media", yes).apply();
	}

	public final boolean isRestoreAllLocalMedia() {
		return prefs.getBoolean("restore_all_local_media", false);
	}

	public final boolean isAutomaticBackup() {
		return prefs.getBoolean("automatic_backup", false);
	}

	public final boolean isMediaBackup() {
		return prefs.getBoolean("media_backup", false);
	}

	/**
	 * The store is passed in rather than looked up here, so one class serves whatever
	 * SharedPreferences the caller supplies, for example the default store that ResetAlarmsWorker
	 * opens.
	 */
	public SharedPrefRepository(SharedPreferences sharedPreferences) {
		this.prefs = sharedPreferences;
	}
}
