/*
 * Builds a Retrofit client on each call and posts the keyword and channel id as a form to the
 * report endpoint. The raw response body reaches the caller's callback as a String.
 */
package com.quamevan.player.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamevan.player.common.UtilBase;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports a keyword that a search did not find to the report server, whose address is the
 * manifest meta-data REPORT_SERVER_URL.
 */
public class ReqResourceUtil {

    /**
     * Retrofit builds the implementation from these annotations: a form-encoded POST to the base
     * url plus report.
     */
    interface ReportService {
        @FormUrlEncoded
        @POST("report")
        Call<String> report(@Field("keyword") String keyword, @Field("channelId") Long channelId);
    }

    /**
     * The callback runs on the main thread.
     */
    public static void reqResource(Context context, String keyword, Long channelId, Callback<String> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // REPORT_SERVER_URL must be present and end in a slash, as Retrofit's baseUrl requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UtilBase.getMetaData(context, "REPORT_SERVER_URL"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        // enqueue runs the request off the calling thread, so this method returns at once.
        retrofit.create(ReportService.class).report(keyword, channelId).enqueue(callback);
    }
}
