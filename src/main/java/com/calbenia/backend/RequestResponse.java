package com.calbenia.backend;

import com.calbenia.MyApp;
import com.calbenia.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app. The server address is the base_url setting, read through
 * MyApp.context, so this class must not load before MyApp.onCreate has run.
 */
public class RequestResponse {

    public static final Retrofit dataRestAdapter = new Retrofit.Builder()
            .baseUrl(MyApp.context.getString(R.string.base_url))
            .client(new OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    private RequestResponse() {
    }
}
