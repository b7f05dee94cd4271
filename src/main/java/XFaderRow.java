class XFaderRow extends XFaderEvaluator
{
  // Sub XFaders managed by This row.
  private java.util.Vector  aXFaders = new java.util.Vector(3);
  // Create XFaderRow object, set all necessary values.
  XFaderRow( 
    boolean bMinP, float fMinP, float fXFadeMinP, 
    boolean bMaxP, float fXFadeMaxP, float fMaxP, 
    float fGainP
    )
  {
    // The base RPM is 0, so this row's gain is used, not its pitch.
    super( bMinP, fMinP, fXFadeMinP, bMaxP, fXFadeMaxP, fMaxP, fGainP, 0 );
  }//...Constructor.
  // Add child XFader.
  void    AddXFader( XFader a )
  {
    // Faders are updated in the order they were added. Duplicates are not checked.
    aXFaders.addElement( a );
  }

  // Update all subXFaders.
  float     Update( float fRPM, float fLoad )
  {
    // Calculate new gain.
        float    fGain = GetGainValue( fLoad );
    // Update all subXFaders.
    for( int i = 0; i < aXFaders.size(); i++)
    {
      // Update selected XFader.
      XFader    cXF = (XFader)aXFaders.elementAt(i);
        cXF.Update( fRPM, fGain );
    }//foreach XFaders in current XFaderRow.
    return fGain;
  }//...Update().
  // Camera changed.
  void CameraChanged( int iCamera )
  {
    // Recalculate sound effect for every child XFader.
    for( int i = 0; i < aXFaders.size();i++)
    {
      XFader    cXF = (XFader)aXFaders.elementAt(i);
      cXF.CameraChanged( iCamera );
    }//foreach XFaders in current XFaderRow.
  };//...CameraChanged().
  public void	Stop() 
 {
  // Stop sounds of every child XFader.
  for( int i = 0; i < aXFaders.size(); i++)
  {
    XFader    cXF = (XFader)aXFaders.elementAt(i);
    cXF.Stop();
  }//foreach XFaders in current XFaderRow.
 }//...Stop().  
public void Reinitialize()
  {
  for( int i = 0; i < aXFaders.size(); i++)
  {
     XFader    ixF = (XFader)aXFaders.elementAt(i);
      ixF.Reinitialize();
  }
  };  
  
  // Release sounds of every child XFader.
   void delete()
  {
   for( int i = 0; i < aXFaders.size(); i++)
   {
    XFader    ixF = (XFader)aXFaders.elementAt(i);
        ixF.delete();
  }//foreach XFaders in current XFaderRow.
  }//delete.
	
	XFader GetXFader(String sName)
    {
        for (int i=0; i<aXFaders.size(); i++) {
            XFader xFader=(XFader)aXFaders.get(i);
            // Matching ignores case and returns the first match, or null if none matches. A fader
            // whose name is null would throw here.
            if (xFader.sXFaderName.equalsIgnoreCase(sName)) return xFader;
        }
        return null;
    }
}//...XFaderRow.
