/*
 * Shows a weather reading. The constructor binds the views, registers the instance in the
 * MainActivity's weatherWidget field and fills the views from Util.retrieveWeatherInfo when that
 * returns data. updateWeather converts the temperature to Celsius or Fahrenheit according to the
 * isFahrenheitUnit preference and sets the location and condition text. It then maps the icon code
 * to a drawable in two steps, first to an index and then to an image resource.
 */
package desktop.widgets;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.model.WeatherInfo;
import com.pc.windows.theme.util.Util;

public class WeatherWidget {
	private View viewContainer;
	private TextView tv_weather_cond, tv_temp, tv_weather_loc;
	private ImageView iv_weather_cond;

	public WeatherWidget(Context ct) {
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.weather_widget, null, false);
		tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
		tv_temp = viewContainer.findViewById(R.id.tv_temp);
		tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
		iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);
		((MainActivity) ct).weatherWidget = WeatherWidget.this;

		WeatherInfo data = Util.retrieveWeatherInfo(ct);
		if (data != null)
			updateWeather(data, ct);
	}

	public void updateWeather(WeatherInfo data, Context context) {
		// A null reading only shows a toast, and the views keep their previous content.
		if (data == null) {
			Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
		} else {
			// The preference defaults to false, so Celsius is used until it is set.
			if(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isFahrenheitUnit", false)) {
				if (data.getTemperature() != null) {
					try {
						// The parsed value minus 273 is cast to int, which truncates toward zero:
						// "300.5" gives 27.5 and shows 27°C. A non-numeric string is caught and
						// leaves the old text in place.
						tv_temp.setText(String.valueOf((int) (Float.parseFloat(data.getTemperature()) - 273.0f)) + "°C");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else{
				if (data.getTemperature() != null) {
					try {
						// Fahrenheit is rounded up instead: "300.5" gives 27.5 * 1.8 + 32 = 81.5,
						// shown as 82°F.
						tv_temp.setText(String.valueOf((int) Math.ceil((Float.parseFloat(data.getTemperature()) - 273.0f) * 1.8f + 32f)) + "°F");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			tv_weather_loc.setText(data.getLocation());
			tv_weather_cond.setText(data.getWeatherConditionString());
			int ind;
			// Codes not listed here yield -1, which matches no case in the next switch, so the
			// image stays as it was.
			switch (data.getWeatherIcon()) {
				case "01d":
					ind = 0;
					break;
				case "01n":
					ind = 14;
					break;
				case "02d":
					ind = 1;
					break;
				case "02n":
					ind = 15;
					break;
				case "03d":
					ind = 2;
					break;
				case "03n":
					ind = 3;
					break;
				case "04d":
					ind = 4;
					break;
				case "04n":
					ind = 5;
					break;
				case "09d":
					ind = 6;
					break;
				case "09n":
					ind = 7;
					break;
				case "10d":
					ind = 8;
					break;
				case "10n":
					ind = 16;
					break;
				case "11d":
					ind = 9;
					break;
				case "11n":
					ind = 10;
					break;
				case "13d":
					ind = 11;
					break;
				case "50d":
					ind = 12;
					break;
				case "50n":
					ind = 13;
					break;
				default:
					ind = -1;
			}
			// Several indices share one drawable; for example, 2 and 3 ("03d" and "03n") both show
			// the cloudy icon.
			switch (ind) {
				case 0:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
					break;
				case 1:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
					break;
				case 2:
				case 3:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
					break;
				case 4:
				case 5:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
					break;
				case 6:
				case 7:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
					break;
				case 8:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
					break;
				case 9:
				case 10:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
					break;
				case 11:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
					break;
				case 12:
				case 13:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
					break;
				case 14:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
					break;
				case 15:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
					break;
				case 16:
					iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
					break;
			}
		}
	}

	public View getViewContainer() {
		return viewContainer;
	}
}
