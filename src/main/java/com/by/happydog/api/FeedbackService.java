/*
 * Declares a Retrofit call that sends each map entry as a form field to the feedback endpoint and
 * emits the parsed FeedBack reply.
 */
package com.by.happydog.api;

import com.by.happydog.bean.FeedBack;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the feedback fields as a form.
 */
public interface FeedbackService {
    @FormUrlEncoded
    @POST("feedback")
    Observable<FeedBack> postFeedback(@FieldMap Map<String, Object> map);
}
