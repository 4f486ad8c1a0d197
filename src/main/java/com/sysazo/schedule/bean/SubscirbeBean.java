package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscirbeBean implements Serializable {
    public List<DicSubsSchedules> dicSubsSchedules;
    public List<SubscribeItem> list;
    /**
     * Non-static inner class, so creating one needs an enclosing SubscirbeBean.
     */
    public class SubscribeItem implements Serializable{
        public int typeId;
        public String typeName;
        public List<ScheduleTypeBean> ownerschedule;

    }
    /**
     * Static, so both SubscribeItem and DicSubsSchedules can hold it without an outer instance.
     * Its int fields read 0 when never set, and isSelected is an int flag rather than a boolean.
     */
    public static class ScheduleTypeBean implements Serializable{
        public int scheduleSubType;
        public String itemName;
        public String itemContent;
        public int isSelected;
        public int id;
        public int scheduleType;
        public int leaderFlag;
    }
    public class DicSubsSchedules implements Serializable{
         public int id;
        public int scheduleSubType;
        public String itemName;
        public ArrayList<ScheduleTypeBean> dicSubsSchedule;
    }

}
