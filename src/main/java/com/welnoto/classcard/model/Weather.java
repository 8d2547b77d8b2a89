/*
 * Serializable weather payload made of a Location and a list of daily WeatherInfo entries that
 * Gson reads from the weather key. Each part has its own toString. Basic and DailyForecast are
 * also declared here, but no field of Weather uses them and neither is Serializable.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Weather implements Serializable {

    public Location location;

    @SerializedName("weather")
    public List<WeatherInfo> weatherInfos;

    /**
     * location and weatherInfos print through their own toString methods, so the text nests
     * Location{...} and WeatherInfo{...} inside Weather{...}.
     */
    @Override
    public String toString() {
        return "Weather{" +
                "location=" + location +
                ", weather info='" + weatherInfos + '\'' +
                '}';
    }

    /**
     * Holds location, parent_city and admin_area under their underscore names, which Gson uses
     * directly as JSON keys.
     */
    public static class Basic{
        public String location;
        public String parent_city;
        public String admin_area;

        @Override
        public String toString() {
            return "Basic{" +
                    "location='" + location +"'"+
                    "parent_city='" + parent_city + '\'' +
                    ", admin_area='" + admin_area + '\'' +
                    '}';
        }
    }

    public static class WeatherInfo implements Serializable {
        /**
         * Gson fills date from the fxDate key, while tempMax, tempMin and textDay are read by
         * their own names.
         */
        @SerializedName("fxDate")
        public String date;
        public String tempMax;
        public String tempMin;
        public String textDay;

        @Override
        public String toString() {
            // Each quoted field is appended straight after the previous one, which gives text like
            // WeatherInfo{date='x'tempMax='y'...}.
            return "WeatherInfo{" +
                    "date='" + date + "'" +
                    "tempMax='" + tempMax + "'" +
                    "tempMin='" + tempMin + "'" +
                    "textDay='" + textDay + "'" +
                    '}';
        }
    }

    public static class Location implements Serializable {
        public String id;
        public String name;
        /**
         * fullName is read from the full_name key; id and name are read by their own names.
         */
        @SerializedName("full_name")
        public String fullName;

        @Override
        public String toString() {
            return "Location{" +
                    "id='" + id + "'"+
                    "name='" + name + "'"+
                    "full_name='" + fullName + "'"+
                    '}';
        }


    }
    /**
     * Forecast fields named with underscores, which Gson uses directly as JSON keys; unlike
     * WeatherInfo, this class is not Serializable.
     */
    public static class DailyForecast{
        public String cond_txt_d;
        public String date;
        public String tmp_max;
        public String tmp_min;

        @Override
        public String toString() {
            return "DailyForecast{" +
                    "cond_txt_d='" + cond_txt_d + '\'' +
                    ", date='" + date + '\'' +
                    ", tmp_max='" + tmp_max + '\'' +
                    ", tmp_min='" + tmp_min + '\'' +
                    '}';
        }
    }

}
