package com.sysazo.schedule.view;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个 RequestBody，写出时把已写字节数和总长度报给监听器。
 */
public class ProgressRequestBody extends RequestBody {

	public interface ProgressRequestListener {
		void onProgress(long bytesWritten, long contentLength);
	}

	private final RequestBody requestBody;
	private final ProgressRequestListener progressListener;

	public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
		this.requestBody = requestBody;
		this.progressListener = progressListener;
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		final long contentLength = contentLength();
		Sink counting = new ForwardingSink(sink) {
			private long bytesWritten = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);
				bytesWritten += byteCount;
				if (progressListener != null) {
					progressListener.onProgress(bytesWritten, contentLength);
				}
			}
		};
		BufferedSink bufferedSink = Okio.buffer(counting);
		requestBody.writeTo(bufferedSink);
		bufferedSink.flush();
	}
}
