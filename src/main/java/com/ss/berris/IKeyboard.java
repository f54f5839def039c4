package com.ss.berris;

/**
 * The look and sound of a launcher's input line.
 */
public interface IKeyboard {
    void setKeyboardStyle(int style);

    void setKeyboardFont(int font);

    int getTextColor();

    void setTextColor(int color);

    void setBackgroundColor(int color);

    void setSoundEffectEnabled(boolean enabled);
}
