/**
 * Menu row with one label, found by id in OnInit, which must run before SetAllTexts. SetRaceType
 * applies the race type's "_Final" texture to ID_TYPE_BACK when both exist; a null type does
 * nothing.
 */
public class UIMenuButtonCreateLan extends UIMenuButton
{
    UIStatic m_cLabel_1 = null;

    public void OnInit()
    {   
        super.OnInit();
        m_cLabel_1 = (UIStatic)GetElem("ID_LABEL_1");
    }

    void SetAllTexts( String sLabel_1)
    {
        m_cLabel_1.SetText(sLabel_1);
    }

    void SetRaceType(String sRaceType)
    {
        if (sRaceType == null)
            return;

        UIMenu btnType = null;
        UITexture texture = Module.ms_TextureManager.GetTexture(MenuRegionBase.GetTextureByRaceType(sRaceType) + "_Final");
    
        if (texture != null && sRaceType != null )
        {
        	btnType = (UIMenu)GetElem("ID_TYPE_BACK");
        	if (btnType != null)
        	{
        		btnType.SetNormalTexture(texture);
        	}
        }
    }
}
