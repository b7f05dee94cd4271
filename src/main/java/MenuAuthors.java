/**
 * Credits screen whose layout comes from a script file. During init it looks up the CREDITS
 * element; each time the screen is shown through either Show overload it shows that element and
 * advances it to its next entry, and it hides the element with the screen. Clicks on the back or
 * next element and the Escape key all lead to OnBack, which switches the main menu module to its
 * options UI. Double clicks are only logged.
 */
public class MenuAuthors extends RallyUserInterface
{
	static final int ID_BACK				= 123;
	static final String STR_ID_BACK			= "ID_BACK";
	static final String STR_ID_NEXT			= "ID_NEXT";
	static int         m_nSelectedRegion	= 1;

	Credits			m_cCredits	= null;
	
	MenuAuthors()
	{
		m_sFile="data\\menu\\scr\\Authors.scr";			
	}
	
	public void OnCreate()
	{
		super.OnCreate();
		
	}
	
	public void OnInit()
	{
		super.OnInit();

		m_bUseCoolSprites=true;
		m_bUseSpark=false;
		m_bUseDigit=false;
		m_bUseMeter=false;	
		
		m_cCredits = (Credits)GetElem("CREDITS");
		
	}

	public void Show(Object cData)
	{	
		super.Show(cData);
		if(m_cCredits!=null)
		{
			m_cCredits.Show();
			m_cCredits.ShowNextEntry();
		}
	}
	public void Show()
	{
		super.Show();
		if(m_cCredits!=null)
		{
			m_cCredits.Show();
			m_cCredits.ShowNextEntry();
		}
	}

	public void Hide()
	{
		super.Hide();
		if(m_cCredits!=null)
			m_cCredits.Hide();
	}

	void OnUICommand(UIWindow cSender,int nCommand)
	{
		super.OnUICommand(cSender,nCommand);

		// 1 = double click
		if(nCommand==1)
		{

			GameObject.LogLine("-i-- Double Click -----"+cSender.m_sId);		
		}

		// 0 = command (click)
		if(nCommand==0)
		{			
			int nID=-1;
			System.out.println("Command = "+cSender.m_sId);
			nID=TranslateIdToInt(cSender.m_sId);
			switch(nID)
		    {
				case ID_BACK: OnBack();
				    break;
				default:
					break;
		    }
			

			GameObject.LogLine("-i--  Click -----"+cSender.m_sId);		
		}
	}

	void OnKeyEscape()
	{
		OnBack();
	}
	void OnBack()
	{		
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS);
	}
	
	int TranslateIdToInt(String sID)
	{
		// Back and next both map to ID_BACK, so either button leaves the screen; any other id
		// gives -1 and falls to the switch default.
		if (sID.equals(STR_ID_BACK) || sID.equals(STR_ID_NEXT))
			return ID_BACK;

		return -1;
	}
	
}
