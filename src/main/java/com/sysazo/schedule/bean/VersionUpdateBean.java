package com.sysazo.schedule.bean;

import java.util.ArrayList;

public class VersionUpdateBean {
    public VersionUpdateItem content;

    /**
     * Non-static inner classes, so each needs an enclosing VersionUpdateBean instance.
     */
    public class VersionUpdateItem {
        public VersionInfo version;
        public ArrayList<String> desc;
        public String result;
    }

    public class VersionInfo {
        public String version;
        public String url;
    }

}
