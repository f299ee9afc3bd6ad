/*
 * Lets other code reach the ListView of an activity that implements it.
 */
package com.ixvario.yfz.android.core;

import android.widget.ListView;

public interface IBookListActivity {

	public ListView getListView();
}
