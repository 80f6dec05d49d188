/*
 * Holds a single value of any type, read and replaced through its plain getter and setter.
 */
package com.greedygame.commons.state;

import java.util.Observable;

public class ObservableValue<T> extends Observable {

    private T value;

    public final void setValue(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }

}
