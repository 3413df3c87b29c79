/*
 * Binds one weather card view. It shows the city it is given and starts a WeatherManager fetch
 * whose answer comes back through updateWeather into the same view. It keeps that answer so a tap
 * can hand it to WeatherDescription without a second fetch.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import com.squareup.picasso.Picasso;

/**
 * The weather card of the home feed (layout frag_weather): fills the card with the weather of
 * the saved city (prefs of this class, key CITY); a tap opens the weather details.
 */
public class WeatherCardFragment implements WeatherManager.WeatherListener {

    private final Activity activity;
    private View card;
    /**
     * Last answer from updateWeather; null until one arrives or when the fetch failed.
     */
    private WeatherData weatherData;

    public WeatherCardFragment(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, String city, Category category) {
        // The card is stored before the fetch starts because WeatherManager may call updateWeather
        // from its constructor when no URL can be built.
        card = itemView;
        TextView cityView = itemView.findViewById(R.id.weatherCity);
        // With no city nothing is fetched, so the temperature stays hidden and a tap opens the
        // details without data.
        if (TextUtils.isEmpty(city)) {
            cityView.setText(R.string.weather_no_city);
            itemView.findViewById(R.id.weatherTemp).setVisibility(View.GONE);
        } else {
            cityView.setText(city);
            new WeatherManager(activity, this, city);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WeatherDescription.class);
                if (weatherData != null) {
                    intent.putExtra("weatherData", weatherData);
                }
                // Started for a result under request code 111, which the caller must match to
                // learn that a new city was saved.
                activity.startActivityForResult(intent, 111);
            }
        });
    }

    @Override
    public void updateWeather(WeatherData data) {
        weatherData = data;
        // The answer is kept even when the card is missing or the activity is finishing; only the
        // drawing is skipped.
        if (card == null || activity.isFinishing()) {
            return;
        }
        TextView temp = card.findViewById(R.id.weatherTemp);
        TextView description = card.findViewById(R.id.weatherDescription);
        TextView minMax = card.findViewById(R.id.weatherMinMax);
        ImageView icon = card.findViewById(R.id.weatherIcon);
        if (data == null) {
            temp.setVisibility(View.GONE);
            description.setText(R.string.weather_not_available);
            return;
        }
        temp.setVisibility(View.VISIBLE);
        temp.setText(data.getTemp());
        description.setText(data.getDescription());
        minMax.setText(data.getTempMin() + " / " + data.getTempMax());
        if (!TextUtils.isEmpty(data.getCityName())) {
            ((TextView) card.findViewById(R.id.weatherCity)).setText(data.getCityName());
        }
        if (!TextUtils.isEmpty(data.getIcon())) {
            Picasso.get().load(data.getIcon()).into(icon);
        }
    }
}
