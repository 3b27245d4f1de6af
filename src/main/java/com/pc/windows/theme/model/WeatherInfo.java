package com.pc.windows.theme.model;

/**
 * The last stored weather data (see Util.retrieveWeatherInfo). Temperature is in Kelvin; the icon is
 * an OpenWeatherMap code such as "01d".
 */
public class WeatherInfo {
    private String temprature;
    private String location;
    private String weatherConditiongString;
    private String weatherIcon;

    public WeatherInfo(String temperature, String location, String weatherConditionString, String weatherIcon) {
        this.temprature = temperature;
        this.location = location;
        this.weatherConditiongString = weatherConditionString;
        this.weatherIcon = weatherIcon;
    }

    public String getTemperature() {
        return temprature;
    }

    public String getLocation() {
        return location;
    }

    public String getWeatherConditionString() {
        return weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }
}
