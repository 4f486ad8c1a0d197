/*
 * Drives the 指纹设置 screen from the signed-in centre for three users. One test follows the NEW
 * badges as each entry is opened. One turns on fingerprint unlock through Robolectric's
 * fingerprint shadow and the re-login that unlock asks for. One binds a phone with the code read
 * from StubServer. back settles after its tap, so each check sees the screen that results.
 */
package com.braroto.safe.zhiwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braroto.safe.activity.SafetyManagerActivity;
import com.sysazo.bjcourt.act.LoginActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.PhoneBindActivity;
import com.sysazo.schedule.activity.SignedIn;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** 安全设置 (the centre's 指纹设置 entry): NEW marks, fingerprint unlock, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class ZhiwenActivityTest {

    private AppHost host;

    /**
     * Leaves host on ZhiwenActivity for the given user, and fails at once if the entry opens
     * anything else.
     */
    private void open(String user) throws Exception {
        host = SignedIn.centre(user);
        SignedIn.click(host, "指纹设置");
        assertTrue(host.current() instanceof ZhiwenActivity);
    }

    @Test
    public void newMarksGoOnceEachEntryIsOpened() throws Exception {
        host = SignedIn.centre("wangwu");
        assertEquals("NEW", text(R.id.center_safety_tview));
        SignedIn.click(host, "指纹设置");
        assertEquals("NEW NEW", text(R.id.shoushi_statu_tview) + " " + text(R.id.zhiwen_statu_tview));
        SignedIn.click(host, "手势密码");
        assertTrue(host.current() instanceof SafetyManagerActivity);
        back();
        // An opened entry's badge becomes empty text, so the joined pair starts with the space.
        assertEquals(" NEW", text(R.id.shoushi_statu_tview) + " " + text(R.id.zhiwen_statu_tview));
        SignedIn.click(host, "指纹解锁");
        assertTrue(host.current() instanceof FingerprintMainActivity);
        back();
        assertEquals(" ", text(R.id.shoushi_statu_tview) + " " + text(R.id.zhiwen_statu_tview));
        back();
        back(); // (AppHost resumes a screen without onRestart, where the centre asks again) so open it anew
        host.current().findViewById(R.id.tab_center).performClick();
        host.settle();
        // With both entries seen, the centre's own badge is empty too.
        assertEquals("", text(R.id.center_safety_tview));
    }

    @Test
    public void fingerprintUnlockIsTurnedOnAfterReLogin() throws Exception {
        // The shadow reports sensor hardware and one enrolled fingerprint, so the unlock screen
        // goes on to ask for a finger.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        open("zhangsan");
        SignedIn.click(host, "指纹解锁");
        SignedIn.click(host, "开启指纹解锁");
        assertEquals("请按压指纹", text(R.id.fingerprint_hint_tview));
        // A simulated successful touch sends the user to LoginActivity with the name filled in;
        // unlock is shown as on only after this login.
        sensor.authenticationSucceeds();
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("zhangsan", ((EditText) host.current().findViewById(R.id.user_edit_text)).getText().toString());
        ((EditText) host.current().findViewById(R.id.pass_edit_text)).setText("123456");
        // Removing the stored mobile first shows that this login writes it again.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "mobile");
        SignedIn.click(host, "登录");
        assertEquals("13800000001", SPUtils.get(RuntimeEnvironment.getApplication(), "mobile", "")); // the gesture lock's key
        assertTrue(host.current() instanceof FingerprintMainActivity);
        assertEquals("指纹解锁：已开启", text(R.id.fingerprint_state_tview));
        // The cache records the turned-on unlock as "1".
        assertEquals("1", new SharePreferencesCache().getZhiwen(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void phoneIsBoundWithTheSentCodeOnly() throws Exception {
        open("lisi");
        SignedIn.click(host, "手机绑定");
        assertTrue(host.current() instanceof PhoneBindActivity);
        SignedIn.click(host, "获取验证码");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // This is the code the stub sent to lisi. The wrong attempt uses 111111 when the sent code
        // is 000000 and 000000 otherwise, so it always differs.
        String code = StubServer.start().smsCode("lisi");
        ((EditText) host.current().findViewById(R.id.et_phone)).setText(code.equals("000000") ? "111111" : "000000");
        SignedIn.click(host, "确定");
        assertEquals("验证码错误，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PhoneBindActivity);
        ((EditText) host.current().findViewById(R.id.et_phone)).setText(code);
        SignedIn.click(host, "确定");
        assertEquals("手机号绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ZhiwenActivity);
        // A bound phone is cached as "1".
        assertEquals("1", new SharePreferencesCache().getJhzt(RuntimeEnvironment.getApplication()));
        back(); // (AppHost resumes a screen without onStart, where the row is hidden) so open it anew
        SignedIn.click(host, "指纹设置");
        // Once the phone is bound, the binding row is GONE on a freshly opened screen.
        assertEquals(View.GONE, host.current().findViewById(R.id.phonebind).getVisibility());
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /**
     * Goes back through the title bar's left button, then settles.
     */
    private void back() throws Exception {
        host.current().findViewById(R.id.left_tview).performClick();
        host.settle();
    }
}
