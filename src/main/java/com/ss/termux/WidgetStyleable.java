/*
 * Contract for widgets that can be restyled with a lock color and a base text size.
 */
package com.ss.termux;

public interface WidgetStyleable
{
    void setLockColor(final int color);
    
    void setTextSize(final float textSize);
}
