/*
 * Builds, once, the single ApiInterface that every screen calls, aimed at baseUrl and using the
 * timeouts held in AlertHelper.
 */
package com.fenraria.sppp_v3_02.api;

import com.fenraria.sppp_v3_02.util.AlertHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The webservice's address and its Retrofit client. */
public class ApiClient {

    /** The webservice's base URL: the system property webservice.url when it is set. */
    public static final String baseUrl = System.getProperty("webservice.url", "https://procurement.example/");

    /**
     * Static final, so the base URL and the three timeouts, in seconds, are read when the class is
     * first loaded; setting the property or changing AlertHelper's timeouts later has no effect on
     * it. Gson turns each body into a JsonObject.
     */
    public static final ApiInterface apiInterface = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(new OkHttpClient.Builder()
                    .connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface.class);
}
