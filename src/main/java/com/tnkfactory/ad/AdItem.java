package com.tnkfactory.ad;

/**
 * 광고 항목(배너, 전면, 네이티브, 피드)의 공통 타입.
 */
public interface AdItem {
}
