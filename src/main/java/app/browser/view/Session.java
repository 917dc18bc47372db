/*
 * Links the browser screen, a dispatcher, the navigator and a key-value table that is kept in a
 * record store. The constructor loads the table from record 1, or creates an empty record on first
 * run, and builds the navigator last because it receives this session. handleAction checks the
 * stored session and verification values for events 17 and 18 before it starts the screen's worker
 * and signals the screen. The connect methods start the worker, show a waiting message and pass
 * the request on to the navigator. saveRecord writes encoded data back to record 1.
 */
package app.browser.view;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import app.browser.view.model.ActionEvent;
import app.browser.view.model.EventDispatcher;
import app.browser.view.model.ListItem;
import app.browser.view.model.PageContent;
import app.browser.view.model.Response;

/**
 * 页面管理类.保持Session状态
 */
public final class Session
{
	/**当前页面**/
	private BaseScreen currentScreen;
	/**页面保存数据**/
	Hashtable data;
	/**事件解析类**/
	private Dispatcher dispatcher;
	/**弹出事件分发类**/
	private EventDispatcher eventDispatcher;
	/**页面数据**/
	private Vector pageData;
	/**请求的保存类**/
	private Navigator navigator;
	private app.browser.view.BrowserScreen notifier;
	private Display display;
	public int status;
	/**
	 * 保存设置的记录库
	 */
	private static RecordStore rs=null;	
	public static boolean isLoading=false;

	/**
	 * @param midlet 宿主MIDlet
	 * @param screen 浏览页面
	 * @param events 接收弹出事件的宿主
	 */
	public Session(javax.microedition.midlet.MIDlet midlet, BrowserScreen screen, EventDispatcher events)
	{
		currentScreen = notifier = screen;
		display = Display.getDisplay(midlet);
		eventDispatcher = events;
		dispatcher = new Dispatcher(screen);
		pageData = new Vector();
		data = new Hashtable();
		try
		{
			// The store stays open in rs for saveRecord, with record 1 in place.
			rs = RecordStore.openRecordStore("mboxclient", true);
			// On first run an empty record is added so that it receives id 1, the id that
			// getRecord and setRecord use.
			if (rs.getNumRecords() == 0)
			{
				rs.addRecord(new byte[0], 0, 0);
			}
			else
			{
				// If reading or decoding throws, data stays the empty table created above.
				data = RecordCodec.fromBytes(rs.getRecord(1));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		navigator = new Navigator(this, midlet);
	}

	public final String getToken(){
		return null;
	}
	
	public final String getNick() {
		return null;
	}
	
	public final String getSkey() {
		return null;
	}
	
	public final String getAvatar() {
	   return null;
	}
	
    public final String getEmail() {
    	return null;
    }
    
    /**
     * Logged in means a non-empty _uid value.
     */
    public final boolean isLoggedIn() {
        return data.get("_uid") != null && data.get("_uid").toString().length() > 0;
    }

	/**
	 * 通知当前页面切换界面.
	 * @return 固定返回1
	 */
	public final int getLoginState()
	{
		currentScreen.onNavigate(2);
		return 1;
	}

	/**
	 * 显示当前页面并启动页面线程.
	 *
	 */
	private void startWorker() {
		// Does nothing while the worker runs, so a second call cannot start a second worker.
		if(!currentScreen.running)
		{
			Session.isLoading=true;
			// A screen that is not initialized, including one after shutdown, gets onActivate
			// before it is shown.
			if(!currentScreen.initialized)
			{
				currentScreen.onActivate();
			}
			display.setCurrent(currentScreen);
			// A new Thread is created on every start, because a Java thread cannot be started
			// twice.
			currentScreen.worker = new Thread( currentScreen );
			currentScreen.running = true;
			currentScreen.worker.start();
			dispatcher.flush();
		}		
	}
	
    // save data to record store
	public static void saveRecord(byte[] data){
        try {
            // If the constructor could not open the store, it is opened here and a blank record
            // added, so that record 1 exists.
            if (rs == null){
                rs = RecordStore.openRecordStore("mboxclient",true);
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(1, data, 0, data.length);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * 事件触发时处理函数.主要用于处理系统中的唯一事件.不同于界面上的消息.
	 * @param iEvent 系统事件.
	 * @param iArg
	 */
	protected final void handleAction(int iArg, int iEvent)
	{
		// When validateAction gives -1, event 17 dispatches popup event 1 and event 18 deactivates
		// the screen and dispatches 2, and both return without starting the worker. Otherwise
		// status takes the event value; iArg 2 only signals navigation 0, while any other iArg
		// asks the browser screen to connect and signals 1.
		switch(iEvent)
		{
			case 17:
			    iEvent = validateAction(iEvent);
			    if(iEvent == -1)
			    {
			        eventDispatcher.dispatch(1, new ActionEvent(0, 0, null));
			        return;
			    }
				break;
			case 18:
			    iEvent = validateAction(iEvent);
			    if(iEvent == -1)
			    {
			    	currentScreen.onDeactivate();
			    	eventDispatcher.dispatch(2, new ActionEvent(0, 0, null));
			        return;
			    }
				break;
		}
		
		startWorker();
		status = iEvent;
		
		if(iArg == 2)
		{
			currentScreen.onNavigate(0);
		}
		else
		{
			notifier.connect(iEvent);
			currentScreen.onNavigate(1);
		}
	}
	
	private int validateAction(int iEvent)
	{
		// For 17, returns 17 when _uid or _sid is missing or empty, and -1 when both are set. For
		// 18, returns 18 when _vertifyUser is null or 0, when the count has reached _vCInterval,
		// or when the days since _lastvTime are negative or at least _vTInterval. Otherwise it
		// increments _vertifyValue in memory only and returns -1.
		int dialogID = -1;
		String vertifyUser;
		switch(iEvent)
		{
		    case 17:
		        String uid = (String)data.get("_uid");
		        String sid = (String)data.get("_sid");
                if(uid == null || uid.length() == 0  || sid == null || sid.length() == 0 )
                {
                	dialogID = iEvent;
                }
		        return dialogID;
		  case 18:
		  		vertifyUser = (String)data.get("_vertifyUser");
                String vertifyValue = (String)data.get("_vertifyValue");
                String lastVertifyTime = (String)data.get("_lastvTime");
                String vertifyCountMax = (String)data.get("_vCInterval");
                String vertifyTimeInterval = (String)data.get("_vTInterval");
                if(vertifyUser != null && Integer.parseInt(vertifyUser) != 0)
                {

					// Values are stored as decimal strings; with verification on, a missing or
					// non-numeric one makes parseInt throw. For example, with count 2, max 3,
					// interval 7 and the last check 3 days ago, the count becomes 3 and the result
					// is -1.
					if(Integer.parseInt(vertifyValue) >= Integer.parseInt(vertifyCountMax))
                    {
                        return iEvent;
                    }
					else
					{
                        Calendar cale = Calendar.getInstance();
                        // Days from the stored yyyymmdd date to today, e.g. 20240229 to 20240301
                        // is 1: the stored date is set on a copy of now and the difference is
                        // rounded to whole days, as a daylight-saving change leaves an hour over.
                        Calendar last = Calendar.getInstance();
                        last.setTime(cale.getTime());
                        int stored = Integer.parseInt(lastVertifyTime);
                        last.set(Calendar.YEAR, stored / 10000);
                        last.set(Calendar.MONTH, stored / 100 % 100 - 1);
                        last.set(Calendar.DAY_OF_MONTH, stored % 100);
                        long ms = cale.getTime().getTime() - last.getTime().getTime();
                        int dTime = (int) ((ms + (ms < 0 ? -43200000L : 43200000L)) / 86400000L);
                        if(dTime < Integer.parseInt(vertifyTimeInterval) && dTime>= 0)
                        {
                            int tagValue = Integer.parseInt(vertifyValue);
                            tagValue ++;
                            data.put("_vertifyValue",String.valueOf(tagValue));
                        }
                        else
                        {
                            return iEvent;
                        }
					}
                }
                else
                {
                    return iEvent;
                }
		        break;
		}
		return -1;
	}

	/**
	 * 切换到另外一个界面。并刷新页面
	 * @param screenId 页面类型
	 */
	protected final void showScreen(int screenId)
	{
		dispatcher.flush();
		navigator.showScreen(screenId);
	}

	protected final void showNetworkScreen(int status, int event, int backTarget)
	{
		dispatcher.flush();
		navigator.showNetworkScreen(status, event, backTarget);
	}

	protected final void connectAndLoad(int offset, String credential, int event, int type, String url, String method, String addr)
	{
		startWorker();
		// All three connect methods start the worker, show the same waiting text, signal navigation
		// 1, then hand off to the navigator in that order.
		notifier.showMessage("\u6b63\u5728\u8fde\u63a5\u4e2d...\u8bf7\u7a0d\u540e!");
		currentScreen.onNavigate(1);
		navigator.connectAndLoad(offset, credential, event, type, url, method, addr);
	}

	protected final void connectWith(String credential, String method, int type)
	{
		startWorker();
		notifier.showMessage("\u6b63\u5728\u8fde\u63a5\u4e2d...\u8bf7\u7a0d\u540e!");
		currentScreen.onNavigate(1);
		navigator.connectWith(credential, method, type);
	}

	protected final void connectTo(String offset)
	{
		startWorker();
		notifier.showMessage("\u6b63\u5728\u8fde\u63a5\u4e2d...\u8bf7\u7a0d\u540e!");
		currentScreen.onNavigate(1);
		navigator.connectTo(offset);
	}

	/**
	 *
	 * @return 返回当前页面的屏幕类型
	 */
	public final BrowserScreen getNotifier()
	{
		return notifier;
	}

	/**
	 *
	 * @return 返回当前的页面
	 */
	public final BaseScreen getScreen()
	{
		return currentScreen;
	}

	/**
	 *
	 * @return 返回从服务器获取回来的原有页面数据
	 */
	public final Response getResponse()
	{
		return navigator.getResponse();
	}

	/**
	 *
	 * @return 返回解析出来的页面数据
	 */
	public final PageContent getPageData()
	{
		return navigator.getPageData();
	}

	/**
	 * 获取当前页面的数据
	 * @return 返回页面数据
	 */
	public final ListItem[] getItems()
	{
		// Copies into a new array, so the caller gets a snapshot; an empty vector gives a
		// zero-length array, not null.
		ListItem[] items = new ListItem[pageData.size()];

		if (pageData.size()> 0)
		{
			pageData.copyInto(items);
		}

		return items;
	}
}
