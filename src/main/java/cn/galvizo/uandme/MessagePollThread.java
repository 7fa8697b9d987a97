/*
 * Background thread that, while the owner's polling flag is set, sends an XML request for the
 * user's pending messages and status to the owner's send URL every 4 seconds. It parses each reply
 * and hands every non-empty message body to the owner's handler through MessageDispatchRunnable.
 * It stops once polling is cleared or owner.pollThread points to another thread, which is how the
 * click and dialog listeners end it.
 */
package cn.galvizo.uandme;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import cn.galvizo.uandme.http.HttpPoster;
import cn.galvizo.uandme.http.RandomStringGenerator;

public final class MessagePollThread  extends Thread 
{
	
	final CBlockBeforeEnterUMe owner;

	public MessagePollThread ( CBlockBeforeEnterUMe owner ) {
		this.owner = owner;
	}

	/**
	 * The reader resolves every external entity to empty input and switches external entities off
	 * where the parser supports it, so references to outside files or URLs in a reply read as
	 * empty text.
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			// parser does not support this feature; entity resolver still applies
		}
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// parser does not support this feature; entity resolver still applies
		}
		// A DocumentException reaches the caller, whose catch skips this round.
		return reader.read(new StringReader(text));
	}
	
	public final void run() {
        System.out.println(">>启动获取状态和消息的线程!");
        
        // The flag and the owner's thread are read again after the sleep, so a stopped or replaced
        // thread sends no more requests.
        while ( owner.polling ) 
        {
        	 try {
                 // Sleeping first puts the first request 4 seconds after start; an interrupt is
                 // printed, and the loop goes on to the check below.
                 sleep(4000L);//4秒钟
             }
             catch (Exception e) {
                 e.printStackTrace();
             }
             if (!owner.polling || owner.pollThread != this)
                 break;
             try {
             	System.out.println("************************定时获取所有用户的状态和消息********************");
                 String xmlContent = "";
                 xmlContent += "<ucsocket>";
                 // Each request gets a fresh id from RandomStringGenerator and names only
                 // owner.userName, whose messages and status are fetched.
                 xmlContent += "<iq type=\"get\" from=\"" + CBlockBeforeEnterUMe.clientId + "\" to=\"server\" id=\"" + RandomStringGenerator.generate() + "\">";
                 xmlContent += "<action>ucstar.third.httpclientrec</action>";
                 xmlContent += "<body>";
                 xmlContent += "<username>" + owner.userName + "</username>";
                 xmlContent += "</body>";
                 xmlContent += "</iq>";
                 xmlContent += "</ucsocket>";

                 Map<String, String> params = new HashMap<String, String>();
                 params.put("clientid", CBlockBeforeEnterUMe.clientId);
                 params.put("content", xmlContent);

                 // A null result counts as a failed request and is only printed; the loop tries
                 // again after the next sleep.
                 String result = HttpPoster.getInstance().postForm(CBlockBeforeEnterUMe.sendUrl, params);

                 if (result != null) {
                     System.out.println(">>HTTP请求结果:" + result);

                     try {
                         Document document = parseXml(result);

                         // dom4j returns null for a missing child, so a reply without iq or body
                         // throws a NullPointerException on the next line, and the catch prints it
                         // as a parse failure.
                         Element upElement = document.getRootElement().element("iq");
                         Element bodyElement = upElement.element("body");
                         Element dtaElement = bodyElement.element("data");

                       
                         // A reply with no data element has nothing to show.
                         if (dtaElement != null) 
                         {
                        	 List messages = dtaElement.elements("message");
                        	 List presences = dtaElement.elements("presence");
                        		
                          
                             for ( Iterator it = messages.iterator(); it.hasNext();) 
                             {

                               
                                Element message = (Element)it.next();
                                System.out.println(">>消息:" + message.asXML());

                                String messageContent="";
                                Element messageBodyElement = null;
                                if (message != null) {
                                	//获得聊天对话消息
                                	messageBodyElement = message.element("body"); 
                                    	if (messageBodyElement != null) {
                                            messageContent = messageBodyElement.getTextTrim();                                           
                                    	}
                                }
                                // A missing body, or one that trims to empty such as spaces only,
                                // is skipped.
                                if (messageBodyElement != null && !messageContent.equals("")) {
                            	   System.out.println("lhz>>>>轮偱到的消息处理后::::" + messageContent);
                            	   // Each message is posted separately and in reply order, so
                            	   // addServiceMessage runs on the handler's thread rather than
                            	   // this one.
                            	   owner.handler.post(new MessageDispatchRunnable(this, messageContent));
                                }else
                            		System.out.println("lhz>>>>轮偱到的消息为空！");
                                                           
                             }

                             // Presence entries are only printed.
                             for ( Iterator it = presences.iterator(); it.hasNext(); ) {
                                 Element presence = (Element)it.next();
                                 System.out.println(">>状态:" + presence.asXML());
                             }
                         }
                     } catch (Exception e) {
                         System.out.println(">>解析请求结果失败:" + e.getMessage());                         
                     }
                 } else {
                      System.out.println(">>HTTP请求失败，result为空！");
                  }
             }
             catch (Exception e) {
          	   // Any other failure is printed, and polling continues.
          	   e.printStackTrace();
              }
        }
	}
}
