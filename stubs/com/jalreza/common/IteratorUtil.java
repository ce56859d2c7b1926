// Stand-in for the ad-mediation SDK's IteratorUtil: lets a for-each loop walk an Iterator once.
package com.jalreza.common;

import java.util.Iterator;

public class IteratorUtil<T> implements Iterable<T> {
    private final Iterator<T> iterator;

    public IteratorUtil(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<T> iterator() {
        return iterator;
    }
}
