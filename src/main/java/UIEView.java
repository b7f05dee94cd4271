/*
 * An internal frame that edits one document's user interface. It shows a tree of the UI's windows
 * and, below it, a list of the patterns held by the control object selected in the tree, next to a
 * column of action buttons. Selecting a tree node refills the pattern list. While a list selection
 * is adjusting, the tree selection is cleared, so GetSelectionWnd yields either a tree member or a
 * pattern. Nested listeners turn the buttons into calls on the main frame and on the document's
 * UserInterface, and each change marks the document updated. AddMember and Close use the main
 * frame stored by SetData, and closing always goes through CloseListener and Close.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class UIEView extends SwView {

/**
 * Tree of the document's windows: the root's user object is the UserInterface and every node's
 * user object is a UIWindow.
 */
JTree m_swTree=null;

/**
 * Patterns of the control object last selected in the tree, filled by RefreshPaternList.
 */
JList m_swList=null;

/**
 * Kept in a field so Close can detach it before closing the frame.
 */
CloseListener m_swCloseListener=null;

/**
 * Replaced by a new dialog on every ShowProperties call.
 */
UIEPropertyDialog m_cPropDialog=null;

UIEMainFrame m_cMainFrame=null;

Module m_module;

/**
 * Created by MakeMembersTree, then changed in place by AddMember, DeleteListener and ReloadTree.
 */
DefaultTreeModel	m_swTreeModel=null;

// ############################################################################

public UIEView(){
super();
// Because the default close operation is disabled, the close button only reaches CloseListener.
// The frame stays open unless Close gets the document's confirmation and calls setClosed.
m_swCloseListener=new CloseListener();
addInternalFrameListener(m_swCloseListener);
// closing is handled by CloseListener
setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
}//c-tor

// ############################################################################
void SetData(Module module,UIEMainFrame cMainFrame){
// Assumes the view's document is a UIEDocument, and switches its UserInterface to inactive.
m_cMainFrame=cMainFrame;
m_module=module;

((UIEDocument)this.m_cDocument).m_cUI.SetActive(false);
}//SetData
//===========================================================
Component CreateComponents(){
	
JPanel swPane=new JPanel();
// BoxLayout ignores the BorderLayout constraints below. Panes are placed left to right in the
// order they are added, so members and patterns come first, then tools, then a 10-pixel strut.
swPane.setLayout(new BoxLayout(swPane,BoxLayout.X_AXIS));
swPane.add(MakeMembersAndPaterns(),BorderLayout.EAST);
swPane.add(MakeToolsPane(),BorderLayout.WEST);
swPane.add(Box.createVerticalStrut(10));

swPane.addMouseListener(new MouseAdapter(){
});//mouse listener of generic winow	

return swPane;
}//CreateComponents
//==========================================================
JPanel MakeMembers(){
JPanel swPane=SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);

// MakeMembersTree also assigns m_swTree and m_swTreeModel. The tree is therefore rebuilt from the
// document's UI each time this runs.
m_swTree=MakeMembersTree(((UIEDocument)m_cDocument).m_cUI);

JScrollPane swScrollPane=new JScrollPane(m_swTree);
// The scroll pane is sized to half the view minus margins; for example, m_xSize 800 and m_ySize
// 600 give 350 by 275.
swScrollPane.setPreferredSize(new java.awt.Dimension(m_xSize/2-50,m_ySize/2-25));

swPane.add(swScrollPane);

return swPane;
}//MakeMembers
//===========================================================
JPanel MakePaterns(){



JPanel swPane=SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS," Patterns ",5,5,5,5);
// Starts empty until a tree node is selected.
java.util.Vector vData=new java.util.Vector();
m_swList=new JList(vData);
JScrollPane swScrollPane=new JScrollPane(m_swList);
swPane.add(swScrollPane);

m_swList.addListSelectionListener(new ListSelectionListener(){
	public void valueChanged(ListSelectionEvent evt){
		// Clearing the tree makes GetSelectionNode return null, so GetSelectionWnd falls back to
		// the list. The tree listener returns early on the null node, so the list is not refilled.
		if(evt.getValueIsAdjusting())m_swTree.clearSelection();
		}
	});//list selection listener


return swPane;
}//MakePaterns
// ###########################################################
JPanel MakeMembersAndPaterns(){
	// Stacks the member tree above the pattern list, with a 10-pixel gap, under a " Members "
	// title.
	JPanel swPane=SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS," Members ",5,5,5,5);
	swPane.add(MakeMembers());
	swPane.add(Box.createVerticalStrut(10));
	swPane.add(MakePaterns());
	return swPane;
	}//MakeMembersAndPaterns
//=======================================================
JPanel MakeToolsPane(){

JPanel swPane=SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
swPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

// Each button's listener acts on the current selection. Buttons in a group are 5 pixels apart and
// groups are 20 apart.
swPane.add(SwWndUtil.MakeButton
  ("     Add     "," Dodanie elementu UI ",new AddListener()),BorderLayout.CENTER);
swPane.add(Box.createVerticalStrut(5));
swPane.add(SwWndUtil.MakeButton
("   Delete   "," Usuniecie elementu UI ",new DeleteListener()),BorderLayout.CENTER);
swPane.add(Box.createVerticalStrut(5));
swPane.add(SwWndUtil.MakeButton
("Add pattern"," Dodanie wzorca do elementu UI ",new AddPatternListener()),BorderLayout.CENTER);

swPane.add(Box.createVerticalStrut(5));
swPane.add(SwWndUtil.MakeButton
("Properties"," Wlasciwosci elementu UI ",new PropertyListener()),BorderLayout.CENTER);
swPane.add(Box.createVerticalStrut(20));
swPane.add(SwWndUtil.MakeButton
("Put on the top"," Wyswietlanie nad wszystkimi oknami",new TopListener()),BorderLayout.CENTER);

swPane.add(Box.createVerticalStrut(20));

swPane.add(MakeToolsGamePane());

return swPane;
}//MakeToolsPane
//=======================================================
JPanel MakeToolsGamePane(){
	JPanel swPane=new JPanel();
	swPane.setLayout(new BoxLayout(swPane,BoxLayout.Y_AXIS));
	swPane.setBorder(BorderFactory.createCompoundBorder
			  (BorderFactory.createTitledBorder("Game Window"),
			  BorderFactory.createEmptyBorder(5,5,5,5)));

	// These buttons hand the selected window to the main frame's game window, for simulation,
	// editing or display as a pattern.
	swPane.add(SwWndUtil.MakeButton
		    ("Simulate",null,new SimulateListener()),BorderLayout.CENTER);
		swPane.add(Box.createVerticalStrut(5));
		swPane.add(SwWndUtil.MakeButton
          ("    Edit    ",null,new EditListener()),BorderLayout.CENTER);
		swPane.add(Box.createVerticalStrut(5));
		swPane.add(SwWndUtil.MakeButton
		  (" Pattern ",null,new PutListener()),BorderLayout.CENTER);
		
		return swPane;
	}//MakeToolsGamePane	
	
JButton MakeButton(String sText){
JButton btn;
btn=new JButton(sText);
return btn;
}//MakeButton
//#######################################################################
void RefreshData(UIWindow cWnd){
// The cast throws ClassCastException unless cWnd is a UserInterface.
UserInterface cUI=(UserInterface)cWnd;

}//RefreshData
//#####################################################################
void MakeTreeNodes(DefaultMutableTreeNode swUpNode,UIWindow cTopWnd){
int i;
int cnt;
DefaultMutableTreeNode swNode;

// A null window is logged and adds no nodes.
if(cTopWnd==null){
  Logger.LogLine("czTopWnd ==null !!");
  return;
  }//NULL
  
// Depth first: each child's subtree is built before the child is appended as the last child of
// swUpNode, so tree order follows m_vChildWindows.
cnt=cTopWnd.m_vChildWindows.size();
for(i=0;i<cnt;i++){
  UIWindow wnd=(UIWindow)cTopWnd.m_vChildWindows.elementAt(i);
  swNode=new DefaultMutableTreeNode(wnd);
  MakeTreeNodes(swNode,wnd);
  m_swTreeModel.insertNodeInto(swNode,swUpNode,swUpNode.getChildCount());
  // Expands the path to each new node so the whole hierarchy is shown.
  m_swTree.scrollPathToVisible(new TreePath(swNode.getPath()));
  }//for i
	}//MakeTreeNodes
//==========================================================	
void ReloadTree(){
// Rebuilds the whole tree from the root's UserInterface so node order matches the windows' current
// child order. TopListener relies on this after reordering.
DefaultMutableTreeNode cOldRoot=(DefaultMutableTreeNode)m_swTreeModel.getRoot();
Logger.CrashLog("ROOT "+cOldRoot.getUserObject());
m_swTreeModel.setRoot(null);
UserInterface cUI=(UserInterface)cOldRoot.getUserObject();
DefaultMutableTreeNode swTop=new DefaultMutableTreeNode(cUI);
m_swTreeModel.setRoot(swTop);
MakeTreeNodes(swTop,cUI);	
m_swTreeModel.reload();
}//ReloadTree	
//=======================================================
JTree MakeMembersTree(UIWindow cWnd){
	// Assumes cWnd is the UserInterface that becomes the root.
	UserInterface cUI=(UserInterface)cWnd;
	DefaultMutableTreeNode swTop=new DefaultMutableTreeNode(cUI);
	m_swTreeModel=new DefaultTreeModel(swTop);
	m_swTree=new JTree(m_swTreeModel);
	MakeTreeNodes(swTop,cUI);
	// With single selection, getLastSelectedPathComponent names the one chosen node.
	m_swTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	m_swTree.addTreeSelectionListener(new TreeSelectionListener(){
		public void valueChanged(TreeSelectionEvent e){
			DefaultMutableTreeNode swNode=
			(DefaultMutableTreeNode)m_swTree.getLastSelectedPathComponent();
			// The node is null when the selection is cleared, as the pattern list listener does.
			if(swNode==null) return;
			Object nodeInfo=swNode.getUserObject();
			RefreshPaternList((UIWindow)nodeInfo);
			}//valueChange
		});//Tree selection listener
	return m_swTree;
	}//MakeMembersTree
//=======================================================
void RefreshPaternList(UIWindow cWnd){
	java.util.Vector vData;
	// Only a UIControlObject has patterns. Any other window, or a control object whose m_vPatterns
	// is null, shows an empty list.
	if(cWnd instanceof UIControlObject){
		UIControlObject ctl=(UIControlObject)cWnd;
		 if(ctl.m_vPatterns != null) vData=ctl.m_vPatterns;
		 else vData=new java.util.Vector();
		 }	
		else vData=new java.util.Vector();
	m_swList.setListData(vData);
	}//RefreshPaternList
//==========================================================
UIWindow GetSelectionWnd(){
// A tree selection takes precedence. The pattern list is consulted only when no tree node is
// selected, and null means neither has a selection.
UIWindow cWnd=null;
DefaultMutableTreeNode swNode;
swNode=GetSelectionNode();
if(swNode!=null){
	cWnd=(UIWindow)swNode.getUserObject();
	}//tree member
	else{
		cWnd=GetSelectionListElem();
	       }//else pattern	
return cWnd;
}//GetSelectionWnd
//======================================================
DefaultMutableTreeNode GetSelectionNode(){
	DefaultMutableTreeNode swNode;
	swNode=(DefaultMutableTreeNode)m_swTree.getLastSelectedPathComponent();
	return swNode;
	}//GetSelectionNode
//=======================================================
UIWindow GetSelectionListElem(){
	UIWindow cWnd=null;
	int nSel=m_swList.getSelectedIndex();
	
	// getSelectedIndex gives -1 when no list row is selected.
	if(nSel!=-1){
		ListModel cModel=m_swList.getModel();
		cWnd=(UIWindow)cModel.getElementAt(nSel);
		return cWnd;
		}//nSel!=-1
	return null;
	}//GetSelectionListElem	
//======================================================	
void ShowProperties(String sTitle,UIWindow cWnd){
	// Tabs come from separate instanceof tests, not an else chain, so a window gets a tab for each
	// type it matches. A non-null UIButton gets at least Main, Button and Window, and only the
	// Window pane receives the window through SetData.
	m_cPropDialog=new UIEPropertyDialog(null,sTitle,true);
	m_cPropDialog.SetData(cWnd,this);
	UIEMainPropPane  cMainPane=new UIEMainPropPane();
	m_cPropDialog.AddTab(" Main ",cMainPane,	" Main attribs of UI element");
	if(cWnd instanceof UIButton){
		UIEButtonPropPane cButtonPane=new UIEButtonPropPane();
		m_cPropDialog.AddTab("Button",cButtonPane,	" Particular properties for UIButton");
		}//if button
	if(cWnd instanceof UIControlObject){
		UIECtlObjPropPane cCtlPane=new UIECtlObjPropPane();
		m_cPropDialog.AddTab("Control Object",cCtlPane,	" Particular properties for UIControlObject ");
		}//control Object
	if(cWnd instanceof UIStatic){
		 UIEStaticPropPane cStaticPane=new UIEStaticPropPane();
		 m_cPropDialog.AddTab("Static",cStaticPane,	" Particular properties for UIStatic ");
			}//UIStatic
	if(cWnd instanceof UIWindow){
		UIEWindowPropPane cWndPane=new UIEWindowPropPane();
		cWndPane.SetData(cWnd);
		m_cPropDialog.AddTab("Window",cWndPane,	" Particular properties for UIWindow ");
		}//UIWindow	
	if(cWnd instanceof UserInterface){
		UIEEditPropPane cEditPane=new UIEEditPropPane();
		m_cPropDialog.AddTab("Edition",cEditPane," Particular properties for edition process ");
		}//UIUserInterface
	m_cPropDialog.Show();
		
	}//ShowProperties
//=======================================================	
void AddMember(DefaultMutableTreeNode swParent){
	UIWindow cWndNew;
	DefaultMutableTreeNode swNode;
	// The parent is the user object of the selected tree node.
	UIWindow cParentWnd=(UIWindow)swParent.getUserObject();
	if(cParentWnd instanceof UIDummy){
		
		}//UIDummy
	
	// A null result from the main frame leaves the UI, the tree and the document unchanged.
	cWndNew=m_cMainFrame.AddElem(cParentWnd);
	if(cWndNew!=null){
	
	if(cParentWnd==null){
		JOptionPane.showMessageDialog(null," Error found in UI element adding");
		return;
		}//null parent
		
		
	// The new window is registered both as a child and as a member of the parent.
	cParentWnd.AddChild(cWndNew);
	
	cParentWnd.AddMember(cWndNew);
	
	// A control object parent keeps its own member list; any other parent uses its supervisor's.
	if(cParentWnd instanceof UIControlObject){
	cWndNew.AddToInterface(((UIControlObject)cParentWnd).m_vMembers);
	}//
	else{
		
		cWndNew.AddToInterface(cParentWnd.m_cSupervisor.m_vMembers);
		}//
	// The new window is set up between WaitBlockGameRendering and UnblockGameRendering, in the
	// order shown: edit parameters, edit state, OnInit, Reload.
	cWndNew.WaitBlockGameRendering();	
	cParentWnd.FixMemberEditParams(cWndNew);
	cWndNew.SetMembersEditState();
	
	cWndNew.OnInit();
	
	cWndNew.Reload();
	GameObject.UnblockGameRendering();
	// The node is appended last under the parent. MakeTreeNodes then adds nodes for any child
	// windows the new window has by this point.
	swNode=new DefaultMutableTreeNode(cWndNew);
	m_swTreeModel.insertNodeInto(swNode,swParent,swParent.getChildCount());
	MakeTreeNodes(swNode,cWndNew);
	
	m_swTree.scrollPathToVisible(new TreePath(swNode.getPath()));
	m_cDocument.MarkUpdated();
	
	}//if add element
	}//AddMember
//========================================================
void AddPattern(UIWindow cParentWnd){
	UIWindow cWndNew;
	Logger.LogLine("ADD pattern IN VIEW : i will send to addelem");
	// A null result from the main frame means no pattern is added.
	cWndNew=m_cMainFrame.AddPatternElem();
	if(cWndNew!=null){
	Logger.CrashLog("UIEView.AddPattern "+cWndNew+" def "+cWndNew.m_sDefType);	
	
	// specific patterns take their id from the class name without its two-character prefix
	if(cWndNew.m_sDefType.equals("Specific")){
		cWndNew.m_sId=cWndNew.m_sClassName.substring(2);
		}//if specific
	
	// AddPatternListener only calls this with a UIControlObject as parent.
	UIControlObject ctl=(UIControlObject)cParentWnd;
	UIWindow cPatt=ctl.GetPatternLocal(cWndNew.m_sId);
	
	// A pattern id that GetPatternLocal already finds on this control is rejected with a message,
	// so its patterns are not duplicated.
	if(cPatt!=null){
		JOptionPane.showMessageDialog(null,"Pattern "+cWndNew.m_sId+" already exists in "+cParentWnd.m_sId);
		return;
		}//cPatt already exists
	
	((UIControlObject)cParentWnd).AddPattern(cWndNew);
	// The list is refreshed right after the pattern is added, and SetPatternParam is applied
	// afterwards.
	RefreshPaternList(cParentWnd);
	((UIControlObject)cParentWnd).SetPatternParam(cWndNew);
	m_cDocument.MarkUpdated();
	
	
	
	}//if add element
	}//AddPattern
// ##########################################################
class AddListener implements ActionListener {
public void actionPerformed(ActionEvent evt){

		// Without a tree selection, for example when only a pattern is selected, Add does nothing.
		DefaultMutableTreeNode swParent=GetSelectionNode();		
		
		if(swParent!=null) AddMember(swParent);
			
		}//actionPerformed
	}//add listener

//==========================================================

class AddPatternListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
	Logger.LogLine("Add pattern listener !!!");
	UIWindow cParentWnd=null;
	DefaultMutableTreeNode swParent=GetSelectionNode();		
	
	// With no tree node selected, a selected pattern gets an explanatory message; with nothing
	// selected the click is ignored.
	if(swParent==null){
		UIWindow cTEstWnd=GetSelectionListElem();
		if(cTEstWnd!=null) JOptionPane.showMessageDialog(null," You can not add pattern to pattern ");
		return;
		}//test if pattern is selected
	
	cParentWnd=(UIWindow)swParent.getUserObject();
		
		
	if(cParentWnd!=null){
		// Only UIControlObject holds patterns, so other windows are refused.
		if(!(cParentWnd instanceof UIControlObject)){
			JOptionPane.showMessageDialog(null," You can only add the pattern to instance of UIControlObject ");
			return;
			}//not control object
	AddPattern(cParentWnd);
			}//cWnd!=null
		
		}//actionPerformed
	}//AddPatternListener
// ==========================================================
class DeleteListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
	// When the selection is a pattern from the list, swNode is null. That is fine, because the
	// tree is only touched in the non-pattern branch.
	UIWindow cWnd=GetSelectionWnd();
	DefaultMutableTreeNode swNode=GetSelectionNode();
	UIWindow cSupervisor=null;
	if(cWnd==null) return;
	int nReply;
	
	// A window the main frame currently holds in its pattern or edit slot cannot be deleted.
	if(m_cMainFrame.m_currPattUI!=null){
		if(m_cMainFrame.m_currPattUI.m_cWnd!=null)
			if(m_cMainFrame.m_currPattUI.m_cWnd==cWnd){
				JOptionPane.showMessageDialog(null," You can not delete "+cWnd+", it is currently opened in Control Panel");
				return;
				}//if test indentical
	
		}//m_cMainFrame.m_currPattUI!=null
	
	if(m_cMainFrame.m_currEditUI!=null){
		if(m_cMainFrame.m_currEditUI.m_cWnd!=null)
			if(m_cMainFrame.m_currEditUI.m_cWnd==cWnd){
				JOptionPane.showMessageDialog(null," You can not delete "+cWnd+", it is currently opened in Control Panel");
				return;
				}//if test indentical
			}//m_cMainFrame.m_currEditUI!=null
			
	nReply=JOptionPane.showConfirmDialog(null,"Are you sure to delete "+cWnd.m_sId+" ?");
	if(nReply!=JOptionPane.YES_OPTION) return;
	// The pattern's supervisor is captured before removal so its pattern list can be refreshed
	// afterwards.
	if(UITool.IsPattern(cWnd)) cSupervisor=cWnd.m_cSupervisor;
	((UIEDocument)m_cDocument).m_cUI.WaitBlockGameRendering();
	// For a pattern, only the list is refreshed; for a tree member, its node is removed and the
	// model reloaded.
	if(((UIEDocument)m_cDocument).m_cUI.SearchAndRemove(cWnd)){
		if(cSupervisor!=null)RefreshPaternList(cSupervisor);
		else{
			m_swTreeModel.removeNodeFromParent(swNode);
			m_swTreeModel.reload();
			}//else node is the Tree of members
		m_cDocument.MarkUpdated();
		
		
		}//deleted element from users interface
		else JOptionPane.showMessageDialog(null," I can not delete UI element");
	
	// Rendering is unblocked whether or not the removal succeeded.
	GameObject.UnblockGameRendering();
	
	
		}//actionPerformed
	}//delete listener

// ################################################################
class PropertyListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
		// Nothing happens when no member or pattern is selected.
		UIWindow cWnd=GetSelectionWnd();
		if(cWnd==null) return;
		ShowProperties(" Properties form ",cWnd);
		}//actionPerformed
	}//PropertyListener

// ################################################################
class SimulateListener implements ActionListener {
	public void actionPerformed(ActionEvent evt){
			
			UIWindow cWnd=GetSelectionWnd();
			if(cWnd==null) return;
			if(m_cMainFrame==null) return;
			UserInterface cUI=null;
			boolean bPattern=UITool.IsPattern(cWnd);
			cUI=((UIEDocument)GetDocument()).m_cUI;
			
			// If the pattern slot shows this document's UI, it is cleared first, so the same UI is
			// never in both the pattern and edit slots.
			if(m_cMainFrame.m_currPattUI!=null)
			 if(m_cMainFrame.m_currPattUI.m_cUI==cUI) m_cMainFrame.ClearPatternUI();
			// The edit target is set before switching to simulation, since the mode switch works
			// on the current edit target.
			m_cMainFrame.SetCurrEdit(cWnd,cUI,bPattern);
			m_cMainFrame.SetCurrEditToSimulate();
			}//actionPerformed
		}//SimulateListener
	
//###################################################
class EditListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
		
		UIWindow cWnd=GetSelectionWnd();
		UserInterface cUI=null;
		if(cWnd==null) return;
		if(m_cMainFrame==null) return;
		
		boolean bPattern=UITool.IsPattern(cWnd);
		cUI=((UIEDocument)GetDocument()).m_cUI;
		// Same as Simulate, except that it switches the edit target to edit mode.
		if(m_cMainFrame.m_currPattUI!=null)
			if(m_cMainFrame.m_currPattUI.m_cUI==cUI) m_cMainFrame.ClearPatternUI();
		m_cMainFrame.SetCurrEdit(cWnd,cUI,bPattern);
		m_cMainFrame.SetCurrEditToEdit();
		}//actionPerformed
	}//EditListener
//###############################################
class PutListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
		
		UIWindow cWnd=GetSelectionWnd();
		UserInterface cUI=null;
		if(cWnd==null) return;
		if(m_cMainFrame==null) return;
		
		boolean bPattern=UITool.IsPattern(cWnd);
		cUI=((UIEDocument)GetDocument()).m_cUI;
		
		// The root UserInterface cannot become a pattern.
		if(cWnd instanceof UserInterface){
		    JOptionPane.showMessageDialog(null,"Instance of UserInterface can not be put as pattern");
			return;
			}//UserInterface
		// Mirror of Simulate and Edit: clears the edit slot if it holds this UI before setting the
		// pattern slot.
		if(m_cMainFrame.m_currEditUI!=null)
			if(m_cMainFrame.m_currEditUI.m_cUI==cUI) m_cMainFrame.ClearEditUI();
		Logger.LogLine("wysylam do Pattern "+cWnd);
		m_cMainFrame.SetCurrPattern(cWnd,cUI,bPattern);
		m_cMainFrame.SetCurrPatternToSimulate();
		}//actionPerformed
	}//PutListener

// ==========================================================
class TopListener implements ActionListener {
public void actionPerformed(ActionEvent evt){
		UIWindow cWnd=GetSelectionWnd();
		if(cWnd==null) return;
		// Patterns have no place in the window stacking order, so they are ignored.
		if(UITool.IsPattern(cWnd)){
			return;
			}//UIPattern
		// The window and its parent both reorder, and the tree is then rebuilt to show the new
		// order.
		cWnd.MoveTop();
		if(cWnd.m_wndParent!=null)(cWnd.m_wndParent).MoveTopChild(cWnd);
		ReloadTree();
		
		}//actionPerormed
	}//TopListener	
	
// #########################################################
void RemoveFromDoc(){
if(m_cDocument!=null){
    m_cDocument.RemoveView(this);
	}//remove view 
}//RemoveFromDoc
//===============================================================
boolean Close(){

	// The document's UserInterface is what the main frame's slots are compared against.
	UserInterface cUI=((UIEDocument)m_cDocument).m_cUI;
	
	if(m_cDocument!=null && cUI!=null){
		
		// Slots holding this UI are cleared before the user is asked, and they stay cleared even
		// if the close is then declined.
		if(m_cMainFrame.m_currPattUI!=null)
			if(m_cMainFrame.m_currPattUI.m_cUI!=null)
				if(m_cMainFrame.m_currPattUI.m_cUI==cUI) m_cMainFrame.ClearPatternUI();
		if(m_cMainFrame.m_currEditUI!=null)		
			if(m_cMainFrame.m_currEditUI.m_cUI!=null)
				if(m_cMainFrame.m_currEditUI.m_cUI==cUI) m_cMainFrame.ClearEditUI();
		
		// Declining leaves the frame and document open and returns false.
		boolean bDoClose=m_cDocument.ConfirmedDocToClose();
		if(!bDoClose) return false;
		
		// The UI is torn down while rendering is blocked, then the view and the document are
		// detached from the main frame.
		cUI.WaitBlockGameRendering();
        cUI.DestroyEditBorder();
		cUI.ReleaseTextures();
		cUI.Remove();
		GameObject.UnblockGameRendering();
		RemoveFromDoc();
		if(m_cMainFrame!=null) m_cMainFrame.RemoveDocument(m_cDocument);
		}//document!=null
	
	// Detached before setClosed so closing the frame does not reach this listener again.
	removeInternalFrameListener(m_swCloseListener);
	try{
	// A veto is ignored; Close still reports true.
	setClosed(true);
	}catch(PropertyVetoException e){ }
	
	Logger.LogLine("CLOSED doc");
	
	return true;
	
}//close 
//=================================================================
class CloseListener implements InternalFrameListener{
/**
 * Only the closing event acts. Close's result is ignored, and because the default close operation
 * is disabled, a refused close leaves the frame open.
 */
public void internalFrameClosing(InternalFrameEvent e){
Close();
}//internalFrameClosing
public void  internalFrameOpened(InternalFrameEvent e){}
public void  internalFrameClosed(InternalFrameEvent e){}
public void  internalFrameIconified(InternalFrameEvent e){}
public void  internalFrameDeiconified(InternalFrameEvent e){}
public void  internalFrameActivated(InternalFrameEvent e){}
public void  internalFrameDeactivated(InternalFrameEvent e){}

} //class CloseListener	



}//UIEView
