/*
 * Maps a face-library entry to and from ContentValues by reflection. readValue2Cv collects the
 * fields declared by the runtime class, plus the picture, model and model type held here.
 * createNewObjFromCv builds a fresh object of the runtime class from such values, and
 * getFieldDBdesc gives a column type for a field type. Both directions leave out static fields and
 * fields named "$change" or "serialVersionUID".
 */
package com.hikvision.smarteyes.facelib;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of a face library entry. An app subclasses it: the fields the subclass declares become the
 * columns of the face table; picture, model and model type are kept here and stored in files.
 */
public class FaceInfoBase {
    /**
     * createNewObjFromCv fills this from "_id"; readValue2Cv on a subclass does not put it, since
     * it reads only that subclass's declared fields.
     */
    private int id;
    private byte[] picData;
    private byte[] modelData;
    private int modelType;
    private String picPath;

    public FaceInfoBase() {
    }

    /**
     * The column type for a field type as Field.getGenericType().toString() gives it, or null for
     * a type that cannot be stored.
     */
    public String getFieldDBdesc(String genericTypeToString) {
        // Matches the string form of a generic type: primitives appear by name ("int"), classes as
        // "class " plus their binary name, so byte[] appears as "class [B"; a char or List field
        // gives null.
        switch (genericTypeToString) {
            case "int":
            case "long":
            case "boolean":
            case "class java.lang.Integer":
            case "class java.lang.Long":
            case "class java.lang.Boolean":
                return "INTEGER";
            case "float":
            case "double":
            case "class java.lang.Float":
            case "class java.lang.Double":
                return "REAL";
            case "class java.lang.String":
                return "TEXT";
            case "class [B":
                return "BLOB";
            default:
                return null;
        }
    }

    /**
     * The subclass's fields by name, plus facePicData, faceModelData and faceModelDataType; null
     * when a field cannot be read.
     */
    public ContentValues readValue2Cv() {
        ContentValues cv = new ContentValues();
        try {
            // getDeclaredFields returns only the runtime class's own fields, not inherited ones,
            // which is why the three values below are added by hand after the loop.
            for (Field field : getClass().getDeclaredFields()) {
                if (skip(field)) continue;
                field.setAccessible(true);
                // Primitive fields come back boxed, so an int field holding 30 reaches the Integer
                // branch and is put as 30.
                Object value = field.get(this);
                String name = field.getName();
                if (value == null) {
                    cv.putNull(name);
                } else if (value instanceof Integer) {
                    cv.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    cv.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    cv.put(name, (Boolean) value);
                } else if (value instanceof Float) {
                    cv.put(name, (Float) value);
                } else if (value instanceof Double) {
                    cv.put(name, (Double) value);
                } else if (value instanceof byte[]) {
                    cv.put(name, (byte[]) value);
                } else {
                    // Strings and every type not listed above end here, stored as their toString
                    // text.
                    cv.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        // These keys are put after the loop, so a subclass field with one of these names is
        // overwritten by this object's values.
        cv.put("facePicData", picData);
        cv.put("faceModelData", modelData);
        cv.put("faceModelDataType", modelType);
        return cv;
    }

    /**
     * A new object of this object's class filled from cv (fields by name, id from "_id"); null
     * when it cannot be made.
     */
    public FaceInfoBase createNewObjFromCv(ContentValues cv) {
        try {
            // Needs a no-argument constructor that reflection can call; if it cannot, the
            // exception is caught and the method returns null.
            FaceInfoBase obj = getClass().getDeclaredConstructor().newInstance();
            for (Field field : getClass().getDeclaredFields()) {
                // Absent keys and null values are skipped, so such fields keep what the
                // constructor gave them, for example 0 for an int.
                if (skip(field) || !cv.containsKey(field.getName()) || cv.get(field.getName()) == null) continue;
                field.setAccessible(true);
                String name = field.getName();
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    // ContentValues turns a stored String into a number when it can and gives null
                    // when it cannot; setting null into a primitive field throws, and then the
                    // whole call returns null.
                    field.set(obj, cv.getAsInteger(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, cv.getAsLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(obj, cv.getAsBoolean(name));
                } else if (type == float.class || type == Float.class) {
                    field.set(obj, cv.getAsFloat(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(obj, cv.getAsDouble(name));
                } else if (type == byte[].class) {
                    field.set(obj, cv.getAsByteArray(name));
                } else if (type == String.class) {
                    // Fields of any other type, such as char, are left unset.
                    field.set(obj, cv.getAsString(name));
                }
            }
            // facePicData, faceModelData and faceModelDataType are not read back into the new
            // object here.
            if (cv.getAsInteger("_id") != null) obj.setId(cv.getAsInteger("_id"));
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean skip(Field field) {
        String name = field.getName();
        // "$change" and "serialVersionUID" are excluded by name even when they are not static.
        return Modifier.isStatic(field.getModifiers()) || name.equals("$change") || name.equals("serialVersionUID");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte[] getPicData() {
        return picData;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }

    public byte[] getModelData() {
        return modelData;
    }

    public void setModelData(byte[] modelData) {
        this.modelData = modelData;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "id=" + id +
                ", picPath='" + picPath + '\'' +
                ", picData=" + (picData == null ? 0 : picData.length) +
                ", modelData=" + (modelData == null ? 0 : modelData.length) +
                ", modelType=" + modelType +
                '}';
    }
}
