// Stand-in for the Umeng share SDK (not served by any registry): a Laiwang share setting.
package com.umeng.socialize.controller;

public class UMLWHandler {
	private String title;
	private String messageFrom;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}
}
