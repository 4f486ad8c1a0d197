/*
 * Declares the two constants invent and remindTime, with no fields or methods.
 */
package com.sysazo.schedule.util;

//数字选择时间枚举
public enum EnumType {

    invent,
    remindTime;

}
