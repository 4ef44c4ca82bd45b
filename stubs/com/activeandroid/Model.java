/* Stand-in for ActiveAndroid, written for this project: base of the classes stored as table rows. */
package com.activeandroid;

public abstract class Model {
    /** Row id (column Id); null until saved or loaded. */
    Long id;

    public Long getId() {
        return id;
    }

    /** Updates the row with this id, or inserts one; returns the row id, or null when SQLite refused the row. */
    public Long save() {
        return Cache.save(this);
    }
}
