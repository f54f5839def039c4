// Stand-in for com.avos.avoscloud.SaveCallback (LeanCloud SDK): told on the main looper when a save
// ends; the exception is null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
