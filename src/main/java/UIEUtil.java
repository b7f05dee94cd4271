/*
 * Helpers for the editor dialogs: a single-selection list factory, two routines that swap a
 * window's texture by releasing the old one before loading the new, and one that makes a working
 * copy from an original texture.
 */
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class UIEUtil
{
  static public JList  MakeListMembers()
  {
    JList	swList = new JList();

    swList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    return swList;
  }

  /**
   * Returns the texture the window holds afterwards, which the caller must keep. A null new
   * texture releases the old one and clears the window. A texture equal to the old one and with
   * the same name keeps the old one without reloading; anything else releases the old one and
   * loads the new one.
   */
  static UITexture ChangeTexture( UIWindow cWnd, UITexture cOldTexture, UITexture cNewTexture )
  {
    if( cNewTexture == null )
    {
      cWnd.ReleaseTexture( cOldTexture );
      cWnd.SetNoTexture();
      return null;
    }
    
    if( cOldTexture != null && cOldTexture.Equal( cNewTexture ) 
        && cOldTexture.GetName().equals( cNewTexture.GetName() )
      )
    {
      return cOldTexture;
    }
    
    cWnd.ReleaseTexture( cOldTexture );
    cWnd.LoadTexture( cNewTexture );

    return cNewTexture;    
  }

  /**
   * Applies the path typed in swTexturePath. An empty path with no texture changes nothing, and
   * clearing the path of an existing texture releases it and returns null. A non-empty path that
   * differs from the current texture loads a new UITexture with that name and parameters copied
   * from cTempTexture.
   */
  static UITexture ChangeTexture( UIWindow cWnd, UITexture cTexture, UITexture cTempTexture, SwEdit swTexturePath )
  {
    if( (swTexturePath.getText().equals( "" ) && cTexture == null ) )
    {
      // Nic sie z nia nie dzialo
Logger.LogLine( " nic sie z nia nie dzialo" );
    }
    else
    {
      if( cTempTexture == null )
      {
        cTempTexture = new UITexture();
      }
      // The temp texture takes the typed name before the Equal comparison below.
      cTempTexture.m_sFileName = swTexturePath.getText();
Logger.LogLine( "Ustawiam cTempTexture: "+swTexturePath.getText() );
      if( swTexturePath.getText().equals( "" ) && cTexture != null )
      {
Logger.LogLine( " jesli byla i ktos skasowal" );
        // jesli byla i ktos skasowal
        cTempTexture = null;
        cWnd.ReleaseTexture( cTexture );
        cTexture     = null;
        cWnd.SetNoTexture();
      }

      if ( !swTexturePath.getText().equals( "" ) && (cTexture == null || !cTexture.Equal( cTempTexture )) )
      {
        // jesli jest , ale inna 
        cWnd.ReleaseTexture( cTexture );
Logger.LogLine( " jesli jest , ale inna" );
        cTexture = new UITexture();
        cTexture.m_sFileName = swTexturePath.getText();

        if( cTempTexture != null )
        {
          cTexture.CopyParams( cTempTexture );
        }
        
Logger.LogLine( "Laduje Texture: "+cTempTexture.m_sFileName );
        cWnd.LoadTexture( cTexture );
      }
    }
    return cTexture;
  }

  /**
   * Ignores the incoming cTempTex and returns a new UITexture built from cOrigTex, or null when
   * there is no original.
   */
  static UITexture	RefreshTempTexture( UITexture cTempTex, UITexture cOrigTex )
  {
    if( cOrigTex != null )
    { 
      cTempTex = new UITexture( cOrigTex ); 
    }
    else
    { 
      cTempTex = null;
    }
    
    return cTempTex;
  }
}
