/*
 * One setter through which a launcher receives an integer text size.
 */
package com.ss.berris;

public interface ITextureSize {
    void setTextSize(int size);
}
