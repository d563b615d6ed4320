/*
 * Binds TableProvider to the children table, so every operation opens its own ChildrenSQLiteHelper
 * and closes it when the call ends.
 */
package com.zalvador.trial.db.children.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvador.trial.db.TableProvider;
import com.zalvador.trial.db.children.ChildrenDBConstants;
import com.zalvador.trial.db.children.ChildrenSQLiteHelper;

/**
 * Serves the children table of children.db at ChildrenDBConstants.CONTENT_URI_CHILDREN.
 */
public class ChildrenProvider extends TableProvider {

	/**
	 * Android creates providers through their no-argument constructor, so the table and content
	 * type are fixed here.
	 */
	public ChildrenProvider() {
		super(ChildrenDBConstants.TABLE_NAME_CHILDREN, ChildrenDBConstants.CONTENT_TYPE_CHILDREN);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return new ChildrenSQLiteHelper(context);
	}
}
