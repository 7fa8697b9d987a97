/*
 * Sends POST requests and hands the replies to CBlock routines, either once from a helper thread
 * or in a loop on this thread. Each exchange() picks the request kind from the mode flags (login,
 * keep-alive, flag or the attached block) and chooses an address from StockUtil settings. It
 * writes a header and a body, then reads back a header that gives the body length and routes that
 * body by data type and io type. run() repeats exchanges with waits until finished is true.
 * Failures rotate StockUtil.serverIndex, and the fourth failure of an instance ends the thread.
 */
package cn.galvizo;

import android.net.Proxy;
import android.util.Log;

import cn.galvizo.model.QuoteRecord;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.system.CBlockSystemSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpSocketThread extends Thread {
    protected static int connectCount = 0;
                                                                                // Number of running threads
    protected static int sendCount = 0;
                                                                                // Number of responses handled
    protected static int receiveCount = 0;
                                                                                // Number of response bytes received
    protected static int retryCount = 0;

    public static boolean enabled = true;

    public CBlock block = null;

    /**
     * Mode flags: exchange() checks loginOnly, then blockActive, then flagOnly, then block, and
     * the first one set decides both the request sent and the parser used for the reply.
     */
    protected boolean blockActive = false;
    protected boolean loginOnly = false;
    /**
     * Ends the run() loops, and it is also checked between socket reads, so setting it
     * mid-exchange abandons the reply and leaves the update result false.
     */
    public boolean finished = false;
    /**
     * When true after a successful exchange, run() skips one waiting period and clears it, so the
     * next exchange starts at once.
     */
    public boolean reconnect = false;
    protected int waitCounter = 0;
    protected boolean flagOnly = false;

    private HttpURLConnection connection = null;

    /**
     * Seconds to wait between successful polling exchanges; a value of 0 or less makes run() stop
     * after the first success.
     */
    public int timeout = StockUtil.refreshInterval;
    private int sessionId;
    /**
     * When false, login, keep-alive and flag modes return true from exchange() without touching
     * the network, and the block's request and reply are chosen differently.
     */
    private boolean encrypted;
    /**
     * run() only loops when this is true; otherwise it just raises and lowers connectCount and
     * returns.
     */
    private boolean running;
    /**
     * Counts failed exchanges of this instance and is not reset on success, so the fourth failure
     * overall ends the thread and sets it back to 0.
     */
    private int failCount = 0;

    /**
     * Leaves sessionId at 0 and both encrypted and running false, so run() performs no exchange.
     */
    public HttpSocketThread() {
        this.timeout = StockUtil.refreshInterval;
    }

    public HttpSocketThread(int sessionId, boolean encrypted, boolean running) {
        this.sessionId = sessionId;
        this.encrypted = encrypted;
        this.running = running;
        this.timeout = StockUtil.refreshInterval;
    }

    /**
     * Fixed session id with encryption and looping on. timeout starts at 30 and is raised to
     * refreshInterval if that is larger: 60 gives 60, and 10 keeps 30.
     */
    public HttpSocketThread(byte s){
        this.sessionId = 695488917;
        this.encrypted = true;
        this.running = true;
        this.timeout = 30;
        if( this.timeout<StockUtil.refreshInterval ){
            this.timeout = StockUtil.refreshInterval;
        }
    }
    
    private static HttpURLConnection openConnection2(String address) throws IOException {
        HttpURLConnection connection;
        String proxyHost;
        int port = 0;
        URL url;
        proxyHost = Proxy.getDefaultHost();
        if ((proxyHost != null) && (StockUtil.isNetworkConnected() == false)) {
            port = Proxy.getDefaultPort();
        } else {
            proxyHost = null;
        }
        if (proxyHost != null) {
            url = new URL(new StringBuilder("http://").append(proxyHost).append(":").append(port).toString());
            connection = (HttpURLConnection) url.openConnection();
            String hostHeader = address.replace("http://", "");
            ((HttpURLConnection) connection).setRequestProperty("X-Online-Host", hostHeader);
        } else {
            url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
        }
        return (HttpURLConnection) connection;
    }
    
    /**
     * One request/response round trip. Returns true when the reply was parsed in a way that should
     * refresh the display. Returns false when there was nothing to send, the reply was missing or
     * malformed, or an exception occurred.
     */
    private boolean exchange() throws IOException {
        short sDataType = 0;
        short sIOType = 0;
        int requestLength = 0;
        // Without encryption these modes send nothing but still return true, which run() treats as
        // a success and follows with its normal wait.
        if (this.loginOnly){
            if (this.encrypted == false) {
                return true;
            }
            sDataType = StockUtil.loginCode;
            requestLength = CBlock.getLoginRequestLength();
        } else if (this.blockActive){
            if (this.encrypted == false) {
                return true;
            }
            sDataType = StockUtil.resetCode;
            requestLength = CBlock.getActiveRequestLength();
        } else if (this.flagOnly){
            if (this.encrypted == false) {
                return true;
            }
            sDataType = 3101;
            requestLength = CBlock.getFlagRequestLength();
        } else{
            // With encryption off, a block with its own request uses the alternate triple unless
            // its data type is 3301, and a block without one uses the default triple. With
            // encryption on, a settings block with showSiteGroup false and its own request uses
            // the alternate triple, and every other block uses the main one.
            if(this.block!=null){
                if(this.block.hasOwnRequest() && !this.encrypted){
                    if (3301 != this.block.getDataType()) {
                        sDataType = this.block.getAltDataType();
                        sIOType = this.block.getAltIoType();
                        requestLength = this.block.getAltRequestLength();
                    } else {
                        sDataType = this.block.getDataType();
                        sIOType = this.block.getIoType();
                        requestLength = this.block.getRequestLength();
                    }
                }else if(!this.block.hasOwnRequest() && !this.encrypted){
                    sDataType = this.block.getDefaultDataType();
                    sIOType = this.block.getDefaultIoType();
                    requestLength = this.block.getDefaultRequestLength();
                }else if( this.block.hasOwnRequest() && this.block instanceof CBlockSystemSettings && !((CBlockSystemSettings) this.block).showSiteGroup){
                    sDataType = this.block.getAltDataType();
                    sIOType = this.block.getAltIoType();
                    requestLength = this.block.getAltRequestLength();
                }else{
                    sDataType = this.block.getDataType();
                    sIOType = this.block.getIoType();
                    requestLength = this.block.getRequestLength();
                }
            }
        }

        // Data type 0 means there is nothing to send, for example with no block and no mode flag
        // set, so the thread is marked finished.
        if (sDataType == 0) {
            this.finished = true;
            return false;
        }

        // Paired with onRequestEnd in the finally block under the same null check.
        if(this.block!=null){
            CBlock.onRequestStart();
        }
        if(this.connection!=null){
            this.connection.disconnect();
        }
        this.connection = null;
        String address = null;
        boolean bUpdate = false;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // Proxy mode (networkMode 0) uses proxyUrl, with a path appended for io type 3.
            // Otherwise io type 0 uses the serverAddresses entry at serverIndex, io type 3 uses
            // payGatewayUrl, and any other type uses serverUrl.
            if (StockUtil.networkMode == 0) {
                if ((sIOType == 3)) {
                    address = new StringBuilder()
                        .append(StockUtil.proxyUrl)
                        .append("/szx_wap/wapgatewaypaydispatch.do")
                        .toString();
                } else {
                    address = StockUtil.proxyUrl;
                }
            } else if(sIOType == 0) {
                // serverIndex is clamped into the list first, so 5 with three entries becomes 2.
                // With an empty list it becomes 0, get() throws, and the catch block counts that
                // as a failure.
                if(StockUtil.serverIndex < 0){
                    StockUtil.serverIndex = 0;
                }else if(StockUtil.serverIndex >= StockUtil.serverAddresses.size()){
                    StockUtil.serverIndex = (StockUtil.serverAddresses.size() - 1);
                    if(StockUtil.serverIndex < 0){
                        StockUtil.serverIndex = 0;
                    }
                }
                address = (String) StockUtil.serverAddresses.get(StockUtil.serverIndex);
                address = new StringBuilder().append("http://").append((String) address).toString();
            } else if (sIOType == 3) {
                address = StockUtil.payGatewayUrl;
            } else {
                address = StockUtil.serverUrl;
            }

            // The computed address is opened only here, for proxy mode with a non-empty proxyUrl
            // or for io type 3. The else branch below rebuilds the address from the io type and
            // does not use proxyUrl.
            if ((StockUtil.networkMode == 0 && StockUtil.proxyUrl.length() > 0) || (sIOType == 3)) {
                this.connection = openConnection2((String) address);
                this.connection.setDoInput(true);
                this.connection.setDoOutput(true);
                // Read and connect timeouts of 10 s and 15 s bound each attempt; a timeout raises
                // an exception that is handled like any other failure.
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(15000);
                this.connection.setRequestMethod("POST");
                Log.d("[CThreadSocket]",
                        new StringBuilder()
                            .append(" block : ")
                            .append(this.block)
                            .append("  ")
                            .append(toString())
                            .append(sDataType)
                            .append(" from : ")
                            .append((String) address)
                            .append(" len : ")
                            .append(requestLength)
                            .append("-----")
                            .append(this.timeout).toString());
                // In proxy mode the real target goes in X-Online-Host, replacing any value
                // openConnection2 set.
                if (StockUtil.networkMode == 0) {
                    if (sIOType == 0) {
                        this.connection.setRequestProperty(
                                "X-Online-Host",
                                (String) StockUtil.serverAddresses.get(StockUtil.serverIndex));
                    } else if (sIOType == 3) {
                        this.connection.setRequestProperty(
                                "X-Online-Host",
                                "wap.99bill.com");
                    } else {
                        this.connection.setRequestProperty(
                                "X-Online-Host",
                                StockUtil.serverUrl);
                    }
                }
            } else {
                if (sIOType == 0) {
                    if (StockUtil.serverIndex < 0) {
                        StockUtil.serverIndex = 0;
                    } else if (StockUtil.serverIndex >= StockUtil.serverAddresses.size()) {
                        StockUtil.serverIndex = StockUtil.serverAddresses.size() - 1;
                        if (StockUtil.serverIndex < 0) {
                            StockUtil.serverIndex = 0;
                        }
                    }
                    Log.d("[CThreadSocket]", new StringBuilder().append("http://")
                        .append((String) StockUtil.serverAddresses.get(StockUtil.serverIndex))
                        .toString());
                    this.connection = openConnection2(new StringBuilder()
                        .append("http://")
                        .append((String) StockUtil.serverAddresses.get(StockUtil.serverIndex))
                        .toString());
                } else if (sIOType == 3) {
                    this.connection = openConnection2(StockUtil.payGatewayUrl);
                } else {
                    Log.d("[CThreadSocket]", "[CThreadSocket] getURLConnection( " + StockUtil.serverUrl + "\")");
                    this.connection = openConnection2(StockUtil.serverUrl);
                }
                this.connection.setDoInput(true);
                this.connection.setDoOutput(true);
                this.connection.setReadTimeout(10000);
                this.connection.setConnectTimeout(15000);
                this.connection.setRequestMethod("POST");
            }
            // Io type 3 sends a form-encoded body; every other io type sends the binary protocol
            // over a keep-alive connection.
            if (sIOType == 3) {
                this.connection.setRequestProperty("accept", "*/*");
                this.connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            } else {
                this.connection.setRequestProperty("accept", "*/*");
                this.connection.setRequestProperty("connection", "Keep-Alive");
                this.connection.setRequestProperty("Content-Type", "application/octet-stream");
            }
            
            Log.e("CThreadSocket", connection.getURL() + "    sIOType" + sIOType + "    sDataType" + sDataType);
            this.connection.connect();
            outputStream = this.connection.getOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(
                    outputStream);
            QuoteRecord header;
            header = new QuoteRecord();

            // The binary header carries 4386, the session id, the data type and the body length;
            // io type 3 bodies go out without it.
            if(sIOType < 3){
                header.kind = 4386;
                header.value = this.sessionId;
                header.level = sDataType;
                header.extra = requestLength;
                header.writeTo(dataOutput);
            }
            
            // The body writer follows the same mode order as the selection above. For a block, io
            // type 1 uses the io writer, encrypted or own-request blocks use the main writer, and
            // all others use the default writer.
            if (this.loginOnly) {
                CBlock.writeLoginRequest(dataOutput);
            } else if (this.blockActive) {
                CBlock.writeActiveRequest(dataOutput);
            } else if (this.flagOnly) {
                CBlock.writeFlagRequest(dataOutput);
            } else if (this.block != null) {
                if (sIOType == 1) {
                    this.block.writeIoRequest(dataOutput);
                } else if (this.block.hasOwnRequest() || this.encrypted) {
                    this.block.writeRequest(dataOutput);
                } else {
                    this.block.writeDefaultRequest(dataOutput);
                }
            }
            
            // Closing the data stream completes the request body; getResponseCode() then sends it
            // and waits for the status line, within the read timeout.
            dataOutput.close();
            if(this.connection != null){
                int responseCode = this.connection.getResponseCode();
                // A non-200 status clears the block's pending flag and ends the thread, except for
                // a running keep-alive thread, which tries again on its next cycle. Codes below
                // 200, including -1 for a reply that is not valid HTTP, get the generic text.
                if (responseCode != 200 && !this.finished) {
                    int code = responseCode;
                    String message = "网络连接失败, 请检查您的网络设置, 或稍候重试!";
                    if(code == 504){
                        message = "网络连接超时, 请检查您的网络设置, 或稍候重试!\r\n";
                    }else if(code > 200 ){
                        message = "网络连接失败, 请检查您的网络设置, 或稍候重试!\r\n错误号: "+Integer.toString(code);
                    }
                    
                    if(message.length()>0){
                        if(this.block!=null){
                            this.block.requestPending = false;
                        }
                        if(this.blockActive){
                            if(this.running != true){
                                this.finished = true;
                            }
                        }else{
                            this.finished = true;
                        }
                    }
                } else if (this.finished == false) {
                    inputStream = this.connection.getInputStream();
                    // Io type 3 replies have no binary header, so the whole stream goes to the
                    // block's parser.
                    if (sIOType == 3) {
                        DataInputStream dataInput = new DataInputStream(
                                inputStream);
                        bUpdate = this.block.readResponse(dataInput, this);
                    } else {
                        byte[] headerBytes = new byte[12];
                        int count = 0;
                        int offset = 0;
                        // read() may return fewer bytes than asked for, so this loops until all 12
                        // header bytes arrive, the stream ends or finished is set.
                        while (offset < 12) {
                            count = inputStream.read(headerBytes, offset, 12 - offset);
                            if ((count <= 0) || (this.finished))
                                break;
                            offset += count;
                        }

                        if ((offset == 12) && (this.finished == false)) {
                            header.readFrom(new DataInputStream(
                                    new ByteArrayInputStream(headerBytes)));
                            // A reply counts only if its kind is 4386 and its data type is one
                            // more than the request's, for example 3102 for 3101. Anything else is
                            // dropped without notice and exchange returns false.
                            if ((header.kind == 4386)
                                    && (header.level == sDataType + 1)) {
                                ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();
                                byte[] chunk = new byte[4096];

                                offset = 0;
                                // The body is read in chunks of at most 4096 bytes and never past
                                // the declared length; a length of 10000 takes at least three
                                // reads of 4096, 4096 and 1808.
                                while (offset < header.extra) {
                                    count = inputStream.read(chunk, 0,
                                            Math.min(chunk.length, header.extra - offset));
                                    if ((count <= 0) || (this.finished))
                                        break;
                                    bodyBuffer.write(chunk, 0, count);
                                    offset += count;
                                }
                                byte[] body = bodyBuffer.toByteArray();
                                // Only a complete body is parsed. A short one is discarded and,
                                // like a bad header, is not counted as a failure.
                                if ((offset == header.extra)
                                        && (this.finished == false)) {
                                    DataInputStream bodyInput = new DataInputStream(
                                            new ByteArrayInputStream(
                                                    body));
                                    if (this.loginOnly) {
                                        CBlock.readLoginResponse(bodyInput);
                                    } else if (this.blockActive) {
                                        CBlock.readActiveResponse(bodyInput);
                                        bUpdate = true;
                                    } else if (this.flagOnly) {
                                        // A true result ends the thread and clears flag mode; the
                                        // update result is true either way.
                                        if (CBlock.readFlagResponse(bodyInput)) {
                                            this.finished = true;
                                            this.flagOnly = false;
                                        }
                                        bUpdate = true;
                                    } else if (this.block != null) {
                                        // A single-shot block ends the thread after this reply,
                                        // parses it with the same routing as below and then calls
                                        // finishSingleShot.
                                        if (this.block.singleShot == true) {
                                            this.finished = true;
                                            if ((sIOType != 1) && sDataType >= 100) {
                                                if ((this.encrypted == false)
                                                        && (sIOType == 2)
                                                        && (sDataType == 3301)) {
                                                    this.block
                                                            .readPlainResponse(bodyInput,
                                                                    this);
                                                } else {
                                                    bUpdate = this.block
                                                            .readResponse(bodyInput,
                                                                    this);
                                                }
                                            } else {
                                                this.block.readIoResponse(
                                                        bodyInput,
                                                        this);
                                            }

                                            this.block.finishSingleShot();
                                        } else if (sIOType == 1 || sDataType < 100) {
                                            this.block
                                                    .readIoResponse(bodyInput,
                                                            this);
                                        } else if ((this.encrypted == false)
                                                && (sIOType == 2)
                                                && (sDataType == 3301)) {
                                            this.block
                                                    .readPlainResponse(bodyInput,
                                                            this);
                                        } else {
                                            bUpdate = this.block
                                                    .readResponse(bodyInput,
                                                            this);
                                        }
                                    }

                                    // The counters change only after a full body, so receiveCount
                                    // adds up body bytes without headers.
                                    sendCount += 1;
                                    receiveCount += offset;
                                    if (this.block != null) {
                                        this.block.requestPending = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Move on to the next server, starting over once past the end of the list
            if (++StockUtil.serverIndex > (StockUtil.serverAddresses.size() - 1)) {
                StockUtil.serverIndex = 0;
            }
            e.printStackTrace();
            // The index bump above applies to whichever address was used; index 2 of three entries
            // goes to 3 and wraps to 0. The fourth failure clears the block's pending flag, calls
            // onRequestFailed only for primaryDataType or a plain 3301 request, and ends the
            // thread.
            failCount++;
            if (failCount > 3) {
                if(this.block!=null){
                    this.block.requestPending = false;
                    if(sDataType== StockUtil.primaryDataType||(this.encrypted == false && sDataType == 3301)){
                        this.block.onRequestFailed();
                    }
                }
                this.finished = true;
                failCount = 0;
            }
        } finally {
            // With singleExchange set, any exchange made for a block ends the thread after one
            // round, whether it succeeded or not.
            if (this.block != null && StockUtil.singleExchange == true) {
                this.finished = true;
            }
            if (this.block != null)
                CBlock.onRequestEnd();
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
            disconnect();
        }

        // Cleared after disconnecting, so a later disconnect() call does nothing.
        this.connection = null;
        return bUpdate;
    }

    /**
     * Public, so code holding this thread can drop the connection in progress.
     */
    public final void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /** 会话保活：在新线程里发一次 blockActive 请求（每次调用发一次，不循环） */
    public static void sendKeepAlive() {
        // This thread object is never started, so exchange() runs exactly once on the helper
        // thread, connectCount is not touched, and a valid reply goes to readActiveResponse.
        final HttpSocketThread keepAlive = new HttpSocketThread(StockUtil.sessionId, true, false);
        keepAlive.blockActive = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    keepAlive.exchange();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** 登录：在新线程里用保存的手机号与密码登录一次，应答读完后交给 block（可为空）的 finishSingleShot */
    public static void sendLogin(final CBlock block) {
        // Same one-shot pattern as sendKeepAlive, but with the login request and
        // readLoginResponse.
        final HttpSocketThread login = new HttpSocketThread(StockUtil.sessionId, true, false);
        login.loginOnly = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    login.exchange();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called whether or not the login succeeded, since the result of exchange() is not
                // checked.
                if (block != null) {
                    block.finishSingleShot();
                }
            }
        }.start();
    }

    /**
     * Keep-alive mode runs an exchange when encrypted and then waits up to 30 s. Polling mode
     * retries after 2 s when exchange() returns false and otherwise waits timeout seconds. Waits
     * sleep 1 s at a time and check finished each second; timeout 5 gives five sleeps, with
     * waitCounter 0 to 4.
     */
    @Override
    public final void run() {
        connectCount++;
        try {
            if (this.blockActive && this.running) {
                while (this.finished == false) {
                    if (this.encrypted) {
                        exchange();
                    }

                    this.waitCounter = 0;
                    while ((this.finished == false)
                        && (this.waitCounter++ < 30)) {
                        sleep(1000L);
                    }
                }
            } else if (this.running) {
                while (this.finished == false) {
                    if (exchange() == false) {
                        // No pause when the failed exchange has already finished the thread, so
                        // the loop exits at once.
                        if (this.finished == false)
                            sleep(2000L);
                    } else {
                        if (this.timeout <= 0)
                            break;
                        if (this.reconnect) {
                            this.reconnect = false;
                        } else {
                            this.waitCounter = 0;
                            while ((this.finished == false)
                                && (this.waitCounter++ < this.timeout)) {
                                sleep(1000L);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An interrupt during sleep lands here and ends the thread, as does any exception that
            // leaves exchange().
            e.printStackTrace();
        }

        // The block reference is dropped so the finished thread no longer holds it.
        this.block = null;

        connectCount -= 1;
    }
}
