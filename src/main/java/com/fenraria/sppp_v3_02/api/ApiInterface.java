/*
 * Declares three form-encoded POSTs to one PHP endpoint, told apart only by f_action. Each one
 * sends the device id and a random key, and Retrofit parses each answer into a JsonObject through
 * the converter set in ApiClient. A returned Call does nothing until it is executed or enqueued.
 */
package com.fenraria.sppp_v3_02.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The webservice's calls that go through Retrofit: form POSTs naming their f_action. */
public interface ApiInterface {

    /**
     * Carries no page, language or list type: only the action and the two device fields.
     */
    @FormUrlEncoded
    @POST("webservice_v3.0.0.5.php")
    Call<JsonObject> getData(@Field("f_action") String action,
                             @Field("unique_android_id") String uniqueAndroidId,
                             @Field("device_random_key") int deviceRandomKey);

    /**
     * One page of a bid list; bid_list_type picks which list, and page_number starts from 1 as
     * AlertHelper keeps it.
     */
    @FormUrlEncoded
    @POST("webservice_v3.0.0.5.php")
    Call<JsonObject> request(@Field("f_action") String action,
                             @Field("page_number") int pageNumber,
                             @Field("unique_android_id") String uniqueAndroidId,
                             @Field("device_random_key") int deviceRandomKey,
                             @Field("language") String language,
                             @Field("bid_list_type") int bidListType);

    /**
     * Like request, but filtered by the search form's values instead of a list type; int fields go
     * out as their decimal text.
     */
    @FormUrlEncoded
    @POST("webservice_v3.0.0.5.php")
    Call<JsonObject> getBidSearchList(@Field("f_action") String action,
                                      @Field("page_number") int pageNumber,
                                      @Field("unique_android_id") String uniqueAndroidId,
                                      @Field("device_random_key") int deviceRandomKey,
                                      @Field("language") String language,
                                      @Field("ubn") String ubn,
                                      @Field("financialyear") int financialYear,
                                      @Field("dept_code") String deptCode,
                                      @Field("bid_type_code") String bidTypeCode,
                                      @Field("sub_type_code") String subTypeCode);
}
