package com.ss.aris.open.console.functionality;

/**
 * Colours of a launcher's parts; BASE is the text colour of all of them.
 */
public interface ITextureAris {
    enum ColorType {
        BASE, INPUT, RESULT
    }

    void setTextColor(ColorType type, int color);
}
