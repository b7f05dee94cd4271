/**
 * Runs a congratulations screen loaded from its script file. OnInit caches the ID_TEXT element. A
 * single click on ID_OK maps to command 1601, which returns to the main menu UI; double clicks are
 * only logged.
 */
public class MenuCongratulations extends RallyUserInterface
{
	//-----DATA SECTION
	String		m_sText = null;
	
	UIStatic	m_cText = null;
	//-----DATA SECTION ENDS


	void OnCreate()
	{
	    super.OnCreate ();
	};

		static final String	MENU_CONGRATULATIONS_OK = "ID_OK";
		static final int	MENU_CONGRATULATIONS_OK_ID = 1601;


    public void OnInit ()
    {
	    super.OnInit ();

		m_cText	= (UIStatic)GetElem("ID_TEXT");

    }

	MenuCongratulations()
	{
		m_sFile = "data\\menu\\scr\\Congratulations.scr";
	};

	void OnUICommand(UIWindow cSender,int nCommand)
	{
	    super.OnUICommand (cSender, nCommand);

		if (nCommand == 1)
		{
			GameObject.LogLine(new StringBuffer("-i-- Double Click -----").append(cSender.m_sId).toString());
		}
		if (nCommand == 0)
		{
			int ID = -1;

			// Any other sender id leaves ID at -1, so the switch does nothing.
			if ( cSender.m_sId .equals( MENU_CONGRATULATIONS_OK  ))
			{
				ID = MENU_CONGRATULATIONS_OK_ID;
			}

			switch ( ID )
			{
				case MENU_CONGRATULATIONS_OK_ID:
					OnOk ();
				break;
			};
		};
	};

	void OnOk()
	{
		((RallyMainMenuModule)GetModule()).ShowUI (RallyMainMenuModule._UI_MAIN);
	};

	public void Show ( )
	{
		super.Show();
	};



};
