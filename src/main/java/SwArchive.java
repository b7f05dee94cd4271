/*
 * Carries the state of one file open or save request. It holds the mode, an optional fixed file
 * name and whether a dialog should be shown. It also holds the chosen file, its selection flag and
 * the start directory, which SwDocument.Serialize reads and fills in.
 */
import java.io.File;

class SwArchive
{

    String m_sFileName = null;
    File m_cFile = null;
    /**
     * 1 means storing and 0 means opening, matching SwConst.FILE_SAVE and FILE_OPEN. Any other
     * value makes both IsStoring and IsOpening false.
     */
    int m_nMode = 0;
    boolean m_bShowDialog = true;
    File m_cCurrDir = null;
    boolean m_bSelected = false;
    
    public SwArchive()
    {
	
    }
    
    public SwArchive(String sFileName)
    {
	m_sFileName = sFileName;
    }
    
    public SwArchive(String sFileName, int nMode)
    {
	m_sFileName = sFileName;
	m_nMode = nMode;
	
    }
    
    public SwArchive(int nMode)
    {
	m_nMode = nMode;
	
    }
    
    public SwArchive(String sFileName, int nMode, boolean bShowDialog)
    {
	m_sFileName = sFileName;
	m_nMode = nMode;
	m_bShowDialog = bShowDialog;
    }
    
    public boolean IsStoring()
    {
	if(m_nMode == 1) return true;
	return false;
    }
    
    public boolean IsOpening()
    {
	if(m_nMode == 0) return true;
	return false;
    }
    
    public void SetSelected(boolean bSelected)
    {
	m_bSelected = bSelected;
    }
    
    public boolean IsSelected()
    {
	return m_bSelected;
    }
    
    public void SetFile(File cFile)
    {
	m_cFile = cFile;
    }
    
    public File GetFile()
    {
	return m_cFile;
    }
    
    public String GetPath()
    {
		if( m_cFile != null )
			return m_cFile.getPath();
		else
			return null;
    }
    
    public void SetDir(File cCurrDir)
    {
	    m_cCurrDir = cCurrDir;
    }
    
    public File GetDir()
    {
		return m_cCurrDir;
    }
	
}
