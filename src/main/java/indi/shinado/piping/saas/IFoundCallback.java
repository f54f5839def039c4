package indi.shinado.piping.saas;

import java.util.List;

public interface IFoundCallback {
    /**
     * The matching objects, possibly none.
     */
    void found(List<ISObject> list);

    void onFailed();
}
