/**
 * Menu screen whose only difference from its base is the script file path set in its constructor.
 * Every overridden handler just forwards to MenuRegionBase, so all behaviour comes from there.
 */
public class MenuRegion5 extends MenuRegionBase
{
	MenuRegion5()
	{
		m_sFile = "data\\menu\\scr\\Region5.scr";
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
