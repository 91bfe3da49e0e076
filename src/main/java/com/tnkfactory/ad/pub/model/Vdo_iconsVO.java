/*
 * Reads one icon URL from a parsed row; a missing key leaves it null.
 */
package com.tnkfactory.ad.pub.model;

import java.util.HashMap;

/**
 * 동영상 아이콘 하나.
 */
public final class Vdo_iconsVO {
    public String icon_url;

    public void parser(HashMap row) {
        Object url = row.get("icon_url");
        icon_url = url == null ? null : url.toString();
    }
}
