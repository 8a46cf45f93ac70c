/*
 * A fixed ResourceBundle for USB connections: handleGetObject maps USB_APP_ID to "USB" and HOST_ID
 * to "USB_HOST", and returns null for any other key.
 */
package com.zalsalin.tecs.dmtp;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class DMTPResourceBundle extends ResourceBundle{

	@Override
	public Object handleGetObject(String key) {

		if (key.equals("USB_APP_ID"))
			return "USB";
		else if (key.equals("HOST_ID"))
			return "USB_HOST";
		else
			return null;

	}

	@Override
	public Enumeration<String> getKeys() {

		return null;
	}

	public Object[][] getContents() {
	    return contents;
	 }

	 /**
	  * This array holds the same two pairs, but handleGetObject does not read it.
	  */
	 static final Object[][] contents = {

		 {"USB_APP_ID", "USB"},
		 {"HOST_ID", "USB_HOST"}


	 };
}
