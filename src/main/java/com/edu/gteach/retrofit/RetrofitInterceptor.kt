/*
 * Adds the token saved under key TOKEN as an X-Auth-Token header to each request while one is
 * stored; without one the request proceeds unchanged.
 */
package com.edu.gteach.retrofit

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RetrofitInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token: String = SPUtils.getInstance().getString("TOKEN", "")
        if (!token.isBlank()) {
            val request: Request = chain.request().newBuilder()
                    .addHeader(TOKEN_HEADER_NAME,token)
                    .build()
            // Logs only the path of the rewritten request, without the query or the token.
            LogUtils.i(request.url.toUri().rawPath)
            return chain.proceed(request)
        }

        return chain.proceed(chain.request())
    }

    companion object {
        const val TOKEN_HEADER_NAME = "X-Auth-Token";
    }
}
