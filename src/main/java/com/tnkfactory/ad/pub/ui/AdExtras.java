/*
 * Copies three values from a ValueObject into public fields at construction; a missing index
 * becomes -1 and a missing ratio 0.0.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.framework.vo.ValueObject;

public final class AdExtras {
	public float ratio;
	public int index;
	public String text;

	public AdExtras(ValueObject vo) {
		ratio = vo.getFloat(StringDecoder.decode("c47105a9e85c85"), 0.0f);
		index = vo.getInt(StringDecoder.decode("d66a0895ec6e8572e37a"), -1);
		text = vo.getString(StringDecoder.decode("c36015a9ed50856a"));
	}
}
