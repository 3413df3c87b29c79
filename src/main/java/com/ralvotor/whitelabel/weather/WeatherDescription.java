/*
 * Shows full weather details and lets the user change the city. Data comes from the extra when the
 * card had it, otherwise from a new WeatherManager fetch; both routes end in updateWeather. The
 * city is read from and saved to the prefs file named after WeatherCardFragment, so both screens
 * share it.
 */
package com.ralvotor.whitelabel.weather;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import com.squareup.picasso.Picasso;

/**
 * Weather details of the saved city (extra "weatherData"), where the user may type another
 * city: it is saved as the card's CITY and the screen answers RESULT_OK, so the caller reloads.
 */
public class WeatherDescription extends AppCompatActivity implements WeatherManager.WeatherListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_description);

        WeatherData data = getIntent().getParcelableExtra("weatherData");
        // Read from prefs, not the extra, so the city shows even when no weather was passed.
        String city = Helper.getStringPref(this, WeatherCardFragment.class.getName(), "CITY");
        ((TextView) findViewById(R.id.weatherCity)).setText(city);
        // A passed answer is drawn at once. Without one, a fetch starts only if a city is saved;
        // otherwise the fields keep their layout defaults.
        if (data != null) {
            updateWeather(data);
        } else if (!TextUtils.isEmpty(city)) {
            new WeatherManager(this, this, city);
        }

        final EditText input = findViewById(R.id.weatherCityInput);
        Button change = findViewById(R.id.weatherCityButton);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = input.getText().toString().trim();
                // Blank input keeps the screen open and the old city.
                if (entered.isEmpty()) {
                    return;
                }
                // Only the city is saved. This screen fetches nothing for it and leaves the reload
                // to the caller after RESULT_OK.
                Helper.saveStringPref(WeatherDescription.this, WeatherCardFragment.class.getName(), "CITY", entered);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void updateWeather(WeatherData data) {
        if (isFinishing()) {
            return;
        }
        TextView description = findViewById(R.id.weatherDescription);
        // On a failed fetch only the description changes; the other fields keep what they showed.
        if (data == null) {
            description.setText(R.string.weather_not_available);
            return;
        }
        if (!TextUtils.isEmpty(data.getCityName())) {
            ((TextView) findViewById(R.id.weatherCity)).setText(data.getCityName());
        }
        ((TextView) findViewById(R.id.weatherTemp)).setText(data.getTemp());
        description.setText(data.getDescription());
        ((TextView) findViewById(R.id.weatherMinMax)).setText(data.getTempMin() + " / " + data.getTempMax());
        ((TextView) findViewById(R.id.weatherDetails)).setText(getString(R.string.weather_details,
                data.getHumidity(), data.getWindSpeed(), data.getSunrise(), data.getSunset()));
        if (!TextUtils.isEmpty(data.getIcon())) {
            Picasso.get().load(data.getIcon()).into((ImageView) findViewById(R.id.weatherIcon));
        }
    }
}
