/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysazo.schedule.util;

public class EditScheduleWorkUtil {

}
