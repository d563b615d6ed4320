/*
 * A chart list entry holding a type code and an icon resource id. Its display name comes from the
 * type, looked up in the context's strings, and entries sort by that name.
 */
package com.zalvador.trial.charts;

import android.content.Context;

import com.zalvador.trial.R;
import com.zalvador.trial.common.Constants;

public class ChartCategory implements Comparable<ChartCategory> {
	private Context _context = null;
	private int _type = -1;
	private int _icon = 0;

	public ChartCategory(Context context, int type, int icon) {
		this._context = context;
		this._type = type;
		this._icon = icon;
	}

	public int getType() {
		return this._type;
	}

	public void setType(int type) {
		this._type = type;
	}

	public int getIcon() {
		return this._icon;
	}

	public void setIcon(int icon) {
		this._icon = icon;
	}

	public String getName() {
		String name = "ERROR!";

		// Only the growth type has a name; any other type keeps the literal ERROR!.
		switch (_type) {
		case Constants.ACTIVITY_TYPE_GROWTH:
			name = _context.getString(R.string.growth);
			break;
		default:
			break;
		}

		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Compares display names, so the order is alphabetical in the current language.
	 */
	public int compareTo(ChartCategory other) {
		if (this.toString() != null && other.toString() != null)
			return this.toString().compareTo(other.toString());
		else
			return -1;
	}
}
