/*
 * Holds a day-list page: a hasMore int and the list of per-date entries, which stays null until
 * setScheudleList is called.
 */
package com.sysazo.schedule.bean;

import java.util.ArrayList;

public class NoteContentBean {
    private int hasMore;
    private ArrayList<NoteListBean> scheudleList;

    public int getHasMore() {
        return hasMore;
    }


    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }


    public ArrayList<NoteListBean> getScheudleList() {
        return scheudleList;
    }


    public void setScheudleList(ArrayList<NoteListBean> scheudleList) {
        this.scheudleList = scheudleList;
    }

}
