/**
 * Menu button that can take focus and is placed by its parent; GetMenu returns its supervisor only
 * when that is a UIMenu.
 */
public class UIMenuButton extends UIButton
{
    
    void OnCreate()
    {
        super.OnCreate();
        
        m_bCanFocus = true;
        
        m_bParentPositioning = true;
    }
    
    UIMenu GetMenu()
    {
        if (m_cSupervisor instanceof UIMenu) 
            return (UIMenu)m_cSupervisor;
        else
            return null;
    }
    
    void SetFocus(boolean bActive)
    {
        super.SetFocus(bActive);
    }
    
}
