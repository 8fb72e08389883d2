/*
 * Wraps an HttpEntity so that writing its body reports upload progress. writeTo puts a
 * ProgressOutputStream around the target stream. Each array write on that stream forwards the
 * bytes, adds them to a running count and reports the percentage of getContentLength sent so far
 * to the listener.
 */
package media.teaching.pabulam.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class MyHttpEntity extends HttpEntityWrapper {

    public static interface ProgressListener {
        /**
         * Called after every array write with a value from 0 to 100 when the length is known, on
         * the thread doing the write.
         */
        void transferred(float progress);
    }

    private ProgressListener progressListener;
    
    public MyHttpEntity(HttpEntity wrappedEntity, ProgressListener progressListener) {
        super(wrappedEntity);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The instanceof check stops a stream that already counts from being wrapped again, which
        // would report every chunk twice.
        if (!(out instanceof ProgressOutputStream)) {
            out = new ProgressOutputStream(out, progressListener, getContentLength());
        }
        wrappedEntity.writeTo(out);
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener progressListener;
        private long transferred;
        private long total;

        public ProgressOutputStream(OutputStream delegate, ProgressListener progressListener, long total) {
            super(delegate);
            this.progressListener = progressListener;
            this.transferred = 0;
            this.total = total;
        }

        @Override
        public void write(byte[] b, int offset, int length) throws IOException {
            out.write(b, offset, length);
            transferred += length;    
            progressListener.transferred(getCurrentProgress());
        }

        @Override
        public void write(byte[] b) throws IOException {
            out.write(b);
            transferred += b.length;
            progressListener.transferred(getCurrentProgress());
        }
        
        private float getCurrentProgress() {
            // Example: 512 of 2048 bytes gives 25.0. An unknown length of -1 gives negative
            // values, and a total of 0 gives Infinity, or NaN when nothing has been sent yet.
            return ((float) transferred / total) * 100;
        }
    }
}
