/**
 * Extends the inherited load completion by telling the main frame to finish opening; SetMainFrame
 * must be called before LoadFinished.
 */
public class UIEdAppInterfaceImpl extends UIEdAppInterface{

UIEMainFrame m_cMainFrame=null;

//=========================================================
void LoadFinished(){
	super.LoadFinished();
	m_cMainFrame.FinishOpening();
	}//LoadFinished
//==========================================================
void SetMainFrame(UIEMainFrame cFrame){
	m_cMainFrame=cFrame;
	}//SetMainFrame

}
