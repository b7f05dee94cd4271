/*
 * Holds one document's views, a dirty flag and a ';'-separated list of extension and description
 * pairs used to build file chooser filters. Serialize either takes a preset file name from the
 * archive or shows a Swing file chooser filled from those pairs. It then writes the outcome
 * (selected flag, file, directory) back into the archive and keeps the path when the dialog ends
 * with OK. UpdateViews notifies the views and ClearViews closes them one at a time.
 * ConfirmedDocToClose asks the user only while the dirty flag is set.
 */
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class SwDocumentCE {
    /**
     * Views added through AddView, in order of addition; UpdateViews walks it front to back and
     * ClearViews always closes the entry at index 0.
     */
    java.util.Vector m_vViews = null;
    String m_sTitle = null;
    /**
     * Set only when the chooser dialog in Serialize ends with OK; the no-dialog path leaves it
     * unchanged.
     */
    String m_sFilePath;
    String m_sDocTypeName = "Document";
    /**
     * MarkUpdated sets it and DismissUpdate clears it; ConfirmedDocToClose only asks the user
     * while it is true.
     */
    boolean m_bUpdated = false;
    /**
     * Extension and description items alternate, separated by ';', for example "*.txt;Text
     * files;*.csv;CSV files"; null gives the chooser no filters.
     */
    String m_sFileFilter = null;	


	public SwDocumentCE(){
		m_vViews = new java.util.Vector();
	}

    void SetTitle(String sTitle){
        m_sTitle = sTitle;
    }

    String GetPath(){
        return m_sFilePath;
    }

    void AddView(SwViewCE cView) {
        m_vViews.addElement(cView);
    }

    void RemoveView(SwViewCE cViewToRemove) {
        m_vViews.removeElement(cViewToRemove);
    }

    void UpdateViews() {
        for (int i = 0; i < m_vViews.size(); i++) {
            SwViewCE cView = (SwViewCE)m_vViews.elementAt(i);
            cView.Update();
        }
    }

    void SetFileFilter(String sFileFilter) {
        m_sFileFilter = sFileFilter;
    }

    String GetFileFilter() {
        return m_sFileFilter;
    }

    /**
     * Pair nNo sits at items 2*nNo and 2*nNo+1, so pair 1 of the example gives extension item 2
     * "*.csv" and description item 3 "CSV files".
     */
    public String GetFilterDescription(int nNo) {
        return GetFilterSubstring(nNo * 2 + 1);
    }

    public String GetFilterExtension(int nNo) {
        return GetFilterSubstring(nNo * 2);
    }

    /**
     * Returns the nNo-th ';'-separated item, or null when the filter is null or has too few
     * separators.
     */
    String GetFilterSubstring(int nNo) {
        if(m_sFileFilter == null)
            return null;

        int nStartInd = 0;
        // Each pass jumps to the next ';' after the current position; for nNo 1 on the example it
        // finds index 5.
        for (int nCount = 0; nCount < nNo; nCount++) {
            nStartInd = m_sFileFilter.indexOf(';', nStartInd + 1);
            if(nStartInd == -1)
                break;
        }

        // A separator in the last position has no item after it, so that also yields null.
        if(nStartInd == -1 || nStartInd >= m_sFileFilter.length() -1)
            return null;
        else {
            // Index 0 is kept only for item 0; otherwise the item starts just past the separator,
            // so item 1 runs from index 6 to the next ';' at 16, giving "Text files".
            nStartInd = nStartInd == 0 ? nStartInd : nStartInd + 1;
            int nEndInd = m_sFileFilter.indexOf(';', nStartInd);
            // The last item has no trailing ';' and runs to the end of the string.
            if(nEndInd == -1)
                nEndInd = m_sFileFilter.length();
            return m_sFileFilter.substring(nStartInd, nEndInd);
        }
    }


    //choose a file with GUI
    void Serialize(SwArchiveCE cArchive) {
        // Without a dialog the preset file name alone decides whether a file is selected.
        if(cArchive.m_bShowDialog == false ) {
            if(cArchive.m_sFileName != null) {
                cArchive.SetSelected(true);
                cArchive.SetFile(new File(cArchive.m_sFileName));
            }
            else
                cArchive.SetSelected(false);
            return;
        }

        JFileChooser swChooser = new JFileChooser();
  
        String sFileFilterEx = GetFilterExtension(0);
        String sFileFilterDesc = GetFilterDescription(0);
      
        // The first pair becomes the active filter; a missing description becomes an empty title.
        if(sFileFilterEx != null) {
            if(sFileFilterDesc == null)
                sFileFilterDesc ="";
            swChooser.setFileFilter(new SuffixFilter(sFileFilterEx, sFileFilterDesc));
        }

        // Remaining pairs are added as extra choices until an extension item is missing.
        for (int nInd = 1; (sFileFilterEx = GetFilterExtension(nInd)) != null; nInd++) {
            sFileFilterDesc = GetFilterDescription(nInd);
            if(sFileFilterDesc == null)
                sFileFilterDesc ="";
            swChooser.addChoosableFileFilter(new SuffixFilter(sFileFilterEx, sFileFilterDesc));
        }

        // The first dialog on an archive starts in the chooser's default directory, which is
        // stored so later dialogs reuse the archive's directory.
        if(cArchive.m_cCurrDir == null)
            cArchive.SetDir(swChooser.getCurrentDirectory());
        swChooser.setCurrentDirectory(cArchive.m_cCurrDir);

  		int nReply = -1;
		// If the archive is neither storing nor opening, nReply stays -1 and the archive is left
		// as it was.
		if(cArchive.IsStoring() == true)
            nReply = swChooser.showDialog(null, "Save As");
        if(cArchive.IsOpening() == true) {
            nReply = swChooser.showDialog(null, "Open");
        }
        // 0 and 1 are JFileChooser.APPROVE_OPTION and CANCEL_OPTION; an error reply changes
        // nothing.
        if(nReply == 0) {  //If OK
            cArchive.SetSelected(true);
            cArchive.SetFile(swChooser.getSelectedFile());
        	m_sFilePath =  cArchive.GetFile().getPath();
            cArchive.SetDir(cArchive.GetFile());
        }
        if(nReply == 1) {
            cArchive.SetSelected(false);
        }
    }

 
    void MarkUpdated() {
        m_bUpdated = true;
    }

    void DismissUpdate() {
        m_bUpdated = false;
    }

    public boolean IsUpdated(){
        return m_bUpdated;
    }

    public boolean ConfirmedDocToClose() {
        if(IsUpdated() == false) {
            return true;
        }

        // The dialog offers Yes, No and Cancel; only Yes allows closing, while No, Cancel or
        // dismissing it keep the document open.
        int nReply = JOptionPane.showConfirmDialog(null, "Contents of " + m_sTitle +" is changed. Do you want to close it?");
        if(nReply == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }


    /**
     * Chooser filter that matches files by the text after the last dot of their path.
     */
    static class SuffixFilter extends FileFilter {
        private String m_sTitle;
        private String m_sExt;

        /**
         * Everything up to and including the last dot of the suffix is dropped, so "*.txt" and
         * ".txt" both leave "txt" to compare.
         */
        public SuffixFilter(String sSuffix, String sTitle) {
            m_sTitle = sTitle;
            m_sExt = sSuffix.substring(sSuffix.lastIndexOf('.') + 1);
        }

        public boolean accept(File cFile) {
            // Directories always pass so the user can still move between folders.
            boolean bAccept = cFile.isDirectory();
            if (!bAccept) {
                String sSuffix = getSuffix(cFile);
                // Files with no usable suffix are rejected; the file's suffix is lower-cased while
                // m_sExt is compared as given.
                if (sSuffix != null)
                    bAccept = sSuffix.equals(m_sExt);
            }
            return bAccept;
        }

        /**
         * For example "Text files (*.txt)".
         */
        public String getDescription() {
            return m_sTitle + " (*." + m_sExt + ')';
        }

        public String getSuffix(File cFile) {
            String sString = cFile.getPath();
            String sSuffix = null;

            int i = sString.lastIndexOf('.');
            // A dot at index 0 or at the end gives no suffix, so ".profile" and "name." both
            // return null.
            if (i > 0 && i < sString.length() - 1)
                sSuffix = sString.substring(i + 1).toLowerCase();
            return sSuffix;
		}
    }


    /**
     * Closes views from the front and stops at the first whose Close returns false, leaving it and
     * the rest open. The loop only moves on if a successful Close takes the view out of m_vViews;
     * true means the list ended empty.
     */
    public boolean	ClearViews() {
        boolean bAllClosed = false;

        while(true) {
            if(m_vViews.size() == 0)
                return true;
            SwViewCE vView = (SwViewCE)m_vViews.elementAt(0);
            bAllClosed = vView.Close();
            if(bAllClosed == false)
                break;
        }
        return false;
    }
}
