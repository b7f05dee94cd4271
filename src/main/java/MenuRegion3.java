/**
 * Menu screen whose only difference from its base is the script file path set in its constructor.
 * Every overridden handler just forwards to MenuRegionBase, so all behaviour comes from there.
 */
public class MenuRegion3 extends MenuRegionBase
{
	MenuRegion3()
	{
		m_sFile = "data\\menu\\scr\\Region3.scr";
	}
	
	public void OnCreate()
	{
		super.OnCreate();
	}
	
	public void OnInit()
	{
		super.OnInit();
	};
	
	public void Show(Object cData)
	{
		super.Show(cData);
	}
	
	public void Show()
	{
		super.Show();
	}

	void OnKeyPressed(int nKey, char cChar)
	{
		super.OnKeyPressed(nKey, cChar);
	};
	
	void OnKeyReleased(int nKey, char cChar)
	{
		super.OnKeyReleased(nKey, cChar);
	};

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
	};

}
