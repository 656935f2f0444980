package com.dorrator.webservice;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client on API.BASE_URL; callbacks run on the main thread.
 */
public class RestAdapter {

    private static RestAdapter instance;
    private final Retrofit retrofit;

    private RestAdapter() {
        retrofit = new Retrofit.Builder()
                .baseUrl(API.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public static synchronized RestAdapter getInstance() {
        if (instance == null) {
            instance = new RestAdapter();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
