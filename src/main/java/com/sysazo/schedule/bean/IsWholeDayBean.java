/*
 * Has no fields or methods; NoteListBean uses it as a list element type.
 */
package com.sysazo.schedule.bean;

public class IsWholeDayBean {

}
