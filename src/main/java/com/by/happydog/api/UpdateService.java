package com.by.happydog.api;

import com.by.happydog.bean.Update;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Asks the server for the newest app version.
 */
public interface UpdateService {
    /**
     * Relative path, resolved against the Retrofit base URL. The request takes no parameters.
     */
    @GET("app/update")
    Observable<Update> getUpdate();
}
