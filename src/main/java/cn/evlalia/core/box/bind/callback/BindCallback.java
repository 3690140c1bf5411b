package cn.evlalia.core.box.bind.callback;

/**
 * The answer to a pillbox request that goes through the server or the box: the response parsed
 * into T, or the failure's message.
 */
public interface BindCallback<T> {

    void onSuccess(T t);

    void onFailure(String message);
}
