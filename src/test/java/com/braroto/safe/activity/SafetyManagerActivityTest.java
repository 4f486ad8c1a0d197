/*
 * Signs in as lisi, walks from the centre to the gesture-lock screen and drives
 * LockPatternActivity through its pattern grid. The same pattern drawn twice turns the lock on and
 * is stored. A wrong pattern keeps the lock screen open with an error, and the stored pattern
 * turns the lock off.
 */
package com.braroto.safe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.braroto.safe.activity.gesture.LockPatternActivity;
import com.braroto.safe.activity.gesture.util.AlpSettings;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;

/** The gesture lock, from 安全设置's 手势密码 row: create a pattern, then compare it to turn the lock off. */
@RunWith(RobolectricTestRunner.class)
public class SafetyManagerActivityTest {

    private AppHost host;

    @Test
    public void createThenCompareAPattern() throws Exception {
        host = SignedIn.centre("lisi");
        SignedIn.click(host, "指纹设置");
        SignedIn.click(host, "手势密码");
        assertEquals("手势密码：未开启", text(R.id.gesture_state_tview));
        SignedIn.click(host, "开启手势密码");
        draw(1, 2, 3, 6);
        assertEquals("请再次绘制手势密码", text(R.id.alp_info));
        draw(1, 2, 3, 6);
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("手势密码：已开启", text(R.id.gesture_state_tview));
        // The pattern is stored as its cell numbers in drawing order and is read back under the
        // mobile-number key.
        assertEquals("1236", String.valueOf(AlpSettings.Security.getPattern(RuntimeEnvironment.getApplication(), "13800000002")));

        SignedIn.click(host, "关闭手势密码");
        draw(1, 2, 3, 4);
        assertTrue(host.current() instanceof LockPatternActivity);
        assertTrue(text(R.id.alp_info).startsWith("手势密码错误"));
        draw(1, 2, 3, 6);
        assertEquals("手势密码已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("手势密码：未开启", text(R.id.gesture_state_tview));
    }

    /**
     * Cells are numbered from 1, so cell n is grid child n − 1; after the taps the confirm button
     * submits, and settling lets the next screen or message appear.
     */
    private void draw(int... cells) throws Exception {
        ViewGroup pad = (ViewGroup) host.current().findViewById(R.id.alp_pattern_grid);
        for (int cell : cells) {
            pad.getChildAt(cell - 1).performClick();
        }
        host.current().findViewById(R.id.alp_confirm).performClick();
        host.settle();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
