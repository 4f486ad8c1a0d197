package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only AppInfo is Serializable. This wrapper is not, so the versions list cannot be serialized
 * through it.
 */
public class UpdateVersionBean {
    public ArrayList<AppInfo> versions;

    public class AppInfo implements Serializable {
        public String versionCode;
        public String versionName;
        public String appName; //app 名称
        public String packageName;
        public String size;
        public ArrayList<String> desList;
        /**
         * Primitive, so it defaults to false. isUpdate works the same way.
         */
        public boolean descIsOpen;
        public String downloadUrl;
        public String id;
        public boolean isUpdate;

        @Override
        public String toString() {
            return "AppInfo [appName=" + appName + ", desList=" + desList
                    + ", downloadUrl=" + downloadUrl + ", id=" + id
                    + ", packageName=" + packageName + ", size=" + size
                    + ", versionCode=" + versionCode + ", versionName="
                    + versionName + "]";
        }
    }
}
