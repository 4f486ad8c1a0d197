/*
 * Shows a list of contacts, each with a radio button, a department line and an icon for
 * common-contact status. Check state lives on each bean's isChecked field. getView can preselect
 * rows from a comma-separated uid string and from a uid list, and removes each uid as it is
 * matched. Row clicks keep at most one bean chosen through preIndex and post message 0 to the
 * handler. Icon clicks send an add or remove request for the contact. On success the adapter flips
 * isCommon, drops the bean from the list if it is no longer common, and posts message 3 with the
 * uid.
 */
package com.sysazo.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.ScheduleBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.request.AddOrUpdateCommonPersonRequest;
import com.sysazo.schedule.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContactAdapter extends android.widget.BaseAdapter implements AdapterView.OnItemClickListener ,View.OnClickListener{
	protected Context                    					context			= null;
	protected List<ContactBean.ContactItem.PersonBean>         	personBeans    = null;
	/**
	 * Index of the bean chosen through onItemClick, or -1 when none; getSelect and resertSelect
	 * read it, and the icon callback shifts it when a row above it is removed.
	 */
	protected int preIndex = -1;
	protected Handler handler = null;
	/**
	 * Uids to show as checked; getView removes each one once it has matched a bean.
	 */
	private ArrayList<Integer> uidDatas;
	/**
	 * Comma-separated uids to preselect, each followed by a comma, as in "5,7,".
	 */
	private String persenUidList = "";
	public ContactAdapter(Context content, List<ContactBean.ContactItem.PersonBean> personBeans) {
		this.context = content;
		this.personBeans = personBeans;
	}
	
	public ContactAdapter(Context content, List<ContactBean.ContactItem.PersonBean> personBeans,ListView listView) {
		this.context = content;
		this.personBeans = personBeans;
		// Only this constructor registers the adapter for row clicks; with the other constructor,
		// wiring onItemClick is left to the caller.
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		if (null != personBeans) {
			return personBeans.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (null != personBeans) {
			return personBeans.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewParent) {
		ItemHolder itemHolder = null;
		if (null == convertView) {
			convertView = LinearLayout.inflate(context, R.layout.person_item, null);
			itemHolder = new ItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		
		ContactBean.ContactItem.PersonBean bean = personBeans.get(position);
		// Worked case: with persenUidList "5,7," and uid 7, ",5,7," contains ",7,", the replace
		// gives ",5,", and substring(1) leaves "5,". Each uid is matched once, and an entry with
		// no trailing comma never matches.
		if (("," + persenUidList).contains("," + bean.uid + ",")) {
			bean.isChecked = 1;
			persenUidList = ("," + persenUidList).replace("," + bean.uid + ",", ",").substring(1);
			Loger.e("persenUidList",bean.uid + "    :   "+persenUidList);
		}
		// A uid found in uidDatas also marks the bean checked and is taken out of the list.
		if(uidDatas!=null){
			for(int i=0;i<uidDatas.size();i++){
				if(uidDatas.get(i)==bean.uid){
					bean.isChecked = 1;
					uidDatas.remove(i);
				}
			}
		}
		itemHolder.radioButton.setText(bean.uname);
		// The check comes from the bean rather than the view, so it survives row recycling.
		itemHolder.radioButton.setChecked(bean.isChecked == 1);
		
		itemHolder.deptTview.setText(bean.deptName);
		
		Drawable icon = bean.isCommon == 1? context.getResources().getDrawable(R.drawable.save):context.getResources().getDrawable(R.drawable.unsave);
		itemHolder.iconImage.setImageDrawable(icon);
		// The bean is stored as the icon's tag so that onClick can tell which contact was tapped.
		itemHolder.iconImage.setTag(bean);
		itemHolder.iconImage.setOnClickListener(this);
		return convertView;
	}
	
	public void setPersenUidList(String persenUidList) {
		this.persenUidList = persenUidList;
		if (this.persenUidList == null) {
			this.persenUidList = "";
		}
	}
	
	/**
	 * Single choice: the previously chosen bean is cleared before the new one is marked, then
	 * message 0 is posted, so setHandler must be called before any row is clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if(preIndex == -1){
            preIndex = position;
            personBeans.get(position).isChecked = 1;
        }else {
            personBeans.get(preIndex).isChecked = 0;
            preIndex = position;
            personBeans.get(preIndex).isChecked = 1;
        }
        handler.sendEmptyMessage(0);
        notifyDataSetChanged();
    }
	public void setHandler(Handler handler){
        this.handler = handler;
    }

    public ContactBean.ContactItem.PersonBean getSelect() {
        return preIndex == -1 ? null : personBeans.get(preIndex);
    }

    public void resertSelect(){
        if(preIndex != -1){
            personBeans.get(preIndex).isChecked = 0;
            preIndex = -1;
            notifyDataSetChanged();
        }
    }
    
   /**
    * Each checked bean becomes a new PersonItem with an empty third field; the inner-class syntax
    * needs a new ScheduleBean as the outer instance. The whole list is turned into JSON only for
    * the log.
    */
   public List<ScheduleBean.PersonItem> getChecked(){
	   List<ScheduleBean.PersonItem> personbeans =  new ArrayList<ScheduleBean.PersonItem>();
	   if (personBeans != null && personBeans.size() > 0) {
		   for (ContactBean.ContactItem.PersonBean personBean : personBeans) {
			   	Log.e("personBean.isChecked", personBean.isChecked + "");
			   if (personBean.isChecked == 1) {
				   ScheduleBean.PersonItem personItem = new ScheduleBean().new PersonItem(personBean.uid, personBean.uname, "");
				   personbeans.add(personItem);
			   }
		   }
	   }
	   String json= new Gson().toJson(personBeans);
	   Loger.e("uids-1",json);
	   return personbeans;
   }
   
   /**
    * Checked uids are each followed by a comma: checked beans 3 and 8 give "3,8,". The result is
    * an empty string when nothing is checked or the list is empty.
    */
   public String getCheckedUids(){
	   String uids = "";
	   if (personBeans != null && personBeans.size() > 0) {
		   for (ContactBean.ContactItem.PersonBean personBean : personBeans) {
			   Log.e("personBean.isChecked", personBean.isChecked + "");
			   if (personBean.isChecked == 1) {
				   uids += personBean.uid + ",";
			   }
		   }
		   return uids;
	   }
	   
	   return uids;
   }
   
   /**
    * Sets isChecked to flag on the first bean whose uid equals userId and then redraws; an unknown
    * uid changes no bean but still triggers a redraw.
    */
   public void refresh(int userId,int flag){
	   List<ScheduleBean.PersonItem> personbeans =  new ArrayList<ScheduleBean.PersonItem>();
	   if (personBeans != null && personBeans.size() > 0) {
		   for (ContactBean.ContactItem.PersonBean personBean : personBeans) {
			   	if (personBean.uid == userId) {
			   		personBean.isChecked = flag;
			   		break;
			   	}
		   }
	   }
	   notifyDataSetChanged();
   }
   
   /**
    * Clears every check without notifying, so rows show the cleared state only after the next
    * redraw.
    */
   public void resert(){
	   if (personBeans != null && personBeans.size() > 0) {
		   for (ContactBean.ContactItem.PersonBean personBean : personBeans) {
			   	Log.e("personBean.isChecked", personBean.isChecked + "");
			   if (personBean.isChecked == 1) {
				   personBean.isChecked = 0;
			   }
		   }
	   }
   }
   
   public class ItemHolder {
		public TextView               nameTview    	= null;
		public RadioButton               radioButton 	= null;
		public TextView              deptTview    	= null;
		public ImageView iconImage = null;
		
		public ItemHolder(View view) {
			nameTview = (TextView) view.findViewById(R.id.nameTview);
			radioButton = (RadioButton) view.findViewById(R.id.checked);
			deptTview    = (TextView) view.findViewById(R.id.deptNameTview);
			iconImage = (ImageView) view.findViewById(R.id.icon_img);
			// The divider inside each row is forced visible.
			View line= view.findViewById(R.id.line);
			line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		final ContactBean.ContactItem.PersonBean bean = (ContactBean.ContactItem.PersonBean) v.getTag();
		//收藏、取消
		String mark = "";
		if (bean.isCommon == 0) {
			mark = "设置常用联系人成功!";
		} else {
			mark = "取消常用联系成功!";
		}
		
		
		SharePreferencesCache sCache = new SharePreferencesCache();
		AddOrUpdateCommonPersonRequest request = new AddOrUpdateCommonPersonRequest(context);
		request.uid = sCache.getUid(context);
		request.contactsUid = bean.uid;
		// Requests the opposite of the current state: 1 (add) when isCommon is 0, otherwise 0
		// (remove).
		request.isAddCommon = bean.isCommon == 0?1:0;
		request.token = sCache.getToken(context);

		final String sussessMark = mark;
		
		request.setHttpCmdBack( new BaseRequest.HttpCmdBack() {	
			@Override
			public void onSuccess(Header[] headers, JSONObject response) {
				Toast.makeText(context, sussessMark, Toast.LENGTH_LONG).show();
				//更新当前状态
				bean.isCommon = bean.isCommon == 0?1:0;
				//更新ListView
				if (bean.isCommon == 0 ) {
					// A bean that stops being common is removed from this list, and preIndex
					// follows the same bean. With preIndex 4, removing index 2 moves it to 3,
					// removing index 4 clears it to -1, and removing index 6 leaves it unchanged.
					int removedIndex = personBeans.indexOf(bean);
					personBeans.remove(bean);
					if (removedIndex != -1 && preIndex != -1) {
						if (removedIndex < preIndex) {
							preIndex--;
						} else if (removedIndex == preIndex) {
							preIndex = -1;
						}
					}
				} 
				notifyDataSetChanged();
				//操作常用联系人列表
				Message message = new Message();
				// Message what 3 carries the contact's uid in arg1 to the handler's owner.
				message.arg1 = bean.uid;
				message.what = 3;
				handler.sendMessage(message);
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequest();
	}
	
	public void onRefresh(List<ContactBean.ContactItem.PersonBean> datas) {
		personBeans = datas;
		notifyDataSetChanged();
	}
	public void setUidDatas(ArrayList<Integer> uidDatas) {
		this.uidDatas = uidDatas;
	}
}
