package com.belverio.pinba.network;

import android.widget.Toast;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.utils.L;

import java.net.ConnectException;

/**
 * Callback of RXUtils, called on the main thread. T is the whole response type, e.g.
 * Response&lt;String&gt;. A response with code 200 goes to onNext, any other code to
 * onResponseError; a failed call to onError, or onNoNetwork when the server cannot be reached.
 */
public abstract class SupportSubscriber<T> {

    public abstract void onNext(T t);

    /**
     * Shows the server's message.
     */
    public void onResponseError(Response response) {
        // utils.T is named in full: the type parameter T hides it here.
        com.belverio.pinba.utils.T.show(MyApplication.getAppliation(), response.getMsg(), Toast.LENGTH_SHORT);
    }

    /**
     * Logs the failure and hands it on to onResponseError (code 0, the error as msg), so that
     * callers which close their dialogs there also do so when the call fails.
     */
    public void onError(Throwable e) {
        L.e("SupportSubscriber", String.valueOf(e));
        Response response = new Response();
        response.setMsg(e.getMessage() != null ? e.getMessage() : e.toString());
        onResponseError(response);
    }

    public void onNoNetwork() {
        onError(new ConnectException("No network"));
    }
}
