/*
 * Reads a ByteBuffer as an InputStream from its current position up to its limit, advancing the
 * buffer's position as bytes are consumed.
 */
package torvafen.android.libary.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BufferInputStream extends InputStream {

    private ByteBuffer buffer;

    public BufferInputStream() {
        this(ByteBuffer.allocate(0));
    }

    public BufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void close() throws IOException {
        buffer.clear();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (this.buffer.hasRemaining()) {
            count = Math.min(this.buffer.remaining(), count);
            this.buffer.get(buffer, offset, count);
            return count;
        } else {
            return -1;
        }
    }

    @Override
    public int read() throws IOException {
        if (buffer.hasRemaining()) {
            // Masking maps the signed byte into 0..255, so a stored -1 comes back as 255 and is
            // not mistaken for end of stream.
            return buffer.get() & 0xFF;
        } else {
            return -1;
        }
    }

    @Override
    public int available() throws IOException {
        return buffer.remaining();
    }
}
