package com.zalvador.trial.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Base for the app's background services. sendWakefulWork takes a partial wake lock before it
 * starts the service, and the lock is released once doWakefulWork returns, so the device stays
 * awake from the broadcast until the work is done.
 */
public abstract class WakefulIntentService extends IntentService {

	/**
	 * One lock shared by every subclass. It is reference counted, so each send is matched by one
	 * release after its work.
	 */
	private static PowerManager.WakeLock _wakeLock = null;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	@SuppressLint("Wakelock")
	public static synchronized void sendWakefulWork(Context context, Intent intent) {
		// Created from the application context, so the static lock never holds on to an activity
		// or service.
		if (_wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.zalvador.trial.wakefulintentservice");
			_wakeLock.setReferenceCounted(true);
		}
		// Acquired before startService, so the device is already held awake when the work is
		// queued.
		_wakeLock.acquire();
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			// isHeld avoids releasing a lock this process never acquired, as when the service was
			// started without sendWakefulWork; an under-locked release would throw.
			if (_wakeLock != null && _wakeLock.isHeld()) {
				_wakeLock.release();
			}
		}
	}
}
