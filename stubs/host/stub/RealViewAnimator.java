package stub;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own ViewAnimator code run, as on a phone. Robolectric's ShadowViewAnimator
 * does not wrap a displayed-child index past the last child, so a ViewFlipper filled with
 * addView(child, 0) shows no child at all (the home's day/week flipper). Named in
 * robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
