package com.sysazo.schedule.bean;

import java.io.Serializable;

public class SetCommonGroupBean implements Serializable {

    /**
     * Null until filled. state is text, such as "true", not a boolean.
     */
    public Status status;

    //        {"status":{"state":"true","msg":"OK"}}
    public class Status implements Serializable {
        public String state;
        public String msg;

    }


}
