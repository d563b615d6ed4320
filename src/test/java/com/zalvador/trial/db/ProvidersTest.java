package com.zalvador.trial.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalvador.trial.children.ChildrenCommon;
import com.zalvador.trial.db.children.ChildrenDBConstants;

/** The table providers' contract as the *Common classes use it. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The values of one column, in the provider's order, as the screens read them. */
	private List<String> column(Uri uri, String name, String selection, String[] args, String sortOrder) {
		List<String> values = new ArrayList<String>();
		// A null sort order leaves the order to the provider. The cursor is closed before
		// returning.
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, sortOrder);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void insertQueryUpdateAndDelete() {
		// Months are 0-based: Ann is born 2021-05-02 and Bob 2019-08-09, so Bob sorts first.
		long ann = ChildrenCommon.insertValue(context, 2021, 4, 2, "Ann", "Lee", 2);
		long bob = ChildrenCommon.insertValue(context, 2019, 7, 9, "Bob", "Lee", 1);
		Uri uri = ChildrenDBConstants.CONTENT_URI_CHILDREN;
		// the id parsed from the returned uri is the new row's
		assertEquals(Arrays.asList("Ann"), column(uri, "first_name", "_id=?", new String[] { String.valueOf(ann) }, null));
		// sorted by birth date, not by insertion
		assertEquals("Bob Lee, Ann Lee", ChildrenCommon.getChildrenSummary(context));

		ContentValues values = new ContentValues();
		values.put("first_name", "Rob");
		// Only first_name is in the values, so the last name stays and the summary reads "Rob
		// Lee".
		ChildrenCommon.updateValues(context, values, bob);
		// With one child left the summary has no separator.
		ChildrenCommon.deleteValue(context, ann);
		assertEquals("Rob Lee", ChildrenCommon.getChildrenSummary(context));
	}
}
