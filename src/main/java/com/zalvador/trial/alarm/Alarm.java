package com.zalvador.trial.alarm;

/**
 * Plain holder of one alarm's type, state and notification settings. The type is compared against
 * Constants.ALARM_TYPE_TIMER elsewhere: that type is a Timer, any other non-negative value a Reminder.
 */
public class Alarm {
	
	// Members
	private int _alarmType = -1;
	/**
	 * Starts inactive; dismissing all alarms clears it, except that recurring reminders are set
	 * back to true.
	 */
	private boolean _alarmActive = false;
	
	private boolean _recurring = false;
	
	/**
	 * The string fields below stay null until their setters are called, so readers must handle
	 * null.
	 */
	private String _ringtone = null;
	private boolean _vibrate = false;
	private String _vibratePattern = null;
	private boolean _led = false;
	private String _ledPattern = null;
	private String _ledColor = null;
	
	/**
	 * Constructor.
	 * @param alarmType Whether this is a Reminder or Timer
	 */
	public Alarm(int alarmType) {
		// Stored as given, with no range check.
		_alarmType = alarmType;
	}

	/**
	 * Gets the type of these alarms.
	 * @return The type of these alarms
	 */
	public int getAlarmType() {
		return _alarmType;
	}

	/**
	 * Gets whether the alarm is still active.
	 * @return Whether the alarm is still active
	 */
	public boolean getAlarmActive() {
		return _alarmActive;
	}

	/**
	 * Sets whether the current alarm is active.
	 * @param alarmActive Whether the current alarm is active
	 */
	public void setAlarmActive(boolean alarmActive) {
		_alarmActive = alarmActive;
	}
	
	/**
	 * @return the recurring
	 */
	public boolean getRecurring() {
		return _recurring;
	}

	/**
	 * @param recurring the recurring to set
	 */
	public void setRecurring(boolean recurring) {
		_recurring = recurring;
	}

	/**
	 * @return the ringtone
	 */
	public String getRingtone() {
		return _ringtone;
	}

	/**
	 * @param ringtone the ringtone to set
	 */
	public void setRingtone(String ringtone) {
		_ringtone = ringtone;
	}

	/**
	 * @return the vibrate
	 */
	public boolean getVibrate() {
		return _vibrate;
	}

	/**
	 * @param vibrate the vibrate to set
	 */
	public void setVibrate(boolean vibrate) {
		_vibrate = vibrate;
	}

	/**
	 * @return the vibratePattern
	 */
	public String getVibratePattern() {
		return _vibratePattern;
	}

	/**
	 * @param vibratePattern the vibratePattern to set
	 */
	public void setVibratePattern(String vibratePattern) {
		_vibratePattern = vibratePattern;
	}

	/**
	 * @return the led
	 */
	public boolean getLed() {
		return _led;
	}

	/**
	 * @param led the led to set
	 */
	public void setLed(boolean led) {
		_led = led;
	}

	/**
	 * @return the ledPattern
	 */
	public String getLedPattern() {
		return _ledPattern;
	}

	/**
	 * @param ledPattern the ledPattern to set
	 */
	public void setLedPattern(String ledPattern) {
		_ledPattern = ledPattern;
	}

	/**
	 * @return the ledColor
	 */
	public String getLedColor() {
		return _ledColor;
	}

	/**
	 * @param ledColor the ledColor to set
	 */
	public void setLedColor(String ledColor) {
		_ledColor = ledColor;
	}
}
