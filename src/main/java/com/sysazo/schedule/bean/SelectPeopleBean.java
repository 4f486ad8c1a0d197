package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class SelectPeopleBean implements Serializable {
    public List<SelectPeople> list;

    /**
     * Static, so it can be created and serialized without an outer list instance.
     */
    public static class SelectPeople implements Serializable {
        public String uid;
        public String uname;
        public String img;

    }

}
