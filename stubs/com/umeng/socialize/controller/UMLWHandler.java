// Stand-in for the Umeng share SDK (not served by any registry): a Laiwang share setting, which
// does nothing here.
package com.umeng.socialize.controller;

public class UMLWHandler {

	public void setTitle(String title) {
	}

	public void setMessageFrom(String messageFrom) {
	}
}
