package com.tnkfactory.ad.pub.tracking;

/**
 * 표시용 인터페이스.
 */
public interface Tag {
}
