/*
 * Maps each timer tick to a new weather-info request from AppService, ignoring both the tick value
 * and the stored presenter.
 */
package com.welnoto.classcard.ui.home.fragment;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.model.Weather;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class WeatherInfoFunction implements Function<Long, ObservableSource<List<Weather>>> {
    final HomePresenter presenter;

    WeatherInfoFunction(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public ObservableSource<List<Weather>> apply(Long aLong) throws Exception {
        return AppService.getInstance().getWeatherInfo();
    }
}
