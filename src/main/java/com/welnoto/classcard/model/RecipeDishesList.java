/*
 * Recipe data with lists of dates and types, plus a nested map of dishes.
 */
package com.welnoto.classcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 菜谱菜品
 */
public class RecipeDishesList implements Serializable {
    public List<String> dateRange;

    public List<String> typeRange;

    /**
     * Read from the list key: an outer string key, then an inner string key, leads to a list of
     * dishes.
     */
    @SerializedName("list")
    public Map<String, Map<String, List<RecipeDishesItem>>> dishesMap;
}
