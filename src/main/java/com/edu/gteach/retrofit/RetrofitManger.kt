/*
 * Builds one shared Retrofit setup, reached through INSTANCE, and hands out a cached Service
 * implementation. The logging interceptor is added before the token interceptor, so logged
 * requests show no X-Auth-Token header. All four timeouts are three minutes. Responses are parsed
 * with Gson and returned as RxJava 2 Observables.
 */
package com.edu.gteach.retrofit

import com.blankj.utilcode.util.AppUtils
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManger {

    private var service: Service? = null
    private var retrofit: Retrofit? = null

    init {
        // logs full request and response bodies, in a debuggable build only
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .callTimeout(3, TimeUnit.MINUTES)
            .connectTimeout(3, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .addInterceptor(RetrofitInterceptor())
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("gteach.server", "http://www.server.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
    }

    /**
     * Creates the Service proxy on first call and returns that same instance afterwards.
     */
    fun obtainRetrofitService(): Service {
        if (service == null) {
            service = retrofit!!.create(Service::class.java)
        }
        return service!!
    }

    companion object {
        val INSTANCE: RetrofitManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitManger()
        }
    }
}
