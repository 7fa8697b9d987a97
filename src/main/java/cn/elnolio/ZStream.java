package cn.elnolio;

public final class ZStream {
    public byte[] inputBuffer;                                                  // input data
    public int nextIn;                                                          // next input byte
    public int availIn;                                                         // number of bytes available at nextIn
    public long totalIn;

    public byte[] outputBuffer;                                                 // output data
    public int nextOut;                                                         // next output byte should be put there
    public int availOut;                                                        // remaining free space at nextOut
    public long totalOut;                                                       // total nb of bytes output so far

    public String message;                                                      // last error message

    DeflateState pending;
    InflateState inflateState;

    public long adler;
    StreamMarker marker = new StreamMarker();

    // Copies pending deflate output into the output buffer
    final void flushOutput(){
        int len = pending.pendingCount;
        if (len > availOut) len = availOut;
        if (len == 0) return;
        if (pending.pendingBuffer.length <= pending.pendingOut
                || outputBuffer.length <= nextOut
                || pending.pendingBuffer.length < (pending.pendingOut + len)
                || outputBuffer.length < (nextOut + len)){
            System.out.println(pending.pendingBuffer.length + ", " + pending.pendingOut
                    + ", " + outputBuffer.length + ", " + nextOut
                    + ", " + len);
            System.out.println("avail_out=" + availOut);
        }
        System.arraycopy(pending.pendingBuffer, pending.pendingOut, outputBuffer, nextOut, len);
        nextOut += len;
        pending.pendingOut += len;
        totalOut += len;
        availOut -= len;
        pending.pendingCount -= len;
        if (pending.pendingCount == 0) pending.pendingOut = 0;
    }
}
