/**
 * UITexture describes one sub-rectangle of an image file: the file name, the full image width and
 * height, the pixel rectangle inside it, and an optional corner-size vector. Its constructors
 * chain down to the seven-argument form, which sets the file, size and rectangle. The other forms
 * add the name and the corner. CopyTexture and CopyParams take these values from another texture,
 * and CopyTexture also registers the file with a UIWindow. Equal compares two textures field by
 * field, and the Get methods derive normalized or resolution-scaled sizes from the stored
 * rectangle.
 */
public class UITexture
{
	
	int m_nId = 0;
	String m_sName = null;
	String GetName() { return m_sName; }
	
	String m_sFileName = null;
	
	float m_fWidth = 0.0f;
	float m_fHeight = 0.0f;
	Rect m_rRect = null;
	Vector m_vCorner = null;
	
	boolean m_bHiddenInEditor = false;
	
	UITexture()
	{
	}
	
	UITexture( UITexture cTex )
	{
		// The source must have a non-null rectangle, because its four edges are read here.
		this( cTex.m_sName, cTex.m_sFileName, cTex.m_fWidth, cTex.m_fHeight, 
			  cTex.m_rRect.fLeft, cTex.m_rRect.fTop, cTex.m_rRect.fRight, 
			  cTex.m_rRect.fBottom );
		// The corner is copied only when the source has one. m_nId and m_bHiddenInEditor are not
		// copied and keep their defaults.
		if( cTex.m_vCorner != null )
			m_vCorner = new Vector( cTex.m_vCorner );
	}
	
	UITexture( String sName, String sFileName, float fWidth, float fHeight,
			float fLeft, float fTop, float fRight, float fBottom, 
			int nCornerWidth, int nCornerHeight )
	{
		this( sName, sFileName, fWidth, fHeight, fLeft, fTop, fRight, fBottom );
		// A corner vector is created only when both corner sizes are non-zero. For example, a
		// width of 8 with a height of 0 leaves m_vCorner null.
		if( nCornerWidth != 0 && nCornerHeight != 0 )
			m_vCorner = new Vector( nCornerWidth, nCornerHeight, 0.0f );
	}
	
	UITexture( String sName, String sFileName, float fWidth, float fHeight,
	float fLeft, float fTop, float fRight, float fBottom )
	{
		this( sFileName, fWidth, fHeight, fLeft, fTop, fRight, fBottom );
		// A null name stays null, and any other name is stored as a fresh String.
		if( sName != null )
			m_sName = new String( sName );
		else
			m_sName = null;
	}
	
	UITexture( String sFileName, float fWidth, float fHeight,
			float fLeft, float fTop, float fRight, float fBottom )
	{
		// sFileName must be non-null, since new String is called on it.
		m_sFileName = new String( sFileName );
		m_fWidth = fWidth;
		m_fHeight = fHeight;
		m_rRect = new Rect( fLeft, fTop, fRight, fBottom );
	}
	

	void SetRect( float fWidth, float fHeight, float fLeft, float fTop, float fRight, float fBottom )
	{
		m_fWidth = fWidth;
		m_fHeight = fHeight;
		m_rRect = new Rect( fLeft, fTop, fRight, fBottom );
	}
	void SetRect( float fWidth, float fHeight, Rect cRect )
	{
		m_fWidth = fWidth;
		m_fHeight = fHeight;
		// The edges are copied into a new Rect, so later changes to cRect do not reach this
		// texture.
		m_rRect = new Rect( cRect.fLeft, cRect.fTop, cRect.fRight, cRect.fBottom );
	}
	void SetWholeTexRect( )
	{
		// Sets the rectangle to cover the whole image, from (0,0) to the current width and height.
		m_rRect = new Rect( 0.0f, 0.0f, m_fWidth, m_fHeight );
	}
	
	/**
	 * Zwraca rect w skali 0-1
	 */
	Rect GetLogicRect()
	{
		// Divides the pixel edges by the image size. Example: width 256, height 128 and rect
		// (64,32,192,96) give left 0.25, top 0.25, right 0.25+128/256=0.75 and bottom
		// 0.25+64/128=0.75.
		if( m_rRect == null ) return null;
		
		float fLeft = m_rRect.fLeft/m_fWidth;
		float fTop = m_rRect.fTop/m_fHeight;
		float fRight = fLeft + (m_rRect.fRight - m_rRect.fLeft)/m_fWidth;
		float fBottom = fTop + (m_rRect.fBottom - m_rRect.fTop)/m_fHeight;
		
		return new Rect( fLeft, fTop, fRight, fBottom );
	}
	
	void CopyTexture( UITexture cTex, UIWindow cWindow )
	{
		if( cTex.m_sFileName != null )
		{
			m_sFileName = new String( cTex.m_sFileName );
			// The texture id is whatever the window's AddTexture returns for this file. Nothing is
			// copied at all when the source has no file name.
			m_nId = cWindow.AddTexture( m_sFileName );
			CopyParams( cTex );
		}
	}
	void CopyParams( UITexture cTex )
	{
		// When the source rectangle is null, nothing is copied, including the corner.
		if( cTex.m_rRect != null )
		{
			m_fWidth = cTex.m_fWidth;
			m_fHeight = cTex.m_fHeight;
			
			Rect cRect = new Rect(); 
			SetRect( cTex.m_fWidth, cTex.m_fHeight, cTex.m_rRect );
			if( cTex.m_vCorner != null )
				m_vCorner = new Vector( cTex.m_vCorner );
			else
				m_vCorner = null;
		}
	}
	
	/**
	 * Porownuje plik, rozmiary, rect i naroznik dwoch tekstur
	 */
	boolean Equal( UITexture cTex )
	{
		if( cTex == null )
			return false;

		// The file name of this texture must be non-null, because equals is called on it.
		if(	!m_sFileName.equals(cTex.m_sFileName) )
			return false;
		
		if( (m_rRect != null && cTex.m_rRect == null) ||
			(cTex.m_rRect != null && m_rRect == null) )
			return false;

		// Width and height are compared only when both textures have a rectangle.
		if
		(
			m_rRect != null && cTex.m_rRect != null &&
			( 
				m_fWidth != cTex.m_fWidth || m_fHeight != cTex.m_fHeight ||
				
				m_rRect.fLeft != cTex.m_rRect.fLeft ||
				m_rRect.fTop != cTex.m_rRect.fTop ||
				m_rRect.fRight != cTex.m_rRect.fRight ||
				m_rRect.fBottom != cTex.m_rRect.fBottom
			)
		)
			return false;
		
		if( (m_vCorner != null) != (cTex.m_vCorner != null) )
			return false;
		
		if( m_vCorner != null &&
			!m_vCorner.equals(cTex.m_vCorner) )
			return false;
			
		return true;
	}
	
	/**
	 * Zwraca rozmiary textury
	 */
	Vector GetSize()
	{
		// Math.abs keeps the size positive even when right is left of left or bottom is above top.
		float fWidth = Math.abs( m_rRect.fRight - m_rRect.fLeft );
		float fHeight = Math.abs( m_rRect.fBottom - m_rRect.fTop );
		
		return new Vector( fWidth, fHeight, 0.0f );
	}
	
	/**
	 * Zwraca rozmiar wzgledem aktualnej rozdzielczości. W ui pracujemy w min 800x600
	 */
	Vector GetSizeResDependant()
	{
		Vector vSize = GetSize();
		// Scales from the 800x600 UI base to the current screen. Example: a 100x50 rect on a
		// 1600x1200 screen gives 100*800/1600=50 by 50*600/1200=25.
		vSize.fX *= 800.0f / GameObject.GetScreenWidth();
		vSize.fY *= 600.0f / GameObject.GetScreenHeight();
		return new Vector(vSize.fX, vSize.fY, 0.0f);
	}
	

	public String toString()
	{
		// The rectangle must be non-null here, since its toString is called.
		return super.toString() + " [ "+
		"n:"+m_sName+", "+
		"f:"+m_sFileName+", "+
		"w: "+m_fWidth+", "+
		"h: "+m_fHeight+", "+
		"r: "+m_rRect.toString()+ " ]";
	}

}
