/*
 * Turns a compressed InputStream into a plain byte stream. Whenever ZStream has used up its input,
 * a 512-byte buffer shared with ZStream is refilled from the source. Each read points ZStream's
 * output at the caller's array and runs InflateState.inflate until bytes appear, the input ends or
 * an error code comes back. The decoding flag, false after construction, routes the same calls to
 * the pending DeflateState instead.
 */
package cn.elnolio;

import java.io.IOException;
import java.io.InputStream;

public final class InflateInputStream extends InputStream {
	protected ZStream state = new ZStream();
	protected int bufferSize = 512;
	protected int bufferPos = 0;
	protected byte[] buffer = new byte[bufferSize];
	protected byte[] singleByte = new byte[1];
	protected InputStream input = null;
	private boolean eof = false;
	protected boolean decoding;

	public InflateInputStream(InputStream stream) {
		this.input = stream;
		this.state.inflateState = new InflateState();
		this.state.inflateState.init(this.state);
		this.decoding = false;
		// ZStream reads input straight from this array, so a refill must reset nextIn and availIn
		// together.
		this.state.inputBuffer = this.buffer;
		this.state.nextIn = 0;
		this.state.availIn = 0;
	}

	@Override
	public final void close() throws IOException {
		this.input.close();
	}

	@Override
	public final int read() {
		// Masking with 0xFF returns bytes 0x80..0xFF as 128..255, which keeps -1 free to mean end
		// of stream.
		if (-1 != read(this.singleByte, 0, 1)) {
			return this.singleByte[0] & 0xFF;
		}
		return -1;
	}

	@Override
	public final int read(byte[] out, int offset,
			int length) {
		try {
			if (length == 0) {
				return 0;
			}
			this.state.outputBuffer = out;
			this.state.nextOut = offset;
			this.state.availOut = length;
			int i;
			do {
				if ((this.state.availIn == 0) && (!this.eof)) {
					this.state.nextIn = 0;
					this.state.availIn = this.input.read(this.buffer, 0,
							this.bufferSize);
					if (this.state.availIn == -1) {
						this.state.availIn = 0;
						this.eof = true;
					}
				}
				if (this.decoding) {
					if (this.state.pending == null) {
						i = -2;
					} else {
						i = this.state.pending.deflate(this.state, this.bufferPos);
					}
				} else {
					if (this.state.inflateState == null) {
						i = -2;
					} else {
						i = InflateState.inflate(this.state, this.bufferPos);
					}
				}
				// Once the source has ended, code -5 means there is no more data, so it becomes
				// end of stream instead of an error.
				if ((this.eof) && (i == -5)) {
					return -1;
				}
				if ((i != 0) && (i != 1)) {
					throw new InflateException(
							(this.decoding == true ? "de" : "in")
									+ "flating: " + this.state.message);
				}
				if ((this.eof) || (i == 1)) {
					if (this.state.availOut == length) {
						return -1;
					}
				}
			} while ((this.state.availOut == length) && (i == 0));
			// The bytes written equal the drop in availOut; for example, length 100 with availOut
			// left at 60 returns 40.
			return length - this.state.availOut;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final long skip(long n) throws IOException {
		// Skips at most 512 bytes per call by reading them into a scratch array; at end of stream
		// it returns 0.
		int count = read(new byte[n < 512L ? (int) n : 512]);
		return count < 0 ? 0 : count;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
