/*
 * Holds text, an enabled flag and items; the no-argument constructor leaves items null, while the
 * other makes it empty.
 */
package com.tnkfactory.ad.pub.tracking;

import java.util.ArrayList;

public final class Setting {
	public String text = "";
	public boolean enabled = false;
	public ArrayList items = null;

	public Setting() {}
	public Setting(String text, boolean enabled) {
		this.text = text;
		this.enabled = enabled;
		this.items = new ArrayList();
	}
}
