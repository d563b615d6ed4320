package com.zalvador.trial.log;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Common;
import com.zalvador.trial.common.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger. Every message goes to the system log under Constants.LOGTAG; while debug
 * logging is on it is also appended to a log file in the app's files directory, which
 * collectAndSendLog sends and clearLogs deletes. The context may be null, in which case only the
 * system log is written.
 */
public class Log {

	/**
	 * Kept in getFilesDir(), so the file is private to the app.
	 */
	private static final String LOG_FILE_NAME = "debug_log.txt";

	/** Store this build is distributed through: the plain Android build. */
	private static final boolean ANDROID_VERSION = true;
	/**
	 * Fixed at build time; exactly one of the four is true, and the getters only return them.
	 */
	private static final boolean AMAZON_VERSION = false;
	private static final boolean SAMSUNG_VERSION = false;
	private static final boolean SLIDEME_VERSION = false;

	/**
	 * Debug flag, read from the debug_log_enabled preference the first time a context is given and
	 * afterwards changed only through setDebug.
	 */
	private static boolean _debug = false;
	/**
	 * Set once the preference has been read or setDebug has been called, so later calls skip the
	 * preference lookup.
	 */
	private static boolean _debugLoaded = false;

	public static void e(Context context, String message) {
		android.util.Log.e(Constants.LOGTAG, message);
		// The system log is always written; the file only while debug logging is on and a context
		// is given.
		writeToLogFile(context, "E", message);
	}

	public static void w(Context context, String message) {
		android.util.Log.w(Constants.LOGTAG, message);
		writeToLogFile(context, "W", message);
	}

	public static void i(Context context, String message) {
		android.util.Log.i(Constants.LOGTAG, message);
		writeToLogFile(context, "I", message);
	}

	public static void v(Context context, String message) {
		android.util.Log.v(Constants.LOGTAG, message);
		writeToLogFile(context, "V", message);
	}

	public static boolean getDebug(Context context) {
		// With a null context the preference cannot be read, so the current flag, false at first,
		// is returned and loading is tried again on a later call.
		if (!_debugLoaded && context != null) {
			_debug = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.DEBUG, false);
			_debugLoaded = true;
		}
		return _debug;
	}

	public static void setDebug(boolean debug) {
		_debug = debug;
		// Marking it loaded keeps a later getDebug from overwriting this value with the
		// preference.
		_debugLoaded = true;
	}

	public static boolean getAndroidVersion() {
		return ANDROID_VERSION;
	}

	public static boolean getAmazonVersion() {
		return AMAZON_VERSION;
	}

	public static boolean getSamsungVersion() {
		return SAMSUNG_VERSION;
	}

	public static boolean getSlideMeVersion() {
		return SLIDEME_VERSION;
	}

	private static File getLogFile(Context context) {
		return new File(context.getFilesDir(), LOG_FILE_NAME);
	}

	/** Appends one line to the log file while debug logging is on. Errors go to the system log only. */
	private static synchronized void writeToLogFile(Context context, String level, String message) {
		// Checked before the file is opened, so nothing is created while debug logging is off.
		if (context == null || !getDebug(context)) {
			return;
		}
		// The method is synchronized on Log.class, like readLogFile and the block in clearLogs, so
		// lines from different threads do not interleave and a read never sees half a line.
		FileWriter writer = null;
		try {
			// Locale.US keeps the digits ASCII whatever the device locale. A line reads "<time> E
			// <message>".
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			// true opens the file for append; it is created by the first write.
			writer = new FileWriter(getLogFile(context), true);
			writer.write(time + " " + level + " " + message + "\n");
		} catch (Exception ex) {
			// Errors go straight to android.util.Log, because calling e() would come back into
			// this method.
			android.util.Log.e(Constants.LOGTAG, "Log.writeToLogFile() ERROR: " + ex.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
					android.util.Log.e(Constants.LOGTAG, "Log.writeToLogFile() ERROR: " + ex.toString());
				}
			}
		}
	}

	/** Reads the whole log file, or returns null when there is none or it is empty. */
	private static synchronized String readLogFile(Context context) {
		File logFile = getLogFile(context);
		// A missing file and an empty one both give null, which collectAndSendLog shows as a
		// retrieval failure.
		if (!logFile.exists()) {
			return null;
		}
		StringBuilder log = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(logFile));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so each one is put back as \n.
				log.append(line).append("\n");
			}
		} catch (Exception ex) {
			android.util.Log.e(Constants.LOGTAG, "Log.readLogFile() ERROR: " + ex.toString());
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					android.util.Log.e(Constants.LOGTAG, "Log.readLogFile() ERROR: " + ex.toString());
				}
			}
		}
		return (log.length() > 0) ? log.toString() : null;
	}

	/**
	 * Reads the log file in the background and offers it, after a few lines about the device and
	 * the app, as the text of a message to the developer. The context must be an activity.
	 */
	public static void collectAndSendLog(final Context context) {
		// onPreExecute and onPostExecute run on the main thread; only the file read runs in the
		// background.
		new AsyncTask<Void, Void, String>() {
			private ProgressDialog _progressDialog = null;

			@Override
			protected void onPreExecute() {
				_progressDialog = ProgressDialog.show(context, "",
						context.getString(R.string.log_file_acquiring_system_logs), true);
			}

			@Override
			protected String doInBackground(Void... params) {
				return readLogFile(context);
			}

			@Override
			protected void onPostExecute(String log) {
				try {
					// A failed dismiss is logged and does not stop the send.
					_progressDialog.dismiss();
				} catch (Exception ex) {
					e(context, "Log.collectAndSendLog() ERROR: " + ex.toString());
				}

				if (log == null) {
					new AlertDialog.Builder(context)
							.setTitle(R.string.log_file_error_title)
							.setMessage(R.string.log_file_retrieval_failure)
							.setPositiveButton(R.string.ok, null)
							.show();
					return;
				}

				StringBuilder text = new StringBuilder();
				text.append(context.getString(R.string.log_file_device_info)).append("\n");
				text.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
				text.append("Android: ").append(Build.VERSION.RELEASE)
						.append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
				text.append("App: ").append(Common.getApplicationPackageName(context)).append(" ")
						.append(Common.getApplicationVersion(context)).append("\n\n");
				// The device and app lines come first, then the log file as read.
				text.append(log);

				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app-developer.example" });
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ZalvaDor - Debug Log");
					sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
					context.startActivity(Intent.createChooser(sendIntent,
							context.getString(R.string.send_debug_logs_text)));
				} catch (Exception ex) {
					// Any failure to start the chooser is logged and shown as a toast instead of
					// being thrown.
					e(context, "Log.collectAndSendLog() ERROR: " + ex.toString());
					Toast.makeText(context, R.string.log_file_retrieval_failure, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	/** Deletes the log file. */
	public static void clearLogs(Context context) {
		// Shown before the delete, whatever its result.
		Toast.makeText(context, R.string.removing_logs, Toast.LENGTH_SHORT).show();
		// The same lock as the synchronized read and write, so the file is never deleted in the
		// middle of a write.
		synchronized (Log.class) {
			File logFile = getLogFile(context);
			// A missing file is not an error; only a failed delete of an existing file is logged.
			if (logFile.exists() && !logFile.delete()) {
				android.util.Log.e(Constants.LOGTAG, "Log.clearLogs() Log file could not be deleted");
			}
		}
	}
}
