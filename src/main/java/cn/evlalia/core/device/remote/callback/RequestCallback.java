package cn.evlalia.core.device.remote.callback;

/**
 * The answer to a command relayed to a box on the mobile network: the server's answer, or why
 * it failed.
 */
public interface RequestCallback {

    void onSuccess(Object response);

    void onFailure(String message);
}
