/*
 * Reuses the title screen for a single issue. It copies the issue passed as "productObj" into the
 * "title_object" extra before the parent's onCreate runs.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;

import java.io.Serializable;

/**
 * One issue (volume) of a title, opened from the previous-issues grid with the issue in
 * "productObj": the title screen shown for that issue, with the same purchase, preview and
 * registration checks and the same "read" into the viewer.
 */
public class VolumeDescriptionActivity extends TitleDescriptionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Serializable volume = getIntent().getSerializableExtra("productObj");
        // An explicit "title_object" always wins. Without an issue, the intent reaches the parent
        // unchanged.
        if (volume != null && !getIntent().hasExtra("title_object")) {
            getIntent().putExtra("title_object", volume);
            // the issue carries its title; a "title_id" would have the title's newest issue loaded over it
            getIntent().removeExtra("title_id");
        }
        // This call comes after the intent edits so the parent sees the rewritten extras.
        super.onCreate(savedInstanceState);
    }
}
