/*
 * A callback that receives a result string on success or on failure.
 */
package indi.shinado.piping.saas;

public interface ISucceedCallback {
    void onSucceed(String result);

    void onFail(String result);
}
