package com.sysazo.schedule.adapter;

/**
 * 日视图和周视图的翻页适配器（IndexActivity 只声明了它的字段，未使用）
 */
public class ViewPageAdapter {
}
