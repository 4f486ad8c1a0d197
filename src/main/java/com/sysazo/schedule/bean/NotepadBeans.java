/*
 * Wraps a calendar response as its content bean and status bean, both null until their setters
 * run.
 */
package com.sysazo.schedule.bean;

/**
 * 日历返回值的总值
 *
 */
public class NotepadBeans {

    private NoteContentBean content;
    private NoteStatusBean status;

    public NoteContentBean getContent() {
        return content;
    }


    public void setContent(NoteContentBean content) {
        this.content = content;
    }


    public NoteStatusBean getStatus() {
        return status;
    }


    public void setStatus(NoteStatusBean status) {
        this.status = status;
    }

}
