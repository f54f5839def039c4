package com.ss.berris;

/**
 * The launcher's base text colour.
 */
public interface ITexture {
    int getTextColor();

    void setTextColor(int color);
}
