/**
 * Module that owns the menu background window, a fade-out loading screen and at most one further
 * UI; the first two are created in OnCreate. ShowOtherUI keeps the current UI when the requested
 * class name matches, and otherwise removes and deletes it before creating and loading the new
 * one. Activate and Deactivate pass to the base class only on a change of m_bActive, so repeated
 * calls are ignored.
 */
public class MenuBackgroundModule extends Module
{
	private MenuBackground m_cBackground = null;
	boolean m_bActive = false;
	
	private FadeOutWindow m_cLoadingScreen = null;

	MenuBackground GetBkgWnd() { return m_cBackground; }

	RallyUserInterface m_cOtherUI=null;
	public void OnCreate()
	{
		super.OnCreate();
		CreateBackground();
		CreateLoadingScreen();
		SetName("MenuBackground");
	}

	/**
	 * Sets the layout file before Load so the given file replaces the default one set in the
	 * MenuBackground constructor, and records it in RallyGame.m_Background3DName.
	 */
	void CreateBackground(String FileName)
	{
		m_cBackground = (MenuBackground)CreateObject("MenuBackground");
		m_cBackground.m_sFile = FileName;
		RallyGame.m_Background3DName = FileName;
		System.out.println("RallyGame.m_Background3DName XXXXXXXXXXXXXX "+RallyGame.m_Background3DName);
		m_cBackground.Load(this, 0);
		m_cBackground.Show();
	}
	void CreateBackground()
	{
		m_cBackground = (MenuBackground)CreateObject("MenuBackground");
		m_cBackground.Load(this, 0);
		m_cBackground.Show();
	}

	void RemoveBackground()
	{
		if (m_cBackground!=null)
		{
			m_cBackground.Remove();
			m_cBackground.delete();
			m_cBackground = null;
		}
	}

	void CreateLoadingScreen()
	{
		m_cLoadingScreen = (FadeOutWindow)CreateObject("FadeOutWindow");
		AddSprite(m_cLoadingScreen);
	}

	void RemoveLoadingScreen()
	{
		if(m_cLoadingScreen!=null)
		{
			m_cLoadingScreen.Remove();
			m_cLoadingScreen.delete();
			m_cLoadingScreen = null;
		}
	}

	public void ShowBkg()
	{
		SpriteClearScreen(true);
		m_cBackground.Show();
	}
    
	public void HideBkg()
	{
		SpriteClearScreen(false);
		m_cBackground.Hide();
	}
	
	public void ShowLoadingScreen()
	{
		m_cLoadingScreen.MoveTop();
		m_cLoadingScreen.ForceFadeOut(true);
	}

	RallyUserInterface ShowOtherUI(int nUI)
	{
		String sClass=RallyMainMenuModule.GetUIClassName(nUI);
		// drop the current UI when a different class is requested
		if (m_cOtherUI!=null && !m_cOtherUI.getClass().getName().equals(sClass))
		{
			m_cOtherUI.Remove();
			m_cOtherUI.delete();
			m_cOtherUI=null;
		}
		
		// Reaching here with a non-null UI means its class matched, so it is reused without
		// reloading.
		if (m_cOtherUI==null)
		{
			m_cOtherUI=(RallyUserInterface)CreateObject(sClass);
			m_cOtherUI.Load(this,0);
		}
	
		m_cOtherUI.Show();
		m_cOtherUI.MoveTop();
		return m_cOtherUI;
	}
	
	void HideOtherUI()
	{
		if (m_cOtherUI!=null)
		{
			m_cOtherUI.Hide();
		}
	}
	
	public void Activate()
	{
		if (!m_bActive)
		{
			super.Activate();
			m_bActive=true;
		}
	}

	public void Deactivate()
	{
		if (m_bActive)
		{
			super.Deactivate();
			m_bActive=false;
		}
	}
}
