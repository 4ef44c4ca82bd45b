/*
 * Mutable Map.Entry that carries only a public value; getKey always returns null and setValue
 * returns the previous value.
 */
package app.entry;

import java.util.Map;

public class ValueEntry<K,V> implements Map.Entry<K, V>
{
    public V value;

    @Override public K getKey()
    {
        return null;
    }

    @Override public V getValue()
    {
        return this.value;
    }

    @Override public V setValue(V value)
    {
        V oldValue =this.value;
        this.value = value;
        return oldValue;
    }
}
