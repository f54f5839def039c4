package com.ss.aris.open.console;

/**
 * Where a launcher prints: widgets get it in onCreate.
 */
public interface Console {
    void input(String text);
}
