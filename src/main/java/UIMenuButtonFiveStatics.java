/**
 * Server row used by the list box. OnInit caches its labels by id and loads the three status
 * textures once for all rows through the static fields. The password label starts hidden, and
 * OnInit must run before either SetAllTexts. SetAllTexts(NetServerInfo) ignores null and passes
 * the server's name with game mode, address, race, latency and player texts and its join, password
 * and availability flags. When the server is not responding, latency and the extra race label are
 * blanked and every text is drawn at half alpha. The lock label shows only for password servers,
 * and the status icon gets a new texture copied from the can-join or cannot-join one.
 */
public class UIMenuButtonFiveStatics extends UIMenuButton
{
    UIStatic m_cLabel_1 = null;
    UIStatic m_cLabel_1B = null;
    UIStatic m_cLabel_2 = null;
    UIStatic m_cLabel_3 = null;
    UIStatic m_cLabel_3A = null;
    UIStatic m_cLabel_4 = null;
    UIStatic m_cLabel_5 = null;   
    UIStatic m_cLabel_1A = null;  

    static UITexture s_cTexCanJoin = null;
    static UITexture s_cTexCannotJoin = null;
    static UITexture s_cTexPassword = null;

    public void OnInit()
    {   
        super.OnInit();
		if (s_cTexCanJoin == null)
		{
			s_cTexCanJoin = Module.ms_TextureManager.FindTexture("Server_On");
			s_cTexCannotJoin = Module.ms_TextureManager.FindTexture("Server_Off");
			s_cTexPassword = Module.ms_TextureManager.FindTexture("Server_Lock");
		}
		
        m_cLabel_1 = (UIStatic)GetElem("ID_LABEL_1");
        m_cLabel_1A = (UIStatic)GetElem("ID_LABEL_A");
        m_cLabel_1B = (UIStatic)GetElem("ID_LABEL_B");
        m_cLabel_2 = (UIStatic)GetElem("ID_LABEL_2");
        m_cLabel_3 = (UIStatic)GetElem("ID_LABEL_3");
        m_cLabel_3A = (UIStatic)GetElem("ID_LABEL_3A");
        m_cLabel_4 = (UIStatic)GetElem("ID_LABEL_4");
        m_cLabel_5 = (UIStatic)GetElem("ID_LABEL_5");
        m_cLabel_1A.Hide();
    }
    
    void SetAllTexts( NetServerInfo cServerInfo )
    {   
        if( cServerInfo == null ) 
        {
            return;
        }
        SetAllTexts( cServerInfo.GetServerNameWithGameMode(), cServerInfo.m_sServerAddr, cServerInfo.GetRaceNameReal(), "", cServerInfo.GetLatencyText(), cServerInfo.GetPlayersText(), cServerInfo.IsAccessibleToJoin(), cServerInfo.IsPassword(), cServerInfo.IsServerAvailable() );
    }

    void SetAllTexts( String sLabel_1, String sLabel_2, String sLabel_3, String sLabel_3A, String sLabel_4, String sLabel_5, boolean bCanJoin, boolean bPassword, boolean bServerResponding )
    {
        m_cLabel_1.SetText(sLabel_1);
        m_cLabel_2.SetText(sLabel_2);
        m_cLabel_3.SetText(sLabel_3);
       
        if( bServerResponding )
        {
            m_cLabel_3A.SetText(sLabel_3A);
            m_cLabel_4.SetText(sLabel_4);
        }
        else
        {
            m_cLabel_3A.SetText("");
            m_cLabel_4.SetText("");
        }
        m_cLabel_5.SetText(sLabel_5);
        
        if( bPassword )
            m_cLabel_1A.Show();
        else
            m_cLabel_1A.Hide();

        if( bCanJoin )
            m_cLabel_1B.SetNormalTexture( new UITexture(s_cTexCanJoin) );
        else 
            m_cLabel_1B.SetNormalTexture( new UITexture(s_cTexCannotJoin) );
        
        float fAlpha = (bServerResponding == true) ? 1.0f : 0.5f;
        SetTextAlphaForAll( fAlpha );
    }  
}
