/*
 * Lets an item report its view type from an object of type T.
 */
package com.cyvetix.cultour.adapter2;

/**
 * <p>Visitable 含义可访问的,可接受访问的</p>
 */
public interface Visitable<T> {
    int type(T t);
}
