/*
 * Holds one growth entry for a child, which is a height, weight or head circumference measurement.
 * The entry keeps its date, unit, value, an optional second unit and value, and a note, and it
 * formats itself for display. The Context passed in resolves localized strings. toString gives the
 * name of the measurement type, and getDetail gives the value with a unit that is singular or
 * plural depending on the value. compareTo orders entries by that type name, so sorting groups
 * entries of the same type together.
 */
package com.zalvador.trial.activities.growth;

import android.content.Context;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Constants;

public class Growth implements Comparable<Growth> {

	public Growth(Context context, long _id, long _dateAdded, int _year, int _month, int _day, int _type, String _unit,
			double _measurement, String _unitSecondary, double _measurementSecondary, String _note, long _childId) {

		super();
		this._context = context;
		this._id = _id;
		this._dateAdded = _dateAdded;
		this._year = _year;
		this._month = _month;
		this._day = _day;
		this._type = _type;
		this._unit = _unit;
		this._measurement = _measurement;
		this._unitSecondary = _unitSecondary;
		this._measurementSecondary = _measurementSecondary;
		this._note = _note;
		this._childId = _childId;
	}

	/**
	 * Used only to look up string resources in getDetail and toString.
	 */
	private Context _context = null;
	private long _id = -1;
	private long _dateAdded = 0;
	private int _year = 0;
	private int _month = 0;
	private int _day = 0;
	/**
	 * The default of -1 matches none of the three types, so getDetail and toString both return
	 * empty strings for it.
	 */
	private int _type = -1;
	private String _unit = null;
	private double _measurement = 0;
	private String _unitSecondary = null;
	private double _measurementSecondary = 0;
	private String _note = null;
	private long _childId = 0;

	public long getId() {
		return _id;
	}

	public void setId(long _id) {
		this._id = _id;
	}

	public long getDateAdded() {
		return _dateAdded;
	}

	public int getYear() {
		return _year;
	}

	public void setYear(int _year) {
		this._year = _year;
	}

	public int getMonth() {
		return _month;
	}

	public void setMonth(int _month) {
		this._month = _month;
	}

	public int getDay() {
		return _day;
	}

	public void setDay(int _day) {
		this._day = _day;
	}

	public int getType() {
		return _type;
	}

	public void setType(int _type) {
		this._type = _type;
	}

	public String getUnit() {
		return _unit;
	}

	public void setUnit(String _unit) {
		this._unit = _unit;
	}

	public String getUnitSecondary() {
		return _unitSecondary;
	}

	public void setUnitSecondary(String _unitSecondary) {
		this._unitSecondary = _unitSecondary;
	}

	public double getMeasurement() {
		return _measurement;
	}

	public void setMeasurement(double _measurement) {
		this._measurement = _measurement;
	}

	public double getMeasurementSecondary() {
		return _measurementSecondary;
	}

	public void setMeasurementSecondary(double _measurementSecondary) {
		this._measurementSecondary = _measurementSecondary;
	}

	public String getNote() {
		return _note;
	}

	public void setNote(String _note) {
		this._note = _note;
	}

	public long getChildId() {
		return _childId;
	}

	public void setChildId(long _childId) {
		this._childId = _childId;
	}

	public String getDetail() {

		String unit = _unit;
		String second_unit_detail = "";

		// A value of exactly 1 takes the singular unit, and any other value takes the plural.
		// Either stored spelling for pounds or inches is normalized. For example, 1.0 stored with
		// lbs shows lb, and 2.5 stored with inch shows inches. Any other unit is shown as stored.
		if (_measurement == 1) {
			if (_unit.equals(_context.getString(R.string.lb)) || _unit.equals(_context.getString(R.string.lbs))) {
				unit = _context.getString(R.string.lb);
			}
			if (_unit.equals(_context.getString(R.string.inch)) || _unit.equals(_context.getString(R.string.inches))) {
				unit = _context.getString(R.string.inch);
			}
		} else {
			if (_unit.equals(_context.getString(R.string.lb)) || _unit.equals(_context.getString(R.string.lbs))) {
				unit = _context.getString(R.string.lbs);
			}
			if (_unit.equals(_context.getString(R.string.inch)) || _unit.equals(_context.getString(R.string.inches))) {
				unit = _context.getString(R.string.inches);
			}
		}

		if (_unitSecondary != null) {
			second_unit_detail = " " + _measurementSecondary + "  " + _unitSecondary;// second
																					// unit
																					// may
																					// be
																					// null
		}

		// Only weight appends the secondary measurement. Any type other than these three gives an
		// empty string.
		switch (_type) {
		case Constants.ACTIVITY_TYPE_HEIGHT:
			// _measurement is a double, so whole values print with a decimal, for example 7.0
			// inches.
			return _measurement + " " + unit;
		case Constants.ACTIVITY_TYPE_WEIGHT:
			return _measurement + " " + unit + second_unit_detail;
		case Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE:
			return _measurement + " " + unit;
		}

		return "";
	}

	public String toString() {
		switch (_type) {
		case Constants.ACTIVITY_TYPE_HEIGHT:
			return _context.getString(R.string.height);
		case Constants.ACTIVITY_TYPE_WEIGHT:
			return _context.getString(R.string.weight);
		case Constants.ACTIVITY_TYPE_HEAD_CIRCUMFERENCE:
			return _context.getString(R.string.head_circumference);
		default:
			return "";
		}
	}

	@Override
	public int compareTo(Growth another) {

		// Entries compare by their localized type name, so two entries of the same type give 0 and
		// sorting groups each type together.
		if (this.toString() != null && another.toString() != null) {
			return this.toString().compareTo(another.toString());
		} else {
			return -1;
		}

	}
}
