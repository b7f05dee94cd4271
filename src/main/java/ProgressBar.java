/**
 * Shows a progress value from 0 to nRange, either as a row of equal segment windows or as one bar
 * cropped to the value. Init reads the textures, size and type, then SetRange builds the child
 * windows. SetProgressPos and SetRange both end in UpdateProgress, which shows, hides or resizes
 * those windows.
 */
class ProgressBar extends Window
{
  int nBkgTex;
  int nProgressTex;
  Rect rBkgTex;
  Rect rProgressTex;
  java.util.Vector vProgress = new java.util.Vector();

  int nProgressType;
  int nRange = 10;
  int nSeparator = 1; // bigger than 0 to draw separators
  float fDiscreteWidth;
  int nCurPos = 0;

  void Init( UIElement data, Module module )
  {
    SetModule( module );

    // The low byte of the flags picks the style: 32 means one bar, and any other value means
    // segments.
    nProgressType = data.nFlags & 0x000000ff;
    // The background texture is optional and is skipped when its name is empty.
    if( data.sUncheckedTex.length() > 0 )
    {
      nBkgTex = AddTexture( data.sUncheckedTex, true, true );

      rBkgTex = data.rUncheckedTex;
      SetTexture( nBkgTex, rBkgTex );
    }

    nProgressTex = AddTexture( data.sCheckedTex, true, true );
    rProgressTex = data.rCheckedTex;

    SetSize( data.vSize );
    SetRelativePos( data.vPos );

    // Builds the child windows for the default range of 10, since vProgress is still empty at this
    // point.
    SetRange( nRange );

    ProcessMouse( false );

    Show();
  }

  void SetRange( int nNewRange )
  {
    // Skips rebuilding when the segment count and range already match, but still refreshes the display
    // below.
    if( vProgress.size() != nNewRange || nRange != nNewRange )
    {
      if( nProgressType != 32 ) // 32 = single bar
      {
        int nPrgCount = vProgress.size();
        Vector size = GetSize();
        // Segments share the width left after the separators; a width of 100, a range of 10 and a
        // separator of 1 give (100 - 9) / 10 = 9.1.
        fDiscreteWidth = (size.fX - (nNewRange - 1) * nSeparator) / nNewRange;

        //create progress bars
        Vector pos = new Vector();
        int i;
        // Hides every existing segment, so segments beyond a smaller new range stay hidden;
        // UpdateProgress then shows only those below nCurPos.
        for( i = 0; i < nPrgCount; i++ )
        {
          Window progress = (Window)vProgress.elementAt( i );
          progress.Hide();
        }

        Window progress;
        // Creates only the missing segments and reuses those already built.
        for( i = nPrgCount; i < nNewRange; i++ )
        {
          progress = (Window)module.CreateObject( "Window" );
          AddChildWnd( progress, wndRoot );
          AddChild( progress );
          progress.SetModule( module );
          progress.SetTexture( nProgressTex, rProgressTex );
          progress.Hide();
          progress.ProcessMouse( false );
          vProgress.addElement( progress );
        }

        //update positions and sizes
        for( i = 0; i < nNewRange; i++ )
        {
          progress = (Window)vProgress.elementAt( i );
          progress.SetSize( new Vector( fDiscreteWidth, size.fY, 0 ) );
          progress.SetRelativePos( pos );

          pos.fX += fDiscreteWidth + nSeparator;
        }
      }
      else
      {
        if( vProgress.size() == 0 ) // bar single only
        {
          Window progress = (Window)module.CreateObject( "Window" );
          AddChildWnd( progress, wndRoot );
          AddChild( progress );
          progress.module = module;
          progress.SetTexture( nProgressTex, rProgressTex );
          progress.SetRelativePos( new Vector() );
          progress.Show();
          progress.ProcessMouse( false );
          vProgress.addElement( progress );
        }
      }
    }

    nRange = nNewRange;
    if( nCurPos > nRange ) nCurPos = nRange;
    UpdateProgress();
  }

  void SetProgressPos( int nNewPos )
  {
    if( nNewPos == nCurPos ) return;
    // Clamps the new value to the range 0 through nRange before storing it.
    if( nNewPos > nRange ) nNewPos = nRange;
    if( nNewPos < 0 ) nNewPos = 0;
    
    nCurPos = nNewPos;
    UpdateProgress();
  }

  void UpdateProgress()
  {
    Window progress = null;
    if( nProgressType != 32 )
    {
      for( int i = 0; i < nRange; i++ )
      {
        progress = (Window)vProgress.elementAt( i );
        if( progress != null )
        {
           if( i < nCurPos )
             progress.Show();
           else
             progress.Hide();
        }
      }
      return;
    }

    // single bar type

    Vector size = GetSize();

    //update progress bar
    float fTexUnitWidth = (rProgressTex.fRight - rProgressTex.fLeft) / nRange;
    // Crops the texture and the window by the same fraction; with nRange 10, nCurPos 3 and a width
    // of 200, the bar is 60 wide and shows the leftmost three tenths of the texture.
    float fUnitWidth = size.fX / nRange;

    progress = (Window)vProgress.elementAt( 0 );
    if( progress != null )
    {
      Rect rect = new Rect( rProgressTex.fLeft, rProgressTex.fTop, rProgressTex.fLeft + nCurPos * fTexUnitWidth, rProgressTex.fBottom );

      progress.SetTexture( nProgressTex, rect );

      float P1024 = 1.0f / 1024;
      float P256 = 1.0f / 256;

      progress.SetSize( new Vector( fUnitWidth * nCurPos, size.fY, 0 ) );

      progress.Show();
    }
  }
  
}
