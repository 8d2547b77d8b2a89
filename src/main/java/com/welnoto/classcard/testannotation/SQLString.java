/*
 * Field annotation that marks a field as a VARCHAR column. value is the length written inside the
 * parentheses.
 */
package com.welnoto.classcard.testannotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SQLString {
    int value() default 0;
    String name() default "";
    /**
     * primarykey，unique，allownull
     * */
    Constraints constraints() default @Constraints(primaryKey = true, allowNull = false, unique = true);
}
