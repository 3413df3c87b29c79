/*
 * Fills a given feed item view with the horoscope title, the sign saved by
 * HoroscopeDetailsActivity (or a prompt) and that sign's horoscope text. It tints the view with
 * the section's background colour when one is set. A tap starts HoroscopeDetailsActivity for a
 * result with request code 103, and the activity that gets the result must check that same code to
 * refresh the card.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

/**
 * The home feed's horoscope card (layout frag_horoscope): the horoscope title, the chosen sign
 * and its horoscope for today; a tap opens the sign choice (request 103, on which the home screen
 * refreshes its feed).
 */
public class HoroscopeCard {

    /**
     * The caller's onActivityResult checks this code, so changing it means changing that check
     * too.
     */
    private static final int REQUEST_EDIT_HOROSCOPE_SETTINGS = 103;

    private final Activity activity;

    public HoroscopeCard(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, SectionConfig sectionConfig) {
        TextView title = itemView.findViewById(R.id.horoscopeTitleTV);
        TextView sign = itemView.findViewById(R.id.horoscopeSignTV);
        title.setText(HoroscopeDetailsActivity.getTitle(activity));
        // An empty string when no sign has been chosen.
        String chosen = HoroscopeDetailsActivity.getChosenSign(activity);
        sign.setText(TextUtils.isEmpty(chosen) ? "Choose your sign" : chosen);
        TextView horoscope = itemView.findViewById(R.id.horoscopeTextTV);
        if (TextUtils.isEmpty(chosen)) {
            // Clearing the tag stops a request still running for an earlier sign from writing into
            // this reused view, because loadHoroscope writes only while the tag still equals its
            // sign.
            horoscope.setTag(null);
            horoscope.setText("");
        } else {
            HoroscopeDetailsActivity.loadHoroscope(activity, chosen, horoscope);
        }
        // The colour must be a string Color.parseColor accepts, such as "#RRGGBB". An unparseable
        // value is logged, and the view keeps its current background.
        if (sectionConfig != null && !TextUtils.isEmpty(sectionConfig.backgroundColor)) {
            try {
                itemView.setBackgroundColor(Color.parseColor(sectionConfig.backgroundColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class), REQUEST_EDIT_HOROSCOPE_SETTINGS);
            }
        });
    }
}
