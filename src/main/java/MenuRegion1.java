/**
 * Region screen loaded from Region1.scr. Every override only calls MenuRegionBase, so all
 * behaviour comes from the base class and only the script file differs.
 */
public class MenuRegion1 extends MenuRegionBase
	{

	MenuRegion1()
		{
		m_sFile = "data\\menu\\scr\\Region1.scr";
		}

	public void OnCreate() { super.OnCreate(); }
	public void OnInit()	{ super.OnInit(); }
	public void Show(Object cData)	{ super.Show(cData); }
	public void Show()					{ super.Show(); }
	void OnKeyPressed(int nKey, char cChar)	{ super.OnKeyPressed(nKey, cChar); }
	void OnKeyReleased(int nKey, char cChar)	{ super.OnKeyReleased(nKey, cChar); }
	void OnUICommand(UIWindow cSender, int nCommand) { super.OnUICommand(cSender, nCommand); }
	}
