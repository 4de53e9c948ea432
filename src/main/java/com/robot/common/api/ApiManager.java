package com.robot.common.api;

import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.robot.common.api.converter.GsonConverterFactory;
import com.robot.common.frame.BaseApp;

import d.e.a.j;

import f.z;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ApiManager {

    private volatile static ApiManager instance;
    private static ApiService service;

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 20;
    private static final long WRITE_TIMEOUT_SECONDS = 15;

    private String baseUrl;

    private ApiManager() {
    }

    /**
     * Builds and caches the service with the base URL current at that time. After clearService,
     * the next call builds it again.
     */
    public static ApiService getService() {
        if (service == null) {
            synchronized (ApiManager.class) {
                if (service == null) {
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
                .client(createClientBuilder().a())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }

    public String getBaseUrl() {
        // A null or empty value falls back to the default host.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://server.example/";
        }
        return baseUrl;
    }

    public z.b_2 createClientBuilder() {
        z.b_2 clientBuilder = new z.b_2();
        // Timeouts in seconds: 15, 20 and 15. The separate client below uses 300 for all three.
        clientBuilder.b(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .d(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .e(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        clientBuilder.c(true);
        clientBuilder.a(new RequestInterceptor());

        // Only in debug builds: full-body logging and Stetho are added after RequestInterceptor.
        if (BaseApp.getInstance().isDebug()) {
            f.l0.a loggingInterceptor = new f.l0.a();
            loggingInterceptor.a(f.l0.a.a_2.BODY);
            clientBuilder.a(loggingInterceptor);

            clientBuilder.b(new StethoInterceptor());
        }
        return clientBuilder;
    }

    public z createClient() {
        z.b_2 clientBuilder = new z.b_2();
        clientBuilder.b(300, TimeUnit.SECONDS)
                .d(300, TimeUnit.SECONDS)
                .e(300, TimeUnit.SECONDS);
        clientBuilder.c(true);
        if (BaseApp.getInstance().isDebug()) {
            f.l0.a loggingInterceptor = new f.l0.a();
            loggingInterceptor.a(f.l0.a.a_2.HEADERS);
            clientBuilder.a(loggingInterceptor);
        }
        return clientBuilder.a();
    }

    /**
     * Builds a new, uncached service on every call, so setBaseUrl and clearService do not affect
     * instances already returned.
     */
    public ApiService createServiceWithHeaders() {
        z.b_2 clientBuilder = new z.b_2();
        clientBuilder.b(300, TimeUnit.SECONDS)
                .d(300, TimeUnit.SECONDS)
                .e(300, TimeUnit.SECONDS);
        clientBuilder.c(true);
        if (BaseApp.getInstance().isDebug()) {
            f.l0.a loggingInterceptor = new f.l0.a();
            loggingInterceptor.a(f.l0.a.a_2.HEADERS);
            clientBuilder.a(loggingInterceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService.class);
    }

    public void clearService() {
        service = null;
    }

    /**
     * Clearing the cached service makes the next getService use this URL. Retrofit rejects a base
     * URL whose path does not end in "/".
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        clearService();
    }

    /**
     * An unchanged host returns early, so the cached service is kept rather than rebuilt.
     */
    public void changeHost(String newHost) {
        if (baseUrl != null && baseUrl.equals(newHost)) {
            return;
        }
        j.e("host地址变更:" + baseUrl + ">>>>>>" + newHost);
        setBaseUrl(newHost);
    }
}
