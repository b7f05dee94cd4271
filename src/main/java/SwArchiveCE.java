/*
 * Holds one file request's settings and outcome: the mode, a preset file name and whether a dialog
 * is wanted. It also holds the selected file, whether selection succeeded and the directory to
 * start in.
 */
import java.io.File;

class SwArchiveCE
{

    String m_sFileName = null;
    File m_cFile = null;
    /**
     * IsStoring is true only for 1 and IsOpening only for 0, the values of SwConstCE.FILE_SAVE and
     * FILE_OPEN. Other values satisfy neither.
     */
    int m_nMode = 0;
    boolean m_bShowDialog = true;
    File m_cCurrDir = null;
    boolean m_bSelected = false;
    
    public SwArchiveCE()
    {
	
    }
    
    public SwArchiveCE(String sFileName)
    {
	m_sFileName = sFileName;
    }
    
    public SwArchiveCE(String sFileName, int nMode)
    {
	m_sFileName = sFileName;
	m_nMode = nMode;
	
    }
    
    public SwArchiveCE(int nMode)
    {
	m_nMode = nMode;
	
    }
    
    public SwArchiveCE(String sFileName, int nMode, boolean bShowDialog)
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
	// Returns null until SetFile is given a file.
	if(m_cFile != null) return m_cFile.getPath();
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
