/*
 * Declares an empty class with no fields or methods.
 */
package com.mirotix.android.wahoo.aspect;

public class AspectSeekBar {
}
