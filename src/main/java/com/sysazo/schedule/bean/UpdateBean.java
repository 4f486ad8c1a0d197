package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateBean implements Serializable {

    public List<UpdateItem> beans;

    public class UpdateItem implements Serializable{
        public String id;
        public String name;
        public String icon;
        public Integer iconId;
        public String versionCode;
        public String downloadUrl;
        public String packageName;
        public String activityName;
        /**
         * Boxed Boolean, so it can be null as well as true or false.
         */
        public Boolean isUpdate;
        public List<String> desc;
        public String size;
        /**
         * Starts collapsed (false) for every new item.
         */
        public Boolean descIsOpen = false;
        @Override
        public String toString() {
            return "UpdateItem [id=" + id + ", name=" + name + ", icon=" + icon
                    + ", iconId=" + iconId + ", versionCode=" + versionCode
                    + ", downloadUrl=" + downloadUrl + ", packageName="
                    + packageName + ", activityName=" + activityName
                    + ", isUpdate=" + isUpdate + ", desc=" + desc + ", size="
                    + size + ", descIsOpen=" + descIsOpen + "]";
        }
    }

    @Override
    public String toString() {
        // Each item's own toString is used through the list's toString.
        return "UpdateBean [beans=" + beans + "]";
    }
    
}
