package com.sysazo.bjcourt;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;

public interface Badger{
    /**
     * Sets the number shown on the badge. If set to 0 the badge should be removed.
     */
    public void executeBadge(Context context,ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * Returns list of launchers that are supported by current badge implementation.
     * @return List of launcher components that this badge is able to handle
     */
    public List<String> getSupportLaunchers();

}
