/*
 * Subclass of MyActivity whose initTitleBar override has an empty body.
 */
package com.garberia.util.myactivity;

public class MyActivity2 extends MyActivity {
	@Override
	protected void initTitleBar() {

	}

}
