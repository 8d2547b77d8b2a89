/*
 * Serializable top-level weather response whose list of Weather entries is read from the
 * HeWeather6 key.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 天气
 */

public class WeatherModel implements Serializable {

    @SerializedName("HeWeather6")
    public List<Weather> heWeather6;
}
