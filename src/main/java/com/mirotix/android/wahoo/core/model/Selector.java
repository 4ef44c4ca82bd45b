/*
 * Models a named choice: a Selector identified by id holds Options, and getDefaultOption picks the
 * one to show first. Selectors compare and hash by id alone, and Options by title alone. Two
 * options with equal titles but different values therefore count as equal in lists and sets.
 */
package com.mirotix.android.wahoo.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Selector implements Serializable {

    public String id;
    public List<Option> options;

    public Selector(String id) {
        this.id = id;
    }

    public Selector(String id, List<Option> options) {
        this.id = id;
        // The caller's list is kept as given, so later add calls change that same list.
        this.options = options;
    }

    public Selector(String id, Option[] options) {
        // Arrays.asList returns a fixed-size list backed by the array, so calling add on a
        // selector built this way throws UnsupportedOperationException.
        this(id, Arrays.asList(options));
    }

    public void add(Option option) {
        if (options == null) {
            options = new ArrayList<>();
        }
        options.add(option);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Selector)) return false;

        Selector selector = (Selector) o;

        return !(id != null ? !id.equals(selector.id) : selector.id != null);

    }

    /**
     * Returns null when there are no options, else the first option flagged selected, else the
     * first one; e.g. [A, B selected, C selected] yields B, and [A, B] yields A.
     */
    public Option getDefaultOption() {
        if (options == null || options.size() == 0) {
            return null;
        }
        for (Option opt : options) {
            if (opt.selected) {
                return opt;
            }
        }
        return options.get(0);
    }

    @Override
    public int hashCode() {
        return (id != null ? id.hashCode() : 0);
    }

    public static class Option implements Serializable {

        public String title;
        public String value;
        public boolean selected;

        public Option(String title, String value, boolean selected) {
            this.selected = selected;
            this.title = title;
            this.value = value;
        }

        public Option(String title, String value) {
            this.title = title;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Option)) return false;

            Option option = (Option) o;

            return !(title != null ? !title.equals(option.title) : option.title != null);

        }

        @Override
        public int hashCode() {
            return (title != null ? title.hashCode() : 0);
        }

    }

}
