package gov.ca.lot.caLotteryApp.Services;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports the status code and URL of every response to Analytics and hands the response on
 * untouched.
 */
public class NetworkInterceptor implements Interceptor {

    /**
     * Proceeds with the request and reports the response's code and URL.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Analytics.INSTANCE.global_Status_Code(String.valueOf(response.code()),
                response.request().url().toString());
        return response;
    }
}
