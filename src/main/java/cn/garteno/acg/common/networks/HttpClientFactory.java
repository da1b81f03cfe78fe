/*
 * Lazily builds one shared OkHttpClient that logs each request's headers and URL and each response
 * body, and keeps cookies in a PersistentCookieJar. The context from the first call builds the
 * cookie jar, and later calls return the cached client and ignore their argument.
 */
package cn.garteno.acg.common.networks;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import cn.garteno.acg.base.util.AppLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class HttpClientFactory {
	private static OkHttpClient client = null;

	public static OkHttpClient getClient(final Context context) {
		if (client == null) {
			client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Interceptor.Chain chain) throws IOException {
					Request request = chain.request();
					AppLog.logInfo("okhttp",String.format("\nheaders:%s\n%s",request.headers().toString(),request.url().toString()));
					Response response = chain.proceed(request);
					ResponseBody responseBody = response.body();
					long contentLength = responseBody.contentLength();
					BufferedSource source = responseBody.source();
					// Reading the whole body into the buffer lets the log read a clone below,
					// while the unconsumed body still reaches the caller.
					source.request(Long.MAX_VALUE); // Buffer the entire body.
					Buffer buffer = source.buffer();

					Charset charset = UTF_8;
					MediaType contentType = responseBody.contentType();
					if (contentType != null) {
						try {
							charset = contentType.charset(UTF_8);
						} catch (UnsupportedCharsetException e) {
							// An unsupported charset skips the body log but still returns the
							// response.
							return response;
						}
					}

					// Zero means an empty body, while -1, an unknown length, is still logged.
					if(contentLength!=0){
						AppLog.logInfo("okhttp", String.format("\nresponse:\n%s",buffer.clone().readString(charset)));
					}
					
					return response;
				}

			}).cookieJar(new PersistentCookieJar(context)).build();
		}

		return client;
	}

	private final static Charset UTF_8 = Charset.forName("UTF-8");
}
