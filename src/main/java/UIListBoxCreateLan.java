/**
 * List box of menu-style buttons whose vertical margin scales with screen height; on init it
 * registers for mouse axis and button input.
 */
public class UIListBoxCreateLan extends UIListBox
{
    public UIListBoxCreateLan()
    {
        fButtonMarginY = 8.5f;
    }

    public void OnInit()
	{
		super.OnInit();
		RegisterMouseAxisRequest();
		RegisterMouseButtonRequest();
	}

    public void Show()
	{
        fButtonMarginY = 8.5f * RallyGame.GetScreenHeight() / 768.0f;
	    super.Show();
	}

    UIMenuButton CreateButton()
    {
        return (UIMenuButton) this.CreateObject("UIMenuButtonCreateLan");
    }

}
