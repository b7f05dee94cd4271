/**
 * Displays a growing row of asterisks as a progress indicator and reports back to its owner window
 * by ID. Init resets the text, then schedules a repeating update, an optional repeating check that
 * asks the owner to poll, and an optional one-shot timeout. Hide stops all four scheduled calls,
 * and so does either button, which also reports a cancel to the owner.
 */
public class MenuProgressDialog extends MenuYesNoDialog
{
	MenuProgressDialog()
	{
		m_sFile = "data\\menu\\scr\\ProgressDlg.scr";
	}
	
	void OnCreate()
	{		
		// These handles are what the scheduling and DisableCallMethod calls below refer to, so
		// they are registered here, before Init schedules anything.
		METHOD_ProgressUpdate = RegisterCallMethod("ProgressUpdate");
		METHOD_ProgressCheck = RegisterCallMethod("ProgressCheck");
		METHOD_ProgressTimeOut = RegisterCallMethod("ProgressTimeOut");
		METHOD_SetFocus = RegisterCallMethod("SetFocus");

		super.OnCreate();
	}

	void Init(int nId, String sTitle, float fCheckTime, float fTimeOut, float fUpdateTime)
	{	
		InitProgress();	
		super.Init(nId,sTitle,m_sProgress ,"","",Text.Get("&MenuProgressDlg_ButtonCancel&"),false);
	
		// A check or timeout time of zero or less turns that feature off, while the update timer
		// is always scheduled.
		if(fCheckTime > 0.0f)
			CallMethodEvery(METHOD_ProgressCheck,fCheckTime);
		if(fTimeOut > 0.0f)	
			CallMethodIn(METHOD_ProgressTimeOut,fTimeOut);
		CallMethodEvery(METHOD_ProgressUpdate,fUpdateTime);	
	}

	public void Show()
	{
		super.Show();	
		// Focus on the button is held off for one second and then given back by the SetFocus
		// callback.
		m_cBtnOk.SetFocus(false);
		CallMethodIn(METHOD_SetFocus,1.0f);
	}
	
	void SetFocus()
	{
		m_cBtnOk.SetFocus(true);
	}

	public void Hide()
	{
		super.Hide();
		StopCallMethod();
	}	
	
	void InitProgress()
	{
		if(bLog)
			GameObject.CrashLogInfo("InitProgress() wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		m_sProgress = sm_sProgress;
		m_nProgress = 0;
	}
	
	void ProgressUpdate()
	{
		if(bLog)
			GameObject.CrashLogInfo("ProgressUpdate() wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		
		++m_nProgress;
		// Ticks 1 to 20 grow the text from 2 to 21 stars, and tick 21 resets it to one star, so
		// the cycle repeats every 21 ticks.
		if(m_nProgress > 20)
		{
			InitProgress();
		}
		else
		{
			m_sProgress += sm_sProgress;
		}
		m_cQuestion.SetText(m_sProgress);
	}
	
	void ProgressCheck()
	{	
		if(bLog)
			GameObject.CrashLogInfo("ProgressCheck() wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		
		if(m_cWndOwner != null)
			m_cWndOwner.OnCheckFromProgressDlg(m_nID);
	}
	
	void ProgressTimeOut()
	{	
		GameObject.CrashLogInfo("ProgressTimeOut() wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		
		if(m_cWndOwner != null)
			m_cWndOwner.OnTimeOutFromProgressDlg(m_nID);
	}
		
	void StopCallMethod()
	{
		DisableCallMethod(METHOD_ProgressUpdate);
		DisableCallMethod(METHOD_ProgressCheck);
		DisableCallMethod(METHOD_ProgressTimeOut);
		DisableCallMethod(METHOD_SetFocus);	
	}		

	void YesFromDlg()
	{	
		StopCallMethod();
		
		if(bLog)
			GameObject.CrashLogInfo("ProgressCancel wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		m_cWndOwner.OnCancelFromProgressDlg(m_nID);
	}		
	
	void NoFromDlg()
	{
		StopCallMethod();
		
		if(bLog)
			GameObject.CrashLogInfo("ProgressCancel wnd:" + m_cWndOwner + " id:" + m_nID + "\n");
		m_cWndOwner.OnCancelFromProgressDlg(m_nID);
	}
	
	int 	METHOD_ProgressUpdate; 
	int 	METHOD_ProgressCheck; 
	int 	METHOD_ProgressTimeOut; 
	int 	METHOD_SetFocus; 
	
	String	m_sProgress;
	static String	sm_sProgress = "*";	
	int		m_nProgress;
	
	static	boolean	bLog = false;
}
