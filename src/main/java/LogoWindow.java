/**
 * A window that loads a background texture, shows a sub-rectangle of it and releases the texture
 * in OnDestroy after base cleanup.
 */
public class LogoWindow extends Window
{
  int bkTex0=-1;
  String m_TexName="Menu_Main.dds";
  void Init(Module mod)
  {
    // create windows textures for rendering
    
    bkTex0=AddTexture( m_TexName, true, true );
    SetTexture( bkTex0, new Rect( 0, 0, 0.78027f, 0.585f ) );
    
    SetSizeAndPos( 1, 1, 0, 0, false );
    RefreshSetSizeAndPos();

    SetAlphaForAll( 1 );
  }
  public void OnDestroy()
  {
    super.OnDestroy();
    ReleaseTexture( bkTex0 );
  }
}
