/*
 * Callback interface that reports a changed date as a string.
 */
package com.sysazo.schedule;

/**
 * 类描述: daterChanger的但前年月日回调
 */
public interface DateChangerOnListener {
    void onDateChanged(String date);
}
