/*
 * Builds the Retrofit ApiService the app uses to reach its server, behind a lazily created
 * singleton. getService creates the service once, from the current base URL and the client from
 * createClientBuilder. It then returns that same object until clearService drops it. setBaseUrl
 * and changeHost call clearService, so the next getService call rebuilds against the new URL.
 * createServiceWithHeaders instead builds a new, uncached service on each call, using the
 * long-timeout client from createClient.
 */
package com.robot.common.api;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.robot.common.api.converter.GsonConverterFactory;
import com.robot.common.frame.BaseApp;

import com.orhanobut.logger.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ApiManager {

    private volatile static ApiManager instance;
    /**
     * Both fields are volatile so the double-checked locks see a fully built object; clearService
     * resets service to null.
     */
    private volatile static ApiService service;

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 20;
    private static final long WRITE_TIMEOUT_SECONDS = 15;

    private String baseUrl;

    private ApiManager() {
    }

    public static ApiService getService() {
        if (service == null) {
            synchronized (ApiManager.class) {
                if (service == null) {
                    // Built under the class lock so concurrent first callers share one service;
                    // getInstance takes the same reentrant lock, which this thread already holds.
                    service = getInstance().createService();
                }
            }
        }
        return service;
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }


    private ApiService createService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }

    public String getBaseUrl() {
        // A null or empty URL, including one passed to setBaseUrl, falls back to the default host.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://server.example/";
        }
        return baseUrl;
    }

    public OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        // The RequestInterceptor is added only here, so services built on createClient do not use
        // it.
        clientBuilder.addInterceptor(new RequestInterceptor());

        // In debug builds, full bodies are logged and Stetho sees network traffic.
        if (BaseApp.getInstance().isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);

            clientBuilder.addNetworkInterceptor(new StethoInterceptor());
        }
        return clientBuilder;
    }

    public OkHttpClient createClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Each phase gets a 300-second limit, against 15 to 20 seconds in createClientBuilder; in
        // debug builds only headers are logged.
        clientBuilder.connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        if (BaseApp.getInstance().isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        return clientBuilder.build();
    }

    public ApiService createServiceWithHeaders() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }

    public void clearService() {
        synchronized (ApiManager.class) {
            service = null;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // The next getService call rebuilds with this URL; services already handed out keep the
        // old one.
        clearService();
    }

    public void changeHost(String newHost) {
        // Passing the current host is a no-op, so the cached service is kept.
        if (baseUrl != null && baseUrl.equals(newHost)) {
            return;
        }
        Logger.w("host地址变更:" + baseUrl + ">>>>>>" + newHost);
        setBaseUrl(newHost);
    }
}
