/*
 * Fills one row of the weather list from one daily entry, choosing icons and text colors from
 * whether the entry's date is today and from keywords in its daytime description. convert looks up
 * the row's views through the holder and resets every color it uses, so a recycled row takes the
 * new entry's look. Today's row gets colored icons and a color per kind of weather. Every other
 * day gets grey text and grey icons.
 */
package com.welnoto.classcard.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.adapter.CommonRecyclerAdapter;
import com.welnoto.classcard.base.adapter.CommonRecyclerHolder;
import com.welnoto.classcard.model.Weather;
import com.welnoto.classcard.util.TimeUtil;

/**
 * Rows are styled entirely inside convert; the only state kept is the context used to load
 * drawables and colors.
 */
public class WeatherAdapter extends CommonRecyclerAdapter<Weather.WeatherInfo> {

    private Context context;

    public WeatherAdapter(Context context) {
        // No initial list is passed here; only the row layout id is handed to the base adapter.
        super(context, null, R.layout.layout_weather_item);
        this.context = context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, Weather.WeatherInfo info) {
        // A null entry returns before any view is touched, so the row keeps whatever was bound to
        // it before.
        if (info == null) {
            return;
        }
        TextView tv_date = holder.getView(R.id.date);
        ImageView img_status = holder.getView(R.id.img_status);
        ImageView img_symbol = holder.getView(R.id.img_symbol);
        ImageView img_symbol_02 = holder.getView(R.id.img_symbol_02);
        TextView tv_tmp_min = holder.getView(R.id.tv_tmp_min);
        TextView tv_tmp_max = holder.getView(R.id.tv_tmp_max);
        TextView divi = holder.getView(R.id.divi);
        TextView unit = holder.getView(R.id.unit);
        // Today is found by comparing the current time, formatted by TimeUtil.toDate, with the
        // entry's date string as plain string equality; a null date never matches and falls into
        // the grey branch.
        if (TimeUtil.toDate(System.currentTimeMillis()).equals(info.date)) {
            // Rain is tested before overcast or cloud, so a description holding both the rain
            // character and the cloud character gets the rain icons and the rain color.
            if (info.textDay.contains("雨")) {
                img_status.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_yu));
                img_symbol.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_yu));
                img_symbol_02.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_yu));
                tv_date.setTextColor(context.getResources().getColor(R.color.color_ff28bda9));
                tv_tmp_min.setTextColor(context.getResources().getColor(R.color.color_ff28bda9));
                tv_tmp_max.setTextColor(context.getResources().getColor(R.color.color_ff28bda9));
                divi.setTextColor(context.getResources().getColor(R.color.color_ff28bda9));
                unit.setTextColor(context.getResources().getColor(R.color.color_ff28bda9));
            } else if (info.textDay.contains("阴") || info.textDay.contains("云")) {
                img_status.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_yin));
                img_symbol.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_yin));
                img_symbol_02.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_yin));
                tv_date.setTextColor(context.getResources().getColor(R.color.color_ff72aefd));
                tv_tmp_min.setTextColor(context.getResources().getColor(R.color.color_ff72aefd));
                tv_tmp_max.setTextColor(context.getResources().getColor(R.color.color_ff72aefd));
                divi.setTextColor(context.getResources().getColor(R.color.color_ff72aefd));
                unit.setTextColor(context.getResources().getColor(R.color.color_ff72aefd));
            } else {
                // Other descriptions for today have no icons, so a reused row's icons are cleared.
                img_status.setImageDrawable(null);
                img_symbol.setImageDrawable(null);
                img_symbol_02.setImageDrawable(null);
                tv_date.setTextColor(context.getResources().getColor(R.color.color_ffff9b61));
                tv_tmp_min.setTextColor(context.getResources().getColor(R.color.color_ffff9b61));
                tv_tmp_max.setTextColor(context.getResources().getColor(R.color.color_ffff9b61));
                divi.setTextColor(context.getResources().getColor(R.color.color_ffff9b61));
                unit.setTextColor(context.getResources().getColor(R.color.color_ffff9b61));
            }
        } else {
            // Past and future days share one grey text color; only the main status icon varies,
            // with the same rain-first order and a grey sunny icon as the fallback.
            tv_date.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            tv_tmp_min.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            tv_tmp_max.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            divi.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            unit.setTextColor(context.getResources().getColor(R.color.color_ff999999));
            if (info.textDay.contains("雨")) {
                img_status.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_yu_gray));
            } else if (info.textDay.contains("阴") || info.textDay.contains("云")) {
                img_status.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_yin_gray));
            } else {
                img_status.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_qing_gray));
            }
            // Both symbol icons are always set to grey here, so a row recycled from today's
            // colored row loses its colored symbols.
            img_symbol.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_gray));
            img_symbol_02.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_symbol_gray));
        }

        // An empty or null date skips formatting, and the date text is left as it was.
        if (!TextUtils.isEmpty(info.date)) {
            tv_date.setText(TimeUtil.dateToMonthDayAndDate2(info.date));
        }
        // Temperatures are shown as the entry's raw strings; the unit is a separate view, colored
        // above.
        tv_tmp_min.setText(info.tempMin);
        tv_tmp_max.setText(info.tempMax);
    }
}
