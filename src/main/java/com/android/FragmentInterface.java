package com.android;

/**
 * A tab that refreshes its content when it is shown.
 */
public interface FragmentInterface {
    void fragmentBecameVisible();
}
