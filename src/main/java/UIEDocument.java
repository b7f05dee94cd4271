/*
 * Editor document tied to a UserInterface that reports unsaved changes and asks whether to save
 * when it is closed.
 */
import javax.swing.JOptionPane;

class UIEDocument extends SwDocument
{
	String		m_sCaption = "Heeejaa  bejbe ";
	UserInterface	m_cUI = null;

	void SetData(UserInterface cUI)
	{
		m_cUI = cUI;
	}

	void Serialize(SwArchive cArchive)
	{
		super.Serialize(cArchive);
	}

	public boolean IsUpdated()
	{
		// Changes are reported if either the base document or the UI has them; m_cUI must be set
		// through SetData first.
		if(	!super.IsUpdated() &&
			!m_cUI.AreDataUpdated()) 
		{
			return false;
		}
		else
			return true;
	}
	
	public boolean ConfirmedDocToClose()
	{
		if(!IsUpdated()) return true;

		int nReply = JOptionPane.showConfirmDialog(null, "Contents of "
			+m_sTitle+" is changed. Do you want to save it?");
		if (nReply == JOptionPane.YES_OPTION)
		{						
			// With no path yet, saving goes through Save As.
			if(GetPath() == null)
				((UIEMainFrame)SwApplication.m_cMainFrame).SaveAs(this);	
			else
				((UIEMainFrame)SwApplication.m_cMainFrame).SaveDocument(this, GetPath());	
		}

		// Only Cancel keeps the document open; No, or closing the dialog, returns true without
		// saving.
		if(nReply == JOptionPane.CANCEL_OPTION)
			return false;

		return true;
	}
}
