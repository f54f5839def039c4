/*
 * Extends the keyboard contract with one extra setter for button colour.
 */
package com.ss.berris;

public interface IKeyboardV24 extends IKeyboard {
    void setButtonColor(int color);
}
