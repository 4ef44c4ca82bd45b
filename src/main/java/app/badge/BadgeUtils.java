/*
 * Only ever shows the badge: this helper never sets it hidden.
 */
package app.badge;

import android.view.View;
import android.widget.TextView;

public class BadgeUtils {

    /** Shows the badge with the count, or as a bare dot for a count of 0 or less; 99+ above 99. */
    public static void showBadge(TextView badge, int count) {
        badge.setVisibility(View.VISIBLE);
        // e.g. 5 gives "5", 100 gives "99+", and -1 gives "".
        badge.setText(count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
    }
}
