package com.ss.berris;

public interface IKeyboardV26 extends IKeyboardV24 {
    /**
     * 0: the launcher's keyboard, 1: the system's.
     */
    void onInputMethodChanged(int type);
}
