package com.zalvador.trial.diary;

/**
 * One diary row as shown in the lists. _date is the stored value, returned unchanged.
 */
public class DiaryEntry {

	/**
	 * -1 and 0 are only initial values; the constructor always sets every field.
	 */
	private long _id = -1;
	private long _date = 0;
	/**
	 * The title column is nullable, so this may be null.
	 */
	private String _title = null;
	private String _entry = null;

	public DiaryEntry(long id, long date, String title, String entry) {
		_id = id;
		_date = date;
		_title = title;
		_entry = entry;
	}

	public long getId() {
		return _id;
	}

	public long getDate() {
		return _date;
	}

	public String getTitle() {
		return _title;
	}

	public String getEntry() {
		return _entry;
	}
}
