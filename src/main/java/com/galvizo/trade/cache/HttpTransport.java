/*
 * Sends one request's bytes as an HTTP POST and hands each framed reply back through a
 * ResponseListener. run copies the request data and picks the target from CTrade.networkMode or
 * the address given to connect, going through the Android default proxy when one applies. It then
 * reads a 100-byte header, decodes it with the shared Packet to learn the body length, and reads
 * until the body is complete. Failures become onError calls with codes 100, 103 or 104, except
 * login failures, which reset the session instead. The exchange runs inside synchronized(this), so
 * setPacket and setListener wait until it finishes.
 */
package com.galvizo.trade.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.main.CTrade;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * 
 * HTTP连接封装
 * 
 */
public final class HttpTransport implements Runnable {

    /** 响应报文头解码器 */
    private Packet packet;
    private String url = null;  

    /** 状态 */
    private int                state             = 0;

    protected ResponseListener listener          = null;

    protected String           baseUrl           = null;
    protected String           hostPort          = null;

    private Vector             tasks             = new Vector();
    private Vector             finishedTasks     = new Vector();
    protected int              pendingCount      = 0;
    protected long             latency           = 0L;
    protected int              lastSerialNo      = 0;

    public HttpTransport() {

    }

    /** 响应数据缓冲区 */
    private byte[]                responseBytes       = null;

    /** 请求数据 */
    private byte[]                requestBytes       = null;

    /** 安静模式下不报告接收失败 */
    private boolean            quiet             = true;

	/**
	 * Count of valid bytes at the front of responseBytes; reads advance it and each delivered
	 * packet is subtracted from it.
	 */
	private int			offset				= 0;

    protected BaseRequest         request           = null;   // 正处理

    protected HttpURLConnection    connection        = null;

    protected InputStream  inputStream         = null;
    protected OutputStream outputStream        = null;
	
    /**
     * Set by close; once it is true, run skips its send and receive failure callbacks.
     */
    protected boolean          closed            = false;

    /**
     * run decodes reply headers into this packet, so it must be set before run.
     */
    public final synchronized void setPacket (Packet packet) {
    	this.packet = packet;
    }
    
    public final synchronized void setListener(final ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Only this constructor allocates the 8240-byte reply buffer and turns quiet mode off, so
     * receive failures get reported; after the 100-byte header, that leaves room for bodies of up
     * to 8140 bytes.
     */
    public HttpTransport(BaseRequest request) {
        this.request = request;
        this.responseBytes = new byte[8240];
        this.quiet = false;
    }

    /**
     * 清理
     */
    private synchronized void collectGarbage() {
        // Resets state to 0 and asks the JVM for a collection; this happens both when a new
        // address is set and when an exchange ends.
        final int LAST_STATE = state;
        this.state = 0;

        System.gc();

        if (LAST_STATE == 2 && listener != null) {
        	ResponseListener tl = listener;
            final int TASK_COUNT = state;
        }
    }

    /**
     * Closes the streams and the connection, ignores any exception, and marks the transport closed
     * so that a run in progress reports no failures.
     */
    public final void close() {
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }

            if (this.outputStream != null) {
                this.outputStream.close();
            }

            if (this.connection != null) {
                this.connection.disconnect();
            }

            this.closed = true;
        } catch (Exception e) {
        }
    }

    /**
     * 设置服务器地址
     */
    public final boolean connect(final String hostName, final String portInfo) {

        this.baseUrl = new String(hostName);
        this.hostPort = new String(portInfo);
        this.collectGarbage();

        this.url = new String("http://");
        this.url = this.url + hostName;
        this.url = this.url + ":";
        this.url = this.url + portInfo;

        return true;
    }

    @Override
    public final void run() {
    	HttpURLConnection 	connection = null;
    	
    	boolean 			sendFailed = false;
        boolean 			receiveFailed = false;
    	
        // Everything up to the cleanup runs under this lock, network I/O included, so a second run
        // on the same transport waits for the first.
        synchronized (this) {
            if (this.request != null) {
                byte[] bytes ;
                 bytes = this.request.getData();
                 if (bytes != null && bytes.length > 0) {
                	// The request bytes are copied into a buffer owned by the transport, which is
                	// dropped after writing. With empty or null data nothing is copied, and the
                	// null check below can end run before any connection is made.
                	this.requestBytes = null;    
                	this.requestBytes = new byte[bytes.length];
                	ByteUtil.copyRange(requestBytes, 0, bytes, 0, bytes.length);
                    this.lastSerialNo = this.request.packet.getSerialNo();
                }
                 //判断3007指令 是否已发送过 标志  防止多次发送3007
                int requestSeq = this.request.getRequestSeq();
                // Request 3007 is a trade application. The first run clears
                // CTrade.instance.tradeApplyAllowed, and later 3007 runs return early while it
                // stays false; nothing in this file sets it back to true.
                if (requestSeq==3007&&CTrade.instance.tradeApplyAllowed==false)
                {
                	Log.e("JYSocketNetwork", "gc-------------------3007----------->重复交易申请");
                	return;
                }
                else if (requestSeq==3007)
                {
                	CTrade.instance.tradeApplyAllowed = false;
                }   
            }

            if (this.requestBytes == null) {

                return;
            }

           try
            {
            	String urlTemp = null;
        		
			   // Mode 0 posts to CTrade.serverUrl, mode 2 posts to CTrade.wapProxyUrl, and any
			   // other mode posts to the URL built by connect.
			   if (CTrade.networkMode == 0) {
				   urlTemp = CTrade.serverUrl;
				} else if (CTrade.networkMode == 2) {
					urlTemp = CTrade.wapProxyUrl;
				}else {
					urlTemp = this.url;
				}
				   
				URL urlObj = null;
        		String temp = Proxy.getDefaultHost();
				Context ctx =  null;
				if (CTrade.instance != null)
					ctx = CTrade.instance.getContext();
				
				// Without a Context no connection is opened, and the null check below ends run
				// without a callback.
				if (ctx != null) {
					// 非WiFi且有代理时经代理连接
					NetworkInfo wifi = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (temp != null && (wifi == null || !wifi.isConnected())) {
						urlObj = new URL("http://" + temp + ":" + Proxy.getDefaultPort());
						connection = (HttpURLConnection) urlObj.openConnection();
						connection.setRequestProperty("X-Online-Host", urlTemp.replace("http://", ""));
					}
					else {
						urlObj = new URL(urlTemp);
						connection = (HttpURLConnection) urlObj.openConnection();
					}
				}
            this.connection = connection;
            if (this.connection == null) {
            	return;
            }
           
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setReadTimeout(60000);
            this.connection.setConnectTimeout(60000);
            this.connection.setRequestMethod("POST");
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            
            // When a listener is set, setup failures are reported as code 100 and end run.
            if (this.listener != null) {
            	Log.e("JYSocketNetwork", "gc---------NetworkError---------->1");

               this.listener.onError(100, "对不起，网络连接失败!!");
               this.connection = null;

               return;
            }
        }
       
        int requestNum = 0;
        try {
    		// In modes 0 and 2, X-Online-Host is set to the host:port stored by connect, replacing
    		// any value set on the proxy path.
    		if (CTrade.networkMode == 0 || CTrade.networkMode == 2)
    			this.connection.setRequestProperty("X-Online-Host", (new StringBuilder(String.valueOf(this.baseUrl))).append(":").append(this.hostPort).toString());
            this.connection.setRequestProperty("Content-Type", "application/octet-stream");
    		Log.d("JYSocketNetwork", "url---------------------->"+this.connection.getURL()+"     id:"+request.getRequestSeq());
    		
    		this.outputStream = this.connection.getOutputStream();
            
            DataOutputStream dataStream = new DataOutputStream(this.outputStream);
            dataStream.write(requestBytes, 0, requestBytes.length);
            requestBytes = null;
            dataStream.close();
            if (request!=null)
                 requestNum = request.getRequestSeq();
            int respondCode = this.connection.getResponseCode();
    		
            if (respondCode != HttpURLConnection.HTTP_OK) {
            	
                if (this.listener != null) {
                	Log.e("JYSocketNetwork", "gc---------NetworkError----------2>"+respondCode);

                    // Status 504 gets a timeout message, codes above 200 get a message that
                    // includes the number, and anything else gets the plain message; all of them
                    // use code 100.
                    if (respondCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        this.listener.onError(100, "网络连接超时, 请检查您的网络设置, 或稍候重试!");
                        
                    } else {
                        if (respondCode > HttpURLConnection.HTTP_OK) {
                            this.listener.onError(100, "网络连接失败, 请检查您的网络设置, 或稍候重试!\r\n错误号: "
                                    + Integer.toString(respondCode));
                        } else {
                            this.listener.onError(100, "网络连接失败, 请检查您的网络设置, 或稍候重试!");
                        }
                    }

                    this.connection.disconnect();
                    this.connection = null;
                }

                return;
            }

            this.inputStream = this.connection.getInputStream();

            this.offset = 0;
            int len1 = 0;
            
            boolean headerFlag = false;
            		
            while (true) {
                readBody: {
                	if (!headerFlag) {
                		// In the header phase, reads stop at byte 100 and partial reads loop; for
                		// example, reads of 60 and then 40 bytes complete the header on the second
                		// pass.
                		len1 = this.inputStream.read(this.responseBytes, this.offset, 100 - this.offset);
                		if (len1 <= 0) {
                			this.offset = 0;
                			receiveFailed = true;
                			break;
                		}
                		offset += len1;
                		if  (this.offset < 100)
                			continue;
                		// decode deciphers the header in place inside responseBytes and loads the
                		// body length. A negative length, or one that cannot fit after the
                		// 100-byte header, is treated as a receive failure.
                		packet.decode(this.responseBytes);
                		if (packet.getBodyLength() < 0
                				|| packet.getBodyLength() > this.responseBytes.length - 100) {
                			this.offset = 0;
                			receiveFailed = true;
                			break;
                		}
                		headerFlag = true;
                	}
                    try {
                        // In the body phase a read may fill the rest of the buffer, so it can also
                        // take bytes of a following packet. End of stream or an exception stops
                        // reading and goes on to delivery.
                        len1 = this.inputStream.read(this.responseBytes, this.offset , this.responseBytes.length - this.offset);
                        if (len1 <= 0)
                            break readBody;
                    } catch (Exception e) {
                        break readBody;
                    }
                    this.offset += len1;
                    // Reading continues until header plus body are buffered; for a 250-byte body
                    // that is 100 + 250 = 350 bytes.
                    if (this.offset  < 100 + packet.getBodyLength())
                    	continue;
                }
                
                if (this.offset > 0) {
                    // 逐个回调已收齐的响应包
                    while (this.offset >= 100 + packet.getBodyLength()) {
                    	if (this.listener != null) {
                    		Log.d("JYSocketNetwork", "gc---------------------->ReceivePackage     id:"+request.getRequestSeq());
                    		// The listener is handed the shared buffer itself, which the shift
                    		// below overwrites.
                    		this.listener.onResponse(this.request, this.packet, this.responseBytes, packet.getBodyLength());
                    		int packetLength = packet.getBodyLength() + 100;
                    		this.offset -= packetLength;
                    		if (this.offset > 0) {
                    			ByteUtil.copyRange(responseBytes, 0, responseBytes, packetLength, this.offset);
                    			if (this.offset >= 100)
                    				packet.decode(this.responseBytes);
                            	continue;
                    		}
                    		if (this.offset < 0) {
                    			this.offset = 0;
                    		}
                    	}
                	}
                } else if (len1 < 0) {
                    receiveFailed = true;
                }
                break;
            }

        } catch (IOException e) {
        	e.printStackTrace();
        	// An I/O failure during a 3007 request keeps tradeApplyAllowed false and counts as a
        	// send failure, even when it happened while reading.
        	if (requestNum == 3007) {
        		CTrade.instance.tradeApplyAllowed = false;
        	}
        	sendFailed = true;
        } finally {
            // The streams and the connection are closed whatever the outcome. The fields are
            // cleared afterwards so that neither close nor a later run sees stale objects.
            try {
            	if (this.inputStream != null) {
        			this.inputStream.close();
            	}
            	
            	if (this.outputStream != null) {
            		this.outputStream.close();
        		}
            	
            	if (this.connection != null) {
        			this.connection.disconnect();
        		}
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        this.connection = null;
        this.inputStream = null;
        this.outputStream = null;
        }

        if (!this.closed) {
       	if (sendFailed) {
            if (this.listener != null) {
            	// A send failure during network_login or query_key, outside speed testing, resets
            	// the login instead of calling onError. CTrade is notified, the session is reset,
            	// the request queue is cleared, and a post event is sent for the request's
            	// sequence number.
            	if ((this.request.getMethodName().equals("network_login")||this.request.getMethodName().equals("query_key"))&&!EmMethod.speedTesting)
            	{
            		CTrade tc = CTrade.instance;
            		tc.onLoginNetworkError();
            		TradeSession.getInstance().reset();
            		RequestQueue.clear();
					EmActionManager.getInstance().dispatchPostEvent(this.request.getRequestSeq());
            	}
            	else
            		this.listener.onError(104, "网络出现故障，发送数据失败，请检查网络是否正常连接！");
            }
        }

        if (receiveFailed) {
            // Receive failures are reported as code 103 only when quiet is false, which holds only
            // for transports built with a request.
            if (!this.quiet && this.listener != null) {
                this.listener.onError(103, "网络出现故障，接收数据失败，请检查网络是否正常连接！");
            }
        }
        this.collectGarbage();
        }
    }
}
