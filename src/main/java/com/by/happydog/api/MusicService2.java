package com.by.happydog.api;

import com.by.happydog.bean.OnlineMusic;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the online story list; day is the day of the month.
 */
public interface MusicService2 {
    /**
     * Sent as a query parameter, for example story/list?day=5 on the fifth.
     */
    @GET("story/list")
    Observable<OnlineMusic> getOnlineMusic(@Query("day") int day);
}
