/*
 * Passes the recent-issues ad slot id to TopAdListener, which does all the work.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;

import com.disha.thedishaapp.R;

/**
 * Result of the banner above the previous issues: as TopAdListener, for its own slot.
 */
public class RecentIssueAdListener extends TopAdListener {

    public RecentIssueAdListener(Activity activity) {
        super(activity, R.id.r_ad_recent_issues);
    }
}
