/*
 * Validates a ScheduleBean, showing a toast with the first problem found and returning true when
 * the item must be rejected. isEmpty checks the title, the invitees for level 2, the visible
 * people for visibility type 3, and the start, end and repeat-end times. isMeetEmpty also needs
 * content but never checks invitees or visibility. Times are parsed with the shared dateFormat, so
 * they must be "yyyy-MM-dd HH:mm:ss" strings.
 */
package com.sysazo.schedule.util;

import android.content.Context;

import com.sysazo.schedule.bean.ScheduleBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleHelper {
    /**
     * A time without the date part fails to parse, and that failure ends up in the catch blocks
     * below.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * A null item returns true with no toast. Otherwise at most one toast is shown, because the
     * checks are nested and stop at the first failure.
     */
    public static boolean isEmpty(Context context,ScheduleBean item){
        if(item == null){
            return true;
        }
        boolean isEmpty = false;
        try{
            if(item != null ){
                if(item.title == null || item.title.isEmpty()){
                    ToastUtils.show(context, "日程标题不能为空!");
                    isEmpty = true;
                }else{
                    // Level 2 items are checked only for invitees, and their times are not
                    // compared.
                    if(item.level == 2){
                        if(item.invitees == null || item.invitees.size() == 0){
                            ToastUtils.show(context, "日程邀请人不能为空!");
                            isEmpty = true;
                        }
                    }else{
                        // The item counts as non-repeating when cycleType ends in "0" or iscycled
                        // is not "1". cycleType must be non-null, or the exception is caught
                        // below.
                        if(item.cycleType.endsWith("0") || !(item.iscycled!=null&&item.iscycled.equals("1"))){
                            // For visibility type 3, only the chosen people or groups are checked,
                            // and the start and end times are skipped.
                            if(item.vrangeType == 3){
                                 if(item.vrangeUIDS.size() == 0 && item.groupIDS.size() == 0){
                                    ToastUtils.show(context, "请选择本日程可见人员！");
                                    isEmpty = true;
                                }
                            }else{
                                    Date startDate = dateFormat.parse(item.startTime);
                                    Date endDate = dateFormat.parse(item.endTime);
                                    // The end must be strictly later than the start: a start of
                                    // 10:00:00 with an end of 10:00:00 on the same day fails, and
                                    // so does an end of 09:30:00.
                                    if(startDate.after(endDate) || startDate.equals(endDate)){
                                        ToastUtils.show(context, "日程结束时间不能小于等于开始时间!");
                                        isEmpty = true;
                                    }
                            }
                        }else{
                            Date startDate = dateFormat.parse(item.startTime);
                            Date endDate = dateFormat.parse(item.endTime);
                            if(startDate.after(endDate) || startDate.equals(endDate)){
                                ToastUtils.show(context, "日程结束时间不能小于等于开始时间!");
                                isEmpty = true;
                            }else{
                                // A repeating item needs a repeat end, and it must lie strictly
                                // after both the start and the end.
                                if(item.cycleEndTime == null || item.cycleEndTime.isEmpty()){
                                    ToastUtils.show(context, "日程重复结束时间不能为空!");
                                    isEmpty = true;
                                }else{
                                    Date cycleEndTime = dateFormat.parse(item.cycleEndTime);
                                    // The start is checked before the end. With start 09:00, end
                                    // 11:00 and repeat end 10:00, the end-time message is shown;
                                    // with repeat end 08:00, the start-time message is shown
                                    // instead.
                                    if(startDate.after(cycleEndTime) || startDate.equals(cycleEndTime)) {
                                        ToastUtils.show(context, "日程开始时间不能大于等于日程重复结束时间!");
                                        isEmpty = true;
                                    } else if(endDate.after(cycleEndTime) || endDate.equals(cycleEndTime)) {
                                        ToastUtils.show(context, "日程结束时间不能大于等于日程重复结束时间!");
                                        isEmpty = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any exception, such as an unparseable time or a null list, makes the method return
            // false.
            isEmpty = false;
        }
        return isEmpty;
    }
    
    /**
     * A null item returns true with no toast, and for level 2 nothing after the title and content
     * is checked.
     */
    public static boolean isMeetEmpty(Context context,ScheduleBean item){
        if(item == null){
            return true;
        }
        boolean isEmpty = false;
        try{
            if(item != null ){
                if(item.title == null || item.title.isEmpty()){
                    ToastUtils.show(context, "日程标题不能为空!");
                    isEmpty = true;
                }else if(item.content == null || item.content.isEmpty()){
                    ToastUtils.show(context, "日程内容不能为空!");
                    isEmpty = true;
                }else{
                    if(item.level == 2){
                    }else{
                        // A null iscycled means the item does not repeat.
                        if(item.cycleType.endsWith("0") || !(item.iscycled!=null&&item.iscycled.equals("1"))){
                            Date startDate = dateFormat.parse(item.startTime);
                            Date endDate = dateFormat.parse(item.endTime);
                            // Equal start and end times are rejected, as are times equal to the
                            // repeat end.
                            if(startDate.after(endDate) || startDate.equals(endDate)){
                                ToastUtils.show(context, "日程结束时间不能小于等于开始时间!");
                                isEmpty = true;
                            }
                        }else{
                            // For repeating items, the start and end are compared first, then the
                            // repeat end, as in isEmpty.
                            Date startDate = dateFormat.parse(item.startTime);
                            Date endDate = dateFormat.parse(item.endTime);
                            if(startDate.after(endDate) || startDate.equals(endDate)){
                                ToastUtils.show(context, "日程结束时间不能小于等于开始时间!");
                                isEmpty = true;
                            }else{
                                if(item.cycleEndTime == null || item.cycleEndTime.isEmpty()){
                                    ToastUtils.show(context, "日程重复结束时间不能为空!");
                                    isEmpty = true;
                                }else{
                                    Date cycleEndTime = dateFormat.parse(item.cycleEndTime);
                                    if(startDate.after(cycleEndTime) || startDate.equals(cycleEndTime)) {
                                        ToastUtils.show(context, "日程开始时间不能大于等于日程重复结束时间!");
                                        isEmpty = true;
                                    } else if(endDate.after(cycleEndTime) || endDate.equals(cycleEndTime)) {
                                        ToastUtils.show(context, "日程结束时间不能大于等于日程重复结束时间!");
                                        isEmpty = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            // As in isEmpty, any exception returns false.
            isEmpty = false;
        }
        return isEmpty;
    }
}
