/**
 * Boss variant of the menu car that activates on the module when shown and, with 3D cars off, uses
 * the background's boss car texture.
 */
public class MenuCar3DBoss extends MenuCar3D
{
	public MenuCar3DBoss()
	{
		super();
		m_bCanActivateOnModule	= true;
	}

	public void OnCreate()
	{
		super.OnCreate();
		SetName("MENUCAR3DBOSS");
	}

	void ReloadCarTexture(CarInfo cCar)
	{
		RallyGame.s_cMenuModule.GetBkg().SetBossCarTexture(cCar);
	}

	void HideCarTexture()
	{
		RallyGame.s_cMenuModule.GetBkg().ShowBossCarTexture(false);
	}

	void ShowCarTexture()
	{
		RallyGame.s_cMenuModule.GetBkg().ShowBossCarTexture(true);
	}
}
