/*
 * Keeps one process-wide wake lock that is either partial (CPU only) or full (screen on, waking
 * the device), with a flag so a partial request never downgrades a full lock. The lock is not
 * reference counted, so however many acquires happened, the single release in clearWakeLock frees
 * it and resets both fields.
 */
package com.zalvador.trial.wakelock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.zalvador.trial.log.Log;

public class AppWakelock {
		
	private static PowerManager.WakeLock _wakeLock = null;
	private static boolean _fullWakelockInUse = false;
	
	
	public static boolean isFullWakelockInUse() {
		return _fullWakelockInUse;
	}
	
	
	/**
	 * Creates the partial lock on first use, then acquires it unless a full lock is active;
	 * repeated acquires do not stack.
	 */
	@SuppressLint("Wakelock")
	public static void acquirePartialWakeLock(Context context) {
		try {
			if (_wakeLock == null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.zalvador.trial.wakelock");
				_wakeLock.setReferenceCounted(false);
				_fullWakelockInUse = false;
			}
			if (!_fullWakelockInUse) { _wakeLock.acquire(); }
		} catch (Exception ex) {
			Log.e(context, "Common.aquirePartialWakelock() ERROR: " + ex.toString());
			// On failure the lock is released and dropped so the next call starts fresh.
			if (_wakeLock != null) {
				_wakeLock.release();
				_wakeLock = null;
			}
			_fullWakelockInUse = false;
		} 
	}
	
	
	/**
	 * Swaps any held partial lock for a new full lock; does nothing while a full lock is already
	 * in use.
	 */
	@SuppressLint("Wakelock")
	public static void acquireWakeLock(Context context) {
		try {
			if (!_fullWakelockInUse) {
				// Get the power manager
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				
				// Release the partial lock if it is being held
				if (_wakeLock != null && _wakeLock.isHeld()) {
					_wakeLock.release();
				}
				
				// Create the full wakelock
				_wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
													 PowerManager.ACQUIRE_CAUSES_WAKEUP |
													 PowerManager.ON_AFTER_RELEASE,
													 "com.zalvador.trial.wakelock");
				_wakeLock.setReferenceCounted(false);
				
				if (_wakeLock != null) {		
					_wakeLock.acquire();
				}
				
				_fullWakelockInUse = true;
			}
		} catch (Exception ex) {
			Log.e(context, "Common.aquireWakelock() ERROR: " + ex.toString());
			if (_wakeLock != null) {
				_wakeLock.release();
				_wakeLock = null;
			}
			_fullWakelockInUse = false;
		} 
	}
	
	
	public static void clearWakeLock() {
		try {
			if (_wakeLock != null) {
				_wakeLock.release();
				_wakeLock = null;
			}
			_fullWakelockInUse = false;
		} catch (Exception ex) {
			// No Context is available here, so the platform logger is used; both fields are reset
			// even if release throws.
			android.util.Log.e("ZalvaDorPro", "AppWakelock.clearWakeLock() ERROR: " + ex.toString());
			_wakeLock = null;
			_fullWakelockInUse = false;
		} 
	}
	
}
