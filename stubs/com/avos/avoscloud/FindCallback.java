// Stand-in for com.avos.avoscloud.FindCallback (LeanCloud SDK): told on the main looper when a
// query ends; the exception is null on success.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> avObjects, AVException avException);
}
