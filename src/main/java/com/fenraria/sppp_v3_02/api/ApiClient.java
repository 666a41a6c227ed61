package com.fenraria.sppp_v3_02.api;

import com.fenraria.sppp_v3_02.util.AlertHelper;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import b.b.a.m;
import f.CallAdapterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The webservice's address and its Retrofit client. */
public class ApiClient {

    /** The webservice's base URL: the system property webservice.url when it is set. */
    public static final String baseUrl = System.getProperty("webservice.url", "https://procurement.example/");

    public static final ApiInterface apiInterface = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(new OkHttpClient.Builder()
                    .connectTimeout(AlertHelper.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(AlertHelper.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(AlertHelper.writeTimeout, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .registerTypeAdapter(m.class, new JsonDeserializer<m>() {
                        @Override
                        public m deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                            return new m(json.getAsJsonObject());
                        }
                    })
                    .create()))
            .addCallAdapterFactory(new CallAdapterFactory())
            .build()
            .create(ApiInterface.class);
}
