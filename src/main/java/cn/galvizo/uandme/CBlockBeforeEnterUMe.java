/*
 * Runs a customer-service chat screen inside the host block framework. loadData posts an init
 * handshake, a login and an organisation query, parses each XML reply with dom4j and fills the
 * parallel groupNames/groups lists, which showGroupList draws as group rows. Choosing a member
 * leads to openChat, which builds the chat layout, replays the static chatHistory and calls
 * endSession; endSession either ends the open session and starts another, or goes straight to
 * startChatSession, which launches a MessagePollThread on success. Outgoing text goes through
 * sendChatMessage and incoming text through addServiceMessage; both append rows with the same five
 * adapter keys and also add to chatHistory. The fields sessionId, serviceId, groupIndex,
 * userIndex, polling, chatOpen and restartOnEnd carry state between these steps, and onStop and
 * logout tear the session and polling down.
 */
package cn.galvizo.uandme;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;
import cn.galvizo.uandme.http.HttpPoster;
import cn.galvizo.uandme.http.RandomStringGenerator;
import com.galvizo.trade.session.EntrustDialogManager;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * A CBlock whose lifecycle hooks are overridden here (initView, loadData, onResume, onStop,
 * onRelease, onKeyDown, isFullScreen). Every switch between the group list and the chat page
 * removes all child views of this block and adds one freshly built FrameLayout.
 */
public  class CBlockBeforeEnterUMe extends CBlock
{
  /**
   * Public and static, so the value is shared by every instance. loadData rebuilds initUrl and
   * sendUrl from host and port before each connection, so a value assigned before loadData runs
   * takes effect.
   */
  public static String serverHost = "203.0.113.10";//服务器地址
  public static String serverPort = "8186";//服务端口
  protected static String pathPrefix = "";//请求路径前缀
  /**
   * Sent as the clientid form field with every request and as the from attribute of every iq
   * packet built in this class.
   */
  protected static String clientId   = "httpthirdclient";//第三方客户端标识
  /**
   * Computed once when the class loads; loadData recomputes both URLs, so later changes to host or
   * port are picked up on the next connection.
   */
  protected static String initUrl = "http://" + serverHost + ":" + serverPort + "/" + pathPrefix + "request_inithttpclient.jsp";
  /**
   * Every request after the init handshake posts here: login, organisation query, session start
   * and end, message send and logout.
   */
  protected static String sendUrl = "http://" + serverHost + ":" + serverPort + "/" + pathPrefix + "request_sendpacket.jsp";
  /**
   * Static, so one history is shared by all instances. Own messages are stored as typed, and
   * service messages carry the marker prefix added by addServiceMessage. openChat replays the
   * list, while onStop and clearAllChats hand it to CStock.saveUmeNames.
   */
  public static List chatHistory  = new ArrayList(); //聊天记录
  /**
   * Reused form-field map. Each packet request clears it and then puts clientid and content, so
   * fields of an earlier request never ride along; the init request only puts clientid.
   */
  protected Map requestParams    = new HashMap();
  /**
   * Raw reply of the latest request. A null from HttpPoster is treated as a failed request at
   * every call site.
   */
  protected String lastResponse   = "";
  /**
   * Replaced by each parse, so only the reply of the most recent request is kept.
   */
  protected Document responseDoc = null;
  /**
   * Index-aligned with groups: groupNames.get(i) is the title of the group whose GroupMember list
   * is groups.get(i). addGroup appends to both together and skips duplicate titles, which keeps
   * them aligned.
   */
  protected List groupNames       = null; //所有组标题
  /**
   * Each entry is a List of GroupMember built by addGroup from one group of the organisation
   * reply.
   */
  protected List groups           = null; //所有组子元素
  
  /**
   * Group-list widgets. showGroupList nulls these and recreates them on every call, so none is
   * reused across two renderings.
   */
  protected FrameLayout groupFrame  = null;     //组列表页面  
  protected LinearLayout groupContainer = null; //组列表
  protected LinearLayout bottomBar   = null;    //底部条 
  protected TextView titleView      = null;     //标题
  protected Button cancelButton     = null;     //取消
  protected LinearLayout listContainer = null;  //List容器
  protected ScrollView scrollView   = null;     //滚动页面组件
  protected LinearLayout listLayout  = null;     //List Widget
  /**
   * One flag per group. showGroupList sizes this array to the group count and resets every flag to
   * false whenever the list is drawn.
   */
  protected boolean[] groupExpanded = null;     //各组是否已展开标记
  
  /**
   * Chat-page widgets. clearChatViews nulls them before openChat rebuilds, so each openChat
   * creates fresh views.
   */
  protected FrameLayout chatFrame   = null;//客服聊天frame
  protected LinearLayout chatRoot       = null;     //根
  protected TextView chatTitle      = null;     //标题
  protected LinearLayout chatBody       = null;     //主体部分
  protected LinearLayout chatLeft       = null;     //左边信息部分
  protected LinearLayout headerRow             = null;     //表头行 
  protected LinearLayout infoBox              = null;     //基本信息
  
  protected ImageView headImage         = null;     //头像
  protected LinearLayout infoColumn   = null;     //表头列
  protected TextView nameView         = null;     //姓名
  protected TextView phoneView        = null;     //电话
  protected TextView emailView        = null;     //邮箱
  
  protected LinearLayout divider                = null;     //分隔线  
  protected TextView recordTitle        = null;     //聊天记录标题
  protected LinearLayout listWrapper          = null;     //List整个封装容器
  protected LinearLayout messageWrapper             = null;     //消息List&输入框封装容器
  protected ListView messageList     = null;     //消息List
  protected LinearLayout inputWrapper  = null;     //消息输入容器
  protected LinearLayout inputRow  = null;
  protected EditText inputEdit        = null;     //输入文本框  
  protected LinearLayout sendWrapper          = null;     //发送容器
  protected Button sendButton               = null;     //发送按钮
   
  protected LinearLayout bottomRow         = null;     //底部行  
  protected LinearLayout backWrapper                = null;     //返回容器
  protected Button backButton            = null;     //返回按钮
  
  protected LinearLayout cancelWrapper                = null;     //取消容器
  protected Button cancelChatButton          = null;     //取消按钮 
  
  /**
   * Selected member position. getReceiverName, openChat, startChatSession, endSession and
   * addServiceMessage read groups.get(groupIndex).get(userIndex) or groupNames.get(groupIndex).
   * Both indices must therefore address an existing entry when those run.
   */
  protected int groupIndex  = 0;  //当前被点中的组序号
  protected int userIndex   = 0;  //当前被点中的人列序号
  /**
   * Login account taken from EntrustDialogManager.getUserCode in loadData. It is used as the
   * username or sender in every packet that follows.
   */
  protected String userName = "";
  
  /**
   * An empty string means no open session. startChatSession sets it from the reply, and endSession
   * clears it only after the server confirms the end.
   */
  public String sessionId  = "";  //起始会话ID,未建立会话则为空""
  /**
   * Holds only the part before '@' of the service element text from the session-start reply; it is
   * sent as the receiver when the session ends.
   */
  public String serviceId = "";   //服务人员ID,未建立会话则为空""
   
  /**
   * Started by startChatSession only when no thread is held. stopPolling and onStop drop the
   * reference without interrupting or joining the thread.
   */
  protected MessagePollThread pollThread = null;
  /**
   * startChatSession sets this back to true before starting a new thread; stopPolling and onStop
   * clear it.
   */
  protected boolean polling             = true;     //轮询线程是否应继续运行
  /**
   * Set true by startChatSession once polling is running, and set false by onStop.
   */
  protected boolean chatActive          = false;    //是否进入会话
  /**
   * On a successful send, sendChatMessage shows and records this text rather than its message
   * argument, and adds no row when this is empty.
   */
  protected String pendingMessage     = "";     //待发送消息存储
  /**
   * Read by endSession after a confirmed end: true opens a new session with the same member, false
   * skips that once and re-arms the flag. onStop clears it so that stopping does not open a new
   * session.
   */
  protected boolean restartOnEnd        = true;     //结束会话后是否重新开启会话
  /**
   * True while the chat page is shown. loadData then rebuilds the chat page instead of
   * reconnecting, and onStop tears down only when this is set.
   */
  protected boolean chatOpen            = false;    //是否打开聊天页面
  /**
   * Instance field, so each constructor creates it; the block fills its parent in both directions.
   */
  protected LinearLayout.LayoutParams fullLayoutParams = null;//控件全屏幕参数
  
  /**
   * Adapter over chatItems; openChat recreates both together each time the page is built.
   */
  protected ChartListAdapter chatAdapter = null;
  
  /**
   * Rows as maps with the keys service_name, datetimeother, chartother, datetime and chart.
   * Service rows fill the first three and own rows the last two, and the unused keys hold empty
   * strings so the other side's views stay blank.
   */
  protected List chatItems = null;

  /**
   * Row map most recently appended to chatItems by any of the three row builders.
   */
  protected HashMap currentItem = null;
  
  /**
   * Lays children out vertically and fills the parent. The actual views are added later by
   * showGroupList or openChat.
   */
  public CBlockBeforeEnterUMe(Context context)
  {
    super(context);
    setOrientation(LinearLayout.VERTICAL);  
    
    if(fullLayoutParams == null)
    	fullLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );    
    this.setLayoutParams(fullLayoutParams);
  }

  /**
   * Same setup as the single-argument constructor, in the form Android uses when a view is
   * inflated from XML with attributes.
   */
  public CBlockBeforeEnterUMe(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    if(fullLayoutParams == null)
    	fullLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );    
    this.setLayoutParams(fullLayoutParams);
  }
  
  /**
   * 解析服务器返回的XML，禁用外部实体
   */
  private static Document parseResponse(String text) throws DocumentException
  {
	  // Both external-entity features are switched off before reading. If the SAX driver rejects a
	  // feature, the SAXException is swallowed and the reader keeps its default for that feature.
	  SAXReader reader = new SAXReader();
	  try
	  {
		  reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	  }
	  catch (SAXException ex)
	  {
		  //解析器不支持时沿用默认设置
	  }
	  // Malformed text raises DocumentException. Every caller catches it and treats the reply as
	  // failed.
	  return reader.read(new StringReader(text));
  }
  
  /**
   * 转义放入XML文本节点的内容
   */
  private static String escapeXml(String text)
  {
	  // Null passes through, and string concatenation at the call site then writes the word null
	  // into the packet.
	  if (text == null)
		  return null;
	  // Ampersands are replaced first so that the & of the later &lt; and &gt; is not escaped a
	  // second time. For example, a<b & c becomes a&lt;b &amp; c; quotes are left alone, which is
	  // enough for text-node content.
	  return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
  
  /**
   * 清空所有联系人已保存的聊天记录
   */
  protected final void clearAllChats()
  {
	  // Walks every member of every group in list order. It needs initView to have created
	  // groupNames and groups, because a null groupNames makes size() throw.
	  int groupSize = groupNames.size();
	  
	  int groupIndex = 0;
	  int itemSize   = 0;
	  int itemIndex  = 0;
	  
	  String chatReceiver = "";
	  
	  while(groupIndex<groupSize)
	  {
		  itemSize = ((List) groups.get(groupIndex)).size();
		  
		  itemIndex=0;
	   	  while(itemIndex<itemSize)
	   	  {
		   	  // A null member slot gives an empty name from getReceiverName and is skipped below.
		   	  chatReceiver = this.getReceiverName(groupIndex, itemIndex);
		   	  // For each named receiver, the shared history is cleared, loadUmeNames is called for
		   	  // that name, and the list is cleared again before saveUmeNames. Whatever the load
		   	  // added, the list is therefore empty when the save for the same name runs.
		   	  if(!chatReceiver.equals(""))
		   	  {
		   		//提取并清空聊天记录
			   	  if(this.chatHistory!=null)
			   		   this.chatHistory.clear();
			   	  CStock.instance.loadUmeNames(chatReceiver);
			   	  if(this.chatHistory!=null)
			   		   this.chatHistory.clear();
			   	  // Raised before the save in the same way onStop does before its saveUmeNames
			   	  // call.
			   	  StockUtil.settingsChanged = true;
		   		  CStock.instance.saveUmeNames(chatReceiver);
		   	  }
		   	  itemIndex++;
	   	  }
	   	  
	   	  groupIndex++;
	  }
  }
  
  /**
   * 显示提示框
   * @param msg
   * @return
   */
  final AlertDialog showMessageDialog(String msg)
  {
      // Non-blocking: show returns at once and the caller continues, so code after this call runs
      // before the user presses the button.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(msg);
      AlertDialog dialog = builder.create();
      // The single button goes to DismissDialogListener, which receives this block.
      dialog.setButton("确定", new DismissDialogListener(this));
      dialog.show();     
      return dialog;
  }

  /**
   * 显示提示框，如果点击确定则返回上一级页面,否则不做任何处理
   * @param msg
   * @return
   */
  private AlertDialog showConfirmDialog(String msg, String btnName, boolean goBack)
  {
      // Only a negative button is added, and its listener receives goBack. startChatSession passes
      // true for its offline cases, and the loadData failures pass false.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(msg)
             .setNegativeButton(btnName, new ConditionalDialogListener(this,goBack));
      AlertDialog dialog = builder.create();
      dialog.show();
      return dialog;
  }
  
  /**
   * 显示断开连接对话框
   */
  private AlertDialog showDisconnectDialog(String msg)
  {
      // 取消 is wired to CloseDialogListener and 确定 to ConfirmDialogListener. Connection failures in
      // startChatSession and the back key in onKeyDown use this dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(msg);
      AlertDialog dialog = builder.create();
      dialog.setButton("取消", new CloseDialogListener(this));
      dialog.setButton2("确定", new ConfirmDialogListener(this));
      dialog.show();
      return dialog;
  }
  
  /**
   * 将客服发来的消息加入聊天列表及聊天记录
   */
  static void addServiceMessage(CBlockBeforeEnterUMe block, String message)
  {
	  // Stamp of two-digit month and day followed by 24-hour time with seconds; no year is kept.
	  String dateTime = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
	  block.currentItem = new HashMap();
	  // It updates the adapter and the ListView, so like any Android view change it has to run on
	  // the UI thread. The avatar depends on the selected group's title: one containing 经理 gets
	  // ucstar_service, and any other gets ucstar_service2.
	  if(!((String) block.groupNames.get(block.groupIndex)).contains("经理"))
		  block.currentItem.put("service_name", R.drawable.ucstar_service2);
	  else
		  block.currentItem.put("service_name", R.drawable.ucstar_service);
	  block.currentItem.put("datetimeother", dateTime);
	  block.currentItem.put("chartother", message);
	  // Own-message columns are empty strings so the adapter's own-side views show nothing for
	  // this row.
	  block.currentItem.put("datetime", "");
	  block.currentItem.put("chart", "");
	  block.chatItems.add(block.currentItem);
	  block.chatAdapter.notifyDataSetChanged();
	  // Selecting the last index scrolls the list to the newest message.
	  if(block.chatItems.size()>0)
	  {
		  block.messageList.setSelection(block.chatItems.size()-1);
	  }
	  //带此前缀的记录为客服发来的消息
	  chatHistory.add("<*$*!^>"+message);
  }
  
  /**
   * 向客服发送一条聊天消息，成功后加入聊天列表及聊天记录
   * @param receiver 接收者
   * @param session 会话ID
   * @param message 消息内容
   */
  static void sendChatMessage(CBlockBeforeEnterUMe block, String receiver, String session, String message)
  {
	  // The HTTP post and the later dialog and list updates run in one call on the caller's
	  // thread, so that thread both waits on the network and touches views.
	  Element elementCode = null;
	  String data = "";
	  data += "<ucsocket>";//消息根快捷 
	  data += "<iq type=\"set\" ";
	  data += "from=\""+clientId+"\" ";//客户端标识
	  data += "to=\"server\" ";//接收服务器(此值均为server)
	  data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id
	  data += "<action>ucstar.third.sendmessage</action>";//action表明本次操作的类型
	  data += "<body>";
	  // Only the message body goes through escapeXml; sender, receiver and session id are inserted
	  // as they are.
	  data += "<sender>"+block.userName+"</sender>";
	  data += "<type>chat</type>";
	  data += "<receiver>"+receiver+"</receiver>";
	  data += "<msgbody>"+escapeXml(message)+"</msgbody>";
	  data += "<sessionid>"+session+"</sessionid>";
	  data += "</body>";
	  data += "</iq>";//IQ元素结束位
	  data += "</ucsocket>";//消息根结束位
	  
	  // The shared params map is cleared first so no field from an earlier request is posted
	  // again.
	  block.requestParams.clear();
	  block.requestParams.put("clientid", clientId);
	  block.requestParams.put("content", data);
	  block.lastResponse = "";
	  // Blocks until HttpPoster returns. A null result skips parsing and goes to the failure
	  // dialog at the end.
	  block.lastResponse = HttpPoster.getInstance().postForm(sendUrl, block.requestParams);
	  if(block.lastResponse != null)
	  {
		  System.out.println(">>消息发送结果:"+block.lastResponse);
		  String sResponse = block.lastResponse;
		  // A parse error, or a reply without iq or body (a NullPointerException in the chain), is
		  // caught and leaves elementCode null, which leads to the failure branch.
		  if (block.responseDoc != null)
			  block.responseDoc = null;
		  try
		  {
			  block.responseDoc = parseResponse(sResponse);
			  elementCode = block.responseDoc.getRootElement().element("iq").element("body").element("code");
		  }
		  catch(Exception e)
		  {
			  System.out.println("dbg>>>>解释发送消息用的code失败!");
		  }
		  
		  // Success means a code element whose trimmed text is 1. Any other code, a missing code
		  // or an unparsable reply shows the same failure dialog.
		  if (elementCode != null && elementCode.getTextTrim().equals("1"))
		  {
			  System.out.println(">>消息发送成功!");
			  // The echo needs an open session (both ids non-empty) and a non-empty
			  // pendingMessage. Otherwise a successful send changes nothing on screen or in
			  // chatHistory.
			  if(!block.serviceId.equals("") && !block.sessionId.equals("") && block.pendingMessage != null && !block.pendingMessage.equals(""))
			  {
				  // The input field is cleared only after a confirmed send, so the text of a
				  // failed send stays in the field.
				  block.inputEdit.setText("");
				  String dateTime = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
				  block.currentItem = new HashMap();
				  block.currentItem.put("service_name", "");
				  block.currentItem.put("datetimeother", "");
				  block.currentItem.put("chartother", "");
				  block.currentItem.put("datetime", dateTime);
				  block.currentItem.put("chart", block.pendingMessage);
				  block.chatItems.add(block.currentItem);
				  block.chatAdapter.notifyDataSetChanged();
				  if(block.chatItems.size()>0)
				  {
					  block.messageList.setSelection(block.chatItems.size()-1);
				  }
				  // Own messages are stored without the marker prefix, which is how openChat later
				  // tells the two kinds apart.
				  chatHistory.add(block.pendingMessage);
			  }
		  }
		  else
		  {
			  block.showMessageDialog("您发送的消息失败,请重新输入再发送!");
			  System.out.println(">>消息发送失败!");
		  }
	  }
	  else
	  {
		  System.out.println(">>消息发送返馈http为空!");
		  block.showMessageDialog("您发送的消息失败,请重新输入再发送!");
	  }
  }
  
  /**
   * 构建组内子项目
   * @param mGroup 组栏目
   * @param mItem 组内项目数
   * @param llContainer 放置item容器
   */
  private void buildGroupItems(int mGroup, int mItem, LinearLayout llContainer)
  {
	  // Row 0 is the group header and rows 1 to mItem are members. A group of 3 members gets 4
	  // rows, and row 2 shows member index 1 (k below).
	  final int itemCount = mItem + 1;
	  					   
      LinearLayout[] itemRow      = new LinearLayout[itemCount];
      TextView[] itemStatus       = new TextView[itemCount];     
      LinearLayout[] itemStatusCol= new LinearLayout[itemCount];
      TextView[] itemText         = new TextView[itemCount];                     
      LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );      
      LinearLayout[] itemLine = new LinearLayout[itemCount];
      LinearLayout[] itemCol = new LinearLayout[itemCount];
      LinearLayout[] itemBlank = new LinearLayout[itemCount];
                        
      for(int i = 0; i < itemCount; i++)
      {
    	  	// k stays 0 for the header row, where it is not used.
    	  	int k = 0;
    	  	if(i>0)
    	  		k = i -1;
    	  	
            itemRow[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpItemRow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            lpItemRow.setMargins(0,6,0,6);
            itemRow[i].setLayoutParams(lpItemRow);
            
            itemStatus[i] = new TextView(getContext());       
            LinearLayout.LayoutParams lpItemStatus = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT );
            itemStatus[i].setLayoutParams(lpItemStatus);                                    
            // The header row's listener receives its status view, the member count, the container
            // and both row arrays. Member rows pass their member index, for example row 3 selects
            // member 2.
            if(i == 0)
            	itemRow[i].setOnClickListener(new ExpandToggleListener(this, mGroup , itemStatus[i], mItem , llContainer, itemRow, itemLine));            
            else
            	itemRow[i].setOnClickListener(new SelectClickListener(this,mGroup,i - 1));
                
            itemStatusCol[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpItemStatusCol = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			if(i==0)
				lpItemStatusCol.weight = 2f;
            else
            	lpItemStatusCol.weight = 1.5f;
			itemStatusCol[i].setGravity(Gravity.CENTER);
			itemStatusCol[i].setLayoutParams(lpItemStatusCol);
			itemStatusCol[i].addView(itemStatus[i]);
			
            itemText[i] = new TextView(getContext());
            
            LinearLayout.LayoutParams lpItemText = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            lpItemText.weight = 1f;
            itemText[i].setGravity(Gravity.LEFT);
            itemText[i].setLayoutParams(lpItemText);  
            itemText[i].setTextColor(Color.WHITE);
            itemText[i].setTextSize(19);
            itemRow[i].addView(itemStatusCol[i]);
            itemRow[i].addView(itemText[i]);
			
			// Each row is followed by a separator row made of a part carrying the ucstar_line
			// background (weight 1) and an empty part (weight 1.4).
			itemLine[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpItemLine = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            itemLine[i].setLayoutParams(lpItemLine);
            
            itemCol[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpItemCol = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            lpItemCol.weight = 1f;
            itemCol[i].setLayoutParams(lpItemCol);
            itemCol[i].setBackgroundResource(R.drawable.ucstar_line);
            
            itemBlank[i] = new LinearLayout(getContext());
            LinearLayout.LayoutParams lpItemBlank = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            lpItemBlank.weight = 1.4f;
            itemBlank[i].setLayoutParams(lpItemBlank);
            
			itemLine[i].addView(itemCol[i]);
			itemLine[i].addView(itemBlank[i]);
			
			// The header shows the ucstar_extend icon and the group title. Member rows show the
			// online icon when status is 1 and offline for any other value, followed by the
			// member's name.
			if(i == 0) //输出组标题
			{
				itemStatus[i].setBackgroundResource(R.drawable.ucstar_extend);
				
				String groupTitle = ((String) this.groupNames.get(mGroup)).toString();
				itemText[i].setText(groupTitle); 
				
				// Rows and separators go straight into llContainer, alternating row then
				// separator.
				llContainer.addView(itemRow[i]);
			}
		    else
		    {
		    	if(((GroupMember) ((List) this.groups.get(mGroup)).get(k)).status.equals("1"))
		    		itemStatus[i].setBackgroundResource(R.drawable.online);
		    	else
		    		itemStatus[i].setBackgroundResource(R.drawable.offline);
		    	
		    	String itemTitle = ((GroupMember) ((List) this.groups.get(mGroup)).get(k)).name;
			    	
			    itemText[i].setText(itemTitle);
			    llContainer.addView(itemRow[i]);
			}
			
			llContainer.addView(itemLine[i]);
      }
  }
  
  /**
   * Appends one group and its members in step with groupNames. vecItems holds one HashMap per
   * member with the keys built in loadData.
   */
  private void addGroup(String group, Vector vecItems)
  {
	    // A title already present is ignored entirely, so the member list first added under that
	    // title is kept.
	    if(!this.groupNames.contains(group))
	    {
        	this.groupNames.add(group);
        	List groupItemList = new ArrayList();
        	GroupMember groupItem = null;
        	for(int i=0;i<vecItems.size();i++)
        	{
        		// Attributes absent from the reply are null in the map and reach GroupMember as
        		// null. The argument order is name, username, sex, status, mobile, then the group
        		// title.
        		groupItem = new GroupMember(
        				this,
        				(String) ((HashMap) vecItems.get(i)).get("name"),
        				(String) ((HashMap) vecItems.get(i)).get("username"),
        				(String) ((HashMap) vecItems.get(i)).get("sex"),
        				(String) ((HashMap) vecItems.get(i)).get("status"),
        				(String) ((HashMap) vecItems.get(i)).get("mobile"),				
        				group);
            	groupItemList.add(groupItem);
        	}
            // Appended right after the title so that groups.get(i) matches groupNames.get(i).
            this.groups.add(groupItemList);
	    }
  }
    
  @Override
  public final void initView()
  {
	  // The lists are created only when null, so the initView call from onResume keeps groups that
	  // are already loaded.
	  super.initView();
	  if(titleBar!=null)
		  titleBar.setTitle("U&Me聊天");
	  if(this.groupNames==null)
		  this.groupNames = new ArrayList();
	  
	  if(this.groups==null)
		  this.groups = new ArrayList();
	  // Stores this block in the static CStock.pendingBlock field.
	  CStock.pendingBlock = this;	  
  }
  
  /**
   * 停止轮询线程,阻断客服消息接收及心跳线程
   */
  private void stopPolling()
  {
	  // Only the flag and the reference change; the thread object is neither interrupted nor
	  // joined here.
	  if (pollThread != null)
      {
          polling = false;
          pollThread = null;
      }      
	  
      // Clears the flag even when no thread was ever started.
      if(polling)
    	  polling = false;
  }
    
  private void clearChatViews()
  {
	  // Nulling every chat widget makes each null check in openChat create a new view. This avoids
	  // re-adding a view that is still attached to an old parent, which Android rejects.
	  if(chatFrame != null)  chatFrame = null; 
	  if(chatRoot != null) chatRoot = null;
    if(chatTitle != null) chatTitle = null;      
    if(chatBody != null) chatBody = null;  
    if(chatLeft != null) chatLeft = null;     
    if(headerRow != null) headerRow = null; 
    if(infoBox != null) infoBox = null;         
    if(headImage != null) headImage = null;         
    if(infoColumn != null) infoColumn = null;  
    if(nameView != null) nameView = null; 
    if(phoneView != null) phoneView = null; 
    if(emailView != null) emailView = null;     
    if(divider != null) divider = null;             
    if(recordTitle != null) recordTitle = null; 
    if(listWrapper != null) listWrapper = null;   
    if(messageList != null) messageList = null;    
    // chatItems is emptied and dropped, while the static chatHistory is left as it is for openChat
    // to replay.
    if(chatItems != null)
    {
    	chatItems.clear();
    	chatItems = null;
    }   
    if(chatAdapter != null) chatAdapter = null; 
    if(inputWrapper != null) inputWrapper = null; 
    if(messageWrapper != null) messageWrapper = null; 
    if(inputEdit != null) inputEdit = null;   
    if(inputRow != null) inputRow = null;   
    if(sendButton != null) sendButton = null;   
    if(sendWrapper != null) sendWrapper = null; 
    if(bottomRow != null) bottomRow = null;     
    if(backWrapper != null) backWrapper = null;   
    if(backButton != null) backButton = null; 
    if(cancelWrapper != null) cancelWrapper = null; 
    if(cancelChatButton != null) cancelChatButton = null;                                                           	    
  }
  
  /**
   * 开启与特定用户的会话连接
   * @param onlineUserName 对方号码
   */
  private void startChatSession(String onlineUserName)
  {
	        // Asks the server to open a session with onlineUserName, a member's username. It then
	        // reads the session id, the assigned service user and the online count from
	        // iq/body/data/x of the reply.
	        System.out.println("********测试开始消息请求*****servicerId****");
	        
	        String data = "";
	        data += "<ucsocket>";//消息根快捷 
	        data += "<iq type=\"get\" ";//IQ元素快捷，请求开始会话用type="get"
	        data += "from=\""+this.clientId+"\" ";//客户端标识
	        data += "to=\"server\" ";//接收服务器(此值均为server)
	        data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id
	        	        
	        data += "<action>ucstar.third.messagesession</action>";//action表明本次操作的类型
	        				
	        data += "<body>";//body限制本次操作的主体部分
	         
	        data += "<method>startsession</method>";//开始会话method=startsession;结束会话method=endsession
	        
	        data += "<username>"+this.userName+"</username>";//本次操作的主用户，即登录用户名
	        data += "<receiver>"+onlineUserName+"</receiver>";//本次操作的指定用户，在这里是请求指定的客服(接收者)
	        data += "</body>";//body结束位
	                
	        data += "</iq>";//IQ元素结束位		  
	        data += "</ucsocket>";//消息根结束位
	         
	        // The post blocks the calling thread. A null reply shows the disconnect dialog at the
	        // end.
	        this.requestParams.clear();
	        this.requestParams.put("clientid", this.clientId);
	        this.requestParams.put("content", data);
	        this.lastResponse = "";
	        this.lastResponse = HttpPoster.getInstance().postForm(this.sendUrl, this.requestParams);
	        
	        if (this.lastResponse != null)
	        {
	            System.out.println(">>HTTP请求sessionid或serviceid结果:"+lastResponse);
	            String sResponse = this.lastResponse;
	            if (this.responseDoc != null)
	                 this.responseDoc = null;
	           try
	           {
	              this.responseDoc = parseResponse(sResponse);
	              
	              // A reply lacking data or x throws a NullPointerException here, which the catch
	              // below turns into the disconnect dialog. A missing sessionid element alone just
	              // leaves sessionId empty.
	              Element elementSessionID = this.responseDoc.getRootElement().element("iq").element("body").element("data").element("x").element("sessionid");
	                                         
	              // Reset before reading so the id of an earlier session never survives a failed
	              // start.
	              this.sessionId = "";
	              if (elementSessionID != null)
	              {
	            	  System.out.println(">>请求sessionid成功:"+elementSessionID.asXML());
	            	  System.out.println("获得dbg>>>>>sessionId===之前");
	            	  this.sessionId = elementSessionID.getTextTrim();
	            	  System.out.println("dbg>>>>>sessionId==="+this.sessionId);
	              }
	              else
	              {
	                   System.out.println(">>请求sessionid失败:");
	              }
	              
	              // serviceId is not reset first, so a reply without a service element keeps any
	              // earlier value.
	              Element elementServiceID = this.responseDoc.getRootElement().element("iq").element("body").element("data").element("x").element("service");	//获得被赋予的服务人员名称                                        
				  if(elementServiceID != null)
				  {
					  System.out.println(">>请求serviceid成功:"+elementServiceID.asXML());
					  System.out.println("dbg>>>>解释serviceid之前:");
					  this.serviceId = elementServiceID.getTextTrim();
					  System.out.println("dbg>>>>>serviceId==="+this.serviceId);
					  if(!this.serviceId.equals(""))
					  {
						 // Keeps the part before '@', so text of the form name@domain becomes
						 // name. Text without '@' makes substring throw, and the catch below turns
						 // that into the disconnect dialog.
						 this.serviceId = this.serviceId.substring(0,this.serviceId.indexOf('@'));//只保留@符号前面的用户名称
					  	 System.out.println("dbg处理后的>>>>>serviceId==="+this.serviceId);
					  }
				  }
				  else
				  {
					  // The offline message is chosen by the selected group. A title containing 经理
					  // names the member, any other title gives the generic service-offline text,
					  // and a group list that cannot be indexed gives the everyone-offline text.
					  if(this.serviceId.equals(""))
					  {      	      
					      System.out.println(">>请求serviceid失败:");
					      // When onlineusers is present, only a count of 0 shows a dialog; when it
					      // is absent, a dialog is always shown.
					      Element elementOnlineUsers = this.responseDoc.getRootElement().element("iq").element("body").element("data").element("x").element("onlineusers");
						  if(elementOnlineUsers != null)
						  {
						  	 if(elementOnlineUsers.getTextTrim().equals("0"))
						  	 {
						  		if(this.groupNames != null && this.groupNames.size()>this.groupIndex && ((String)this.groupNames.get(this.groupIndex)).contains("经理"))
						  		{
						  			onlineUserName = "";
						  			// Every step of the lookup is guarded so the dialog still
						  			// appears, with an empty name, when the selection is out of
						  			// range.
						  			if(this.groups != null && this.groups.size()>this.groupIndex && groups.get(this.groupIndex) != null  && ((List)groups.get(this.groupIndex)).size()>this.userIndex && ((List)groups.get(this.groupIndex)).get(this.userIndex) != null){
						  				onlineUserName = ((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).name;
						  			}
						  			this.showConfirmDialog("当前经理"+onlineUserName+"不在线!请点击返回到上一界面", "确定", true);
						  		}
						  		else if(this.groupNames != null && this.groupNames.size()>this.groupIndex && !((String)this.groupNames.get(this.groupIndex)).contains("经理"))
						  			this.showConfirmDialog("当前客服不在线!请点击返回到上一界面", "确定", true);
						  		else
						  			this.showConfirmDialog("所有客服都不在线!请点击返回到上一界面", "确定", true);
						  	 }
						  }
						  else
						  {
						  		if(this.groupNames != null && this.groupNames.size()>this.groupIndex && ((String)this.groupNames.get(this.groupIndex)).contains("经理"))
						  		{
						  			onlineUserName = "";
						  			if(this.groups != null && this.groups.size()>this.groupIndex && groups.get(this.groupIndex) != null  && ((List)groups.get(this.groupIndex)).size()>this.userIndex && ((List)groups.get(this.groupIndex)).get(this.userIndex) != null){
						  				onlineUserName = ((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).name;
						  			}						  			
						  			this.showConfirmDialog("当前经理"+onlineUserName+"不在线!请点击返回到上一界面", "确定", true);						  			
						  		}
						  		else if(this.groupNames != null && this.groupNames.size()>this.groupIndex && !((String)this.groupNames.get(this.groupIndex)).contains("经理"))
							  		this.showConfirmDialog("当前客服不在线!请点击返回到上一界面", "确定", true);
							  	else
							  		this.showConfirmDialog("所有客服都不在线!请点击返回到上一界面", "确定", true);
						  }
					  }
				  }
				  
				  //sessionId与serviceId都已取得时，按在线人数决定是否开启消息轮询
				  if(!this.sessionId.equals("") && !this.serviceId.equals(""))
				  {
					  // With both ids present, polling starts when the count is anything but 0,
					  // including when the element is absent. An existing poll thread is kept
					  // rather than started twice.
					  Element elementOnlineUsers = this.responseDoc.getRootElement().element("iq").element("body").element("data").element("x").element("onlineusers");
					  if(elementOnlineUsers != null)
					  {
					  	 if(!elementOnlineUsers.getTextTrim().equals("0"))
					  	 {
					  		if(pollThread == null)
					  		{
					  			// The flag is raised before the new thread starts, replacing the
					  			// false left by stopPolling or onStop.
					  			if(!polling)
					  				polling = true;
					  		  	pollThread = new MessagePollThread(this);
				  				pollThread.start();
				  			}
					  		 this.chatActive = true;
					  	 }
					  	 else
					  	 {
					  		this.showConfirmDialog("所有客服都不在线!请点击返回到上一界面", "确定", true);   //当前通讯录无人在线
					  	 }
					  }
					  else
					  {
						 	if(pollThread == null)
						  	{
						  		if(!polling)
						  			polling = true;
						  	  	pollThread = new MessagePollThread(this);
					  			pollThread.start();
					  		}
						  	this.chatActive = true;						  
					  }
				  }
				  else
				  {
					  //未取得sessionId时，提示用户返回上一界面
					  if(this.sessionId.equals(""))
					  {
						  onlineUserName = ((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).userName;
						  // Without a session id the user is told the service is offline and sent
						  // back.
						  this.showConfirmDialog("当前客服不在线!请点击返回到上一界面", "确定", true);
					  }
				  }	              
	           }
	           catch (Exception ex)
	           {
	               // Any exception from parsing or from the element lookups above ends here,
	               // including a NullPointerException from a missing element.
	               System.out.println(">>解析sessionid请求结果失败:"+ex.getMessage());
	               this.showDisconnectDialog("联接已断开!请退出后重新登录");
	           }
	        }
	        else
	        {
	            System.out.println(">>HTTP请求sessionid或serviceid失败!");     
	            this.showDisconnectDialog("未取得联系人!请退出后重新登录");
	        }  
  }
  
  /**
   * 切换到聊天记录页面
   * 需要传递的参数有: 组id、用户id
   */
  public final void openChat(int groupId, int userId)
  { 	  
	  // History is loaded for the member at the stored groupIndex and userIndex, while the header
	  // below uses the groupId and userId arguments.
	  String onlineUserName = this.getReceiverName(this.groupIndex,this.userIndex);
	  if(!onlineUserName.equals(""))
		  CStock.instance.loadUmeNames(onlineUserName);
	  // Set first so that a later loadData rebuilds this page rather than reconnecting.
	  this.chatOpen = true;
	  // clearChatViews nulls chatFrame, so the block below always builds a complete new page after
	  // the old views are detached.
	  this.clearChatViews();	  
	  this.removeAllViews();
	  
	  if(this.chatFrame == null)
	  {		  
		  LinearLayout.LayoutParams lpChatFrame = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );    
		  chatFrame = new FrameLayout(this.getContext());
		  this.chatFrame.setLayoutParams(lpChatFrame);					 
		  this.chatFrame.setBackgroundResource(R.drawable.ucstar_background);
		  
		  if(this.chatRoot == null)
			  this.chatRoot = new LinearLayout(this.getContext());//创建根
		  
		  LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  this.chatRoot.setOrientation(LinearLayout.VERTICAL);
		  this.chatRoot.setLayoutParams(lpRoot);						 					
		  this.chatFrame.addView(chatRoot);			 	
					  
		  if(this.chatTitle == null)
			  this.chatTitle = new TextView(this.getContext());
		  LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpTitle.setMargins(0,16,0,16);
		  this.chatTitle.setGravity(Gravity.CENTER);
		  this.chatTitle.setLayoutParams(lpTitle);
		  this.chatTitle.setTextColor(Color.WHITE);
		  this.chatTitle.setTextSize(17f);
		  this.chatTitle.setText("聊天中");
		  this.chatRoot.addView(chatTitle);			
					  
		  if(this.chatBody == null)
			  this.chatBody = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  lpBody.weight = 1f;
		  lpBody.setMargins(16,0,16,0);
		  this.chatBody.setLayoutParams(lpBody);	
		  this.chatBody.setBackgroundResource(R.drawable.shape_touming_corner);
		  this.chatRoot.addView(this.chatBody);				
					  
		  if(this.chatLeft == null)
			  this.chatLeft = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  this.chatLeft.setLayoutParams(lpLeft);			
		  this.chatLeft.setOrientation(LinearLayout.VERTICAL);
		  this.chatBody.addView(this.chatLeft);			
		  
		  if(this.infoBox == null)
			  this.infoBox = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpInfoBox = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpInfoBox.setMargins(6, 6, 4, 4);
		  this.infoBox.setLayoutParams(lpInfoBox);
		  this.infoBox.setOrientation(LinearLayout.VERTICAL);
		  
		  if(this.headerRow == null)
			  this.headerRow = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpHeadRow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );		  
		  this.headerRow.setLayoutParams(lpHeadRow);
		  this.infoBox.addView(this.headerRow);		  
						  
		  if (this.headImage == null)
			  this.headImage = new ImageView(this.getContext());			
		  LinearLayout.LayoutParams lpHeadImg = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  this.headImage.setLayoutParams(lpHeadImg);			  
		  // Status 1 picks the online pair of images, and any other value picks the offline pair.
		  // Sex 0 picks the male image; anything else, including a missing value, picks the female
		  // one. A null sex is replaced by an empty string on the shared GroupMember.
		  if(this.groups != null && this.groups.get(groupId)!=null && ((List)this.groups.get(groupId)).get(userId)!=null)
		  {
			  if (((GroupMember) ((List) this.groups.get(groupId)).get(userId)).status.equals("1"))
			  {
                  if(((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex == null)
                	  ((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex = "";
                  
                  if(((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex.equals("0"))				 
                	  this.headImage.setBackgroundResource(R.drawable.usehead); //在线男
                  else
                	  this.headImage.setBackgroundResource(R.drawable.useheadfmale); //在线女
			  }
			  else
			  {
                  if(((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex == null)
                	  ((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex = "";
                  
                  if(((GroupMember) ((List) this.groups.get(groupId)).get(userId)).sex.equals("0"))				 
                	  this.headImage.setBackgroundResource(R.drawable.deadmanhead); //离线男
                  else
                	  this.headImage.setBackgroundResource(R.drawable.deadfmalehead); //离线女
			  }
		  }		  
		  this.headerRow.addView(this.headImage);						  
		  
		  if(this.infoColumn == null)
			  this.infoColumn = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpInfoColumn = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpInfoColumn.weight = 1f;
		  this.infoColumn.setLayoutParams(lpInfoColumn);
		  this.infoColumn.setOrientation(LinearLayout.VERTICAL);			
		  this.headerRow.addView(this.infoColumn);		
					  
		  if(this.nameView == null)
			  this.nameView = new TextView(this.getContext());
		  LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  this.nameView.setGravity(Gravity.LEFT);
		  lpName.setMargins(0, 4, 0, 4);
		  this.nameView.setLayoutParams(lpName);
		  this.nameView.setTextColor(Color.BLACK);	
		  // These lookups have no guard, so groupId and userId must address an existing member or
		  // List.get throws.
		  this.nameView.setText(((String)this.groupNames.get(groupId))+":"+(((GroupMember)((List)this.groups.get(groupId)).get(userId)).name)); //显示组名:姓名
		  this.infoColumn.addView(nameView);		
					  
		  if(this.phoneView == null)
			  this.phoneView = new TextView(this.getContext());
		  LinearLayout.LayoutParams lpPhone = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpPhone.setMargins(0, 4, 0, 4);
		  this.phoneView.setGravity(Gravity.LEFT);
		  this.phoneView.setLayoutParams(lpPhone);
		  this.phoneView.setTextColor(Color.BLACK);
		  this.phoneView.setText("电话:"+((GroupMember)((List)this.groups.get(groupId)).get(userId)).phone); //显示电话
		  this.infoColumn.addView(this.phoneView);
		  
		  if(this.emailView == null)
			  this.emailView = new TextView(this.getContext());
		  LinearLayout.LayoutParams lpEmail = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpEmail.setMargins(0, 4, 0, 4);
		  this.emailView.setGravity(Gravity.LEFT);
		  this.emailView.setLayoutParams(lpEmail);
		  this.emailView.setTextColor(Color.BLACK);
		  this.emailView.setText("邮箱:"+((GroupMember)((List)this.groups.get(groupId)).get(userId)).email); //显示邮箱
		  this.infoColumn.addView(this.emailView);		
		  
		  if(this.divider == null)
			  this.divider = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpDiv = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  this.divider.setBackgroundResource(R.drawable.ucstar_line);
		  this.infoBox.addView(this.divider);		
		  
		  if(this.recordTitle == null)
			  this.recordTitle = new TextView(this.getContext());
		  LinearLayout.LayoutParams lpTitleRow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpTitleRow.setMargins(4, 10, 4, 10);
		  this.recordTitle.setTextColor(Color.GRAY);
		  this.recordTitle.setText("与"+((GroupMember)((List)this.groups.get(groupId)).get(userId)).name+"的聊天记录");
		  this.infoBox.addView(this.recordTitle);
		  
		  this.chatLeft.addView(this.infoBox);			
					  
		  if(this.listWrapper == null)
			  this.listWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpWrapper = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  lpWrapper.weight = 1f;
		  this.listWrapper.setLayoutParams(lpWrapper);
		  this.chatLeft.addView(this.listWrapper);			 
		
		  if(this.messageWrapper == null)
			  this.messageWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpMWrapper = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  this.messageWrapper.setOrientation(LinearLayout.VERTICAL);
		  this.messageWrapper.setLayoutParams(lpMWrapper);
		  
		  // The list view is created on every call, unlike the widgets above that are built only
		  // when null.
		  this.messageList = new ListView(this.getContext());
		  LinearLayout.LayoutParams lpList = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT );
		  lpList.weight = 1f;
		  this.messageList.setBackgroundResource(R.drawable.shap_scrollchart_alphe);
		  this.messageList.setDivider(null);
		  this.messageList.setCacheColorHint(0);
		  this.messageList.setPadding(6, 6, 6, 6);
		  this.messageList.setLayoutParams(lpList);
		  
		  // Rows and adapter start empty and are refilled from chatHistory below. The five keys
		  // map in order to the five view ids of a row.
		  chatItems = new ArrayList();
		  chatAdapter = new ChartListAdapter(this.getContext(),
				  chatItems, new String[] { "service_name", "datetimeother", "chartother", "datetime", "chart" },
	                new int[] { R.id.service_name, R.id.show_date_time_other, R.id.show_chart_other,R.id.show_date_time, R.id.show_chart  });		  
		  this.messageList.setAdapter(chatAdapter);		  
		  this.messageWrapper.addView(this.messageList);		  
		  
		  if(this.inputWrapper == null)
			  this.inputWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpInput = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpInput.setMargins(6,6,6,6);
		  this.inputWrapper.setLayoutParams(lpInput);
		  this.messageWrapper.addView(this.inputWrapper);			 
		  this.listWrapper.addView(this.messageWrapper);
		  
		  // Replays the shared history. Entries holding the marker become service rows once
		  // substring(7) strips the seven-character marker, and all others become own rows. Empty
		  // entries are skipped, and every row gets the current time because the history stores no
		  // times.
		  if(this.chatHistory != null)			
		  {
			    int chLen = this.chatHistory.size();
			    for(int i=0;i<chLen;i++)			  
			    {
			    	String chText = (String)this.chatHistory.get(i);
				    if(!chText.equals(""))
				    {
				    	String dateTime = "";
				    	dateTime = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
				    	if(chText.contains("<*$*!^>"))
			            {
			            	chText = chText.substring(7);	//去掉客服消息前缀
							currentItem = new HashMap();
				            if(!((String) this.groupNames.get(groupIndex)).contains("经理"))
								currentItem.put("service_name", R.drawable.ucstar_service2);
							else
				            	currentItem.put("service_name", R.drawable.ucstar_service);
										
							currentItem.put("datetimeother", dateTime);
							currentItem.put("chartother", chText);
							currentItem.put("datetime", "");
							currentItem.put("chart", "");
							chatItems.add(currentItem);			            
			            }
			            else
			            {
			            	currentItem = new HashMap();
							currentItem.put("service_name", "");
							currentItem.put("datetimeother", "");
							currentItem.put("chartother", "");
							currentItem.put("datetime", dateTime);
							currentItem.put("chart", chText);

							chatItems.add(currentItem);
			            }
				    }
			    }
				// The adapter is notified once after the loop, then the list scrolls to the last
				// row.
				this.chatAdapter.notifyDataSetChanged();
				if(chatItems.size()>0)
				{
					messageList.setSelection(chatItems.size()-1);
				}
		  }		  
		  
		  if(this.inputEdit == null)
			  this.inputEdit = new EditText(this.getContext());
		  LinearLayout.LayoutParams lpEdit = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpEdit.setMargins(1,1,1,1);
		  this.inputEdit.setLayoutParams(lpEdit);
		  this.inputEdit.setSingleLine(true);
		  
		  if(this.inputRow == null)
			  this.inputRow = new LinearLayout(getContext());
		  LinearLayout.LayoutParams lpInputRow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  lpInputRow.weight = 1f;
		  this.inputRow.setLayoutParams(lpInputRow);
		  this.inputRow.setGravity(Gravity.CENTER);		  
		  this.inputRow.addView(this.inputEdit);
		  
		  this.inputWrapper.addView(this.inputRow);
		  
		  if(this.sendButton == null)
			  this.sendButton = new Button(this.getContext());			   
		  LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  lpButton.setMargins(1,1,1,1);
		  this.sendButton.setLayoutParams(lpButton);
		  this.sendButton.setBackgroundColor(0xFF5791FF);
		  this.sendButton.setText("发送");
		  // Send is handled by SendClickListener. Further down, back uses RefreshClickListener and
		  // cancel uses ResetRefreshClickListener.
		  this.sendButton.setOnClickListener(new SendClickListener(this));
		  
		  if(this.sendWrapper == null)
			  this.sendWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpSend = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  this.sendWrapper.setLayoutParams(lpSend);
		  this.sendWrapper.setGravity(Gravity.CENTER);
		  this.sendWrapper.addView(this.sendButton);
		  this.inputWrapper.addView(this.sendWrapper);
		  
		  if(this.bottomRow == null)
			  this.bottomRow = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpBottomRow = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  
		  this.bottomRow.setLayoutParams(lpBottomRow);
		  // bottomRow is a second FrameLayout child, drawn over chatRoot rather than placed inside
		  // its column.
		  this.chatFrame.addView(this.bottomRow);
		  
		  if(this.backWrapper == null)
			  this.backWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpBackWrapper = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  lpBackWrapper.weight = 1;
		  this.backWrapper.setGravity(Gravity.LEFT);
		  this.backWrapper.setLayoutParams(lpBackWrapper);
		  this.bottomRow.addView(this.backWrapper);
		  
		  if(this.backButton == null)
			  this.backButton  = new Button(this.getContext());
		  LinearLayout.LayoutParams lpBackButton = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  this.backButton.setLayoutParams(lpBackButton);
		  this.backButton.setBackgroundColor(0xFF5791FF);
		  this.backButton.setText("返回");			  
		  this.backButton.setOnClickListener(new RefreshClickListener(this)); 
		  this.backWrapper.addView(this.backButton);
		  
		  if(this.cancelWrapper == null)
			  this.cancelWrapper = new LinearLayout(this.getContext());
		  LinearLayout.LayoutParams lpCancelWrapper = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  lpCancelWrapper.weight = 1;
		  this.cancelWrapper.setGravity(Gravity.RIGHT);
		  this.cancelWrapper.setLayoutParams(lpCancelWrapper);
		  this.bottomRow.addView(this.cancelWrapper);
		  
		  if(this.cancelChatButton == null)
			  this.cancelChatButton = new Button(this.getContext());
		  LinearLayout.LayoutParams lpCancelFinal = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		  
		  this.cancelChatButton.setLayoutParams(lpCancelFinal);
		  this.cancelChatButton.setText("取消");
		  this.cancelChatButton.setBackgroundColor(0xFF5791FF);
		  this.cancelChatButton.setOnClickListener(new ResetRefreshClickListener(this));
		  this.cancelWrapper.addView(this.cancelChatButton);
		  
	      // The finished frame becomes this block's only child, since all views were removed
	      // above.
	      this.addView(this.chatFrame);	  
	  }

	  // Session handling follows page construction. endSession ends any open session and starts a
	  // new one with the selected member, or starts one directly when none is open.
	  this.endSession();
  }
  
  /**
   * Returns the member's display name, not the username used for session requests, or an empty
   * string when the slot holds null. Out-of-range positions make List.get throw.
   */
  protected final String getReceiverName(int groupPos,int userPos)
  {
  	String onlineReceiver = "";
  	GroupMember gm = null;
  	
  	gm = (GroupMember)((List)this.groups.get(groupPos)).get(userPos);
  	if(gm != null)
  		onlineReceiver = gm.name;
  	return onlineReceiver;
  }
  
  /**
   * 与服务器的连接建立后、登录前调用
   */
  protected void onConnected()
  {
  }
  
  /**
   * 连接服务器执行的初始化入口点
   */
  @Override
  public final void loadData()
  {
    // Two modes. With the chat page closed it runs the full connect sequence (init, login,
    // organisation query, group list); with it open it only rebuilds the chat page.
    if(!this.chatOpen) //是否没有打开聊天页面
    {
    /***************连接服务器初始化*****************/      
       //请求地址随服务器设置(serverHost、serverPort)
       initUrl = "http://" + serverHost + ":" + serverPort + "/" + pathPrefix + "request_inithttpclient.jsp";
       sendUrl = "http://" + serverHost + ":" + serverPort + "/" + pathPrefix + "request_sendpacket.jsp";
       System.out.println("*****************构建总的连接*****************");
       // The init post carries only clientid, and the map is not cleared first.
       this.requestParams.put("clientid", this.clientId);
       this.lastResponse = HttpPoster.getInstance().postForm(
                this.initUrl, this.requestParams);
       // The handshake counts only when the reply body equals success, ignoring case. Anything
       // else, including null, shows the retry dialog.
       if ("success".equalsIgnoreCase(this.lastResponse))
       {
           System.out.println("连接建立成功!");
     	   // Empty hook that a subclass can override; it runs after the handshake and before
     	   // login.
     	   onConnected();
              
           /***************登录*****************/
           //登录用户名为当前交易登录的客户号
           this.userName = EntrustDialogManager.getUserCode(this.getContext());
           System.out.println("dbg>>>>交易登录后返回的客户号为acount:"+this.userName);
           String data = "";
           data += "<ucsocket>";//消息根快捷 
           data += "<iq type=\"set\" ";//IQ元素快捷，登录用type="set"
           data += "from=\""+clientId+"\" ";//客户端标识
           data += "to=\"server\" ";//接收服务器(此值均为server)
           data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id
        
           data += "<action>ucstar.third.login</action>";//action表明本次操作的类型
           data += "<body>";
        
           data += "<username>"+this.userName+"</username>";//登录用户名
        	
           data += "<password>YOUR_PASSWORD</password>";//登录密码
           
           data += "<serverdomain>qqtech</serverdomain>";//服务器域
           
           data += "</body>";
        
           data += "</iq>";//IQ元素结束位
        
           data += "</ucsocket>";//消息根结束位
            
            System.out.println("*****************开始登录*****************");                
           this.requestParams.clear();
           this.requestParams.put("clientid", this.clientId);
           this.requestParams.put("content", data);
           this.lastResponse = "";
           this.lastResponse = HttpPoster.getInstance().postForm(this.sendUrl,
                    this.requestParams);
            
           // A null login reply is only logged; no dialog appears and the screen stays as it was.
           if (this.lastResponse != null)
           {
                System.out.println(">>HTTP请求结果:"+lastResponse);
                String sResponse = this.lastResponse;
                if (this.responseDoc != null)
                {
                        this.responseDoc = null;
                }
               try
               {
                    this.responseDoc = parseResponse(sResponse);
                    
                    // Only a code of 1 continues to the organisation query. Other codes, a missing
                    // element or a parse failure show the retry dialog.
                    Element elementCode = this.responseDoc.getRootElement().element("iq").element("body").element("code");
                       
                    if (elementCode != null && "1".equals(elementCode.getTextTrim()))
                    {
                        	System.out.println("登录成功");
                            
                            /***************获取组织结构*****************/
                            
                            data = "";
                            data += "<ucsocket>";//消息根快捷 
                            data += "<iq type=\"get\" ";//IQ元素快捷，获取组织结构用type="get"
                            
                            data += "from=\""+this.clientId+"\" ";//客户端标识
                            data += "to=\"server\" ";//接收服务器(此值均为server)
                            data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id
                            
                            data += "<action>ucstar.third.getorg</action>";//action表明本次操作的类型
                                    
                            data += "<body>";//body限制本次操作的主体部分
                                     
                            data += "<username>"+this.userName+"</username>";//本次操作的主用户，即登录用户名
                            
                            data += "</body>";//body结束位
                            
                            data += "</iq>";//IQ元素结束位
                            
                            data += "</ucsocket>";//消息根结束位
                            
                            System.out.println("*****************获取组织架构*****************");
                            this.requestParams.clear();
                            this.requestParams.put("clientid", this.clientId);
                            this.requestParams.put("content", data);
                            this.lastResponse = "";
                            this.lastResponse = HttpPoster.getInstance().postForm(this.sendUrl,this.requestParams);
                            
                            if (this.lastResponse != null)
                            {
                                System.out.println(">>HTTP请求结果:"+lastResponse);
                                sResponse = this.lastResponse;
                                
                                try
                                {
                                    if (this.responseDoc != null)
                                         this.responseDoc = null;
                                    this.responseDoc = parseResponse(sResponse);
                                    // Each child of x is one group: its name attribute is the
                                    // title, and its children are members carrying username,
                                    // mobile, name, status and sex attributes. Absent attributes
                                    // are left out of the member map.
                                    Element elementData = this.responseDoc.getRootElement().element("iq").element("body").element("data").element("x");
                                    Iterator elementIt = elementData.elementIterator();
                               
                                    // An x element with no children skips the building and falls
                                    // through to the retry dialog below.
                                    if (elementIt != null && elementIt.hasNext())
                                    {
                                       System.out.println(">>获取组织架构成功:" + elementData.asXML());
                                       
                                       HashMap treeList = new HashMap();
                                       HashMap groupMap = new HashMap();
                                       
                                       Iterator groupIt = elementData.elementIterator();
                                       
                                       while (groupIt != null && groupIt.hasNext())
                                       {
                                            
                                            Element groupElement = (Element) groupIt.next();
                                            String groupName = groupElement.attributeValue("name");
                                            
                                            // A repeated group name empties the members gathered
                                            // so far under it, so only the last occurrence of that
                                            // name in the reply is kept.
                                            if (groupMap.containsKey(groupName) && groupMap.get(groupName) != null)
                                                 ((Vector)groupMap.get(groupName)).removeAllElements();
                                            else
                                                groupMap.put(groupName, new Vector());
                                            
                                            Iterator keyIt = groupElement.elementIterator();
                                            
                                            while (keyIt != null && keyIt.hasNext())
                                            {
                                                 Element keyElement =  (Element) keyIt.next();
                                                 HashMap node = new HashMap();
                                                 
                                                 if(keyElement.attributeValue("username")!=null)
                                                 {
                                                	 node.put("username", keyElement.attributeValue("username"));
                                                 }
                                                 
                                                 if(keyElement.attribute("mobile") != null)
                                                	 node.put("mobile", keyElement.attributeValue("mobile"));
                                                 
                                                 if(keyElement.attribute("name") != null)
                                                	 node.put("name", keyElement.attributeValue("name"));
                                                 
                                                 if (keyElement.attribute("status") != null)
                                                	 node.put("status", keyElement.attributeValue("status"));
                                                 
                                                 if (keyElement.attribute("sex") != null)
                                                	 node.put("sex", keyElement.attributeValue("sex"));
                                                 ((Vector)groupMap.get(groupName)).add(node);
                                            }

                                        }
                                        
                                        // Copies every member into a fresh map with all five keys,
                                        // where absent values become null. Because groupMap and
                                        // treeList are HashMaps, the on-screen group order follows
                                        // hash order, not the order of the reply.
                                        Iterator groupKeys = groupMap.entrySet().iterator();
                                        Vector treeVector = null;
                                        Vector groupVector =  null;
                                        HashMap treeVectorNode = null;
                                        
                                        while (groupKeys != null && groupKeys.hasNext())
                                        {
                                              groupVector = new Vector();
                                              Map.Entry me = (Map.Entry) groupKeys.next();
                                              treeVector = (Vector) me.getValue();//key之值返回
                                              
                                              for (int m = 0; m < treeVector.size(); m++)
                                              {
                                                   treeVectorNode = (HashMap) treeVector.get(m);
                                                   
                                                   if (treeVectorNode != null)
                                                   {
                                                       HashMap child = new HashMap();//孩子结点
                                                       child.put("username", (String)treeVectorNode.get("username"));
                                                       child.put("name", (String)treeVectorNode.get("name"));
                                                       child.put("status", (String)treeVectorNode.get("status"));
                                                       child.put("sex", (String)treeVectorNode.get("sex"));
                                                       child.put("mobile", (String)treeVectorNode.get("mobile"));
                                                       groupVector.add(child);
                                                   }
                                               }
                                               treeList.put((String)me.getKey(), groupVector);
                                         }
                                         
                                         // Groups are added and the list drawn when at least one
                                         // was parsed. The return then skips the failure dialog
                                         // below.
                                         if(treeList.size()>0)
                                         {
                                        	 Iterator treeKeys = treeList.entrySet().iterator();
                                        	 while (treeKeys.hasNext())
                                        	 {
                                        		 Map.Entry entry = (Map.Entry) treeKeys.next();
                                        		 this.addGroup((String) entry.getKey(), (Vector) entry.getValue());
                                        	 }
                                        	 this.showGroupList();
                                         }
                                         return;
                                    }
                                    this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
                                    System.out.println(">>获取组织架构失败!");
                                 }
                                 catch (Exception ex)
                                 {
                                     System.out.println(">>解析请求结果失败:"+ex.getMessage());
                                     this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
                                 }
                             }
                             else
                             {
                                 this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
                                 System.out.println(">>HTTP请求失败，result为空！");
                             }
                    }
                    else
                    {
                        	this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
                            System.out.println("登录失败-退出!!!!!!!!!!");
                    }
                }
                catch (Exception ex)
                {
                    System.out.println(">>解析请求结果失败:"+ex.getMessage());
                    this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
                }
            }
            else
            {
                System.out.println(">>HTTP请求失败，result为空！");
            }
        }
       else
       {
    	   	this.showConfirmDialog("联接不成功,点击返回到上一级重新选择再次联接!", "确定", false);
            System.out.println("连接建立失败:"+this.lastResponse);
       }
    }
    else
    {
    	 // Cleared here because openChat sets it again as it builds the page.
    	 this.chatOpen = false;//直接打开聊天历史记录页面
    	 this.openChat(this.groupIndex, this.userIndex);
    }
  }

  @Override  
  public final void onResume()
  {
    // Re-runs initView, then uses R.layout.cstock_frame when no layout was chosen (-1).
    initView();
        
    if (layoutId == -1)
      layoutId = R.layout.cstock_frame;
  }
  
  /**
   * 显示客服经理组列表
   */
  protected final void showGroupList()
  {
	  // Marks the chat page closed, then drops every group-list widget so the frame below is
	  // always rebuilt from scratch.
	  this.chatOpen = false;
	  if(this.groupFrame != null)
		  this.groupFrame = null;
	  
	  if(this.groupContainer != null)
		  this.groupContainer = null;  
	  
	  if(this.bottomBar != null)
		  this.bottomBar = null;
	  
	  if(this.titleView != null)
		  this.titleView = null;
	  
	  if(this.cancelButton != null)
		  this.cancelButton = null;
	  
	  if(this.listContainer != null)
		  this.listContainer = null;
	  
	  if(this.scrollView != null)
		  this.scrollView = null;
	  
	  if(this.listLayout != null)
		  this.listLayout = null;
	  
	  this.removeAllViews();
	  
	  if(this.groupFrame == null)
	  {		    
		    LinearLayout.LayoutParams lpFrame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		    groupFrame = new FrameLayout(this.getContext());
		    groupFrame.setLayoutParams(lpFrame);
		   
		    if(this.cancelButton == null) //取消返回Button           	
                {
            	 	cancelButton = new Button(this.getContext());
            	 	LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
            	 	lpCancel.setMargins(4, 4, 4, 4);
                    
                    cancelButton.setLayoutParams(lpCancel);
		  		   		  		   
		  		    cancelButton.setBackgroundColor(0xFF5791FF);
		  		    cancelButton.setTextColor(0xFFFFFFFF);
		  		    cancelButton.setText("取消");
		  		   // Cancel is handled by ReconnectClickListener, which receives this block.
		  		   cancelButton.setOnClickListener(new ReconnectClickListener(this)); 
                }    
		    
		    if(this.groupContainer == null)
		    	this.groupContainer = new LinearLayout(this.getContext());
		    LinearLayout.LayoutParams lpGroupContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		    this.groupContainer.setLayoutParams(lpGroupContainer);
		    this.groupContainer.setOrientation(LinearLayout.VERTICAL);
		    this.groupContainer.setBackgroundResource(R.drawable.ucstar_background);
		    groupFrame.addView(groupContainer);
		  
		    /*显示标题*/
		    if(titleView == null)
		    	titleView = new TextView(this.getContext());
		    LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    titleView.setGravity(Gravity.CENTER);
		    titleView.setLayoutParams(lpTitle);
		    titleView.setTextSize(17f);
		    titleView.setTextColor(Color.WHITE);
		    lpTitle.setMargins(0, 16, 0, 16);
		    titleView.setText("客服经理列表");
		    groupContainer.addView(titleView);
		  
            /*列表容器*/
            if(listContainer == null)
                listContainer = new LinearLayout(this.getContext());
            
            LinearLayout.LayoutParams lpListContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            lpListContainer.weight = 1;
            listContainer.setGravity(Gravity.CENTER);
            listContainer.setLayoutParams(lpListContainer);
            groupContainer.addView(listContainer);

            if(scrollView == null)
                scrollView = new ScrollView(this.getContext());

            LinearLayout.LayoutParams lpsv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
            scrollView.setEnabled(true);
            scrollView.setLayoutParams(lpsv);
            listContainer.addView(scrollView);
            if(listLayout == null)
                listLayout = new LinearLayout(this.getContext());

            LinearLayout.LayoutParams lpListLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            listLayout.setLayoutParams(lpListLayout);
            listLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.setBackgroundResource(R.drawable.ucstar_tableview);
            
            scrollView.addView(listLayout);
            
            // Each group gets its own vertical row container inside listLayout. groupExpanded is
            // resized to the group count, and every flag starts false.
            if (this.groupNames != null && this.groupNames.size() > 0)
            {
                int groupSize = this.groupNames.size();
                this.groupExpanded = new boolean[groupSize];
                LinearLayout[] groupRow = new LinearLayout[groupSize];
                
                listLayout.removeAllViews();
                
                for (int mGroup = 0; mGroup < groupSize; mGroup++)
                {
                 	this.groupExpanded[mGroup] = false;
                 
                 	groupRow[mGroup] = new LinearLayout(this.getContext());
                 	LinearLayout.LayoutParams lpGroupRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                 	groupRow[mGroup].setLayoutParams(lpGroupRow);                 
                    lpGroupRow.setMargins(4, 4, 4, 4);
                    groupRow[mGroup].setOrientation(LinearLayout.VERTICAL);
                    listLayout.addView(groupRow[mGroup]);  

                    // A group with no members gets no header either, so it does not appear at all.
                    // For others the member count is passed as mItem.
                    int itemSize = ((List)this.groups.get(mGroup)).size();
                    
                    if(itemSize>0)
                           this.buildGroupItems(mGroup,itemSize,groupRow[mGroup]);
                 
                }
            }
            
            if(bottomBar == null)    
            	bottomBar = new LinearLayout(this.getContext()); 
            
            LinearLayout.LayoutParams lpButtons = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomBar.setGravity(Gravity.RIGHT);           	 
            bottomBar.setLayoutParams(lpButtons);	        
        
            // bottomBar is a second FrameLayout child, drawn over groupContainer.
            groupFrame.addView(bottomBar);/*将取消按钮加入在该行*/
            bottomBar.addView(cancelButton);
		  
		    this.addView(groupFrame); 	    
	  }
  }
  
  /**
   * Ends the open session and, depending on restartOnEnd, starts another with the selected member,
   * or starts one directly when none is open. The loop body leaves on its first pass, because
   * every branch returns or breaks.
   */
  public final void endSession()
  {
	  while(true)
	  {
		  // Holds whenever sessionId is a non-empty string.
		  if(this.sessionId!= null && this.sessionId.length()>0 || !this.sessionId.equals(""))
		  {
		 	/**************测试消息结束请求************/
		       System.out.println("*********测试消息结束请求******sessionId=="+this.sessionId);
		       
		       String data = "";
		       data += "<ucsocket>";//消息根快捷 
		       data += "<iq type=\"get\" ";//IQ元素快捷，结束会话用type="get"
		       data += "from=\""+this.clientId+"\" ";//客户端标识
		       data += "to=\"server\" ";//接收服务器(此值均为server)
		       data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id
		       	        
		       data += "<action>ucstar.third.messagesession</action>";//action表明本次操作的类型
		       				
		       data += "<body>";//body限制本次操作的主体部分
		        
		       data += "<method>endsession</method>";//结束会话method=endsession
		       data += "<username>"+this.userName+"</username>";
		       data += "<sessionid>"+this.sessionId+"</sessionid>";//本次会话的会话ID
		       data += "<receiver>"+this.serviceId+"</receiver>";//本次操作的指定用户(接收者)
		       data += "</body>";//body结束位
		               
		       data += "</iq>";//IQ元素结束位		  
		       data += "</ucsocket>";//消息根结束位
		        
		       this.requestParams.clear();
		       this.requestParams.put("clientid", this.clientId);
		       this.requestParams.put("content", data);
		       this.lastResponse = "";
		       this.lastResponse = HttpPoster.getInstance().postForm(this.sendUrl, this.requestParams);
		       // Without a reply the ids stay as they are, restartOnEnd is not re-armed, and no
		       // new session starts.
		       if (this.lastResponse == null)
		       {
		        	 System.out.println(">>HTTP请求结束sessionid失败!");
		        	 return;
		       }
		        
		       System.out.println(">>HTTP请求sessionid结束结果为:"+this.lastResponse);
		       String sResponse = this.lastResponse;
		       Element elementCode = null;
		       if (this.responseDoc != null)
		        	 this.responseDoc = null;
		       try
		       {
		        	 this.responseDoc = parseResponse(sResponse);
		        	 elementCode = this.responseDoc.getRootElement().element("iq").element("body").element("code");
		       }
		       catch(Exception e)
		       {
		        	 System.out.println("dbg>>>>解释结束用的sessionid的code失败!");
		       }
		        
		       // A confirmed end clears both ids. restartOnEnd then decides between opening a new
		       // session with the same member by username, or skipping once and re-arming the
		       // flag.
		       if (elementCode != null && elementCode.getTextTrim().equals("1"))
		       {
		    			 System.out.println("dbg>>>>HTTP请求sessionid结束成功!");
		    			 this.sessionId  = "";
		    			 this.serviceId = "";
		    			 if(restartOnEnd)
		    			 {
		    				 startChatSession(((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).userName);
		    				 Log.v("点击下个人", ">>>>>>>>"+((GroupMember) ((List) this.groups
		    						 .get(this.groupIndex)).get(this.userIndex)).name);
		    			 }
		    			 else
		    				 this.restartOnEnd = true;
		    			 return;
		       }
		       else
		       {
		    			 // A failed end keeps both ids and only re-arms restartOnEnd.
		    			 System.out.println("dbg>>>>重新再次请求结束sessionid");		  		    			 
		    			 this.restartOnEnd = true;
		    			 return;
		       }
		     }
		     else
		     {
		    	// No open session, so one is started directly with the selected member's username.
		    	Log.v("", "换另个人>>>>>>>m_nId==="+((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).userName);
		    	startChatSession(((GroupMember)((List)groups.get(this.groupIndex)).get(this.userIndex)).userName);
		    	break;
		     }
	    }
  }
  
  /**
   * Sends the logout packet for userName. With a success code, any other code or no reply at all,
   * it clears chatOpen, stops polling and calls goBackIfReady, so the reply only affects the log.
   */
  public final void logout()
  {
	  	String data = "";
  		Element elementCode = null;
  		
      	  data += "<ucsocket>";//消息根快捷           
          data += "<iq type=\"set\" ";//IQ元素快捷，退出用type="set"
          data += "from=\""+clientId+"\" ";//客户端标识
          data += "to=\"server\" ";//接收服务器(此值均为server)
          data += "id=\""+RandomStringGenerator.generate()+"\">";//iq的id为随机id       
          data += "<action>ucstar.third.logout</action>";//action表明本次操作的类型
       
	      data += "<body>";// 限制本次操作的主体部分
	 	  data += "<username>"+this.userName+"</username>";
		  data += "</body>";    
	 
		  data += "</iq>";//IQ元素结束位
		  data += "</ucsocket>";//消息根结束位
		  
		  this.requestParams.clear();
		  this.requestParams.put("clientid", this.clientId);
		  this.requestParams.put("content", data);
		  this.lastResponse = "";
		  this.lastResponse =  HttpPoster.getInstance().postForm(this.sendUrl, this.requestParams);
		  if(this.lastResponse!=null)
		  {
			  	System.out.println("dbg>>>>>退出Http结果:"+this.lastResponse);
			    String sResponse = this.lastResponse;
			    if (this.responseDoc != null)
			    	this.responseDoc = null;
			   try
		       {
			    	this.responseDoc = parseResponse(sResponse);
			    	elementCode = this.responseDoc.getRootElement().element("iq").element("body").element("code");
		        	 
		       }
		       catch(Exception e)
		       {
		        	 System.out.println("dbg>>>>解释退出用的code失败!");
		       }
		           
		       if (elementCode != null && elementCode.getTextTrim().equals("1"))
		       {
		     		   this.chatOpen = false;
		    		   System.out.println("dbg>>>>>请求退出成功!");	        		   
		    		   this.stopPolling();
		    			CStockManager.instance.goBackIfReady(); //返回上一级页面
		       }
		       else
		       {
		     		   		this.chatOpen = false;
		        		    System.out.println("dbg>>>>>请求退出失败!将进入强行退出");
		        		    this.stopPolling();
		        		    CStockManager.instance.goBackIfReady(); //强行退出
		       }
		  }
		  else
		  {
			  	  this.chatOpen = false;
			  	  System.out.println("dbg>>>>请求退出Http为空!,,将进入强行退出阶段;");
		    	  this.stopPolling();
		    	  CStockManager.instance.goBackIfReady(); //强行退出
		  }
  }
  
  /**
   * Teardown runs only while the chat page is open, and the group-list state is left alone.
   */
  @Override
  public final void onStop()
  {
    super.onStop();
            
    if(this.chatOpen)  //是否为会话状态
    {
    	//停掉轮询（关闭消息轮询线程）
        this.chatActive = false;
    	// Same effect as stopPolling: the flag is cleared and the reference dropped without
    	// interrupting the thread.
    	if(this.polling)
    		this.polling = false;
    	if(this.pollThread!=null)
    	   this.pollThread = null;
    	this.clearChatViews();
    	this.removeAllViews();
    	
    	// History goes to saveUmeNames only for a named receiver and a non-empty list.
    	String onlineReceiver = this.getReceiverName(this.groupIndex,this.userIndex);  	
    	if(!onlineReceiver.equals("") && this.chatHistory!=null && this.chatHistory.size()>0)
    	{
    		//保存聊天记录
   		    StockUtil.settingsChanged = true;
   		    CStock.instance.saveUmeNames(onlineReceiver);
    	}    	
    	//当前仍有会话时结束会话，且不再重新开启
    	if(!this.sessionId.equals(""))
    	{
    		// restartOnEnd is cleared first so endSession does not open a new session while
    		// stopping; endSession sets it back to true once the server answers.
    		this.restartOnEnd = false;
    		this.endSession();	
    	}    	
    }    
	System.out.println("dbg>>>>关闭轮偱线程....");		    
 }

  @Override
  public final boolean isFullScreen()
  {
    return false;
  }

  /**
   * Nothing is released here; session and polling teardown happen in onStop and logout.
   */
  @Override
  public final void onRelease()
  {
  }

  /**
   * Consumes the back key by returning true, and leaves every other key to the caller by returning
   * false.
   */
  @Override
  public boolean onKeyDown(int i, KeyEvent keyevent)
  {
     boolean handled = true;
     switch(i)
     {
      case KeyEvent.KEYCODE_BACK: //按返回键
    	 // An open popup is closed first, and the exit dialog only appears on a later back press.
    	 if(this.popupWindow != null && this.popupWindow.isShowing())
      	 {
      		 this.popupWindow.dismiss();
      		 this.popupWindow = null;
      		 break;
      	 }
      	 
      	 this.showDisconnectDialog("点击确定会退出此界面，要退出互动界面吗？");
      	 break;
      default:
    	 handled = false;
    	 break;
     }
     return handled;
  }  
}
