/*
 * Loads a class by its fully qualified name, reads its annotations by reflection and logs a CREATE
 * TABLE statement built from them. The constructor does all the work: it takes the table name from
 * DBTable, turns each annotated field into one column definition, and joins the columns inside
 * parentheses. getConstraints appends the SQL keyword for each flag. The statement is only logged
 * and nothing else uses it.
 */
package com.welnoto.classcard.testannotation;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabManager {

    public  TabManager()  {
        try {
            // A ClassNotFoundException from this lookup is caught at the end, and only its stack
            // trace is printed.
            Class cls = Class.forName("com.welnoto.classcard.testannotation.Member");
            DBTable table = (DBTable) cls.getAnnotation(DBTable.class);
            List<String> colNames = new ArrayList<>();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields){
                Annotation[] annotations = field.getAnnotations();
                // Fields with no annotations give no column.
                if (annotations.length < 1)
                    continue;
                // Only the first annotation on a field is checked, so a field whose first
                // annotation is of another kind gives no column.
                if (annotations[0] instanceof SQLString){
                    SQLString sqlString = (SQLString) annotations[0];
                    String colName = null;
                    // An empty name falls back to the field name in upper case, so a field age
                    // becomes AGE.
                    if (sqlString.name().length() < 1)
                        colName = field.getName().toUpperCase();
                    else
                        colName = sqlString.name();
                    // With value 30, name "name" and the default constraints this gives name
                    // VARCHAR(30) NOT NULL PRIMARY KEY UNIQUE.
                    String column = colName + " VARCHAR(" + sqlString.value() + ")" + getConstraints(sqlString.constraints());
                    colNames.add(column);
                }
                if (annotations[0] instanceof SQLInteger){
                    SQLInteger sqlInteger = (SQLInteger) annotations[0];
                    String colName = "";
                    if (sqlInteger.name().length() < 1)
                        colName = field.getName().toUpperCase();
                    else
                        colName = sqlInteger.name();
                    // With the default constraints allowNull is true and the other flags are
                    // false, so the result is just NAME INT.
                    String column = colName + " INT" + getConstraints(sqlInteger.constraints());
                    colNames.add(column);
                }

            }
            StringBuilder sb = new StringBuilder("CREATE TABLE " + table.name() + "(");
            for (String c : colNames){
                // Each column goes on its own line and is followed by a comma.
                sb.append("\n" + c + ",");
            }
            // Removes the comma after the last column, so the closing parenthesis follows it
            // directly.
            sb.deleteCharAt(sb.length()-1);
            Log.d("testc","sql:"+sb.append(")"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keywords are added in a fixed order: NOT NULL, then PRIMARY KEY, then UNIQUE. Each has a
     * leading space, and the result is empty when no flag applies.
     */
    private String getConstraints(Constraints constraints) {
        String cons = "";
        if (!constraints.allowNull())
            cons += " NOT NULL";
        if (constraints.primaryKey())
            cons += " PRIMARY KEY";
        if (constraints.unique())
            cons  += " UNIQUE";
        return cons;
    }
}
