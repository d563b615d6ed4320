/*
 * Holds one logged diaper, feeding or sleep entry as plain fields and turns it into display text.
 * The constructor fills every field except the feeding side, and getters and setters expose the
 * fields. The two text methods read labels and lookup arrays from the Context's resources:
 * toString gives the type label, and getDetail gives the sub type label, adding a padded
 * hours:minutes duration for sleep. compareTo orders entries by the toString label, so sorting
 * groups entries of the same type together.
 */
package com.zalvador.trial.activities.daily;

import android.content.Context;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Constants;

/**
 * The <code>DailyActivity</code> class defines each activity
 * detailing childs sleep, feeding, diaper changes, etc. 
 */
public class DailyActivity implements Comparable<DailyActivity> {
    /**
     * Used only to reach string and array resources in getDetail and toString; both dereference
     * it, so a null context throws there.
     */
    private Context _context = null;

	/**
	 * The constructor replaces this default; the list screens send the value as the "_id" extra
	 * when opening the entry.
	 */
	private long _id = -1;
	private long _dateAdded = 0;
	private long _date = 0;
	private int _durationHours = 0;
	private int _durationMinutes = 0;
    /**
     * Compared with Constants.ACTIVITY_TYPE_DIAPER, _FEEDING and _SLEEP; any other value makes
     * both getDetail and toString return an empty string.
     */
    private int _type = 0;	
	/**
	 * A value of 0 or less marks a timer entry; a positive value is looked up in the values array
	 * for its type.
	 */
	private int _subType = 0;
	private String _unit = null;	
	private double _measurement = 0.0;	
	private String _unitSecondary = null;	
	private double _measurementSecondary = 0.0;	
	/**
	 * Not a constructor argument, so it stays 0 until setFeedingSide is called.
	 */
	private int _feedingSide = 0;	
	private String _note = null;	
	private long _childId = 0;
	
	public DailyActivity(Context context, long id, long dateAdded, long date,
							int durationHours, int durationMinutes,
                            int type, int subType,
                            String unit, double measurement,
                            String unitSecondary, double measurementSecondary,
                            String note, long childId) {
		_context = context;
		_id = id;
		_dateAdded = dateAdded;
		_date = date;
		_durationHours = durationHours;
		_durationMinutes = durationMinutes;
		_type = type;
		_subType = subType;
		_unit = unit;
		_measurement = measurement;
		_unitSecondary = unitSecondary;
		_measurementSecondary = measurementSecondary;
		_note = note;
		_childId = childId;
	}
 
    public long getId() {
    	return _id;
    }
    
    public void setId(long id) {
    	_id = id;
    }
    
    public long getDateAdded() {
    	return _dateAdded;
    }
    
    public long getDate() {
    	return _date;
    }
    
    public void setDate(long date) {
    	_date = date;
    }
    
    public int getDurationHours() {
    	return _durationHours;
    }
    
    public void setDurationHours(int durationHours) {
    	_durationHours = durationHours;
    }
    
    public int getDurationMinutes() {
    	return _durationMinutes;
    }
    
    public void setDurationMinutes(int durationMinutes) {
    	_durationMinutes = durationMinutes;
    }
    
    public int getType() {
    	return _type;
    }
    
    public void setType(int type) {
    	_type = type;
    }
    
    public int getSubType() {
    	return _subType;
    }
    
    public void setSubType(int subType) {
    	_subType = subType;
    }
    
    public String getUnit() {
    	return _unit;
    }

    public void setUnit(String unit) {
    	_unit = unit;
    }
    
    public double getMeasurement() {
    	return _measurement;
    }
    
    public void setMeasurement(double measurement) {
    	_measurement = measurement;
    }
    
    public String getUnitSecondary() {
    	return _unitSecondary;
    }
    
    public void setUnitSecondary(String unitSecondary) {
    	_unitSecondary = unitSecondary;
    }
    
    public double getMeasurementSecondary() {
    	return _measurementSecondary;
    }
    
    public void setMeasurementSecondary(double measurementSecondary) {
    	_measurementSecondary = measurementSecondary;
    }
    
    public void setFeedingSide(int feedingSide) {
        _feedingSide = feedingSide;
    }
    
    public int getFeedingSide() {
        return _feedingSide;
    }
    
    public String getNote() {
    	return _note;
    }
    
    public void setNote(String note) {
    	_note = note;
    }
    
    public long getChildId() {
    	return _childId;
    }
    
    public void setChildId(long childId) {
    	_childId = childId;
    }
    
    /**
     * Builds the second line of a list item from _type and _subType, and returns the empty
     * typeValue when no case returns earlier.
     */
    public String getDetail() {
    	String[] typeArrayOptions = null;
		String typeValue = "";
		int[] typeArrayValues = null;
		int len = 0;
		
		// A sub type that is not found for its type falls through
		// to the lookup of the next type
    	switch(_type) {
			case Constants.ACTIVITY_TYPE_DIAPER:
				// Timer entries have no sub type label, so the text is the type name, a space and
				// the timer string.
				if(_subType <= 0) {
					typeValue = _context.getResources().getString(R.string.diaper) + " " + _context.getResources().getString(R.string.timer);
					return typeValue;
				}
				
				// The options and values arrays are parallel: the label at index i belongs to the
				// value at index i, so the loop returns options[i] for the first value equal to
				// _subType.
				typeArrayOptions = _context.getResources().getStringArray(R.array.diaper_options);
				typeArrayValues = _context.getResources().getIntArray(R.array.diaper_values);
				
				len = typeArrayValues.length;
		        for(int i=0; i<len; i++) {
		        	if(_subType == typeArrayValues[i]) {
		        		return typeArrayOptions[i];
		        	}
		        }
			case Constants.ACTIVITY_TYPE_FEEDING:
				if(_subType <= 0) {
					typeValue = _context.getResources().getString(R.string.feeding) + " " + _context.getResources().getString(R.string.timer);
					return typeValue;
				}
				
				typeArrayOptions = _context.getResources().getStringArray(R.array.feeding_options);
				typeArrayValues = _context.getResources().getIntArray(R.array.feeding_values);
				
				len = typeArrayValues.length;
		        for(int i=0; i<len; i++) {
		        	if(_subType == typeArrayValues[i]) {
		        		return typeArrayOptions[i];
		        	}
		        }
			case Constants.ACTIVITY_TYPE_SLEEP:
				if(_subType <= 0) {
					typeValue = _context.getResources().getString(R.string.sleep) + " " + _context.getResources().getString(R.string.timer);
					return typeValue;
				}
				
				typeArrayOptions = _context.getResources().getStringArray(R.array.sleep_options);
				typeArrayValues = _context.getResources().getIntArray(R.array.sleep_values);
				
				len = typeArrayValues.length;
		        for(int i=0; i<len; i++) {
		        	if(_subType == typeArrayValues[i]) {
	        			String hours = "";
	        			String minutes = "";
	        			
	            		// Pads each part to two digits: 3 hours and 5 minutes give "03:05", and 12
	            		// hours and 30 minutes give "12:30".
	            		if(_durationHours > 9) {
	            			hours = String.valueOf(_durationHours);
	            		} else {
	            			hours = "0" + String.valueOf(_durationHours);
	            		}
	            		
	            		if(_durationMinutes > 9) {
	            			minutes = String.valueOf(_durationMinutes);
	            		} else {
	            			minutes = "0" + String.valueOf(_durationMinutes);
	            		}
	            		
	            		// The result is the sleep label, " - " and the duration, for example the
	            		// label followed by " - 01:45".
	            		typeValue = typeArrayOptions[i] + " - " + hours + ":" + minutes;
		        		return typeValue;
		        	}
		        }
				
				// A sleep sub type with no match ends here and returns the empty typeValue.
				break;
			default:
				break;
		}
    
    	return typeValue;
    }
    
    @Override
    public String toString() {
    	String typeValue = "";
    	
    	// Only the type label, with no sub type or duration; other types give an empty string.
    	switch(_type) {
			case Constants.ACTIVITY_TYPE_DIAPER:
				typeValue = _context.getString(R.string.diaper);
				break;
			case Constants.ACTIVITY_TYPE_FEEDING:
				typeValue = _context.getString(R.string.feeding);
				break;
			case Constants.ACTIVITY_TYPE_SLEEP:
				typeValue = _context.getString(R.string.sleep);
				break;
		}
    	
    	return typeValue;
    }
    
	@Override
	public int compareTo(DailyActivity dailyActivity) {
		if(this.toString() == null || dailyActivity.toString() == null) {
			return -1;
		}
		
		// Plain String ordering of the localized labels, so the order depends on the app's
		// language, and two entries of the same type compare as 0.
		return this.toString().compareTo(dailyActivity.toString());
	}
}
