/*
 * Returns the stored court, department and user ids to the calling activity, and sends the user to
 * the login screen first if any of them is missing. onCreate either replies at once or starts
 * LoginActivity for a result. onActivityResult then replies from the cache or closes.
 */
package com.sysazo.bjcourt1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.schedule.cache.SharePreferencesCache;

public class LoginInfoActivity extends Activity {
	private SharePreferencesCache cache = new SharePreferencesCache();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_info);
		
		String corpno = cache.getCourtId(this);
		String deptid = cache.getDeptId(this);
		String userid = cache.getUid(this);
		
		// All three ids must be non-empty. For example, a stored user id with an empty department
		// id still goes to the login screen.
		if(!TextUtils.isEmpty(corpno)&&!TextUtils.isEmpty(deptid)&&!TextUtils.isEmpty(userid))
		{
			Intent intent = new Intent();
			intent.putExtra("corpno", corpno);
			intent.putExtra("deptid", deptid);
			intent.putExtra("userid", userid);
			setResult(200, intent);
			finish();
		}else
		{
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("isOtherLogin", true);
			startActivityForResult(intent, 202);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The ids are read from the cache again, not from the returned intent.
		if(resultCode == 200){
			Intent intent = new Intent();
			intent.putExtra("corpno", cache.getCourtId(this));
			intent.putExtra("deptid", cache.getDeptId(this));
			intent.putExtra("userid", cache.getUid(this));
			setResult(200, intent);
			finish();
		}
		// Result code 0 is RESULT_CANCELED, so the activity closes without setting a result; any
		// other code except 200 leaves it open.
		if(resultCode == 0){
			finish();
		}
	}
}
