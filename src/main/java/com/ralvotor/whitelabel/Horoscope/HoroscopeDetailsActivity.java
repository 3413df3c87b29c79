/*
 * Lists the twelve signs in a single-choice ListView whose non-selectable header is a text view
 * for the horoscope. On start the saved sign is checked and its horoscope fetched. A click saves
 * the clicked sign in the string prefs named after this class, sets RESULT_OK and fetches the new
 * sign's horoscope into the header. HoroscopeCard uses the static helpers too, so the pref name,
 * key and fetch behaviour are shared by both screens.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

import app.core.network.ApiClient;

/**
 * Today's horoscope: the chosen sign's horoscope from the news API above the twelve signs, the
 * chosen one checked. Choosing a sign keeps it (prefs of this class, key "sign"), shows its
 * horoscope and returns RESULT_OK, so the feed's horoscope card shows it. The title is the
 * config's horoscope title.
 */
public class HoroscopeDetailsActivity extends AppCompatActivity {

    /**
     * Shown in this order and saved as these exact strings. A saved sign missing from this array
     * still shows on the card but checks no row here.
     */
    public static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
            "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};

    /** The sign the user chose, or "" if none. */
    public static String getChosenSign(android.content.Context context) {
        String sign = Helper.getStringPref(context, HoroscopeDetailsActivity.class.getName(), "sign");
        // Null from the pref, meaning nothing was ever saved, becomes "".
        return sign == null ? "" : sign;
    }

    /** The config's horoscope title, or "Today's Horoscope". */
    public static String getTitle(android.content.Context context) {
        // Any exception on the config path, such as a missing horoscope block, falls back to the
        // default title.
        try {
            String title = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.horoscope.getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Today's Horoscope";
    }

    /** Fetches today's horoscope of the sign into the view, unless the view has moved on to another sign. */
    public static void loadHoroscope(android.content.Context context, final String sign, final TextView into) {
        // The tag records which sign the view now waits for. A later call with another sign
        // overwrites it, so an earlier response that arrives late fails the check below. The text
        // stays cleared until the response comes.
        into.setTag(sign);
        into.setText("");
        // For example, sign "Leo" requests HOROSCOPE_URL + websiteKey + "/sign/Leo".
        String url = AppConfiguration.HOROSCOPE_URL + AppConfiguration.getInstance(context).websiteKey + "/sign/" + sign;
        ApiClient.getInstance(context).get(url, response -> {
            // Only a response with "status" true and a "data" object updates the text. A missing
            // "horoscope" field shows as "" through optString.
            JSONObject data = response != null && response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data != null && sign.equals(into.getTag())) {
                into.setText(data.optString("horoscope"));
            }
        }, error -> error.printStackTrace());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getTitle(this));
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final TextView horoscope = new TextView(this);
        // 16dp converted to pixels; at density 2.0 this is 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        horoscope.setPadding(padding, padding, padding, padding);
        // The header is added before setAdapter and marked not selectable, so it takes position 0
        // of the list.
        list.addHeaderView(horoscope, null, false);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, SIGNS));
        String chosen = getChosenSign(this);
        for (int i = 0; i < SIGNS.length; i++) {
            if (SIGNS[i].equals(chosen)) {
                // List positions count the header, so the sign at array index i is list row i + 1.
                list.setItemChecked(i + list.getHeaderViewsCount(), true);
                loadHoroscope(this, chosen, horoscope);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the header-aware adapter, so this is the clicked
                // sign's string; the header itself takes no clicks.
                String sign = (String) parent.getItemAtPosition(position);
                Helper.saveStringPref(HoroscopeDetailsActivity.this, HoroscopeDetailsActivity.class.getName(), "sign", sign);
                // RESULT_OK is set on every pick, not only a changed one. Leaving without a pick
                // keeps the default cancelled result.
                setResult(RESULT_OK);
                loadHoroscope(HoroscopeDetailsActivity.this, sign, horoscope);
            }
        });
        // The list is the whole content view; no layout file is used.
        setContentView(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
