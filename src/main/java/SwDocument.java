/*
 * Models an editor document: it keeps its views, title, file path, dirty flag and a file filter
 * string, and runs the file chooser for load and save. The filter string alternates extension and
 * description, separated by ';'. Serialize turns each pair into a SuffixFilter.
 * ConfirmedDocToClose and ClearViews allow closing based on the dirty flag and on whether each
 * view agrees to close.
 */
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class SwDocument
{
	    java.util.Vector m_vViews = null;
	    String m_sTitle = null;
	    String m_sFilePath;
	    String m_sDocTypeName = SwConst.sDOCUMENT;
	    boolean m_bUpdated = false;
	    String m_sFileFilter = null;

	    
	    public SwDocument()
	    {
	    	m_vViews = new java.util.Vector();
	    }
		
	    void SetTitle(String sTitle)
	    {
	    	m_sTitle = sTitle;
	    }
	    
	    String GetPath()
	    {
	    	return m_sFilePath;
	    }
	   
	    void AddView(SwView cView)
	    {
	    	m_vViews.addElement(cView);
	    }
    	
	    void RemoveView(SwView cViewToRemove)
	    {
	    	m_vViews.removeElement( cViewToRemove );
	    }
	    
	    void UpdateViews()
	    {
	       	for(int i=0; i < m_vViews.size(); i++) 
	       	{
	       		SwView cView = (SwView)m_vViews.elementAt(i);
	       		cView.Update();
	       	}
	    }
	    
	    void  SetFileFilter(String sFileFilter)
	    {
	    	m_sFileFilter = sFileFilter;
	    }
	    
	    String  GetFileFilter()
	    {
	    	return m_sFileFilter;
	    }	    		
		
	    
	    /**
	     * The description of pair nNo is substring 2*nNo+1 and its extension is substring 2*nNo.
	     * With ".txt;Text files;.log;Log files", pair 1 is ".log" and "Log files".
	     */
	    public String 	GetFilterDescription( int nNo )
		{
	    	return GetFilterSubstring( nNo * 2 + 1 );
		}
		
		
	    public String			GetFilterExtension( int nNo )
		{
	    	return GetFilterSubstring( nNo * 2 );
		}
		
		
		
		//substrings at even positions are extensions, at odd positions descriptions
		
		String GetFilterSubstring( int nNo )
		{
			if( m_sFileFilter == null ) return null;
			
	    	int nStartInd = 0;
	    	int nCount = 0;
	    	
	    	while( nCount < nNo )
	    	{
	    		nStartInd = m_sFileFilter.indexOf( SwConst.chFILTER_SEP , nStartInd + 1);
	    		if( nStartInd == -1 )
	    			break;
	    		
	    		nCount++;
	    	}
	    	
	    	// For ".txt;Text files;.log;Log files" and nNo 1, the separator is at 4, so the start
	    	// is 5 and the end is the separator at 15, giving "Text files". nNo 0 keeps start 0
	    	// and gives ".txt". Running out of separators, or one as the last character, gives
	    	// null.
	    	if( nStartInd != -1 && nStartInd < m_sFileFilter.length() - 1 )
	    	{
	    		nStartInd = ( nStartInd == 0 ? nStartInd : nStartInd + 1 );
	    		int nEndInd = m_sFileFilter.indexOf(SwConst.chFILTER_SEP , nStartInd );
	    		if( nEndInd == -1 ) nEndInd = m_sFileFilter.length();
	    		return m_sFileFilter.substring( nStartInd , nEndInd );
	    	}
	    	 return null;
		}
		
	    void Serialize(SwArchive cArchive)
	    {
	    	// Without a dialog, the preset name becomes the selection, or nothing is selected if
	    	// there is no name. m_sFilePath is left unchanged.
	    	if(cArchive.m_bShowDialog == false)
	    	{
	    		if(cArchive.m_sFileName != null)
				{
	    			cArchive.SetSelected(true);
    				cArchive.SetFile( new File(cArchive.m_sFileName) );
    			}
				else
					cArchive.SetSelected(false);
				  
	    		return;  
	    	}
	    	
	    	JFileChooser swChooser = new JFileChooser();
	    	
			String sFileFilterEx = GetFilterExtension( 0 );
			String sFileFilterDesc = GetFilterDescription( 0 );

			// The first pair becomes the active filter. Later pairs are added as choices until an
			// extension comes back null.
			if( sFileFilterEx != null )
			{
				if( sFileFilterDesc == null ) sFileFilterDesc = "";
				swChooser.setFileFilter(
				new SuffixFilter( this ,  sFileFilterEx, sFileFilterDesc ));
			}
	    			
			for ( int nInd = 1; ( sFileFilterEx = GetFilterExtension( nInd ) ) != null; nInd++ )
			{
				sFileFilterDesc = GetFilterDescription( nInd );
				if( sFileFilterDesc == null ) sFileFilterDesc = "";						
				swChooser.addChoosableFileFilter(
				new SuffixFilter( this ,  sFileFilterEx, sFileFilterDesc ));
			}

	    	if(cArchive.m_cCurrDir == null)
	    	{
	    		cArchive.SetDir(swChooser.getCurrentDirectory());
	    	}

	    	swChooser.setCurrentDirectory(cArchive.m_cCurrDir);

	    	int nReply  =  -1;
	    	
	    	// A mode other than 0 or 1 shows no dialog and leaves nReply at -1. The selection flag
	    	// then keeps its earlier value, as it does for an error reply.
	    	if(cArchive.IsStoring())
	    	{
	    		nReply = swChooser.showDialog(null, SwConst.sSAVE);
	    	}

	    	if(cArchive.IsOpening())
	    	{
	    		nReply = swChooser.showDialog(null, SwConst.sOPEN);	
	    	}
	    	    		
	    	if ( nReply == JFileChooser.APPROVE_OPTION )
	    	{
				cArchive.SetSelected(true);
				cArchive.SetFile( swChooser.getSelectedFile() );
				m_sFilePath = cArchive.GetFile().getPath();
				// The chosen file itself becomes the next start directory; JFileChooser treats a
				// non-directory given to setCurrentDirectory as its parent.
				cArchive.SetDir( cArchive.GetFile() );
			}
	    	
		    if ( nReply == JFileChooser.CANCEL_OPTION )
		    {
			    cArchive.SetSelected(false);
			}
	    }
	    
	    void MarkUpdated()
	    {
	    	m_bUpdated = true;
	    }
	    
	    void DismissUpdate()
	    {
	    	m_bUpdated = false;
	    }
	    
	    public boolean IsUpdated()
	    {
	    	return m_bUpdated;
	    }
	    
		public boolean ConfirmedDocToClose()
		{	
			if( IsUpdated() == false ) return true;
			
			int nReply = JOptionPane.showConfirmDialog(null , 
					"Contents of " + m_sTitle + " is changed. Do you want to close it?" );

			// Only Yes allows closing; No, Cancel or dismissing the dialog keep the document open.
			if(nReply == JOptionPane.YES_OPTION)
			{
				return true;
			}

			return false;
		}
		
	    static class SuffixFilter extends FileFilter 
	    {
	    	private String m_sTitle;
	    	private String m_sExt;
	    	final SwDocument m_cDocument;
	    	
	    	public SuffixFilter(SwDocument document, String sSuffix, String sTitle) 
	    	{
	    		m_cDocument = document;
	    		m_sTitle = sTitle;
	    		// Drops the first character, so an extension written as ".txt" is stored as "txt"
	    		// and shown as "(*.txt)".
	    		m_sExt = sSuffix.substring(1);
	    	}

	    	public boolean accept(File cFile) 
	    	{   	
	    		boolean bAccept = cFile.isDirectory();

	    		if(!bAccept)
	    		{
	    			String sSuffix = getSuffix(cFile);
	    			if(sSuffix != null)
	    			{
	    				// getSuffix lowercases the file's suffix but m_sExt is compared as given,
	    				// so only a lowercase extension can match.
	    				bAccept = sSuffix.equals(m_sExt);
	    			}
	    		}

	    		return bAccept;
	    	}

	    	public String getDescription() 
	    	{
	    		return m_sTitle + " (*." + m_sExt + ")";
	    	}

	    	public String getSuffix(File cFile) 
	    	{
	    		String sString = cFile.getPath();
	    		String sSuffix = null;

	    		int i = sString.lastIndexOf('.');

	    		if (i > 0 &&  i < sString.length() - 1)
	    			sSuffix = sString.substring(i + 1).toLowerCase();

	    		return sSuffix;
	    	}
	    }

		public boolean ClearViews() 
		{
			boolean bAllClosed = false;
			
			while(true)
			{
				if(m_vViews.size() == 0 )
					break;
				
				SwView vView = (SwView)m_vViews.elementAt( 0 );
				
				// Always takes the first view, so each successful Close must remove that view from
				// m_vViews or the loop never ends. The first refusal stops the loop and returns
				// false.
				bAllClosed = vView.Close();
				
				if( bAllClosed == false )
					return false;
			}
			
			return true;
		}
	}
