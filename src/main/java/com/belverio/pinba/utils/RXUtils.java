package com.belverio.pinba.utils;

import android.content.Context;

import com.belverio.pinba.R;
import com.belverio.pinba.network.API;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;

import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the network/API.java method of the given name (found by reflection) at the server address
 * R.string.server_url. Retrofit delivers the result on the main thread: code 200 to onNext, other
 * codes to onResponseError, failures to onError (onNoNetwork when the server cannot be reached).
 */
public class RXUtils {

    private static final String TAG = "RXUtils";
    private static API api;

    private static synchronized API getApi(Context context) {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(context.getApplicationContext().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(API.class);
        }
        return api;
    }

    /**
     * Calls API.method with the given parameter types and arguments, in order.
     */
    public static void request(Context context, Class[] types, Object[] args, String method, SupportSubscriber subscriber) {
        call(context, types, args, method, subscriber);
    }

    /**
     * Calls a GET method of API that takes one String (a path segment).
     */
    public static void requestGet(Context context, String arg, String method, SupportSubscriber subscriber) {
        call(context, new Class[]{String.class}, new Object[]{arg}, method, subscriber);
    }

    /**
     * Calls a POST method of API whose parameters are the X-CSRF-TOKEN header, which is the token
     * MyApplication.getToken() stored, and the body.
     */
    public static void requestPost(Context context, Object body, String method, SupportSubscriber subscriber) {
        String token = PreferenceUtil.getString(context, "X-CSRF-TOKEN");
        call(context, new Class[]{String.class, Object.class}, new Object[]{token, body}, method, subscriber);
    }

    @SuppressWarnings("unchecked")
    private static void call(Context context, Class[] types, Object[] args, final String method, final SupportSubscriber subscriber) {
        Call<Response> call;
        try {
            call = (Call<Response>) API.class.getMethod(method, types).invoke(getApi(context), args);
        } catch (InvocationTargetException e) {
            subscriber.onError(e.getCause());
            return;
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                Response body = response.body();
                L.e(TAG, method + " " + response.code() + " " + body);
                if (body == null) {
                    subscriber.onError(new HttpException(response));
                } else if (body.getCode() == 200) {
                    subscriber.onNext(body);
                } else {
                    subscriber.onResponseError(body);
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                L.e(TAG, method + " " + t);
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    subscriber.onNoNetwork();
                } else {
                    subscriber.onError(t);
                }
            }
        });
    }
}
