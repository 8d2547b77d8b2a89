/*
 * Serializable wrapper around the list of recipe categories.
 */
package com.welnoto.classcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱的种类
 */
public class RecipeMenuList implements Serializable {
    public List<RecipeMenuItem> list;
}
