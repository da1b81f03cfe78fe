package cn.garteno.acg.common.networks;

import android.content.Context;

import b.ab;
import b.ac;
import b.t;
import b.u;
import b.w;
import b.z;

import cn.garteno.acg.base.util.AppLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class HttpClientFactory {
	private static w client = null;

	/**
	 * The shared client is built on the first call only; later calls ignore context and return
	 * that instance. Every request passes through the logging interceptor and the persistent
	 * cookie jar.
	 */
	public static w getClient(final Context context) {
		if (client == null) {
			client = new w.a_2().a(new t() {
				@Override
				public ab a(t.a_2 chain) throws IOException {
					z request = chain.a();
					AppLog.logInfo("okhttp",String.format("\nheaders:%s\n%s",request.c().a(),request.a().toString()));
					ab response = chain.a(request);
					ac responseBody = response.g();
					long contentLength = responseBody.contentLength();
					c.e source = responseBody.source();
					source.b(Long.MAX_VALUE); // Buffer the entire body.
					c.c_2 buffer = source.b();

					// UTF-8 is used when the response has no content type. An unsupported charset
					// returns the response without logging its body.
					Charset charset = UTF_8;
					u contentType = responseBody.contentType();
					if (contentType != null) {
						try {
							charset = contentType.a(UTF_8);
						} catch (UnsupportedCharsetException e) {
							return response;
						}
					}

					// Only a length of exactly 0 skips body logging; any other value, negative
					// included, logs it.
					if(contentLength!=0){
						AppLog.logInfo("okhttp", String.format("\nresponse:\n%s",buffer.t().a(charset)));
					}
					
					return response;
				}

			}).a(new PersistentCookieJar(context)).a();
		}

		return client;
	}

	private final static Charset UTF_8 = Charset.forName("UTF-8");
}
