/*
 * Hands out Retrofit service proxies that share one OkHttpClient. Its AuthInterceptor adds auth
 * headers and token checks to every call, and its connect, read and write timeouts are each 30
 * seconds. The Retrofit instance is built lazily against UrlConstants.serverUrl with Gson
 * conversion and RxJava call adapters, and proxies are cached by interface name. setBaseUrl
 * replaces the Retrofit instance and empties the cache, so services fetched afterwards target the
 * new address while proxies already held keep the old one.
 */
package com.elrolor.cjp.network;

import com.elrolor.cjp.config.UrlConstants;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;
    private static Map<String, Object> serviceCache = new HashMap<>();

    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJavaCallAdapterFactory.create();

    private static Handler mainHandler = new Handler(){
    };

    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new AuthInterceptor())
            .connectTimeout(30000,TimeUnit.MILLISECONDS)
            .readTimeout(30000,TimeUnit.MILLISECONDS)
            .writeTimeout(30000,TimeUnit.MILLISECONDS)
            .build();

    private synchronized static Retrofit getRetrofit() {

        // Built once on first use and reused until setBaseUrl replaces it; the appended "/" lets
        // relative endpoint paths resolve under the server URL.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(UrlConstants.serverUrl + "/")
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
        }
        return retrofit;
    }

    public synchronized static <T> T getService(Class<T> service) {
        if (serviceCache == null) {
            serviceCache = new HashMap<>();
        }

        // Keyed by fully qualified interface name, so each interface has at most one cached proxy
        // per Retrofit instance.
        T tmp = (T) serviceCache.get(service.getName());
        if (tmp == null) {
            tmp = getRetrofit().create(service);
            serviceCache.put(service.getName(), getRetrofit().create(service));
        }
        return tmp;
    }

    /**
     * 设置新的服务地址
     * @param url
     */
    public static void setBaseUrl(String url) {
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(url + "/")
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .build();

        // Clearing makes later getService calls create proxies from the new Retrofit instead of
        // returning ones bound to the old URL.
        if (serviceCache != null)
            serviceCache.clear();
    }
}
