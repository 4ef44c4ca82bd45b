/* Stand-in for ActiveAndroid, written for this project: marks a Model field stored in a column. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** SQLite's conflict resolutions, written into the UNIQUE constraints. */
    enum ConflictAction { ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }

    /** Column name; the field name when empty. */
    String name() default "";

    boolean index() default false;

    boolean notNull() default false;

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /** Columns naming the same group form one UNIQUE constraint together. */
    String[] uniqueGroups() default {};

    /** Conflict action of each group in uniqueGroups, by position. */
    ConflictAction[] onUniqueConflicts() default {};
}
